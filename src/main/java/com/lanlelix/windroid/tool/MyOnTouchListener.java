package com.lanlelix.windroid.tool;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for image buttons: the view dims while it is held. The event is not consumed,
 * so the click listener still fires.
 */
public class MyOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
