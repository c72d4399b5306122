package IxveZo;

/**
 * BillPaymentData under the name BillPaymentSearch uses.
 */
class BillPayment extends BillPaymentData {
}
