/*
 * Robolectric tests that start ScanListActivity with a list of Bluetooth devices in the "scanRes"
 * extra, then check its device list, its no-device screen, the connect flow with its progress
 * dialog and five-second timeout, the Bluetooth-off path, and HistoryAdapter rows. show() builds
 * the intent and keeps the controller that closeScreen tears down after each test, so every test
 * has to call show() once. Connection records go through the shared ObjectBox box and are read
 * back by address with logged(). Each test uses its own device addresses, so each lookup matches
 * at most one record.
 */
package com.lanlelix.windroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlelix.windroid.adapter.HistoryAdapter;
import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.model.WindroidLogger;
import com.lanlelix.windroid.model.WindroidLogger_;
import com.lanlelix.windroid.tool.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.Box;

@RunWith(RobolectricTestRunner.class)
public class ScanListActivityTest {
    /**
     * Taken from the application's single BoxStore, so records put here are the ones the activity
     * reads and writes.
     */
    private final Box<WindroidLogger> loggers = WinApplication.getInstance().getBoxStore().boxFor(WindroidLogger.class);
    /**
     * Set only by show(); a test that never calls show() would leave it null and make closeScreen
     * throw.
     */
    private ActivityController<ScanListActivity> controller;

    @Before
    public void bluetoothOn() {
        // Bluetooth starts enabled so that a tap leads to a connection attempt; the Bluetooth-off
        // test turns it off again before calling show().
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void closeScreen() {
        // Runs the remaining lifecycle steps in the order Android would, so the activity is
        // destroyed between tests.
        controller.pause().stop().destroy();
    }

    /**
     * Devices keep the order of the arguments, which is also the list order, so tap(activity, 0)
     * picks the first robot passed in.
     */
    private ScanListActivity show(Robot... robots) {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        for (Robot robot : robots) {
            devices.add(robot.device);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanListActivity.class).putExtra("scanRes", devices);
        // setup() drives the activity through create, start and resume, so its views exist on
        // return.
        controller = Robolectric.buildActivity(ScanListActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private WindroidLogger logged(String address) {
        // Returns null when no record has this address.
        return loggers.query().equal(WindroidLogger_.deviceAddress, address).build().findUnique();
    }

    /**
     * Clicks the row at this position with no row view, passing the position as the item id too.
     */
    private static void tap(ScanListActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.scanreslist)).performItemClick(null, position, position);
    }

    @Test
    public void listsEachRobotWithNameAndAddress() {
        ScanListActivity activity = show(new Robot("CleanRobot-A", "00:11:22:33:55:01"), new Robot("CleanRobot-B", "00:11:22:33:55:02"));
        ListView list = activity.findViewById(R.id.scanreslist);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row; position 1 is the second robot.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("CleanRobot-B", text(row, R.id.machineName));
        assertEquals("00:11:22:33:55:02", text(row, R.id.address));

        activity.findViewById(R.id.btn_scan).performClick();
        // The scan button finishes with result code 1, while the no-device screen's return button
        // below finishes with 0.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRobotShowsTheNoMachineScreen() {
        ScanListActivity activity = show();
        // With no devices the error layout is shown instead, so the list view is absent.
        assertNull(activity.findViewById(R.id.scanreslist));
        assertNotNull(activity.findViewById(R.id.error_title));
        activity.findViewById(R.id.returnBtn).performClick();
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectingLogsTheRobotAndOpensTheGuide() {
        Robot seen = new Robot("CleanRobot-A", "00:11:22:33:66:01");
        Robot fresh = new Robot("CleanRobot-B", "00:11:22:33:66:02");
        // Stores an earlier record for the first robot with an old date, so the test can check
        // that connecting updates it; a second record with the same address would make the lookup
        // fail.
        WindroidLogger old = new WindroidLogger();
        old.setDevice("CleanRobot-A", seen.device.getAddress());
        old.setConnectTime("01/01/2020");
        loggers.put(old);

        ScanListActivity activity = show(seen, fresh);
        tap(activity, 0);
        // The newest dialog is the connecting progress dialog opened by the tap.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals(activity.getString(R.string.connect_robot), ((TextView) hud.findViewById(R.id.content)).getText().toString());
        seen.accept();
        assertFalse(hud.isShowing());
        assertEquals(ReadyOptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Compares with today's date from DateUtil, so the connect time must have been
        // overwritten.
        assertEquals(DateUtil.getCurrentDateStr(), logged(seen.device.getAddress()).getConnectTime());

        // The first session is stopped before the second robot is tapped.
        Robot.stopSession();
        tap(activity, 1);
        fresh.accept();
        // The second robot had no record, so connecting must create one with its name.
        WindroidLogger added = logged(fresh.device.getAddress());
        assertEquals("CleanRobot-B", added.getDeviceName());
        assertEquals(DateUtil.getCurrentDateStr(), added.getConnectTime());
        // Waits past the five-second timeout to show that a finished connection does not later
        // raise the timeout toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowToast.getLatestToast());
        Robot.stopSession();
    }

    @Test
    public void noReadyWithinFiveSecondsTimesOut() {
        Robot robot = new Robot("CleanRobot-A", "00:11:22:33:77:01");
        ScanListActivity activity = show(robot);
        tap(activity, 0);
        // At 4900 ms the dialog is still up; the next 200 ms carries the time to 5100 ms, past the
        // 5000 ms limit.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("connect time out", ShadowToast.getTextOfLatestToast());
        robot.accept(); // the attempt itself goes on, and holds the session until it ends
        Robot.stopSession();
    }

    @Test
    public void bluetoothOffAsksToEnableInsteadOfConnecting() {
        Robot robot = new Robot("CleanRobot-A", "00:11:22:33:77:02");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScanListActivity activity = show(robot);
        tap(activity, 0);
        // With the adapter off, the tap asks the user to enable Bluetooth for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // No GATT connection was opened on the device.
        assertTrue(shadowOf(robot.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void historyRowsShowNameAndConnectDate() {
        List<WindroidLogger> stored = new ArrayList<>();
        for (String address : Arrays.asList("00:11:22:33:88:01", "00:11:22:33:88:02")) {
            WindroidLogger logger = new WindroidLogger();
            // substring(15) keeps the last two characters of the address, for example
            // "CleanRobot-01" for "00:11:22:33:88:01".
            logger.setDevice("CleanRobot-" + address.substring(15), address);
            logger.setConnectTime("17/12/2026");
            loggers.put(logger);
            stored.add(logged(address));
        }
        // Started with no devices only to get an activity context and a controller for
        // closeScreen.
        ScanListActivity activity = show();
        HistoryAdapter adapter = new HistoryAdapter(activity, new ArrayList<>(stored));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, new ListView(activity));
        assertEquals("CleanRobot-02", text(row, R.id.machineName));
        // The date row is the history_time string followed directly by the stored date.
        assertEquals(activity.getString(R.string.history_time) + "17/12/2026", text(row, R.id.logger));
    }
}
