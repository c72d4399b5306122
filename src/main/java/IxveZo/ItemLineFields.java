/*
 * Lets a line-bearing component expose per-line item fields by index while supplying only
 * itemLine, the single abstract method. Every default getter and setter resolves the line through
 * itemLine(i) and then reads or writes one field of that line. Identifiers go through getKey and
 * setKey, references through their full-name or list-id side, and plain values through getValue
 * and setModifiedValue.
 */
package IxveZo;

/**
 * The item-line fields of the components whose lines are TxnLine (invoices, sales orders and
 * receipts, purchase orders, credit memos, estimates), by line index, under the names their
 * helpers call.
 */
interface ItemLineFields {
	/** The i-th item line. */
	TxnLine itemLine(int i);

	/**
	 * Each default method calls itemLine(i) afresh, so the valid range of i, and what an
	 * out-of-range index does, is whatever the implementing itemLine applies; nothing in this
	 * interface checks it.
	 */
	default String getItemLineId(int i) { return itemLine(i).getKey(); }
	default void setItemLineId(int i, String v) { itemLine(i).setKey(v); }
	default String getItemName(int i) { return itemLine(i).itemRef.getFullName(); }
	default void setItemName(int i, String v) { itemLine(i).itemRef.setFullName(v); }
	default String getItemId(int i) { return itemLine(i).itemRef.getListId(); }
	default void setItemId(int i, String v) { itemLine(i).itemRef.setListId(v); }
	default String getItemGroupName(int i) { return itemLine(i).group.getFullName(); }
	/**
	 * The group setters go through setGroupName and setGroupId on the line instead of writing the
	 * group reference directly, while the getters read group straight, so reads and writes take
	 * different paths.
	 */
	default void setItemGroupName(int i, String v) { itemLine(i).setGroupName(v); }
	default String getItemGroupId(int i) { return itemLine(i).group.getListId(); }
	default void setItemGroupId(int i, String v) { itemLine(i).setGroupId(v); }
	/**
	 * Plain values are read with getValue and written with setModifiedValue, the pattern every
	 * non-reference field below follows.
	 */
	default String getItemDescription(int i) { return itemLine(i).desc.getValue(); }
	default void setItemDescription(int i, String v) { itemLine(i).desc.setModifiedValue(v); }
	default String getItemQuantity(int i) { return itemLine(i).quantity.getValue(); }
	default void setItemQuantity(int i, String v) { itemLine(i).quantity.setModifiedValue(v); }
	default String getItemUnitOfMeasure(int i) { return itemLine(i).unitOfMeasure.getValue(); }
	default void setItemUnitOfMeasure(int i, String v) { itemLine(i).unitOfMeasure.setModifiedValue(v); }
	default String getItemRate(int i) { return itemLine(i).rate.getValue(); }
	default void setItemRate(int i, String v) { itemLine(i).rate.setModifiedValue(v); }
	default String getItemRatePercent(int i) { return itemLine(i).ratePercent.getValue(); }
	default void setItemRatePercent(int i, String v) { itemLine(i).ratePercent.setModifiedValue(v); }
	default String getItemAmount(int i) { return itemLine(i).amount.getValue(); }
	default void setItemAmount(int i, String v) { itemLine(i).amount.setModifiedValue(v); }
	/**
	 * Each reference field has a name pair and an id pair; both sides of a pair address the same
	 * reference on the line.
	 */
	default String getItemClassName(int i) { return itemLine(i).classRef.getFullName(); }
	default void setItemClassName(int i, String v) { itemLine(i).classRef.setFullName(v); }
	default String getItemClassId(int i) { return itemLine(i).classRef.getListId(); }
	default void setItemClassId(int i, String v) { itemLine(i).classRef.setListId(v); }
	default String getItemServiceDate(int i) { return itemLine(i).serviceDate.getValue(); }
	default void setItemServiceDate(int i, String v) { itemLine(i).serviceDate.setModifiedValue(v); }
	default String getItemTaxCodeName(int i) { return itemLine(i).salesTaxCodeRef.getFullName(); }
	default void setItemTaxCodeName(int i, String v) { itemLine(i).salesTaxCodeRef.setFullName(v); }
	default String getItemTaxCodeId(int i) { return itemLine(i).salesTaxCodeRef.getListId(); }
	default void setItemTaxCodeId(int i, String v) { itemLine(i).salesTaxCodeRef.setListId(v); }
	default String getItemOverrideAccountName(int i) { return itemLine(i).overrideAccountRef.getFullName(); }
	default void setItemOverrideAccountName(int i, String v) { itemLine(i).overrideAccountRef.setFullName(v); }
	default String getItemOverrideAccountId(int i) { return itemLine(i).overrideAccountRef.getListId(); }
	default void setItemOverrideAccountId(int i, String v) { itemLine(i).overrideAccountRef.setListId(v); }
	default String getItemOther1(int i) { return itemLine(i).other1.getValue(); }
	default void setItemOther1(int i, String v) { itemLine(i).other1.setModifiedValue(v); }
	default String getItemOther2(int i) { return itemLine(i).other2.getValue(); }
	default void setItemOther2(int i, String v) { itemLine(i).other2.setModifiedValue(v); }
	/**
	 * Price level offers setters only; no getter for it exists here.
	 */
	default void setItemPriceLevelName(int i, String v) { itemLine(i).priceLevelRef.setFullName(v); }
	default void setItemPriceLevelId(int i, String v) { itemLine(i).priceLevelRef.setListId(v); }
}
