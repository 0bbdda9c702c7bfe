/*
 * Relative layout that, on every measure pass, estimates the soft keyboard's height from the
 * display height, the status bar offset and the proposed height. It reports the keyboard as shown
 * or hidden to the listener set through setListener.
 */
package com.priratec.mimsconsult.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

    private BooleanCallback listner;

    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;

        WindowManager wm = activity.getWindowManager();
        int displayHeight = wm.getDefaultDisplay().getHeight();

        // For example, a 1920px display, a 63px status bar and a 1100px proposed height give 757,
        // which counts as shown.
        int keyboardHeight = displayHeight - statusBarHeight - proposedHeight;

        // More than 128px of missing height is taken as the soft keyboard being shown.
        if (this.listner != null) {
            if (keyboardHeight > 128)
                this.listner.onResult(true);
            else
                this.listner.onResult(false);
        }
        // The listener fires before measuring, possibly several times per layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(BooleanCallback callback) {
        this.listner = callback;
    }

}
