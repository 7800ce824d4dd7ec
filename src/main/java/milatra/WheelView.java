/*
 * Subclass of time_selector.WheelView with identical behaviour, giving this package its own
 * WheelView type.
 */
package milatra;

import android.content.Context;
import android.util.AttributeSet;

/**本包监听接口所用的滚轮视图*/
public class WheelView extends time_selector.WheelView {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
