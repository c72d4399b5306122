/*
 * Operation that reads the connectionid parameter and passes it to ConnectionPool.closeConnection;
 * getInfo returns the fixed descriptor of that one required input.
 */
package IxveZo;

public class CloseConnectionOperation implements Operation
{
	public String getInfo()
	{
		String retval = "<rsb:info desc='Close the alive http connections.'>" + 
			"<input name='connectionid' desc='The connection id.' required='true' />" + 
			"</rsb:info>";
		return retval;
	}

	public void execute(RequestParams params) throws QbException
	{
		String connectionId = params.getValue("connectionid");

		ConnectionPool.closeConnection(
                connectionId);
	}

}
