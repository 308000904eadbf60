/*
 * Draws a solid filled triangle from the view's top-left corner, at a fixed size that does not
 * depend on the view's size.
 */
package com.lanlelix.windroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanlelix.windroid.tool.dpitool;

public class TrigonView extends View {
    public TrigonView(Context context) {
        super(context);
    }

    public TrigonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00B5D8"));
        int h1 = dpitool.dip2px(this.getContext(), 237);
        int h2 = dpitool.dip2px(this.getContext(), 239);
        Path path = new Path();
        // The corners (0,0), (h2,0) and (0,h1) make a right angle at the top-left, with a top edge
        // h2 long and a left edge h1 long. The raw values 239 and 237 make it almost isosceles.
        path.moveTo(0, 0);
        path.lineTo(h2, 0);
        path.lineTo(0, h1);
        path.close();
        canvas.drawPath(path, paint);
    }
}
