package IxveZo;

/**
 * QbSession under the name BillPaymentSearch and EntityQueryHandler use.
 */
class ResultList extends QbSession {
}
