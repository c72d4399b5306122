/*
 * Abstract Set of OUT_T whose constructor hands the inner set and keepNulls to SetWrapperBase.
 */
package IxveZo;

import java.util.Set;

abstract class SetWrapper
   <OUT_T, IN_T>
   extends SetWrapperBase<OUT_T, IN_T>
   implements Set<OUT_T> {

  public SetWrapper(Set inner, boolean keepNulls) {
    super(inner, keepNulls);
  }
}
