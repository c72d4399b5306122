/*
 * Declares the operations a bridge implementation must provide: all but sendRequest and
 * reportError take an entity name first, and most of them take arrays of strings, flags or counts;
 * reportError takes a numeric code and a message.
 */
package IxveZo;

public interface QbBridge
{
	/**
	 * The arrays after entity and filter are grouped by type, and callers must pass them in the
	 * declared order.
	 */
	public void queryWithFilters(String entity,String filter,boolean firstFlags[],boolean secondFlags[],boolean thirdFlags[],String firstValues[],
						  String secondValues[],int firstCounts[],int secondCounts[]);

    public void setFields(String entity,String names[],String values[],String types[]);
    public void setParams(String entity,String values[]);
	public void addLineItems(String entity,String lineKey,String lines,String results[]);
	public void modifyRecord(String entity,String results[]);
	public void queryRecords(String entity,boolean firstFlags[],boolean secondFlags[],String results[]);
	public void deleteRecord(String entity,String results[]);
	public void queryById(String entity,String id,String results[]);
	public void fetchPage(String entity,String first,String second,String third,boolean flag,int counts[]);
	public void queryByDateRange(String entity,String first,String second,String third,String fourth,String fifth,
                          int firstCount,int secondCount,String results[]);
	public void sendRequest(String request[]);
	public void reportError(int code, String message);
};
