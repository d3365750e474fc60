/*
 * Tests corelib widgets and small helpers, each built directly on the Robolectric application
 * rather than reached through the app's screens: the centre-lock list, CustomWebView and its
 * download listener, the max-width layouts, ErrorDialogFragment, the JSON value converter, and
 * wrappers over Okio, EdgeEffect and SQLite statements. Only the web-view test starts the local
 * server.
 */
package com.ixlara.tracking;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EdgeEffect;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixlara.tracking.corelib.widgets.CenterLockHorizontalScrollView;
import com.ixlara.tracking.corelib.widgets.CustomWebView;
import com.ixlara.tracking.corelib.widgets.FileDownloadListener;
import com.ixlara.tracking.corelib.widgets.MaxWidthLinearLayout;
import com.ixlara.tracking.corelib.widgets.MaxWidthRelativeLayout;
import com.ixlara.tracking.server.TrackingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okio.Buffer;
import unnamed.DeviceIdGenerator;
import unnamed.EdgeEffectCompat;
import unnamed.ErrorDialogFragment;
import unnamed.ForwardingSource;
import unnamed.JsonNullValue;
import unnamed.JsonObjectConverter;
import unnamed.JsonObjectValue;
import unnamed.JsonValue;
import unnamed.SqlProgramBinder;
import unnamed.ValueDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends AppTestBase {

  /**
   * Host activity for ErrorDialogFragment; accepted turns true when the fragment calls back
   * through AcceptListener.
   */
  public static class AcceptingActivity extends FragmentActivity implements ErrorDialogFragment.AcceptListener {
    public boolean accepted;

    @Override
    public void onAccept() {
      accepted = true;
    }
  }

  @Test
  public void centerLockListShowsItemsWithDividersAndSelectsTheClickedOne() {
    // The LinearLayout added next is the container that setAdapter fills, reached later as child
    // 0.
    CenterLockHorizontalScrollView view = new CenterLockHorizontalScrollView(app(), null);
    view.addView(new LinearLayout(app()));
    ColorDrawable focused = new ColorDrawable(1);
    ColorDrawable selected = new ColorDrawable(2);
    ColorDrawable unselected = new ColorDrawable(3);
    view.setBackgroundFocusedItem(focused);
    view.setBackgroundSelectedItem(selected);
    view.setBackgroundUnselectedItem(unselected);
    AtomicReference<View> clicked = new AtomicReference<>();
    view.setOnClickListener(clicked::set);
    // Three items give five children with a divider between each pair: a, divider, b, divider, c.
    // So child 2 is b (data index 1) and child 4 is c.
    view.setAdapter(new ArrayAdapter<>(app(), android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
    ViewGroup items = (ViewGroup) view.getChildAt(0);
    assertEquals(5, items.getChildCount());

    // Clicking child 2 selects index 1, passes that view to the click listener and sets the
    // backgrounds: selected on it, unselected on the others.
    items.getChildAt(2).performClick();
    assertEquals(1, view.getSelectedIndex());
    assertSame(items.getChildAt(2), clicked.get());
    assertSame(selected, items.getChildAt(2).getBackground());
    assertSame(unselected, items.getChildAt(0).getBackground());

    View last = items.getChildAt(4);
    // Gaining focus gives the focused background. Losing it gives back the unselected one, since c
    // is not the selected item.
    last.getOnFocusChangeListener().onFocusChange(last, true);
    assertSame(focused, last.getBackground());
    last.getOnFocusChangeListener().onFocusChange(last, false);
    assertSame(unselected, last.getBackground());
  }

  @Test
  public void webViewClearsHistoryForAQueryAndSavesADownload() throws Exception {
    server = TrackingServer.startForApp();
    CustomWebView webView = new CustomWebView(app());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    webView.loadUrl(server.baseUrl() + "public/v1/privacy_policy");
    // Loading the URL without a query leaves history alone, while the same page with ?p=wbp clears
    // it.
    assertTrue(!shadowOf(webView).wasClearHistoryCalled());
    webView.loadUrl(server.baseUrl() + "public/v1/privacy_policy?p=wbp");
    assertTrue(shadowOf(webView).wasClearHistoryCalled());

    server.files.put("/files/report.xls", "a;b\n1;2\n".getBytes(StandardCharsets.UTF_8));
    // The download is saved under the app's files directory as report.xls, the URL's last path
    // segment, and one notification is posted, which the test waits for before reading the file.
    new FileDownloadListener(app()).onDownloadStart(server.baseUrl() + "files/report.xls", "", "", "application/vnd.ms-excel", 8);
    NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    await(() -> shadowOf(notifications).size() == 1);
    File saved = new File(app().getFilesDir(), "report.xls");
    assertEquals("a;b\n1;2\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void maxWidthLayoutsAreMeasuredNoWiderThanTheirAttribute() {
    // With maxWidth at 120px, an exact parent width of 500 is limited to 120 for both layouts. An
    // exact 80 stays 80, because the limit only narrows.
    org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxWidth, "120px");
    int parentWidth = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
    int height = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY);
    MaxWidthLinearLayout linear = new MaxWidthLinearLayout(app(), attrs.build());
    linear.measure(parentWidth, height);
    assertEquals(120, linear.getMeasuredWidth());
    MaxWidthRelativeLayout relative = new MaxWidthRelativeLayout(app(), attrs.build());
    relative.measure(parentWidth, height);
    assertEquals(120, relative.getMeasuredWidth());
    MaxWidthLinearLayout narrow = new MaxWidthLinearLayout(app(), attrs.build());
    narrow.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), height);
    assertEquals(80, narrow.getMeasuredWidth());
  }

  @Test
  public void errorDialogFragmentShowsTitleAndMessageAndAcceptReachesTheActivity() {
    AcceptingActivity activity = Robolectric.buildActivity(AcceptingActivity.class).setup().get();
    ErrorDialogFragment.show(activity, "Sync", "The server did not answer");
    // Runs the main looper so the fragment is added and its dialog created before it is read.
    idleMain();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Sync", shadowOf(dialog).getTitle().toString());
    assertEquals("The server did not answer", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleMain();
    assertTrue(activity.accepted);
  }

  @Test
  public void jsonObjectConverterTurnsAnObjectIntoTheValueTreeAndBack() throws Exception {
    // The input has a nested object, escaped quotes and a JSON null. The null maps to the shared
    // JsonNullValue.INSTANCE, and converting back gives the same string.
    JSONObject object = new JSONObject("{\"id\":7,\"name\":\"van \\\"3\\\"\",\"gps\":{\"on\":true},\"note\":null}");
    JsonValue tree = JsonObjectConverter.instance.deserialize(object,
        new ValueDecoder.DecodeContext(new ValueDecoder(new DeviceIdGenerator())));
    JsonObjectValue node = (JsonObjectValue) tree;
    assertTrue(node.members.get("gps") instanceof JsonObjectValue);
    assertSame(JsonNullValue.INSTANCE, node.members.get("note"));
    JSONObject back = (JSONObject) JsonObjectConverter.instance.serialize(tree);
    assertEquals(object.toString(), back.toString());
  }

  @Test
  public void helperClassesDoWhatTheirBodiesSay() throws Exception {
    Buffer sink = new Buffer();
    ForwardingSource source = new ForwardingSource(new Buffer().writeUtf8("fix")) {
    };
    // Asking for up to 10 bytes from a 3-byte buffer returns 3, and those bytes reach the sink.
    assertEquals(3, source.read(sink, 10));
    assertEquals("fix", sink.readUtf8());

    // This EdgeEffect halves each pull and adds it up, so a pull of 0.25 through EdgeEffectCompat
    // returns 0.125 and leaves a distance of 0.125.
    EdgeEffect edge = new EdgeEffect(app()) {
      float distance;

      @Override
      public float onPullDistance(float deltaDistance, float displacement) {
        distance += deltaDistance / 2;
        return deltaDistance / 2;
      }

      @Override
      public float getDistance() {
        return distance;
      }
    };
    assertEquals(0.125f, EdgeEffectCompat.onPullDistance(edge, 0.25f, 0.5f), 1e-6f);
    assertEquals(0.125f, EdgeEffectCompat.getDistance(edge), 1e-6f);

    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE t (n INTEGER, s TEXT, d REAL, x BLOB)");
    SQLiteStatement insert = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?)");
    // try-with-resources closes the binder once the row is inserted.
    try (SqlProgramBinder binder = new SqlProgramBinder(insert)) {
      binder.bindLong(1, 42);
      binder.bindString(2, "lat");
      binder.bindDouble(40.5, 3);
      binder.bindNull(4);
      insert.executeInsert();
    }
    // "x IS NULL" yields 1 for the null bound to the fourth column.
    android.database.Cursor row = db.rawQuery("SELECT n, s, d, x IS NULL FROM t", null);
    row.moveToFirst();
    assertEquals(42, row.getLong(0));
    assertEquals("lat", row.getString(1));
    assertEquals(40.5, row.getDouble(2), 0);
    assertEquals(1, row.getInt(3));
    row.close();
  }
}
