/*
 * Fills the view with a top-to-bottom gradient of two resource colors.
 */
package com.lanlelix.windroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanlelix.windroid.R;

public class ReadyOptionBgView extends View {
    public ReadyOptionBgView(Context context) {
        super(context);
    }

    public ReadyOptionBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadyOptionBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 绘制渐变区域
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        int gray_start = getResources().getColor(R.color.readycolor_start);
        int gray_end = getResources().getColor(R.color.readycolor_end);
        Paint paint = new Paint();

        // The axis runs vertically from y=0 to y=height, with readycolor_start at the top and
        // readycolor_end at the bottom. With no positions given, a view 600 tall shows an even mix
        // of the two colors at y=300.
        LinearGradient linearGradient =
                new LinearGradient(0f, 0f,0, height,
                        new int [] {gray_start, gray_end}, null,
                        Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        // The whole view is painted, so every column shows the same vertical blend.
        canvas.drawRect(0,0,width,height,paint);
    }
}
