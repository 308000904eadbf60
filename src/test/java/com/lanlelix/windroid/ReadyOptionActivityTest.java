/*
 * Robolectric tests of the screen shown before cleaning control, which reads a firstread flag from
 * the windroid preferences. On first use Skip is hidden and the two-page pager and its indicator
 * show. Go on the last page clears the flag and opens CleanActivity. Once the flag is false, Skip
 * is visible and goes straight there. Leaving through the return button or through Back must end
 * the shared Bluetooth session.
 */
package com.lanlelix.windroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlelix.windroid.model.WinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadyOptionActivityTest {
    /**
     * The same preferences file the activity reads. Robolectric resets it between tests, so each
     * test starts from the default.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("windroid", 0);

    private static ReadyOptionActivity open() {
        ReadyOptionActivity activity = Robolectric.buildActivity(ReadyOptionActivity.class).setup().get();
        // Runs anything the activity posted while starting before the test looks at it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void assertOpensControl(ReadyOptionActivity activity) {
        // The next started activity must be the control screen, and this screen must be finishing.
        assertEquals(CleanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstUseHidesSkipAndGoOnTheLastPageOpensControl() {
        ReadyOptionActivity activity = open();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.skipbtn).getVisibility());
        ViewPager pages = activity.findViewById(R.id.viewpage);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.indicator).isShown());

        pages.setCurrentItem(1);
        activity.findViewById(R.id.btn_go).performClick();
        // The default is true, so reading false proves Go wrote the flag.
        assertFalse(settings.getBoolean("firstread", true));
        assertOpensControl(activity);
    }

    @Test
    public void laterVisitsSkipToControl() {
        settings.edit().putBoolean("firstread", false).commit();
        ReadyOptionActivity activity = open();
        View skip = activity.findViewById(R.id.skipbtn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertOpensControl(activity);
    }

    @Test
    public void backButtonAndKeyStopTheSession() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Round 0 leaves through the return button and round 1 through Back; each round uses a new
        // robot with its own address.
        for (int way = 0; way < 2; way++) {
            Robot robot = new Robot("CleanRobot-R", "00:11:22:33:AA:0" + way);
            WinApplication.getInstance().getCurLiveBleSession().connect(robot.device);
            robot.accept();
            ReadyOptionActivity activity = open();
            if (way == 0) {
                activity.findViewById(R.id.returnBtn).performClick();
            } else {
                activity.onBackPressed();
            }
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // The robot's GATT must no longer be connected after leaving.
            assertFalse(shadowOf(robot.gatt).isConnected());
        }
    }
}
