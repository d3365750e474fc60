/*
 * Gives screens the config as LiveData, loaded once in the constructor through ConfigRepository;
 * setValue requires the main thread, so the view model must be created there.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixlara.tracking.ormlite.entity.Config;

public final class ConfigViewModel extends AndroidViewModel {
  public final ConfigRepository configRepository;
  public final MutableLiveData<Config> configLiveData = new MutableLiveData<>();

  public ConfigViewModel(Application application) {
    super(application);
    configRepository = new ConfigRepository(application);
    configLiveData.setValue(configRepository.getConfig());
  }
}
