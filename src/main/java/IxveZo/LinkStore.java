package IxveZo;

/**
 * Link slots of records by index; 0 means no link.
 */
interface LinkStore {
	long getLink(int index);

	void setLink(int index, long link);
}
