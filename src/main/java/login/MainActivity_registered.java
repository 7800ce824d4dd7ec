/*
 * Runs the registration screen: it sends a verification code to the entered phone number, then
 * submits phone, password and code to the server and, on a 200 reply, moves to the login screen.
 * The agreement checkbox state is kept in the "crazyit" preferences, and the submit path reads it
 * back from there rather than from the widget. A background thread lowers a shared counter once
 * per second and posts messages to the handler, which redraws the resend label and, at the end,
 * makes it clickable again. Both requests carry the token read from the same preferences in
 * onCreate.
 */
package login;

import about_us.MainActivity_agreement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.login_2;

public class MainActivity_registered extends MyMainActivity implements
		View.OnClickListener {
	EditText et_phone, et_password, et_passwords, et_code;
	TextView tv_obtain, tv_agreement;
	Button btn_determine;
	ImageView img_MainActivity_registered;
	String et_phones, business_tel, business_psd, business_psds, business_yz;
	/**
	 * Replaced in onCreate by the stored token, or by null if none is stored; both requests send
	 * whatever value is held here.
	 */
	String token = "YOUR_TOKEN";

	CheckBox cb_Agreed;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_registered);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwords = (EditText) findViewById(R.id.et_passwords);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_obtain = (TextView) findViewById(R.id.tv_obtain);
		btn_determine = (Button) findViewById(R.id.btn_determine);
		tv_obtain.setOnClickListener(this);
		btn_determine.setOnClickListener(this);
		img_MainActivity_registered = (ImageView) findViewById(R.id.img_MainActivity_registered);
		img_MainActivity_registered.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(MainActivity_registered.this,
						MainActivity_agreement.class);
				// The about-us screen sends the same extra "1" from its first agreement row, so
				// both places start the agreement screen the same way.
				intent1.putExtra("key", "1");
				startActivity(intent1);

			}
		});
		cb_Agreed = (CheckBox) findViewById(R.id.cb_Agreed);
		preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
		editor = preferences.edit();
		// Restores the last saved agreement choice and defaults to unchecked. Because it is
		// applied before the listener is registered, the restore does not fire the listener's
		// toast.
		boolean isChecked = preferences.getBoolean("isChecked", false);
		token = preferences.getString("Token_shouyehuoqu_shuju", null);
		cb_Agreed.setChecked(isChecked);
		cb_Agreed
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Toast.makeText(MainActivity_registered.this,
									"您勾选了同意协议", Toast.LENGTH_SHORT).show();
							// Committed at once because the submit button reads this flag from
							// preferences, not from the checkbox.
							editor.putBoolean("isChecked", true);
							editor.commit();
						} else {
							Toast.makeText(MainActivity_registered.this,
									"您取消了同意协议", Toast.LENGTH_SHORT).show();
							editor.putBoolean("isChecked", false);
							editor.commit();
						}
					}
				});
	}

	/**
	 * Seconds left in the resend countdown. The timer thread, the handler and onDestroy all write
	 * it, which is why it is volatile.
	 */
	volatile int i = 60;
	/**
	 * Created during construction on the main thread, so messages posted by the timer thread are
	 * handled on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// -9 is one tick and shows the current i, for example "重新发送(42)". -8 ends the
			// countdown: it restores the label, re-enables clicks and resets i to 60 for the next
			// send.
			if (msg.what == -9) {
				tv_obtain.setText("重新发送(" + i + ")");

			} else if (msg.what == -8) {
				tv_obtain.setText("获取验证码");
				tv_obtain.setClickable(true);
				i = 60;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_obtain:
			et_phones = et_phone.getText().toString();
			if (et_phones.length() == 0) {
				Toast.makeText(this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "正在发送验证码", Toast.LENGTH_SHORT).show();
				// Stays disabled until the handler receives -8, so a second tap cannot start
				// another timer thread while one is running.
				tv_obtain.setClickable(false);
				tv_obtain.setText("重新发送(" + i + ")");
				new Thread(new Runnable() {
					public void run() {
						// Posts one tick and then sleeps one second per step. Starting at 60, it
						// sends ticks for 60 down to 1, about 60 seconds in all, then the reset
						// message. Setting i to 0 elsewhere, as onDestroy does, ends the loop at
						// its next check.
						for (; i > 0; i--) {
							handler.sendEmptyMessage(-9);
							if (i <= 0) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(-8);
					}
				}).start();
				// The code request runs alongside the countdown. Its outcome only shows a toast
				// and neither stops nor resets the timer.
				try {
					RequestParams params = new RequestParams();
					params.add("token", token);
					params.add("mobile", et_phones);
					String url = "https://server.example/index.php?g=Jiekou&m=Business&a=msg_send";
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							Toast.makeText(MainActivity_registered.this,
									"验证码发送成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String data) {
							Toast.makeText(MainActivity_registered.this,
									"网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.img_MainActivity_registered:
			finish();
			break;
		case R.id.btn_determine:
			business_tel = et_phone.getText().toString();
			business_psd = et_password.getText().toString();
			business_psds = et_passwords.getText().toString();
			business_yz = et_code.getText().toString();
			// Checks run in order and stop at the first failure: agreement, any empty field,
			// password mismatch, then text fields made only of spaces. For example, "   " typed as
			// phone, password and confirmation, with a code entered, passes the first three checks
			// and is caught by the last.
			boolean isChecked = preferences.getBoolean("isChecked", false);
			if (!isChecked) {
				Toast.makeText(this, "请您先勾选用户协议", Toast.LENGTH_SHORT).show();
			} else if ((business_tel.length() == 0)
					|| (business_psd.length() == 0)
					|| (business_psds.length() == 0)
					|| (business_yz.length() == 0)) {
				Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
			} else if (!(business_psds.equals(business_psd))) {
				Toast.makeText(this, "您填写的密码不一致，请正确填写", Toast.LENGTH_SHORT).show();
			} else if ((business_tel.trim().length() == 0)
					|| (business_psd.trim().length() == 0)
					|| (business_psds.trim().length() == 0)) {
				Toast.makeText(this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					// Blocks repeat submissions while the request is in flight. Each failure
					// branch below re-enables it, and the success branch leaves the screen
					// instead.
					btn_determine.setClickable(false);
					RequestParams params = new RequestParams();
					params.add("token", token);
					params.add("business_tel", business_tel);
					params.add("business_psd", business_psd);
					params.add("business_yz", business_yz);
					String url = "https://server.example/index.php?g=Jiekou&m=Business&a=register_qy";
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// fromJson comes from the base activity; a null result is reported to
							// the user as a network error.
							login_2 root = fromJson(content,
									login_2.class);
							if (root == null) {
								Toast.makeText(MainActivity_registered.this,
										"网络异常", Toast.LENGTH_SHORT).show();
								btn_determine.setClickable(true);
							} else if ("200".equals(root.code)) {
								Toast.makeText(MainActivity_registered.this,
										root.msg, Toast.LENGTH_SHORT).show();
								// Clears the stored auto-login flag before opening the login
								// screen. The finish call removes this screen from the back stack.
								editor.putBoolean("Automatic_login", false);
								editor.commit();
								Intent intent = new Intent(
										MainActivity_registered.this,
										MainActivity_login.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(MainActivity_registered.this,
										root.msg, Toast.LENGTH_SHORT).show();
								// A verification-code error clears only the code field so the user
								// can retry; any other server message clears all four inputs.
								if ("验证码错误".equals(root.msg)) {
									et_code.setText(null);
								} else {
									et_phone.setText(null);
									et_password.setText(null);
									et_passwords.setText(null);
									et_code.setText(null);
								}
								btn_determine.setClickable(true);
							}
						}

						@Override
						public void onFailure(Throwable e, String data) {
							Toast.makeText(MainActivity_registered.this,
									"网络连接失败", Toast.LENGTH_SHORT).show();
							btn_determine.setClickable(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		i = 0; //离开界面时结束倒计时
		// Drops pending tick and reset messages so none reach the views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
