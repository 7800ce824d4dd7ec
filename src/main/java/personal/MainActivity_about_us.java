/*
 * Shows the about-us menu. Four rows open the contact, agreement and feedback screens, and a fifth
 * asks the server for the current version. The agreement screen gets extra "1" or "2" depending on
 * which row was tapped. The version reply is parsed with Gson. When its version number differs
 * from the built-in one, a dialog offers to open the returned download link, which is kept in a
 * field between the response and the button click.
 */
package personal;

import about_us.MainActivity_agreement;
import about_us.MainActivity_contact;
import about_us.MainActivity_feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.banben;

public class MainActivity_about_us extends MyMainActivity implements
		View.OnClickListener {
	ImageView fanhui;
	RelativeLayout Rl_lianxi, Rl_goumi, RL_gongyue, RL_yijian, RL_banbengenxin;
	/**
	 * Compared with the server's version_no by string equality only, so any difference, higher or
	 * lower, brings up the update dialog.
	 */
	String version_no = "2.1.02";
	String URL;
	Gson gson;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_about_us);
		preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
		editor = preferences.edit();
		gson = new Gson();
		// This no-argument findViewById is the class's own view binder, separate from the
		// framework's findViewById(int) that it calls.
		findViewById();
	}

	public void findViewById() {
		Rl_lianxi = (RelativeLayout) findViewById(R.id.Rl_lianxi);
		Rl_goumi = (RelativeLayout) findViewById(R.id.Rl_goumi);
		RL_gongyue = (RelativeLayout) findViewById(R.id.RL_gongyue);
		RL_yijian = (RelativeLayout) findViewById(R.id.RL_yijian);
		RL_banbengenxin = (RelativeLayout) findViewById(R.id.RL_banbengenxin);
		Rl_lianxi.setOnClickListener(this);
		Rl_goumi.setOnClickListener(this);
		RL_gongyue.setOnClickListener(this);
		RL_yijian.setOnClickListener(this);
		RL_banbengenxin.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.Rl_lianxi:
			Intent intent = new Intent(this, MainActivity_contact.class);
			startActivity(intent);
			break;
		case R.id.Rl_goumi:
			Intent intent1 = new Intent(this, MainActivity_agreement.class);
			intent1.putExtra("key", "1");
			startActivity(intent1);
			break;
		case R.id.RL_gongyue:
			Intent intent2 = new Intent(this, MainActivity_agreement.class);
			intent2.putExtra("key", "2");
			startActivity(intent2);
			break;
		case R.id.RL_yijian:
			Intent intent3 = new Intent(this, MainActivity_feedback.class);
			startActivity(intent3);
			break;
		case R.id.RL_banbengenxin:
			try {
				RequestParams params = new RequestParams();
				// Sends the stored token, or null when none has been saved.
				params.add("token", preferences.getString(
						"Token_shouyehuoqu_shuju", null));
				String url = "https://server.example/index.php?g=Jiekou&m=Common&a=version";

				AsyncHttpClient client = new AsyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						banben root = gson.fromJson(content, banben.class);
						// A reply whose code is not "200" is dropped with no toast or log.
						if (root.code.equals("200")) {
							// Stored before the version comparison so that the positive button,
							// which runs later, can read it.
							URL = root.info.version_down;
							if (version_no.equals(root.info.version_no)) {
								Toast.makeText(MainActivity_about_us.this,
										"未发现最新版本上线！", Toast.LENGTH_SHORT)
										.show();
							} else {
								LayoutInflater inflater = getLayoutInflater();
								TableLayout login = (TableLayout) inflater
										.inflate(R.layout.dialog1, null);
								Dialog alertDialog = new AlertDialog.Builder(
										MainActivity_about_us.this)
										.setTitle("升级提示")
										.setMessage(
												"发现最新版本，建议您更新到最新版本，以体验更优质的服务！")
										.setIcon(R.drawable.log).setView(login)
										.setPositiveButton("更新",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent();
														// ACTION_VIEW with the download URI lets the system
														// pick an app that can open the link.
														intent.setAction(Intent.ACTION_VIEW);
														Uri content_url = Uri
																.parse(URL);
														intent.setData(content_url);
														startActivity(intent);
													}
												})
										.setNegativeButton("暂不更新",
												new DialogInterface.OnClickListener() {
													// Left empty because AlertDialog buttons dismiss the
													// dialog themselves, so this button only closes it.
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								alertDialog.show();
							}

						}

					}

					@Override
					public void onFailure(Throwable e, String data) {
						// A network failure is only logged; the user sees no message.
						Log.e("首页版本提示", "出现网络异常情况！");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}
}
