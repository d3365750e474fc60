/*
 * Drives the app's screens through Robolectric against a local TrackingServer started before each
 * test: the main screen's status, menu and first-start help, device activation, login and the
 * config screen. Outcomes are read from shadows (started activities, the latest dialog, toasts,
 * requested permissions) and from what the server recorded. AppTestBase stops the server and
 * clears static state after each test, so each test starts from a new process state.
 */
package com.ixlara.tracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
import com.ixlara.tracking.activity.ActivationActivity;
import com.ixlara.tracking.activity.ConfigActivity;
import com.ixlara.tracking.activity.LoginActivity;
import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.ormlite.entity.Config;
import com.ixlara.tracking.server.TrackingServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigRepository;
import unnamed.DeviceProvider;
import unnamed.ServiceState;
import unnamed.SettingsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

  /**
   * Stored in the inherited field, so that AppTestBase.resetProcess stops it after the test.
   */
  @Before
  public void startServer() throws Exception {
    server = TrackingServer.startForApp();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /**
   * Robolectric keeps the most recently created dialog for the whole process, so this is read
   * right after the action that should show it.
   */
  private static AlertDialog latestDialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  /**
   * Takes the next entry from the application's queue of started activities and returns its class
   * name, or null when the queue is empty; each call uses up one entry.
   */
  private static String nextActivity() {
    Intent next = shadowOf(app()).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void mainScreenShowsIdVersionAndColouredStatusFollowsItWhileResumedAndShowsTheExtraDialogOnce() {
    // The SHOW_WARNING_DIALOG extra is expected to come up as a dialog message when the screen
    // starts.
    Intent intent = new Intent(app(), MainActivity.class).putExtra("SHOW_WARNING_DIALOG", "Check the GPS");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    MainActivity activity = controller.get();
    assertEquals(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID(), text(activity, R.id.device_id_txt));
    assertEquals("1.0 (v1)", text(activity, R.id.app_version_txt));
    assertEquals(LocationTracker.getInstance().status.label, text(activity, R.id.service_status_txt));
    assertEquals("Check the GPS", shadowOf(latestDialog()).getMessage().toString());

    // The label changes only after the main looper has run, hence the idleMain call before the
    // check.
    LocationTracker.getInstance().setState(ServiceState.ACTIVE);
    idleMain();
    assertEquals(ServiceState.ACTIVE.label, text(activity, R.id.service_status_txt));
    // The checks below give the colour for each state: ACTIVE is #00D100, ERROR_NETWORK is #FF0000
    // and STOPPED is #333333.
    assertEquals(Color.parseColor("#00D100"), activity.serviceStatusText.getCurrentTextColor());

    // Counts the dialogs now, so that the end of the test can show that pausing and resuming did
    // not show the extra's dialog again.
    int dialogs = ShadowAlertDialog.getShownDialogs().size();
    // While the screen is paused it keeps showing ACTIVE although the tracker moved to
    // ERROR_NETWORK. Resume catches up and sets the red colour without the looper being idled.
    controller.pause();
    LocationTracker.getInstance().setState(ServiceState.ERROR_NETWORK);
    idleMain();
    assertEquals(ServiceState.ACTIVE.label, text(activity, R.id.service_status_txt));
    controller.resume();
    assertEquals(Color.parseColor("#FF0000"), activity.serviceStatusText.getCurrentTextColor());
    LocationTracker.getInstance().setState(ServiceState.STOPPED);
    idleMain();
    assertEquals(Color.parseColor("#333333"), activity.serviceStatusText.getCurrentTextColor());
    assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
  }

  @Test
  public void menuSwapsAndKeepsDebugInfoExitsOnYesAndOpensPrivacyPolicyActivationLoginAndConfig() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    View log = activity.findViewById(R.id.log_lyt);
    assertEquals(View.GONE, log.getVisibility());
    // The PopupMenu only supplies an empty Menu to inflate R.menu.main into, so
    // onPrepareOptionsMenu can be called directly and item visibility checked.
    Menu menu = new PopupMenu(activity, log).getMenu();
    activity.getMenuInflater().inflate(R.menu.main, menu);
    activity.onPrepareOptionsMenu(menu);
    assertTrue(menu.findItem(R.id.action_show_debug_info).isVisible());

    // Choosing show debug info makes the log layout visible, and on the next prepare the hide item
    // replaces the show item.
    shadowOf(activity).clickMenuItem(R.id.action_show_debug_info);
    assertEquals(View.VISIBLE, log.getVisibility());
    activity.onPrepareOptionsMenu(menu);
    assertFalse(menu.findItem(R.id.action_show_debug_info).isVisible());
    assertTrue(menu.findItem(R.id.action_hide_debug_info).isVisible());
    // Drops the settings singleton, so the menu actions below read settings loaded again from
    // storage.
    SettingsManager.instance = null;

    shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
    com.ixlara.tracking.corelib.widgets.CustomWebView page =
        (com.ixlara.tracking.corelib.widgets.CustomWebView) shadowOf(latestDialog()).getView();
    // The policy page loaded in the dialog's web view is the server base URL plus
    // public/v1/privacy_policy with the p=wbp query.
    assertEquals(server.baseUrl() + "public/v1/privacy_policy?p=wbp", shadowOf(page).getLastLoadedUrl());

    shadowOf(activity).clickMenuItem(R.id.action_device_activation);
    assertEquals(ActivationActivity.class.getName(), nextActivity());
    shadowOf(activity).clickMenuItem(R.id.action_login);
    assertEquals(LoginActivity.class.getName(), nextActivity());
    shadowOf(activity).clickMenuItem(R.id.action_config);
    assertEquals(ConfigActivity.class.getName(), nextActivity());

    // Exit asks first: the activity finishes only after the positive button is clicked and the
    // main looper has run.
    shadowOf(activity).clickMenuItem(R.id.action_exit);
    assertFalse(activity.isFinishing());
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleMain();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void helpOnFirstStartLeadsToThePermissionRequestAndFailuresShowTheirMessage() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // On first start the help text is shown before any permission request, and its positive button
    // makes the request with code 1.
    assertEquals(app().getString(R.string.help_text), shadowOf(latestDialog()).getMessage().toString());
    assertNull(shadowOf(activity).getLastRequestedPermission());
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleMain();
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

    // Called with empty arrays while the permission is missing, the handler shows the
    // not-enough-permissions toast. After ACCESS_FINE_LOCATION is granted, the same call registers
    // location listeners.
    activity.onRequestPermissionsResult(1, new String[0], new int[0]);
    assertEquals(app().getString(R.string.not_enough_permissions), ShadowToast.getTextOfLatestToast());
    shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    activity.onRequestPermissionsResult(1, new String[0], new int[0]);
    android.location.LocationManager locations = (android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
    assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    // The settings check reaches Play services, which Robolectric does not have, as on a phone without them.
    await(() -> !ShadowLog.getLogsForTag("LocationFailureListener").isEmpty());
    // The failure from the settings check is expected in the LocationFailureListener log as an
    // ApiException.
    assertTrue(ShadowLog.getLogsForTag("LocationFailureListener").get(0).throwable instanceof ApiException);

    int dialogs = ShadowAlertDialog.getShownDialogs().size();
    // Failure code 0 shows no dialog, while code 2 shows the permission-denied message.
    activity.onLocationFailed(0);
    assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
    activity.onLocationFailed(2);
    assertEquals(app().getString(R.string.location_error_permission_denied), shadowOf(latestDialog()).getMessage().toString());

    // A second launch in the same process still makes a permission request with code 1.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(1, shadowOf(again).getLastRequestedPermission().requestCode);
  }

  @Test
  public void activationValidatesSendsToTheServerAndOpensMainOrShowsTheRefusal() throws Exception {
    // Validation runs in order: an empty alias puts an error on its field, mismatched addresses
    // give a toast, and a malformed address is refused. In each case the button stays enabled and
    // nothing reaches the server.
    ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
    View activate = activity.findViewById(R.id.activate_btn);
    type(activity, R.id.email_txt, "owner@mail.example");
    type(activity, R.id.email_repeated_txt, "owner@mail.example");
    activate.performClick();
    assertTrue(activate.isEnabled());
    assertEquals(app().getString(R.string.empty_field_error_message), ((EditText) activity.findViewById(R.id.alias_txt)).getError().toString());

    type(activity, R.id.alias_txt, "Van 3");
    type(activity, R.id.email_repeated_txt, "other@mail.example");
    activate.performClick();
    assertEquals(app().getString(R.string.error_email_dont_match), ShadowToast.getTextOfLatestToast());
    type(activity, R.id.email_repeated_txt, "not an e-mail");
    activate.performClick();
    assertTrue(activate.isEnabled());
    assertTrue(server.activations.isEmpty());

    type(activity, R.id.email_repeated_txt, "owner@mail.example");
    // A valid form disables the button while the request runs on another thread. On success
    // MainActivity starts with the success text in its SHOW_INFORMATION_DIALOG extra.
    activate.performClick();
    assertFalse(activate.isEnabled());
    await(() -> shadowOf(app()).peekNextStartedActivity() != null);
    assertEquals("Van 3", server.activations.get(0).get("alias").getAsString());
    Intent main = shadowOf(app()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals(app().getString(R.string.activation_info_sent_successfully), main.getStringExtra("SHOW_INFORMATION_DIALOG"));

    // A blank device id ends in a bad-response dialog, with the button enabled again and the
    // progress overlay hidden, and the server records no second activation.
    type(activity, R.id.device_id_txt, "");
    activate.performClick();
    await(() -> activate.isEnabled());
    // Moves the main looper's clock on by one second, so delayed posts run before the dialog is
    // read.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertEquals(app().getString(R.string.error_bad_server_response), shadowOf(latestDialog()).getMessage().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.progress_overlay).getVisibility());
    assertEquals(1, server.activations.size());
  }

  @Test
  public void loginRefusesAWrongPasswordAndSavesTheConfigWithTrackingOnForTheRightOne() {
    // A wrong password leaves the screen open and stores no password. The right one saves the
    // config with tracking on, finishes the screen and opens MainActivity.
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    type(activity, R.id.alias_txt, "Van 3");
    type(activity, R.id.email_txt, "owner@mail.example");
    type(activity, R.id.password_txt, "guess");
    activity.findViewById(R.id.login_btn).performClick();
    assertFalse(activity.isFinishing());
    assertEquals(null, new ConfigRepository(app()).getConfig().getPassword());

    type(activity, R.id.password_txt, "PASSWORD_PLACEHOLDER");
    activity.findViewById(R.id.login_btn).performClick();
    Config saved = new ConfigRepository(app()).getConfig();
    assertTrue(saved.isTrackingEnabled());
    assertEquals("owner@mail.example", saved.getEmail());
    assertTrue(activity.isFinishing());
    assertEquals(MainActivity.class.getName(), nextActivity());
  }

  @Test
  public void configShowsTheSavedValuesSavesEditsAndDisconnectBlanksThemAndStopsTracking() {
    // Saves a complete config first, so the screen opens with its values filled in, and with this
    // config the disconnect button is visible.
    Config config = new Config();
    config.setAlias("Van 3");
    config.setEmail("owner@mail.example");
    config.setPassword("PASSWORD_PLACEHOLDER");
    config.setTrackingEnabled(true);
    new ConfigRepository(app()).saveConfig(config);

    ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
    assertEquals("Van 3", text(activity, R.id.alias_txt));
    assertEquals(config.getDeviceId(), text(activity, R.id.device_id_txt));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.disconnect_btn).getVisibility());

    type(activity, R.id.alias_txt, "Van 4");
    activity.findViewById(R.id.save_btn).performClick();
    assertEquals("Van 4", new ConfigRepository(app()).getConfig().getAlias());
    assertEquals(MainActivity.class.getName(), nextActivity());

    // Renaming the config table makes the disconnect's save fail, so the screen stays open with
    // the error toast. After the rename is undone, the stored alias is still Van 4.
    android.database.sqlite.SQLiteDatabase database = new ConfigRepository(app()).store.getWritableDatabase();
    database.execSQL("ALTER TABLE config RENAME TO config_away");
    activity.findViewById(R.id.disconnect_btn).performClick();
    assertFalse(activity.isFinishing());
    assertEquals(app().getString(R.string.error_saving_configuration), ShadowToast.getTextOfLatestToast());
    database.execSQL("ALTER TABLE config_away RENAME TO config");
    assertEquals("Van 4", new ConfigRepository(app()).getConfig().getAlias());

    // A successful disconnect sets the password and e-mail to empty strings, turns tracking off
    // and finishes the screen.
    activity.findViewById(R.id.disconnect_btn).performClick();
    Config disconnected = new ConfigRepository(app()).getConfig();
    assertEquals("", disconnected.getPassword());
    assertEquals("", disconnected.getEmail());
    assertFalse(disconnected.isTrackingEnabled());
    assertTrue(activity.isFinishing());
  }
}
