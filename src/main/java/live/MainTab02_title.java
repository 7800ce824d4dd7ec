/*
 * Edits a title that arrives in the "key" extra and returns it in the "title" extra with result
 * code 10. Confirm accepts the text only if it is not empty, is shorter than 16 characters and is
 * not all spaces. The back icon and the back key both return an empty title to signal cancel.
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

public class MainTab02_title extends MyMainActivity {
	ImageView fanhui_MainTab02_title;
	TextView tv_MainTab02_title;
	EditText et_MainTab02_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab02_title);

		fanhui_MainTab02_title = (ImageView) findViewById(R.id.fanhui_MainTab02_title);
		tv_MainTab02_title = (TextView) findViewById(R.id.tv_MainTab02_title);
		et_MainTab02_title = (EditText) findViewById(R.id.et_MainTab02_title);

		Intent intent = getIntent();
		String StringE = intent.getStringExtra("key");
		et_MainTab02_title.setText(StringE);
		fanhui_MainTab02_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// An empty title tells the caller that nothing was chosen; the result code stays
				// 10 as for a real title.
				intent.putExtra("title", "");
				setResult(10, intent);
				finish();
			}
		});

		tv_MainTab02_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = et_MainTab02_title.getText().toString();
				// Checks run in order. "" is rejected first, then 16 or more characters (15 pass,
				// 16 fail), then text made only of spaces. An accepted title is returned
				// untrimmed, so " ab " keeps its spaces.
				if (title.length() == 0) {
					Toast.makeText(MainTab02_title.this, "您还未填写标题",
							Toast.LENGTH_SHORT).show();
				} else if (title.length() >= 16) {
					Toast.makeText(MainTab02_title.this, "您填写的标题过长",
							Toast.LENGTH_SHORT).show();
				} else if (title.trim().length() == 0) {
					Toast.makeText(MainTab02_title.this, "不允许输入内容全部为空格",
							Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = getIntent();
					intent.putExtra("title", title);
					setResult(10, intent);
					finish();
				}

			}
		});

	}

	@Override
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("title", "");
			setResult(10, intent);
			finish();
		}
		// Returns false for every key, handling only the back key.
		return false;

	}
}
