package com.lanlelix.windroid.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's bottom action button (scan, go); layouts place it by this class name.
 */
public class Ovobutton extends AppCompatButton {
    public Ovobutton(Context context) {
        super(context);
    }

    public Ovobutton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
