/*
 * Robolectric checks that the custom views draw and that the progress dialog is set up. The first
 * test inflates four screen layouts, measures and lays each out at exactly 480x800, draws it into
 * a bitmap and walks the tree collecting every view class. It passes when all five custom view
 * classes were seen across the screens. The second shows the spinner dialog and checks its text,
 * the animation on the spinner image and its window width.
 */
package com.lanlelix.windroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlelix.windroid.tool.dpitool;
import com.lanlelix.windroid.view.CommonBgView;
import com.lanlelix.windroid.view.MyProgressDialog;
import com.lanlelix.windroid.view.OvoGradientView;
import com.lanlelix.windroid.view.ReadyOptionBgView;
import com.lanlelix.windroid.view.TrapezoidView;
import com.lanlelix.windroid.view.TrigonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    /**
     * Serves only as a themed context for inflating the layouts and for the dialog.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Depth-first walk that adds the class of this view and of every descendant; the set drops
     * duplicates.
     */
    private static void collect(View view, Set<Class<?>> classes) {
        classes.add(view.getClass());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), classes);
            }
        }
    }

    @Test
    public void eachScreenDrawsItsBackgroundAndShapes() {
        Set<Class<?>> drawn = new HashSet<>();
        int[] layouts = {R.layout.activity_main, R.layout.activity_scanlist, R.layout.activity_readyoption, R.layout.activity_clean};
        for (int layout : layouts) {
            View screen = View.inflate(activity, layout, null);
            // Measuring and laying out first gives every view a size, so draw runs its real
            // drawing code.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            screen.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            collect(screen, drawn);
        }
        assertTrue(drawn.containsAll(Arrays.asList(CommonBgView.class, OvoGradientView.class,
                ReadyOptionBgView.class, TrapezoidView.class, TrigonView.class)));
    }

    @Test
    public void spinnerDialogShowsItsTextAndTurns() {
        MyProgressDialog hud = new MyProgressDialog(activity);
        hud.setDetailContent("Scanning");
        hud.show();
        assertEquals("Scanning", ((TextView) hud.findViewById(R.id.content)).getText().toString());
        assertNotNull(hud.findViewById(R.id.spin_img).getAnimation());
        // The width is expected as 271 dp converted by the same rounding helper, so the check
        // holds at any density.
        assertEquals(dpitool.dip2px(activity, 271), hud.getWindow().getAttributes().width);
    }
}
