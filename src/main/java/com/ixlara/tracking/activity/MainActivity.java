/*
 * Runs the tracking app's main screen. It shows the device id, the app version, the tracking
 * service status and an optional debug log. From onStart to onStop it binds
 * LocationUpdatesService, and from onResume to onPause it registers a local broadcast receiver
 * that refreshes the status and the log. Location setup runs as a chain: an activity result with
 * request code 2 asks for permissions with code 1, and that permission result calls
 * requestLocationUpdates, which checks the device location settings. The options menu opens other
 * activities, exits, shows help or the privacy policy, and switches the persisted SHOW_DEBUG_INFO
 * setting.
 */
package com.ixlara.tracking.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixlara.tracking.LocationTracker;
import com.ixlara.tracking.LocationUpdatesService;
import com.ixlara.tracking.LogManager;
import com.ixlara.tracking.R;
import com.ixlara.tracking.corelib.MyApplication;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.yayandroid.locationmanager.base.LocationBaseActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.DeviceProvider;
import unnamed.DefaultDialogMessage;
import unnamed.DialogBuilders;
import unnamed.ErrorLogger;
import unnamed.ExitAction;
import unnamed.ExitCancelListener;
import unnamed.ExitConfirmListener;
import unnamed.ExitState;
import unnamed.HelpDialogListener;
import unnamed.HelpDialogs;
import unnamed.LocalBroadcastManager;
import unnamed.LocationConfig;
import unnamed.LocationFailureListener;
import unnamed.LocationRequestConfig;
import unnamed.LocationSettingsConfig;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PreferenceStore;
import unnamed.ServiceState;
import unnamed.SettingsManager;
import unnamed.VersionUtils;

