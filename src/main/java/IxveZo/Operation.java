package IxveZo;

/**
 * An operation: its description (the rsb:info XML with its inputs and outputs) and its run.
 */
public interface Operation {
	String getInfo();

	void execute(RequestParams params) throws QbException;
}
