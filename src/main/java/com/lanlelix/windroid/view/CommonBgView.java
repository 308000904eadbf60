/*
 * Fills the whole view with a top-to-bottom gradient of three colors. The colors are read from
 * resources on every draw.
 */
package com.lanlelix.windroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanlelix.windroid.R;

public class CommonBgView extends View {
    public CommonBgView(Context context) {
        super(context);
    }

    public CommonBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 绘制渐变区域
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        int splash_end = getResources().getColor(R.color.splash_end);
        int gray = getResources().getColor(R.color.common_start);
        Paint paint = new Paint();

        // The gradient runs from (0,0) to (0,height). Because no positions are given, the three
        // colors are spaced evenly: splash_end at the top, black halfway down and common_start at
        // the bottom. For a height of 800, black falls at y=400.
        LinearGradient linearGradient =
                new LinearGradient(0f, 0f,0, height,
                        new int [] {splash_end, Color.BLACK,  gray}, null,
                        Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        // The rectangle covers the whole view, so the gradient becomes the full background.
        canvas.drawRect(0,0,width,height,paint);
    }
}
