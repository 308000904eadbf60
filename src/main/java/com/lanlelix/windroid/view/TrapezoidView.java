/*
 * Draws a solid filled shape with four corners, anchored at the view's top-left corner. Its size
 * comes from fixed values and does not depend on the view's size.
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

public class TrapezoidView extends View {
    public TrapezoidView(Context context) {
        super(context);
    }
    public TrapezoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint =new Paint();
        paint.setColor(Color.parseColor("#00B5D8"));
        // h1 < h2
        int h1 = dpitool.dip2px(this.getContext(),71);
        int h2 = dpitool.dip2px(this.getContext(),134);
        Path path = new Path();
        // The corners (0,0), (h2,0), (h2-h1,h1) and (0,h1) give a flat top h2 wide and a bottom
        // h2-h1 wide. The right side drops h1 while moving in h1, so it slopes at 45 degrees. With
        // the raw values 134 and 71, the bottom is 63 wide.
        path.moveTo(0,0);
        path.lineTo(h2, 0);
        path.lineTo(h2-h1,h1);
        path.lineTo(0, h1);
        path.close();
        canvas.drawPath(path, paint);
    }
}
