/*
 * Updates an existing sales receipt from request parameters. process configures the session on a
 * fresh SalesReceiptData and requires an id. applyUpdate then picks the customer and base
 * addresses, copies transaction fields and line items, and calls update. Custom fields and output
 * fields are set only after update. Every exception raised on the way is rewrapped as
 * ValidationException. describe returns the rsb:info XML listing the inputs and outputs.
 */
package IxveZo;

//------------------------------------------------------------------------------------------------------------------------
public class SalesReceiptUpdate extends SalesReceiptXml implements RequestHandler
{	
	public SalesReceiptUpdate(){}
	public String getInfo() { return describe(); }
	public void execute(RequestParams p) throws QbException { process(p); }
	
	//------------------------------------------------------------------------------------------------------------------------
	public void process( RequestParams requestParams ) throws QbException
	{
		// A new data object per call, so nothing carries over between requests.
		SalesReceiptData salesReceiptData = new SalesReceiptData();
		
		try
		{
			// Configure QB connection
			configureSession( requestParams, salesReceiptData );
			
			// Check parameters
			if ( StringUtil.isEmpty( requestParams.get( "id" ) ) )
				throw new ValidationException( "Please enter the ID of the Sales Receipt you want to retrieve." );
			
			// Apply updates
			applyUpdate( requestParams, salesReceiptData );			
		}
		catch ( Exception e )
		{
			// Wraps everything, so a QbException from the update also reaches the caller as a
			// ValidationException.
			throw new ValidationException( e );		
		}
	}
	
	
	//------------------------------------------------------------------------------------------------------------------------
	public String describe()
	{
		StringBuffer descriptionXml =  new StringBuffer();
		
		// description
		descriptionXml.append( "<rsb:info                       desc='Updates a Sales Receipt in QuickBooks.'>" );
		descriptionXml.append( namespaceDecl );
		
		// common parameters
		descriptionXml.append( commonParams );
		
		// specific parameters
		descriptionXml.append( "<input name=id              desc='The sales receipt ID. The sales receipt must exist in QuickBooks.' required=true/>" );
		descriptionXml.append( "<input name=customername    desc='New customer name this Sales Receipt is to be recorded under.'/>" );
		descriptionXml.append( "<input name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be a transaction.' default='transaction' values='transaction,lineitem'/>" );
		descriptionXml.append( "<input name=deleteabsentlines     desc='A comma separated list of line item or other 1-n collections that individual line items should be deleted from if they are absent in the update. Valid entries include: SalesReceiptLineItems.' />" );
		// inputFields is a method call, while the custom field and output parts are fixed fields
		// appended as they are.
		descriptionXml.append( inputFields() );
		descriptionXml.append( customFieldInputParams );
		descriptionXml.append( outputFields );
		descriptionXml.append( "</rsb:info>" );
		
		return descriptionXml.toString();
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	private void applyUpdate( RequestParams requestParams, SalesReceiptData salesReceiptData ) throws QbException
	{
		// Configured with the session even when no customer is given, though it is queried only in
		// the else branch.
		CustomerQuery customerQuery = new CustomerQuery();
		
		try
		{
			// Configure QB connection
			configureSession( requestParams, customerQuery );
			
			// Check parameters
			if ( StringUtil.isEmpty( requestParams.get( "id" ) ) )
				throw new ValidationException( "Please enter the ID of the Sales Receipt you want to update." );
			
			// Set ID from request parameters
			salesReceiptData.setId( requestParams.get( "id" ) );
			
			// Get customer details from query with name (or id)
			String customerName  = requestParams.get( "customername" );
			String customerId    = requestParams.get( "customerid" );
			String billAddressXml;
			String shipAddressXml;

			// With neither customername nor customerid, the addresses already held in
			// salesReceiptData are the base the request's address parameters are applied to.
			if ( StringUtil.isEmpty( customerName ) && StringUtil.isEmpty( customerId ) )
			{
				billAddressXml  = salesReceiptData.getBillAddress();
				shipAddressXml  = salesReceiptData.getShipAddress();
			}
			else
			{
				// customername wins when both are given; customerid is used only when the name is
				// empty.
				if ( !StringUtil.isEmpty( customerName ) )
				{
					customerQuery.setName( customerName );
					salesReceiptData.setCustomerName( customerName );
				}
				else
				{
					customerQuery.setId( customerId );
					salesReceiptData.setCustomerId( customerId );
				}
				
				billAddressXml  = customerQuery.getBillAddress();
				shipAddressXml  = customerQuery.getShipAddress();
			}
			
			// Set address XML and values
			salesReceiptData.setBillAddress( buildAddressXml( requestParams, "billing", billAddressXml ) );
			salesReceiptData.setShipAddress( buildAddressXml( requestParams, "shipping", shipAddressXml ) );
			
			readTxnFields( requestParams, salesReceiptData );
			
			processLineItems( requestParams, salesReceiptData );			
			
			// update runs before setCustomFields and setFields, and a failure here skips both.
			salesReceiptData.update();
			
			setCustomFields( requestParams, salesReceiptData );
			
			setFields( requestParams, salesReceiptData );
		}
		catch ( Exception e )
		{
			throw new ValidationException( e );		
		}		
	}
	
	
	//------------------------------------------------------------------------------------------------------------------------
	@Override
	protected int getValueMode()
	{
		return 1;
	}
}
