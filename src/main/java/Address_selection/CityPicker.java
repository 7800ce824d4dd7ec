/*
 * Province, city and district picker with three wheels, built from a JSON array read from assets
 * when the view is constructed; if the asset can't be read, the province list stays empty. The
 * wheels are chained through change listeners. Moving the province wheel rebuilds the city wheel
 * from that province's children and resets it, which also rebuilds the districts. Moving the city
 * wheel rebuilds only the districts. Every lookup goes through sub, which gives an empty level
 * when one is missing.
 */
package Address_selection;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import com.google.gson.Gson;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import time_selector.OnWheelChangedListener;
import time_selector.WheelAdapter;
import time_selector.WheelView;

/**省、市、区三级地区选择，数据来自 assets/city.json*/
public class CityPicker extends LinearLayout {
	/**
	 * Starts empty so every lookup still works when the asset can't be read.
	 */
	private Cityinfo[] provinces = new Cityinfo[0];
	private WheelView provinceView, cityView, districtView;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The asset is decoded as UTF-8, and try-with-resources closes the reader even when
		// parsing throws.
		try (Reader reader = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8")) {
			provinces = new Gson().fromJson(reader, Cityinfo[].class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		provinceView = addWheel();
		cityView = addWheel();
		districtView = addWheel();
		provinceView.setAdapter(adapter(provinces));
		provinceView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts();
			}
		});
		// No listener has fired yet, so this call fills the city and district wheels for province
		// 0.
		updateCities();
	}

	private WheelView addWheel() {
		WheelView wheel = new WheelView(getContext());
		// Width 0 with weight 1 splits the row equally between the three wheels.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static WheelAdapter adapter(final Cityinfo[] items) {
		return new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return items.length;
			}

			@Override
			public String getItem(int index) {
				return index >= 0 && index < items.length ? items[index].name : null;
			}

			@Override
			public int getMaximumLength() {
				int max = 0;
				// Each character counts as two digit widths, because WheelView.onMeasure
				// multiplies this length by the width of "0".
				for (Cityinfo c : items) max = Math.max(max, c.name.length() * 2);
				return max;
			}
		};
	}

	private static Cityinfo[] sub(Cityinfo[] items, int index) {
		// An out-of-range index or missing children give an empty level; for example, a province
		// without cities leaves both lower wheels empty.
		return index < items.length && items[index].sub != null ? items[index].sub : new Cityinfo[0];
	}

	/**省变化时刷新市和区*/
	private void updateCities() {
		cityView.setAdapter(adapter(sub(provinces, provinceView.getCurrentItem())));
		// Resetting to 0 fires the city listener only when the city actually changes, so the
		// explicit call below still refreshes the districts when it was already 0.
		cityView.setCurrentItem(0);
		updateDistricts();
	}

	/**市变化时刷新区*/
	private void updateDistricts() {
		districtView.setAdapter(adapter(sub(sub(provinces, provinceView.getCurrentItem()), cityView.getCurrentItem())));
		districtView.setCurrentItem(0);
	}

	/**选中的省、市、区，以空格分隔*/
	public String getCity_string() {
		Cityinfo[] cities = sub(provinces, provinceView.getCurrentItem());
		Cityinfo[] districts = sub(cities, cityView.getCurrentItem());
		return name(provinces, provinceView) + " " + name(cities, cityView) + " " + name(districts, districtView);
	}

	private static String name(Cityinfo[] items, WheelView wheel) {
		// A wheel pointing past its level yields an empty name, so the result can end in blanks,
		// such as a province name followed by two spaces.
		return wheel.getCurrentItem() < items.length ? items[wheel.getCurrentItem()].name : "";
	}
}
