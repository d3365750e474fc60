/*
 * Gives view models scoped to the owner's store, created by the Android factory with the
 * application, so one instance per class lives as long as the owner.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelHelper {
  public final ViewModelProvider provider;

  public ViewModelHelper(ViewModelStoreOwner owner) {
    provider = new ViewModelProvider(owner, new ViewModelProvider.AndroidViewModelFactory(AppHelper.application));
  }

  public final <T extends ViewModel> T get(Class<T> modelClass) {
    return provider.get(modelClass);
  }
}
