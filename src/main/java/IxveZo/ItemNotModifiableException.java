/*
 * A fixed-message QbException, tagged rsb:item, for items that cannot be modified.
 */
package IxveZo;

class ItemNotModifiableException extends QbException
{
	public ItemNotModifiableException() 
	{
		super("rsb:item", "This item cannot be modified.");
	}
}
