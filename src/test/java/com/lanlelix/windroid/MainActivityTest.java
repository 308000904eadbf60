/*
 * Robolectric tests of the start screen: how it reacts to Bluetooth, location and permission
 * state, how a scan collects robots, and how results from other screens come back. Before each
 * test every permission the activity lists is granted. Helpers switch the shadow adapter and the
 * GPS provider, read texts and click dialog buttons, and ready() opens the activity with both
 * turned on. The tests start the activity, feed it activity or permission results, then read the
 * intents it started, the dialogs it showed and the callbacks registered with the scanner.
 */
package com.lanlelix.windroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlelix.windroid.model.WinApplication;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // A throwaway instance is made only to read its needPermissions list.
        shadowOf(app).grantPermissions(new MainActivity().needPermissions);
    }

    private static void bluetoothAndLocation(boolean bluetooth, boolean location) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is switched.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, location);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // outcome.
        shadowOf(getMainLooper()).idle();
    }

    private static MainActivity ready() {
        bluetoothAndLocation(true, true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startOpensStoreAndSession() {
        WinApplication application = WinApplication.getInstance();
        // The application must have created its store and BLE session by the time the screen
        // opens.
        assertTrue(application.getBoxStore() != null && application.getCurLiveBleSession() != null);
        assertEquals(app.getString(R.string.bluetooth_scan), text(ready(), R.id.btn_scan));
    }

    @Test
    public void bluetoothOffAsksToEnableAndGoesOnWhenAccepted() {
        bluetoothAndLocation(false, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.bluetooth_unable), text(activity, R.id.activateble));
        assertEquals(app.getString(R.string.bluetooth_active), text(activity, R.id.btn_scan));

        activity.findViewById(R.id.btn_scan).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        // A cancelled request leaves the button asking to enable Bluetooth. Only OK, with the
        // adapter now on, turns it into the scan button.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.bluetooth_active), text(activity, R.id.btn_scan));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.bluetooth_scan), text(activity, R.id.btn_scan));
        assertEquals(app.getString(R.string.bluetooth_firstactive), text(activity, R.id.activateble));
    }

    @Test
    public void noAdapterHidesTheButton() {
        // Robolectric then returns no default adapter, so the screen hides the scan button and
        // shows a toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_scan).getVisibility());
        assertEquals("support bluetooth 4.0 device ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffShowsTheGpsDialog() {
        bluetoothAndLocation(true, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Positive opens the location settings. Coming back with location on enables scanning even
        // though the result is CANCELED, so the state is read again rather than the result code.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        bluetoothAndLocation(true, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.bluetooth_scan), text(activity, R.id.btn_scan));

        bluetoothAndLocation(true, false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity with location off again; the negative button must close it.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowApi23BluetoothAloneLetsTheScanStart() {
        BluetoothLeScannerCompat.getScanner(); // made on this SDK, as the other tests find it
        bluetoothAndLocation(true, false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 by reflection. The finally block restores it, since the static
        // field would otherwise carry into later tests in the same JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(app.getString(R.string.bluetooth_scan), text(activity, R.id.btn_scan));
            activity.findViewById(R.id.btn_scan).performClick();
            // The spinner shows and exactly one scan callback is registered even though location
            // is off.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backKeyIsConsumed() {
        MainActivity activity = ready();
        // Both the down and the up of Back must report handled, and the activity must stay open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = ready();
        // Only the denied permission is requested; the granted ones are skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] requested = request.requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requested);
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission request

        // Feeds back a refusal; the activity must answer with a dialog whose positive button opens
        // this app's details page in settings.
        activity.onRequestPermissionsResult(0, requested, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.lanlelix.windroid", details.getDataString());

        // back from the settings, the permissions are checked again
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        // assertNotSame works because every new request is recorded as a new PermissionsRequest.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        activity.onRequestPermissionsResult(0, requested, new int[]{PackageManager.PERMISSION_DENIED});
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanKeepsEachRobotOnceAndOpensTheResults() {
        Robot first = new Robot("CleanRobot-A", "00:11:22:33:44:01");
        Robot second = new Robot("MyCleanRobot2", "00:11:22:33:44:02");
        Robot other = new Robot("Headset", "00:11:22:33:44:03");
        Robot unnamed = new Robot(null, "00:11:22:33:44:04");
        // first is reported twice, the headset has another name and unnamed has none. Only the two
        // robots are expected, each once, so repeats, other names and missing names must all be
        // filtered out.
        for (Robot robot : new Robot[]{first, other, second, first, unnamed}) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(robot.advertisement());
        }
        MainActivity activity = ready();
        activity.findViewById(R.id.btn_scan).performClick();
        // One second into the scan, the spinner shows the scanning text and no result screen has
        // been started yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals(app.getString(R.string.scan_robot), ((TextView) hud.findViewById(R.id.content)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Five more seconds pass the end of the scan: the spinner is gone and the scan callback is
        // removed. ScanListActivity is then started for a result, with the devices found under
        // scanRes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(hud.isShowing());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        Intent results = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanListActivity.class.getName(), results.getComponent().getClassName());
        ArrayList<?> robots = (ArrayList<?>) results.getSerializableExtra("scanRes");
        // A count of exactly two shows the repeat of first and the two other devices were left
        // out.
        assertEquals(2, robots.size());
        assertTrue(robots.contains(first.device) && robots.contains(second.device));
    }

    @Test
    public void resultScreenAsksForAnotherScanWithOne() {
        MainActivity activity = ready();
        // Request code 11 with result code 0 shows nothing; result code 1 shows a dialog again.
        activity.onActivityResult(11, 0, null);
        assertNull(ShadowDialog.getLatestDialog());
        activity.onActivityResult(11, 1, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
