package IxveZo;

import java.util.AbstractSet;
import java.util.Set;

/**
 * A set of OUT elements over an inner set of IN elements, keeping nulls or not.
 */
abstract class SetWrapperBase<OUT_T, IN_T> extends AbstractSet<OUT_T> {
	protected final Set<IN_T> inner;
	protected final boolean keepNulls;

	SetWrapperBase(Set inner, boolean keepNulls) {
		this.inner = inner;
		this.keepNulls = keepNulls;
	}
}
