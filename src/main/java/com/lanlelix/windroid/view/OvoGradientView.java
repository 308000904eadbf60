/*
 * Fills the view with a diagonal gradient of three colors, running from the top-left corner to the
 * bottom-right corner. The colors are read from resources on every draw.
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

public class OvoGradientView extends View {

    public OvoGradientView(Context context) {
        super(context);
    }

    public OvoGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvoGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 绘制渐变区域
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        int splash_end = getResources().getColor(R.color.splash_end);
        int splash_start = getResources().getColor(R.color.splash_start);
        Paint paint = new Paint();

        // The gradient axis runs from (0,0) to (width,height), with the colors evenly spaced along
        // it: splash_end at the top-left, black in the middle and splash_start at the
        // bottom-right. For a 400x800 view, black passes through (200,400), at right angles to the
        // diagonal.
        LinearGradient linearGradient =
                new LinearGradient(0f, 0f, width, height,
                        new int [] {splash_end, Color.BLACK,  splash_start}, null,
                        Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        // The rectangle covers the whole view, so every pixel shows the gradient.
        canvas.drawRect(0,0,width,height,paint);
    }
}
