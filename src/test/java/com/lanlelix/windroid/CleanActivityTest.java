/*
 * Robolectric tests of the cleaning control screen, run against a Robot that plays a connected
 * device. Setup turns on the shadow adapter, connects the application's shared session to the
 * robot, lets it accept, then opens CleanActivity and registers this class as an observer, so
 * handleSyncMessage records each parsed status as workstatus/finishFlag. Frames the app writes are
 * captured in robot.frames. commands() drains and checks them, and assertStopThen checks their
 * order. Teardown removes the observer and destroys the activity unless a test has already done
 * so.
 */
package com.lanlelix.windroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.protocal.RobotResponse;
import com.lanlelix.windroid.protocal.RobotStatusData;
import com.lanlelix.windroid.tool.Observer;
import com.lanlelix.windroid.tool.ObserverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest implements Observer {
    /**
     * Command byte the tests expect whenever the screen halts the robot.
     */
    private static final int STOP = 0x01;
    private final Robot robot = new Robot("CleanRobot-C", "00:11:22:33:99:01");
    private final List<String> statuses = new ArrayList<>();
    private ActivityController<CleanActivity> controller;
    private CleanActivity activity;

    @Before
    public void connectAndOpen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WinApplication.getInstance().getCurLiveBleSession().connect(robot.device);
        robot.accept();
        controller = Robolectric.buildActivity(CleanActivity.class).setup();
        activity = controller.get();
        ObserverManager.getInstance().addObserver(this);
        // Idles one second so the writes made while the screen opens are sent before they are
        // discarded.
        wait(1000);
        robot.frames.clear();
    }

    @After
    public void close() {
        ObserverManager.getInstance().deleteObserver(this);
        // Skips teardown when a test has already destroyed the activity.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void wait(int millis) {
        // Advances the main looper's clock and runs the delayed posts that fall due, so timed
        // sends happen without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The command byte of each frame written since the last call. */
    private List<Integer> commands() {
        // Idles two seconds first so that writes the app posts with a delay are included.
        wait(2000);
        List<Integer> commands = new ArrayList<>();
        for (byte[] frame : robot.frames) {
            // Each frame must be 13 bytes: F5 at index 0, the command at 2, 0x01 at 3, 5F at 12
            // and zeros elsewhere. Building the expected array with only the command copied from
            // the frame checks all of this in one comparison.
            byte[] expected = new byte[13];
            expected[0] = (byte) 0xF5;
            expected[2] = frame[2];
            expected[3] = 0x01;
            expected[12] = 0x5F;
            assertArrayEquals(expected, frame);
            commands.add((int) frame[2]);
        }
        // Clearing makes the next call return only the frames written after this one.
        robot.frames.clear();
        return commands;
    }

    /** Stop first, then the command itself four times. */
    private static void assertStopThen(int command, List<Integer> commands) {
        // The command must come four times, so whatever comes before the last four must be one to
        // four stops; for example, 7 frames give stops = 3, so the list must be [1,1,1,c,c,c,c].
        int stops = commands.size() - 4;
        assertTrue(commands.toString(), stops >= 1 && stops <= 4);
        assertEquals(Arrays.asList(STOP, STOP, STOP, STOP).subList(0, stops), commands.subList(0, stops));
        assertEquals(Arrays.asList(command, command, command, command), commands.subList(stops, commands.size()));
    }

    private void assertStatus(int icon, int text) {
        assertEquals(icon, shadowOf(((ImageView) activity.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.statustxt)).getText().toString());
    }

    /** Taps the joystick: -1 the centre, 0 to 3 the sectors clockwise from the top. */
    private void tap(int sector) {
        View joystick = activity.findViewById(R.id.dl_rmv);
        // Sector 0 gives angle 0, straight up from the centre. Each step turns 90 degrees
        // clockwise, because x adds sin and y subtracts cos while screen y grows downward; for
        // example, sector 1 on a 300 px wide view taps 100 px right of the centre.
        double angle = Math.toRadians(90 * sector);
        // A negative sector uses radius 0, which taps the exact centre.
        float radius = sector < 0 ? 0 : joystick.getWidth() / 3f;
        float x = joystick.getWidth() / 2f + (float) Math.sin(angle) * radius;
        float y = joystick.getHeight() / 2f - (float) Math.cos(angle) * radius;
        touch(joystick, x, y);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the view sees an instant tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachModeSendsStopThenItsCommand() {
        RadioGroup modes = activity.findViewById(R.id.radiogroup);
        // Each pair is a mode button and the command byte it must send after the stops.
        int[][] modeCommands = {{R.id.btn_1, 0x12}, {R.id.btn_2, 0x1e}, {R.id.btn_3, 0x1a}};
        for (int[] mode : modeCommands) {
            modes.check(mode[0]);
            assertStopThen(mode[1], commands());
            assertStatus(R.mipmap.ic_working_lightblue, R.string.working_robot);
        }
        // btn_0 sends only stops and returns the status to connected.
        modes.check(R.id.btn_0);
        assertEquals(Arrays.asList(STOP, STOP, STOP, STOP), commands());
        assertStatus(R.mipmap.ic_connected_green, R.string.connected_robot);
    }

    /** On the default 320x470 screen the title clears Help, and a tap where each mode shows checks it. */
    @Test
    public void modesShowWholeAndTakeTaps() {
        View window = activity.getWindow().getDecorView();
        TextView title = activity.findViewById(R.id.title);
        int[] at = new int[2];
        activity.findViewById(R.id.helpBtn).getLocationInWindow(at);
        // Compares the right edge of the title text with Help's left edge, both in window
        // coordinates.
        assertTrue(title.getPaddingLeft() + title.getLayout().getLineWidth(0) < at[0]);
        RadioGroup modes = activity.findViewById(R.id.radiogroup);
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_0}) {
            TextView mode = activity.findViewById(id);
            mode.getLocationInWindow(at);
            // Each mode must lie fully inside the window, fit on one line and have a height, so
            // the centre tap below lands on it.
            assertTrue(at[0] >= 0 && at[0] + mode.getWidth() <= window.getWidth() && mode.getLineCount() == 1
                    && at[1] >= 0 && at[1] + mode.getHeight() <= window.getHeight() && mode.getHeight() > 0);
            // The tap goes through the decor view, so hit testing picks the target rather than a
            // direct click.
            touch(window, at[0] + mode.getWidth() / 2f, at[1] + mode.getHeight() / 2f);
            shadowOf(getMainLooper()).idle();
            assertEquals(id, modes.getCheckedRadioButtonId());
        }
    }

    @Test
    public void joystickMovesOnlyWhilePaused() {
        RadioGroup modes = activity.findViewById(R.id.radiogroup);
        modes.check(R.id.btn_1);
        // Discards the frames sent when the mode started.
        commands();
        tap(0);
        // While a mode runs, a joystick tap must send nothing.
        assertEquals(Arrays.asList(), commands());

        // A centre tap moves the selection to btn_0 and must not send the mode's command again.
        tap(-1);
        assertEquals(R.id.btn_0, modes.getCheckedRadioButtonId());
        assertFalse(commands().contains(0x12));
        // Expected command for sectors 0 to 3, in tap order.
        int[] directions = {0x05, 0x09, 0x18, 0x07};
        for (int sector = 0; sector < 4; sector++) {
            tap(sector);
            assertStopThen(directions[sector], commands());
            assertStatus(R.mipmap.ic_working_lightblue, R.string.working_robot);
        }
    }

    @Test
    public void helpOpensSupportAndReturnStopsTheSession() {
        activity.findViewById(R.id.helpBtn).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://support.example/robots/window-cleaner", help.getDataString());

        activity.findViewById(R.id.returnBtn).performClick();
        assertTrue(activity.isFinishing());
        // The click only finishes the activity; the lifecycle is run to destroy before the
        // connection is checked.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(shadowOf(robot.gatt).isConnected());
    }

    @Test
    public void connectionStateShowsOnScreen() {
        // Simulates the robot dropping the link, and the short idle delivers the callback on the
        // main looper.
        shadowOf(robot.gatt).notifyDisconnection(robot.device.getAddress());
        wait(100);
        assertStatus(R.mipmap.ic_desconnected_red, R.string.disconnected_robot);
        // reconnect opens a new GATT, which accept picks up as the most recent one.
        WinApplication.getInstance().getCurLiveBleSession().reconnect();
        robot.accept();
        assertStatus(R.mipmap.ic_connected_green, R.string.connected_robot);
    }

    /**
     * Builds a 13-byte notification with EE at index 0, work status at 4 and finish flag at 5; all
     * other bytes stay zero.
     */
    private static byte[] frame(int workstatus, int finishFlag) {
        byte[] frame = new byte[13];
        frame[0] = (byte) 0xEE;
        frame[4] = (byte) workstatus;
        frame[5] = (byte) finishFlag;
        return frame;
    }

    @Test
    public void finishedFlagShowsFinished() {
        // Work status 2 with finish flag 1 must be parsed exactly once and shown as finished.
        robot.notify(frame(2, 1));
        assertEquals(Arrays.asList("2/1"), statuses);
        assertStatus(R.mipmap.ic_finished_grey, R.string.finish_robot);
    }

    @Test
    public void framesReachTheObserversWhole() {
        // Two frames in one notification, bytes 0–12 and 13–25. 0xF0 comes back as 240, so the
        // status must be read unsigned.
        byte[] two = Arrays.copyOf(frame(3, 0), 26);
        System.arraycopy(frame(0xF0, 1), 0, two, 13, 13);
        robot.notify(two);
        assertEquals(Arrays.asList("3/0", "240/1"), statuses);

        statuses.clear();
        byte[] split = frame(7, 0);
        // Two bytes that are not EE, then only five bytes of a frame: nothing may be reported yet.
        robot.notify(new byte[]{0x11, 0x22}, Arrays.copyOfRange(split, 0, 5));
        assertEquals(Arrays.asList(), statuses);
        // The remaining eight bytes complete the buffered frame, which then arrives as one status.
        robot.notify(Arrays.copyOfRange(split, 5, 13));
        assertEquals(Arrays.asList("7/0"), statuses);
    }

    @Override
    public void handleSyncMessage(RobotResponse response) {
        // Only status frames are sent in these tests, so the cast holds.
        RobotStatusData status = (RobotStatusData) response;
        statuses.add(status.workstatus + "/" + status.finishFlag);
    }

    @Override
    public void deviceReady() {
    }

    @Override
    public void handleConnectState(Boolean isConnected) {
    }
}
