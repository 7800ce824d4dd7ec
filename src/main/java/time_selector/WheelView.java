/*
 * Scrollable wheel drawn directly on a canvas from a WheelAdapter. It shows visibleItems rows,
 * with the current row in black plus the label and a line under it. currentItem is the only
 * selection state: setCurrentItem wraps it when cyclic and clamps it otherwise, and notifies
 * change listeners only on a real change. Touch drags build up a pixel offset that setCurrentItem
 * turns into whole-item steps. Releasing resets the offset so the wheel rests on the current item,
 * and scroll listeners bracket each drag.
 */
package time_selector;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**滚轮视图：拖动一项的高度即移动一项，松手后停在最近的一项*/
public class WheelView extends View {
	private WheelAdapter adapter;
	/**
	 * For a non-empty adapter this stays within 0..count-1, because setAdapter clamps it and
	 * setCurrentItem wraps or clamps it.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float textSize;
	/**
	 * lastY is the previous touch y of the drag. offset is the pixel shift applied to every drawn
	 * row, kept near half an item height by onTouchEvent.
	 */
	private float lastY, offset;
	/**
	 * Set on the first move of a drag and cleared on up or cancel, so each drag with movement
	 * fires one start and one finish.
	 */
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The default text size is 18 dp; for example, 36 px at density 2, which makes each item
		// 72 px high.
		setTextSize(18 * context.getResources().getDisplayMetrics().density);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = count();
		// When the list shrinks, the selection moves to the last item, or to 0 when the list is
		// empty, without notifying change listeners.
		if (currentItem >= count) currentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public void setTextSize(float size) {
		textSize = size;
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener l) {
		changingListeners.add(l);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.add(l);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**设置当前项，循环时取模，否则限定在范围内*/
	public void setCurrentItem(int index) {
		int count = count();
		// With no items there is nothing to select, so currentItem is left as it is.
		if (count == 0) return;
		// The double modulo keeps the result non-negative: index -1 with 12 items gives ((-1 % 12)
		// + 12) % 12 = 11.
		if (cyclic) index = ((index % count) + count) % count;
		else index = Math.max(0, Math.min(count - 1, index));
		// An unchanged index returns before notifying, so listeners see only real changes.
		if (index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterates over a copy so a listener may add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) l.onChanged(this, old, index);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		// Row height is twice the text size.
		return (int) (textSize * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least two character widths are reserved, even with no adapter or very short items.
		int len = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		// Width is the digit width times the longest item length, plus the label width, plus one
		// text size as padding.
		float w = paint.measureText("0") * len + (label == null ? 0 : paint.measureText(label)) + textSize;
		// Height asks for visibleItems rows; resolveSize lets the parent's constraints override
		// both values.
		setMeasuredDimension(resolveSize((int) w, widthMeasureSpec), resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) return;
		int h = itemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		// A single accent line just below the centre row.
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
		// Baseline that centres text vertically on cy; ascent is negative and descent positive.
		float base = cy - (paint.descent() + paint.ascent()) / 2;
		// Draws one extra row beyond each half of the window, for example -3..3 for 5 visible
		// items, so rows sliding in during a drag are already painted.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			// Cyclic wheels wrap neighbours around the ends; non-cyclic wheels leave those rows
			// blank.
			if (cyclic) index = ((index % count) + count) % count;
			else if (index < 0 || index >= count) continue;
			String text = adapter.getItem(index);
			if (text == null) continue;
			if (i == 0 && label != null) text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, cx, base + i * h + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on an empty wheel are consumed without scrolling.
		if (count() == 0) return true;
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parents such as scroll views or pagers from taking over the vertical drag.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖显示前面的项，向上拖显示后面的项
			while (offset > h / 2f && (cyclic || currentItem > 0)) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -h / 2f && (cyclic || currentItem < count() - 1)) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			// At the ends of a non-cyclic wheel, the drag can't go more than half an item beyond
			// the end.
			if (!cyclic) {
				if (currentItem == 0) offset = Math.min(offset, h / 2f);
				if (currentItem == count() - 1) offset = Math.max(offset, -h / 2f);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps straight back to the current item, with no animation.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
			}
			break;
		}
		// Always consumes the event so the wheel keeps receiving the rest of the gesture.
		return true;
	}
}
