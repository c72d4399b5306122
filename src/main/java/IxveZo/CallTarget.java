package IxveZo;

/**
 * What a PendingCall is replayed on: one method per kind of call it can hold.
 */
interface CallTarget {
	void setText(String text);

	void setBinaryArgs(byte[] bytes, String s1, String s2, String s3, boolean[] flags);

	void setItem(AsnException item);

	void setItems(AsnException item);

	void setPair(AsnException item, Object a, Object b);

	void setNamedItem(String name, AsnException item);

	void setClearedItem(AsnException item);
}
