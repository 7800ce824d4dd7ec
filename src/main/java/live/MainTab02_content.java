/*
 * A text-entry screen that is prefilled from the "content" extra and hands the text back to its
 * caller. Every exit path reuses the launching intent, puts a "content" extra on it and returns
 * result code 12. Leaving through the return icon or the back key returns an empty string. The
 * finish button returns the typed text, but only when it has at least one non-space character.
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

/**
 * 类的功能描述: 内容填写页面
 */
public class MainTab02_content extends MyMainActivity {

    EditText et_MainTab02_content;
    ImageView fanhui_MainTab02_content;
    TextView tv_MainTab02_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_main_tab02_content);
        fanhui_MainTab02_content = (ImageView) findViewById(R.id.fanhui_MainTab02_content);
        tv_MainTab02_content = (TextView) findViewById(R.id.tv_MainTab02_content);
        et_MainTab02_content = (EditText) findViewById(R.id.et_MainTab02_content);
        String StringE = getIntent().getStringExtra("content");
        // Prefilling from the caller's text lets the user edit an earlier entry instead of
        // starting over.
        et_MainTab02_content.setText(StringE);
        //返回
        fanhui_MainTab02_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the launching intent itself, so the caller gets back its original
                // extras with "content" overwritten.
                Intent intent = getIntent();
                // An empty string is the cancel signal. The finish button never returns an empty
                // value, so the caller can tell a cancel from a real entry.
                intent.putExtra("content", "");
                setResult(12, intent);
                finish();
            }
        });
        //完成按钮
        tv_MainTab02_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_MainTab02_content.getText().toString();
                // Input is checked in two steps. An empty string triggers the first toast. Input
                // such as "   " has length 3 and passes that check, but it trims to length 0 and
                // triggers the second toast.
                if (s.length() == 0) {
                    Toast.makeText(MainTab02_content.this, "您还未填写内容！", Toast.LENGTH_SHORT).show();
                } else if (s.trim().length() == 0) {
                    Toast.makeText(MainTab02_content.this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("content", s);
                    setResult(12, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the return icon, so the caller always
        // receives code 12 with an empty "content".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回
            Intent intent = getIntent();
            intent.putExtra("content", "");
            setResult(12, intent);
            finish();
        }
        // Every key returns false and the method never calls super, so no key event is reported as
        // consumed here.
        return false;
    }
}
