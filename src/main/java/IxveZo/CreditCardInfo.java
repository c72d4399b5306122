package IxveZo;

/**
 * contains information related to a credit card.
 * 
 */
public class CreditCardInfo extends BaseElement implements Cloneable {
	public CreditCardInfo () {
		init("CreditCardInfo", 1, 1, 2);
	}

	/**
	 * Address and postal code start as empty strings. No constructor sets the name on card; only
	 * setNameOnCard does.
	 */
	public CreditCardInfo (String creditcardNumber, int expMonth, int expYear) {
		this(creditcardNumber, expMonth, expYear, "", "");
	}

	public CreditCardInfo (String creditcardNumber, int expMonth, int expYear, String creditCardAddress, String creditCardPostalCode) {
		init("CreditCardInfo", 1, 1, 2);
        setCreditCardNumber(creditcardNumber);
        setExpirationMonth(expMonth);
        setExpirationYear(expYear);
        setCreditCardAddress(creditCardAddress);
        setPostalCode(creditCardPostalCode);
	}

	/**
	 * returns a copy of this credit card info
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {	 
		// This override adds no copying of its own beyond what the superclass clone does.
		return super.clone();
	}
	
	@Override
	protected void initColumns() {
		creditCardNumber = new BoundedStringField(null, "", "CreditCardNumber", "CreditCardNumber", 1, 1, 2);
        expirationMonth = new IntegerField(null, 0, "ExpirationMonth", "ExpirationMonth", 1, 1, 2);
        expirationYear = new IntegerField(null, 0, "ExpirationYear", "ExpirationYear", 1, 1, 2);
		nameOnCard = new BoundedStringField(null, "", "NameOnCard", "NameOnCard", 1, 1, 2);
		creditCardAddress = new BoundedStringField(null, "", "CreditCardAddress", "CreditCardAddress", 1, 1, 2);
        postalCode = new BoundedStringField(null, "", "CreditCardPostalCode", "CreditCardPostalCode", 1, 1, 2);
        
        // The six fields go into columns in this order, which fixes their positions. columnCount
        // must stay equal to the array length when a field is added or removed.
        columns = new ColumnField[6];
        columnCount = 6;
        columns[0] = creditCardNumber;
        columns[1] = expirationMonth;
        columns[2] = expirationYear;
		columns[3] = nameOnCard;
        columns[4] = creditCardAddress;
        columns[5] = postalCode;
        
        setVersion("3.0");
        finishInit();
    }
	
	/**
	 * returns the credit card address
	 */
	public String getCreditCardAddress() {
		return creditCardAddress.getValue();
	}
	
	/**
	 * returns the credit card expiration month
	 */
	public int getExpirationMonth() {
		return expirationMonth.getValue();
	}
	
	/**
	 * returns the credit card expiration year
	 */
	public int getExpirationYear() {
		return expirationYear.getValue();
	}
	
	/**
	 * returns the nameo on credit card
	 */
	public String getNameOnCard() {
		return nameOnCard.getValue();
	}
	
	/**
	 * returns the credit card #
	 */
	public String getCreditCardNumber() {
        return creditCardNumber.getValue();
	}
    
    /**
     * returns the credit card postal code
     */
    public String getPostalCode() {
        return postalCode.getValue();
	}
	
	/**
	 * sets the new credit card address
	 * 
	 * @param creditCardAddress New address.
	 */
	public void setCreditCardAddress(String creditCardAddress) {
		// The string setters go through setModifiedValue, while the month and year setters call
		// setValue.
		this.creditCardAddress.setModifiedValue(creditCardAddress);
	}
	
	/**
	 * sets the new expiration month
	 * 
	 * @param expMonth New expiratio month.
	 */
	public void setExpirationMonth(int expMonth) {
		// There is no range check here, so any int, including 0 or 13, reaches the field
		// unchanged.
		this.expirationMonth.setValue(expMonth);
	}
	
	/**
	 * sets the new expiration year
	 * 
	 * @param expYear New expiratio year.
	 */
	public void setExpirationYear(int expYear) {
		// Likewise unchecked, so a two-digit or four-digit year is stored exactly as given.
		this.expirationYear.setValue(expYear);
	}
	
	/**
	 * sets the name on credit card
	 * 
	 * @param nameOnCard Name on credit card.
	 */
	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard.setModifiedValue(nameOnCard);
	}
	
	/**
	 * sets the credit card number
	 * 
	 * @param creditCardNumber Credit card number.
	 */
	public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber.setModifiedValue(creditCardNumber);
	}
    
    /**
	 * sets the new credit card postal code
	 * 
	 * @param newValue New value.
	 */
	public void setPostalCode(String newValue) {
		this.postalCode.setModifiedValue(newValue);
	}
	
	private BoundedStringField creditCardNumber;
	private IntegerField expirationMonth;
	private IntegerField expirationYear;
	private BoundedStringField nameOnCard;
	private BoundedStringField creditCardAddress;
    private BoundedStringField postalCode;
}
