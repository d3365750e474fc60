package unnamed;

@Deprecated
public interface LegacyLifecycleOwner extends ComponentOwner {

  androidx.lifecycle.f getLifecycle();
}
