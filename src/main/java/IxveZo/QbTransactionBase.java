package IxveZo;

/**
 * EntityBase under the name the transaction cores extend.
 */
abstract class QbTransactionBase extends EntityBase {
	protected QbTransactionBase(Object context) {
		super(context);
	}
}
