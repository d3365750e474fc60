/*
 * Deprecated alias of the androidx LifecycleOwner that redeclares its getLifecycle method
 * unchanged.
 */
package unnamed;

@Deprecated
public interface LegacyLifecycleOwner extends androidx.lifecycle.LifecycleOwner {

  androidx.lifecycle.Lifecycle getLifecycle();
}
