/*
 * Popup-style activity that returns a city choice to its caller with result code 2 and the extra
 * "back". Confirming through the text view reads the CityPicker's current city string. A touch
 * that reaches the activity, the back key, or any other click returns the literal string "null"
 * instead, which the caller has to treat as no selection.
 */
package personal;

import Address_selection.CityPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytavik.bnzapp.R;

/**城市选择
 *
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

    TextView SelectPicPopupWindow_tv1;

    private CityPicker cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpicpopupwindow);

        SelectPicPopupWindow_tv1 = (TextView) findViewById(R.id.SelectPicPopupWindow_tv1);
        SelectPicPopupWindow_tv1.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intent intent = new Intent();
        intent.putExtra("back", "null");
        setResult(2, intent);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SelectPicPopupWindow_tv1:
                // The picker is looked up at click time, so the result is whichever city it
                // currently shows.
                cityPicker = (CityPicker) findViewById(R.id.citypicker);
                String city_id = cityPicker.getCity_string();


                Intent intent = new Intent();
                intent.putExtra("back", city_id);
                setResult(2, intent);
                finish();
                break;
            default:
                Intent intent2 = new Intent();
                intent2.putExtra("back", "null");
                setResult(2, intent2);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same "null" result as a cancel; the method returns false in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("back", "null");
            setResult(2, intent);
            finish();
        }
        return false;
    }

}
