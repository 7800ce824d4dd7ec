/*
 * A LinearLayout that stops intercepting touch events while a flag, set through setTouch_3 and
 * logged on each change, is false.
 */
package belnelia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LL3_MainActivity_belnelia extends LinearLayout {
	boolean touch=true;
	public LL3_MainActivity_belnelia(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setTouch_3(boolean touch){
		this.touch = touch;
		Log.e("touch_3", touch+"");
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// True uses LinearLayout's own decision; false never intercepts, so children see the whole
		// gesture.
		if(touch){
			return super.onInterceptTouchEvent(ev);
		}else{
			return false;
		}
	}
}
