/*
 * Lets the user edit two text values passed in by the caller under "information" and
 * "information_s", checks them, and returns them as the activity result with result code 11.
 * onCreate fills both fields from the launching intent and wires two listeners. The back image and
 * the hardware back key return both extras as empty strings. The confirm text returns the typed
 * text, but only after it passes its checks.
 */
package live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;

public class MainTab02_information extends MyMainActivity {
    ImageView fanhui_MainTab02_information;
    EditText et_MainTab02_information;
    TextView queding_MainTab02_information;
    EditText et1_MainTab02_information;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab02_information);
        fanhui_MainTab02_information = (ImageView) findViewById(R.id.fanhui_MainTab02_information);
        et_MainTab02_information = (EditText) findViewById(R.id.et_MainTab02_information);
        et1_MainTab02_information = (EditText) findViewById(R.id.et1_MainTab02_information);
        queding_MainTab02_information = (TextView) findViewById(R.id.queding_MainTab02_information);
        Intent intent = getIntent();
        final String information = intent.getStringExtra("information");
        final String information_s = intent.getStringExtra("information_s");
        //预设主播信息
        et_MainTab02_information.setText(information);
        // An empty first value clears the second field even when "information_s" holds text. A
        // null first value takes the else branch, because "".equals(null) is false.
        if ("".equals(information)){
            et1_MainTab02_information.setText("");
        }else{
            et1_MainTab02_information.setText(information_s);
        }
        fanhui_MainTab02_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so any extra not overwritten here
                // goes back to the caller as it came in.
                Intent intent = getIntent();
                intent.putExtra("information", "");
                intent.putExtra("informations","");
                MainTab02_information.this.setResult(11, intent);
                finish();
            }
        });
        queding_MainTab02_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        String s_information = et_MainTab02_information.getText().toString();
                        String s1_information = et1_MainTab02_information.getText().toString();
                        // The checks run in order: either field empty, then the first field too
                        // long, then either field made only of spaces. The first check that fails
                        // shows a toast and keeps the screen open. For example, "  " in the first
                        // field passes the empty and length checks but fails the trim check.
                        if(s_information.length() == 0 || s1_information.length() == 0){
                            Toast.makeText(MainTab02_information.this, "请完整填写主播信息", Toast.LENGTH_SHORT).show();
                        }else{
                            // Length is measured before trimming, so spaces count toward the
                            // limit: at most 14 characters pass.
                            if(s_information.length() >= 15){
                                Toast.makeText(MainTab02_information.this, "您的姓名设置过长", Toast.LENGTH_SHORT).show();
                            }else{
                                if(s_information.trim().length() == 0 || s1_information.trim().length() == 0){
                                    Toast.makeText(MainTab02_information.this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                                }else{
                                    // The second value goes back under the key "informations".
                                    Intent intent = getIntent();
                                    intent.putExtra("information",s_information);
                                    intent.putExtra("informations",s1_information);
                                    MainTab02_information.this.setResult(11,intent);
                                    finish();
                                }
                            }
                        }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same empty result as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("information","");
            intent.putExtra("informations","");
            MainTab02_information.this.setResult(11,intent);
            finish();
        }
        return false;
    }
}
