/*
 * Shows a dialog on a transparent window with a spinning image and a text line. onCreate inflates
 * the layout, loads the font and the rotation animation, and finds the views. show then fills in
 * the text, starts the spin and sets the window width. Text given through setDetailContent is only
 * shown on the next show call.
 */
package com.lanlelix.windroid.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelix.windroid.R;
import com.lanlelix.windroid.tool.dpitool;

public class MyProgressDialog extends Dialog {

    private TextView content;
    private String desc = "";
    private ImageView spinImgView;
    private Animation operatingAnim;

    public MyProgressDialog(Context context) {
        // Clearing the window background lets the layout's own shape show without the platform's
        // dialog frame around it.
        super(context);
        // 去除默认背景
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setDetailContent(String d){
        Log.d("MyProgressDialog",d);
        // Only stores the text; a dialog that is already showing keeps its old text until show is
        // called again.
        this.desc = d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.spin_layout, null);
        this.setContentView(view);

        // The font is loaded from the app's assets, and each onCreate call loads it again.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/exo2semibold.ttf");

        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        content = view.findViewById(R.id.content);
        content.setTypeface(typeface);

        spinImgView = view.findViewById(R.id.spin_img);
        spinImgView.setBackgroundResource(R.mipmap.icloading40);

        // A linear interpolator keeps the rotation at a steady speed, with no ease-in or ease-out
        // at each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    public void show() {
        // super.show must run first: Dialog calls onCreate during the first show, and that is what
        // sets content, spinImgView and operatingAnim, which would otherwise be null here.
        super.show();
        content.setText(desc);
        spinImgView.startAnimation(operatingAnim);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is set after the window is shown and replaces the default dialog width with
        // the value dpitool.dip2px returns for 271.
        lp.width = dpitool.dip2px(this.getContext(),271);
        this.getWindow().setAttributes(lp);

    }

}
