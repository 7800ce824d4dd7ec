/*
 * Popup-style activity for picking a gender, which answers its caller with result code 3 and the
 * extra "sex". The first text view holds the current pick. The second and third views write "男" or
 * "女" into it without closing, and the fourth confirms by returning that text. Touches that reach
 * the activity, the back key and unmatched clicks all return the literal "null".
 */
package personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytavik.bnzapp.R;

/**性别选择
 *
 */
public class SelectPicPopupWindow_s extends Activity implements View.OnClickListener {

    /**
     * Shows the current pick and has no click listener; tv2 and tv3 write to it and tv4 reads it.
     */
    TextView SelectPicPopupWindow_s_tv1;
    TextView SelectPicPopupWindow_s_tv2;
    TextView SelectPicPopupWindow_s_tv3;
    TextView SelectPicPopupWindow_s_tv4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpicpopupwindow_s);

        SelectPicPopupWindow_s_tv1 = (TextView) findViewById(R.id.SelectPicPopupWindow_s_tv1);
        SelectPicPopupWindow_s_tv2 = (TextView) findViewById(R.id.SelectPicPopupWindow_s_tv2);
        SelectPicPopupWindow_s_tv2.setOnClickListener(this);
        SelectPicPopupWindow_s_tv3 = (TextView) findViewById(R.id.SelectPicPopupWindow_s_tv3);
        SelectPicPopupWindow_s_tv3.setOnClickListener(this);
        SelectPicPopupWindow_s_tv4 = (TextView) findViewById(R.id.SelectPicPopupWindow_s_tv4);
        SelectPicPopupWindow_s_tv4.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intent intent = new Intent();
        intent.putExtra("sex", "null");
        setResult(3, intent);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SelectPicPopupWindow_s_tv4:
                // Returns whatever tv1 displays, which is its layout text if neither option was
                // tapped first.
                String sex = SelectPicPopupWindow_s_tv1.getText().toString();
                if (sex != null) {
                    Intent intent = new Intent();
                    intent.putExtra("sex", sex);
                    setResult(3, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("sex", "null");
                    setResult(3, intent);
                    finish();
                }
                break;
            case R.id.SelectPicPopupWindow_s_tv2:
                // Only updates the displayed pick; the activity stays open until tv4 confirms.
                SelectPicPopupWindow_s_tv1.setText("男");
                break;
            case R.id.SelectPicPopupWindow_s_tv3:
                SelectPicPopupWindow_s_tv1.setText("女");
                break;

            default:
                Intent intent = new Intent();
                intent.putExtra("sex", "null");
                setResult(3, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels with "null" under result code 3; the method returns false in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("sex", "null");
            setResult(3, intent);
            finish();
        }
        return false;
    }

}
