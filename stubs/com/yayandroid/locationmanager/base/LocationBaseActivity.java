// Stand-in for the location library's base activity, which no registry serves: an AppCompat
// activity with only what MainActivity overrides. It gets no locations itself.
package com.yayandroid.locationmanager.base;

import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LocationConfig;

public abstract class LocationBaseActivity extends AppCompatActivity {
  /** The location configuration. */
  public abstract LocationConfig getLocationConfiguration();

  /** A location failure, by its fail type. */
  public abstract void onLocationFailed(int failType);

  public abstract void onLocationChanged(Location location);
}
