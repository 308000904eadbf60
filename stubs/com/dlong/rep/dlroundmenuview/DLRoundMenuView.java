/*
 * Stand-in for the round menu library's DLRoundMenuView, which no registry serves: a small working
 * view with the members this app calls. It draws a round control, a centre button and four
 * direction sectors, grey while the directions are disabled. A tap reports -1 for the centre,
 * 0 to 3 for the sector under the finger (clockwise from the top) and -2 for a tap on no enabled
 * part: outside the circle, or on a sector while the directions are disabled.
 */
package com.dlong.rep.dlroundmenuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;

public class DLRoundMenuView extends View {

    private static final float CENTRE_RATIO = 0.35f;
    private static final int[] DIR_COLORS = {Color.parseColor("#33C7E6"), Color.parseColor("#1E9CC0")};
    private static final int DISABLED_COLOR = Color.parseColor("#777777");
    private static final int CENTRE_COLOR = Color.parseColor("#0A3D62");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnMenuClickListener listener;
    private boolean dirMenuEnabled = true;

    public DLRoundMenuView(Context context) {
        super(context);
    }

    public DLRoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setDirMenuEnabled(boolean enabled) {
        dirMenuEnabled = enabled;
        invalidate();
    }

    private float centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centreY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centreX(), cy = centreY(), r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Sector i spans 90 degrees around its direction; drawArc counts from 3 o'clock.
        for (int i = 0; i < 4; i++) {
            paint.setColor(dirMenuEnabled ? DIR_COLORS[i % 2] : DISABLED_COLOR);
            canvas.drawArc(oval, -135 + 90 * i, 90, true, paint);
        }
        paint.setColor(CENTRE_COLOR);
        canvas.drawCircle(cx, cy, r * CENTRE_RATIO, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (listener != null) {
                listener.OnMenuClick(menuAt(event.getX(), event.getY()));
            }
        }
        return true;
    }

    private int menuAt(float x, float y) {
        float dx = x - centreX(), dy = y - centreY();
        double distance = Math.hypot(dx, dy);
        if (distance > radius()) {
            return -2;
        }
        if (distance <= radius() * CENTRE_RATIO) {
            return -1;
        }
        if (!dirMenuEnabled) {
            return -2;
        }
        // 0 degrees at the top, growing clockwise; each sector starts 45 degrees before its axis.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        return (int) (((degrees + 405) % 360) / 90);
    }
}
