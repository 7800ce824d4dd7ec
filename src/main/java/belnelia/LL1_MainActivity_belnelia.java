/*
 * A LinearLayout whose touch interception can be switched off: setTouch_1 stores a flag, and while
 * that flag is false onInterceptTouchEvent returns false, so touches go on to child views.
 */
package belnelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LL1_MainActivity_belnelia  extends LinearLayout {
    /**
     * Starts true, so the default LinearLayout interception applies until setTouch_1(false) is
     * called.
     */
    boolean touch=true;
    public LL1_MainActivity_belnelia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setTouch_1(boolean touch) {
        this.touch = touch;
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
