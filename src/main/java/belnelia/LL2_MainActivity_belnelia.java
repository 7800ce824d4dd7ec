/*
 * A LinearLayout whose interception of touch events follows a flag set through setTouch_2. While
 * the flag is false, events pass to child views, and each change of the flag is logged.
 */
package belnelia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LL2_MainActivity_belnelia  extends LinearLayout {
    boolean touch=true;
    public LL2_MainActivity_belnelia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setTouch_2(boolean touch) {
        this.touch = touch;
        // Logs the new value at error level under the tag "touch_2", e.g. "false".
        Log.e("touch_2",touch+"");
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
