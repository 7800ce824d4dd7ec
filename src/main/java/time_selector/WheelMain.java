/*
 * Configures year, month and day wheels, plus optional hour and minute wheels, found in the given
 * view, and reads them back as a formatted string. Each wheel index maps to its value by a fixed
 * offset: year is index + 1900, month and day are index + 1, and hour and minute equal the index.
 * A change on the year or month wheel rebuilds the day wheel so it holds exactly that month's
 * days. screenheight must be set before initDateTimePicker for it to affect text size.
 */
package time_selector;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.view.View;

import com.sytavik.bnzapp.R;

/**日期（和时间）滚轮：年、月、日（、时、分）*/
public class WheelMain {
	/**
	 * The year wheel spans these bounds inclusively, 201 entries.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private final View view;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	/**
	 * Screen height in pixels, set by the caller; 0 leaves the wheels at their default text size.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**只有日期，month 从 0 开始*/
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, -1, -1);
	}

	/**日期和时间，hour 为 -1 时只有日期*/
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// The year index is the offset from START_YEAR. setCyclic(false) runs after wheel() so the
		// year wheel doesn't wrap from the last year back to the first.
		wv_year = wheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR), "年", year - START_YEAR);
		wv_year.setCyclic(false);
		// month is 0-based, which matches the wheel index of the 1..12 list.
		wv_month = wheel(R.id.month, new NumericWheelAdapter(1, 12, "%02d"), "月", month);
		wv_day = wheel(R.id.day, new NumericWheelAdapter(1, 31, "%02d"), "日", 0);
		// The 31-entry day wheel is narrowed to the chosen month before day - 1 is selected.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// 年或月变化时，天数随之变化（28/29/30/31）
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listener is attached only after the initial values are set, so setup itself triggers
		// updateDays just once, through the explicit call.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		// A negative hour skips the time wheels and leaves wv_hours null, which getTime checks.
		if (hour >= 0) {
			wv_hours = wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d"), "时", hour);
			wv_mins = wheel(R.id.min, new NumericWheelAdapter(0, 59, "%02d"), "分", minute);
		}
	}

	private WheelView wheel(int id, WheelAdapter adapter, String label, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		// This is integer division: a screenheight of 1920 gives 1920 / 100 * 3 = 57 px.
		if (screenheight > 0) wheel.setTextSize(screenheight / 100 * 3);
		wheel.setAdapter(adapter);
		wheel.setCyclic(true);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private void updateDays() {
		// GregorianCalendar takes a 0-based month, the same as the month wheel index; for example,
		// month index 3 is April and gives 30 days.
		int max = new GregorianCalendar(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		// setAdapter clamps the selected day to the new last day without firing listeners; for
		// example, day index 30 becomes 29 when April is chosen.
		wv_day.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
	}

	/**"yyyy-MM-dd HH:mm"，只有日期时 "yyyy-MM-dd"*/
	public String getTime() {
		// Indexes are converted back to values and zero-padded; for example, month index 0 and day
		// index 4 print as 01 and 05.
		String date = String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (wv_hours == null) return date;
		return date + String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