public class MainActivity extends LocationBaseActivity implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Static, so it is shared by every instance: it is set at the end of onCreate and cleared in
	 * onDestroy, and any instance's onDestroy clears it for all.
	 */
	public static boolean isActive;
	/**
	 * Built in onCreate, registered in onResume and removed in onPause, so it exists before the
	 * first registration.
	 */
	public BroadcastReceiver statusReceiver;
	public TextView deviceIdText;
	public TextView serviceStatusText;
	/**
	 * Shown or hidden by updateDebugInfoVisibility according to the SHOW_DEBUG_INFO setting.
	 */
	public View debugLogLayout;
	public TextView debugLogText;
	public TextView appVersionText;
	/**
	 * Set by the service connection callbacks and cleared in onStop, which always unbinds.
	 */
	public boolean serviceBound = false;

	// Reports a location failure by its fail type.
	@Override
	public final void onLocationFailed(int failType) {
		// Each listed code shows an error dialog with its own message. Codes 0 and 5, and any
		// other value, fall to default and show nothing.
		switch (failType) {
			case -1:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_unknown));
				return;
			case 1:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_timeout));
				return;
			case 2:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_permission_denied));
				return;
			case 3:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_network_not_available));
				return;
			case 4:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_google_play_services_not_available));
				return;
			case 6:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_google_play_services_settings_dialog));
				return;
			case 7:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_google_play_services_settings_denied));
				return;
			case 8:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_view_detached));
				return;
			case 9:
				DialogBuilders.showMessageDialog(this, getString(R.string.error), getString(R.string.location_error_view_not_required_type));
				return;
			default:
				return;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code only reach super below.
		if (requestCode == 2) {
			// On RESULT_CANCELED, updates are still requested, and
			// requestLocationUpdates rechecks permissions itself.
			if (resultCode == RESULT_OK) {
				// From Android Q on, background location is asked for together with fine and
				// coarse. Either way the answer comes back with request code 1 to
				// onRequestPermissionsResult, which calls requestLocationUpdates.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					PermissionRequester.requestPermissions(this, new String[]{
						"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, 1);
				} else {
					PermissionRequester.requestPermissions(this, new String[]{
						"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
				}
			} else if (resultCode == RESULT_CANCELED) {
				requestLocationUpdates();
			}
		}
		// Reached for every request and result code, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed() {
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		// The drawer is locked closed in onCreate, so this branch only runs if it has been opened
		// in code.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.deviceIdText = findViewById(R.id.device_id_txt);
		this.serviceStatusText = findViewById(R.id.service_status_txt);
		this.debugLogLayout = findViewById(R.id.log_lyt);
		this.debugLogText = findViewById(R.id.log_txt);
		this.appVersionText = findViewById(R.id.app_version_txt);
		// The device UUID is shown as given, with no formatting.
		String deviceId = DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID();
		this.deviceIdText.setText(deviceId);
		String versionName;
		// Reads the version name once and caches it
		synchronized (VersionUtils.class) {
			MyApplication application = AppHelper.application;
			// Only an empty or null cached value triggers a lookup. If the package is not found,
			// the error is logged and the cache stays empty, so the next call tries again.
			if (TextUtils.isEmpty(VersionUtils.versionName)) {
				try {
					VersionUtils.versionName = application.getPackageManager().getPackageInfo(VersionUtils.getPackageName(application), 0).versionName;
				} catch (PackageManager.NameNotFoundException exception) {
					ErrorLogger.error("MainActivity", String.format("No VERSION NAME for %s!", application.getPackageName()), exception);
				}
			}
			versionName = VersionUtils.versionName;
		}
		// Example: version name "1.2" and version code 5 give "1.2 (v5)". If the lookup failed,
		// the name part shows as "null".
		appVersionText.setText(String.format("%s (v%s)", versionName, VersionUtils.getVersionCode()));
		findViewById(R.id.fab).setOnClickListener(new SnackbarClickListener());
		FloatingActionButton floatingActionButton = findViewById(R.id.fab);
		// The button gets its click listener but stays hidden and cannot be tapped.
		floatingActionButton.setVisibility(View.GONE);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
		// The toggle must be the drawer listener for its icon to follow the open and close state;
		// syncState then matches the icon to the current state.
		drawerLayout.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The navigation view is hidden. The locked-closed lock mode below also stops it
		// being swiped open.
		navigationView.setVisibility(View.GONE);
		// Turns the drawer indicator off
		toggle.setDrawerIndicatorEnabled(false);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigationView);
		// Each incoming intent carries one action, so at most one branch below runs for it. The
		// receiver reacts only to the three actions added to the filter in onResume.
		this.statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.ixlara.tracking.intent.action.LONG_RUNNING_PROGRESS")) {
					Toast.makeText(MainActivity.this, intent.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT).show();
				}
				if (intent.getAction().equals("com.ixlara.tracking.intent.action.STATUS_CHANGED")) {
					// The extra must hold a non-null ServiceState, because updateServiceStatus
					// reads its label straight away.
					MainActivity.this.updateServiceStatus((ServiceState) intent.getSerializableExtra("ExtraStatusField"));
					MainActivity.this.debugLogText.setText(LogManager.getInstance().getText());
				}
				if (intent.getAction().equals("com.ixlara.tracking.intent.action.LOCATION_CHANGED")) {
					MainActivity.this.debugLogText.setText(LogManager.getInstance().getText());
				}
			}
		};
		Button warningAlertButton = findViewById(R.id.warning_alert_btn);
		warningAlertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call.
				// The alert is then queued with type 2.
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:08005550100"));
				startActivity(intent);
				new AlertSendTask().execute(2);
			}
		});
		// Set to GONE, so the listener above fires only if the button is made visible again.
		warningAlertButton.setVisibility(View.GONE);
		Button criticalAlertButton = findViewById(R.id.critical_alert_btn);
		criticalAlertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dialer-then-alert order as the other alert button, but with the emergency
				// number 911 and alert type 1.
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:911"));
				MainActivity.this.startActivity(intent);
				new AlertSendTask().execute(1);
			}
		});
		criticalAlertButton.setVisibility(View.GONE);
		findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivity.this, R.string.starting_test, Toast.LENGTH_SHORT).show();
				// The Handler is created on the UI thread inside onClick, so it posts to the main
				// looper. The listener overrides nothing.
				LocationTracker.getInstance().sendAliveSignalIfDue(true, new LocationTracker.ResultListener<LocationTracker.SendResult>() {
				}, new Handler());
			}
		});
		findViewById(R.id.device_activation_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ActivationActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		isActive = true;
		synchronized (this) {
			// The first argument is true here and false from the Help menu item, where no listener
			// is passed.
			HelpDialogs.show(this, true, new HelpDialogListener(this));
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	// The navigation view is hidden and its drawer locked; an item that still arrives acts as the
	// menu item with the same id.
	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {
		// Only item ids handled in onOptionsItemSelected do anything; other ids go to the
		// superclass there.
		return onOptionsItemSelected(item);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_device_activation) {
			startActivity(new Intent(this, ActivationActivity.class));
			return true;
		} else if (itemId == R.id.action_login) {
			startActivity(new Intent(this, LoginActivity.class));
			return true;
		} else if (itemId == R.id.action_config) {
			startActivity(new Intent(this, ConfigActivity.class));
			return true;
		} else if (itemId == R.id.action_exit) {
			ExitState exitState = new ExitState();
			String question = getString(R.string.question_exit_app);
			String title = getString(R.string.exit);
			ExitAction exitAction = new ExitAction(exitState);
			// getString never returns null, so the title is always the exit string; the
			// information string is only a fallback.
			AlertDialog.Builder builder = DialogBuilders.create(this, title == null ? getString(R.string.information) : title, question, R.drawable.ic_action_info_holo_light);
			builder.setPositiveButton(getString(R.string.yes), new ExitConfirmListener(exitAction, this));
			builder.setNegativeButton(getString(R.string.no), new ExitCancelListener());
			builder.create().show();
			return true;
		} else if (itemId == R.id.action_show_debug_info) {
			// The value is changed first and the whole settings object is saved afterwards. The
			// save runs while holding the manager's lock after ensureLoaded, so it never writes
			// unloaded settings.
			SettingsManager.setValue(SettingsDTO.SettingType.SHOW_DEBUG_INFO, true);
			SettingsManager settingsManager = SettingsManager.getInstance();
			synchronized (settingsManager) {
				settingsManager.ensureLoaded();
				PreferenceStore.save(settingsManager.settings);
			}
			// The layout changes at once; the menu items swap on the next onPrepareOptionsMenu.
			updateDebugInfoVisibility();
			return true;
		} else if (itemId == R.id.action_hide_debug_info) {
			SettingsManager.setValue(SettingsDTO.SettingType.SHOW_DEBUG_INFO, false);
			SettingsManager settingsManager = SettingsManager.getInstance();
			synchronized (settingsManager) {
				settingsManager.ensureLoaded();
				PreferenceStore.save(settingsManager.settings);
			}
			updateDebugInfoVisibility();
			return true;
		} else if (itemId == R.id.action_help) {
			HelpDialogs.show(this, false, null);
			return true;
		} else if (itemId != R.id.action_privacy_policy) {
			// Every id not matched above except the privacy policy goes to the superclass.
			return super.onOptionsItemSelected(item);
		} else {
			// The base URL is joined with no separator, so it must end with a slash. The escaped
			// "%%s" leaves a literal "%s" for formatUrl. Example: base "B/" gives
			// "B/public/%s/privacy_policy?p=wbp".
			DialogBuilders.showWebPage(this, getString(R.string.privacy_policy), null, null, VersionUtils.formatUrl(String.format("%spublic/%%s/privacy_policy?p=wbp", SettingsManager.getString(SettingsDTO.SettingType.SERVER_BASE_URL))), getString(R.string.accept), null, null, null);
			return true;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		BroadcastReceiver broadcastReceiver = this.statusReceiver;
		// Unregisters the status receiver from all its actions
		synchronized (manager.mReceivers) {
			// Removing the receiver's entry returns every record it registered; null means it was
			// not registered, and then nothing else changes.
			ArrayList<LocalBroadcastManager.ReceiverRecord> remove = manager.mReceivers.remove(broadcastReceiver);
			if (remove != null) {
				// Each record is flagged dead as well as removed, and then is taken out of the
				// list of every action its filter names.
				for (int size = remove.size() - 1; size >= 0; size--) {
					LocalBroadcastManager.ReceiverRecord receiverRecord = remove.get(size);
					receiverRecord.dead = true;
					for (int i = 0; i < receiverRecord.filter.countActions(); i++) {
						String action = receiverRecord.filter.getAction(i);
						ArrayList<LocalBroadcastManager.ReceiverRecord> arrayList = manager.mActions.get(action);
						if (arrayList != null) {
							// Walking backwards keeps the indexes still to be visited valid after
							// a remove. Example: with records [a, R, b] and R being this receiver,
							// index 1 is removed and the loop goes on at index 0 with a.
							int size2 = arrayList.size() - 1;
							while (true) {
								if (size2 < 0) {
									break;
								}
								LocalBroadcastManager.ReceiverRecord receiverRecord2 = arrayList.get(size2);
								if (receiverRecord2.receiver == broadcastReceiver) {
									receiverRecord2.dead = true;
									arrayList.remove(size2);
								}
								size2--;
							}
							// An action with no receivers left is dropped, so mActions never keeps
							// an empty list.
							if (arrayList.size() <= 0) {
								manager.mActions.remove(action);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Exactly one of the two items is visible, chosen by the current setting: show when debug
		// info is hidden, hide when it is shown.
		menu.findItem(R.id.action_show_debug_info).setVisible(!SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
		menu.findItem(R.id.action_hide_debug_info).setVisible(SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs whatever the user granted; requestLocationUpdates rechecks permission and shows a
		// toast if any is missing.
		if (requestCode == 1) {
			requestLocationUpdates();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixlara.tracking.intent.action.LONG_RUNNING_PROGRESS");
		intentFilter.addAction("com.ixlara.tracking.intent.action.STATUS_CHANGED");
		intentFilter.addAction("com.ixlara.tracking.intent.action.LOCATION_CHANGED");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		BroadcastReceiver broadcastReceiver = this.statusReceiver;
		// Registers the status receiver for each of the filter's actions
		synchronized (manager.mReceivers) {
			// One record serves all three actions. onPause finds it through mReceivers and strips
			// it from every action list.
			LocalBroadcastManager.ReceiverRecord receiverRecord = new LocalBroadcastManager.ReceiverRecord(broadcastReceiver, intentFilter);
			ArrayList<LocalBroadcastManager.ReceiverRecord> records = manager.mReceivers.get(broadcastReceiver);
			if (records == null) {
				records = new ArrayList<>(1);
				manager.mReceivers.put(broadcastReceiver, records);
			}
			// A receiver can hold several records; onPause removes them all at once.
			records.add(receiverRecord);
			for (int i = 0; i < intentFilter.countActions(); i++) {
				String action = intentFilter.getAction(i);
				ArrayList<LocalBroadcastManager.ReceiverRecord> entries = manager.mActions.get(action);
				if (entries == null) {
					entries = new ArrayList<>(1);
					manager.mActions.put(action, entries);
				}
				entries.add(receiverRecord);
			}
		}
		runOnUiThread(new NoOpRunnable());
		// Reads the tracker's current status, so the screen is right even if broadcasts were sent
		// while the receiver was unregistered.
		updateServiceStatus(LocationTracker.getInstance().status);
		this.debugLogText.setText(LogManager.getInstance().getText());
		updateDebugInfoVisibility();
		Intent intent = getIntent();
		if (intent != null) {
			// Only the first extra found is shown and then removed. Example: with both info and
			// warning extras, this resume shows the info dialog and the next resume shows the
			// warning.
			if (intent.hasExtra("SHOW_INFORMATION_DIALOG")) {
				DialogBuilders.showMessageDialog(this, getString(R.string.information), intent.getStringExtra("SHOW_INFORMATION_DIALOG"));
				intent.removeExtra("SHOW_INFORMATION_DIALOG");
			} else if (intent.hasExtra("SHOW_WARNING_DIALOG")) {
				DialogBuilders.showMessageDialog(this, getString(R.string.warning), intent.getStringExtra("SHOW_WARNING_DIALOG"));
				intent.removeExtra("SHOW_WARNING_DIALOG");
			} else if (intent.hasExtra("SHOW_ERROR_DIALOG")) {
				DialogBuilders.showMessageDialog(this, getString(R.string.error), intent.getStringExtra("SHOW_ERROR_DIALOG"));
				intent.removeExtra("SHOW_ERROR_DIALOG");
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE makes binding start the service if it is not running. onStop
		// undoes this.
		bindService(new Intent(this, LocationUpdatesService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onStop() {
		// The binding of onStart stands whether or not the service is connected now.
		unbindService(this.serviceConnection);
		this.serviceBound = false;
		super.onStop();
	}

	// Location configuration used by the location library.
	@Override
	public final LocationConfig getLocationConfiguration() {
		// The request config is built from an untouched builder, so its values are the builder's
		// defaults.
		LocationConfig.Builder builder = new LocationConfig.Builder();
		LocationRequestConfig.Builder requestBuilder = new LocationRequestConfig.Builder();
		builder.requestConfig = new LocationRequestConfig(requestBuilder);
		LocationSettingsConfig.Builder settingsBuilder = new LocationSettingsConfig.Builder();
		String gpsMessage = "Would you mind to turn GPS on?";
		settingsBuilder.gpsMessage = gpsMessage;
		// A dialog message set earlier on the builder is kept. The GPS text is wrapped only when
		// none exists and the text is not empty.
		if (settingsBuilder.dialogMessage == null && gpsMessage.length() > 0) {
			settingsBuilder.dialogMessage = new DefaultDialogMessage(settingsBuilder.gpsMessage);
		}
		builder.settingsConfig = new LocationSettingsConfig(settingsBuilder);
		return builder.build();
	}

	@Override
	public final void onLocationChanged(Location location) {
		// The location itself is ignored; each update only triggers the tracker's permission
		// check.
		LocationTracker.getInstance().checkPermissions();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	public final void requestLocationUpdates() {
		// Without location permission, only a long toast is shown and no
		// settings check is made.
		if (!PermissionChecker.hasLocationPermissions(this)) {
			Toast.makeText(this, R.string.not_enough_permissions, Toast.LENGTH_LONG).show();
		} else {
			LocationRequest request = new LocationRequest();
			// Times are in milliseconds: updates are wanted about every 7 s, and accepted no more
			// often than every 2 s.
			request.setInterval(7000);
			request.setFastestInterval(2000);
			// High accuracy is what the settings check uses to decide whether GPS
			// must be on.
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
			builder.addLocationRequest(request);
			Task<LocationSettingsResponse> checkLocationSettings = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
			// Listeners registered with the activity are removed when it stops, so a late settings
			// result does not reach a stopped screen.
			checkLocationSettings.addOnSuccessListener(this, new AppConfig());
			checkLocationSettings.addOnFailureListener(this, new LocationFailureListener(this));
			// Runs at once and does not wait for the settings check to finish.
			LocationTracker.getInstance().checkPermissions();
		}
	}

	public final void updateDebugInfoVisibility() {
		if (SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO)) {
			this.debugLogLayout.setVisibility(View.VISIBLE);
			return;
		}
		this.debugLogLayout.setVisibility(View.GONE);
	}

	public final void updateServiceStatus(ServiceState serviceState) {
		// serviceState must not be null, since its label is read before anything else.
		this.serviceStatusText.setText(serviceState.label);
		int ordinal = serviceState.ordinal();
		// First state is green, the next four grey, the rest red
		if (ordinal != 0) {
			if (ordinal != 1 && ordinal != 2 && ordinal != 3 && ordinal != 4) {
				this.serviceStatusText.setTextColor(Color.parseColor("#FF0000"));
			} else {
				this.serviceStatusText.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			this.serviceStatusText.setTextColor(Color.parseColor("#00D100"));
		}
	}

	/**
	 * Shows a short toast first, stores the alert in the background, then shows the result in a
	 * long toast. The single parameter is the alert type: 1 from the critical button, 2 from the
	 * warning button.
	 */
	public final class AlertSendTask extends AsyncTask<Integer, Void, String> {
		@Override
		public final String doInBackground(Integer... alertTypes) {
			try {
				// Only the first type passed is used, together with the tracker's last known
				// location, which is read when the task runs.
				LocationTracker.getInstance().storeLocation(alertTypes[0].intValue(), LocationTracker.getInstance().lastLocation, true);
				return "Alert enqueued for sending.";
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is printed and its message is shown in place of the success text.
				return e.getMessage();
			}
		}

		@Override
		public final void onPostExecute(String result) {
			Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
		}

		@Override
		public final void onPreExecute() {
			Toast.makeText(MainActivity.this, R.string.sending_alert, Toast.LENGTH_SHORT).show();
		}

		@Override
		public final void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Set up when the activity is constructed, so it is ready for the first bindService call in
	 * onStart.
	 */
	public final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is not kept. Only the bound flag is recorded.
			serviceBound = true;
		}

		@Override
		public final void onServiceDisconnected(ComponentName componentName) {
			serviceBound = false;
		}
	};
}
