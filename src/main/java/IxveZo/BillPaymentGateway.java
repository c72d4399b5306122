package IxveZo;

/**
 * BillPaymentData under the name AddBillPayment uses.
 */
class BillPaymentGateway extends BillPaymentData {
}
