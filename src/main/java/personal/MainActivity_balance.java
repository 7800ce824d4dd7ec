/*
 * Shows the account balance and submits withdrawal requests. onCreate reads a JSON login record
 * from the "crazyit" preferences, takes the session token and business id from it, and at once
 * requests the balance, writing the returned money into the balance label. The submit button
 * checks the amount and a WeChat ID typed twice, then posts both with the same session values. A
 * 200 reply clears the form.
 */
package personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.Yuer;
import norrator.code;
import norrator.login_2;

public class MainActivity_balance extends MyMainActivity implements
		View.OnClickListener {
	ImageView fanhui;
	EditText jinger, weixinhao, weixinhao_s;
	TextView yuer;
	Button btn_determine;
	String jingers, weixinhaos, weixinhao_ss, token_session, business_id;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Number of dots in the entered amount, used only within a single submit.
	 */
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_balance);
		// Views are bound first so the balance label exists before the asynchronous balance reply
		// writes into it.
		findViewById();
		preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
		editor = preferences.edit();
		String personal=preferences.getString("preferences", null);
		Gson gson=new Gson();
		// The login record is JSON stored under the key "preferences". Its token_session and
		// info.business_id are kept in fields and used by both requests on this screen.
		login_2 root=gson.fromJson(personal, login_2.class);
		token_session=root.token_session;
		business_id=root.info.business_id;
		try{
			RequestParams params = new RequestParams();
			String url = "https://server.example/index.php?g=Jiekou&m=User&a=money";
			params.add("token_session", token_session);
			params.add("business_id", business_id);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Gson gson = new Gson();
					Yuer roots = gson.fromJson(content, Yuer.class);
					// On code 200 the money string is shown exactly as sent; any other code shows
					// the server's msg instead.
					if(roots.code.equals("200")){
						yuer.setText(roots.money);
					}else{
						Toast.makeText(MainActivity_balance.this, roots.msg, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable e, String data) {
					Toast.makeText(MainActivity_balance.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		yuer = (TextView) findViewById(R.id.yuer);
		jinger = (EditText) findViewById(R.id.jinger);
		weixinhao = (EditText) findViewById(R.id.weixinhao);
		weixinhao_s = (EditText) findViewById(R.id.weixinhao_s);
		btn_determine = (Button) findViewById(R.id.btn_determine);
		fanhui.setOnClickListener(this);
		btn_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.btn_determine:
			jingers = jinger.getText().toString();
			weixinhaos = weixinhao.getText().toString();
			weixinhao_ss = weixinhao_s.getText().toString();
			if(jingers.length()==0){
				Toast.makeText(this, "您还未填写提现金额", Toast.LENGTH_SHORT).show();
			}else {
				char[] chars = jinger.getText().toString().toCharArray();
				// count the dots of the current input only
				count = 0;
				for (int i=0; i<chars.length; i++){
					if (((""+chars[i]).equals("."))){
						count++;
					} 
				}
				// An amount is rejected if it starts with 0 or a dot, ends with a dot, or holds
				// more than one dot. For example, "0.5", ".5", "50." and "5.0.1" are cleared,
				// while "50.5" passes this check.
				if (((""+chars[0]).equals("0"))||((""+chars[0]).equals("."))||
						((""+chars[chars.length-1]).equals("."))||(count>1)){
					jinger.setText(null);
					count=0;
					Toast.makeText(this, "输入金额不合理，请从新输入", Toast.LENGTH_SHORT).show();	
				} else {
					// Parsed only after the format check. "49.9" parses but fails the 50 minimum,
					// while "50" passes.
					float f=Float.parseFloat(jingers);
					if(f<50.0){
						Toast.makeText(this, "提现金额必须大于等于50元", Toast.LENGTH_SHORT).show();
					}else{
						if(weixinhaos.length()==0){
							Toast.makeText(this, "您还未填写提现微信号", Toast.LENGTH_SHORT)
							.show();
				  } else {
					if(weixinhao_ss.length()==0){
								Toast.makeText(this, "您还未确认提现微信号", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The confirmation must match exactly before the spaces-only check. The
						// confirmation needs no separate trim test because it equals the ID by
						// then.
						if (!weixinhaos.equals(weixinhao_ss)) {
							Toast.makeText(this, "填写的提现微信号前后不一致，请从新填写",Toast.LENGTH_SHORT).show();
						} else if ((jingers.trim().length() == 0)
								|| (weixinhaos.trim().length() == 0)) {
							Toast.makeText(this, "不允许输入内容全部为空格",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								RequestParams params = new RequestParams();
								params.add("token_session", token_session);
								params.add("business_id", business_id);
								// The amount is sent as typed, not as the parsed float, so "50.50"
								// reaches the server as "50.50".
								params.add("money", jingers);
								params.add("weixin", weixinhaos);
								Log.e("jingers", jingers+"");
								Log.e("weixinhaos", weixinhaos+"");
								String url = "https://server.example/index.php?g=Jiekou&m=User&a=money_save";
								
								AsyncHttpClient client = new AsyncHttpClient();
								client.post(url, params,
										new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													String content) {
												Gson gson = new Gson();
												code roots = gson.fromJson(
														content, code.class);
												if (roots.code.equals("200")) {
													Toast.makeText(
															MainActivity_balance.this,
															"提现申请已提交",
															Toast.LENGTH_SHORT)
															.show();
													// Only a 200 reply clears the three inputs; any
													// other code keeps them so the user can correct and
													// resend.
													jinger.setText(null);
												    weixinhao.setText(null);
												    weixinhao_s.setText(null);
												} else {
													Toast.makeText(MainActivity_balance.this, roots.msg,Toast.LENGTH_SHORT).show();
												}
											}

											@Override
											public void onFailure(
													Throwable e, String data) {
												Toast.makeText(
														MainActivity_balance.this,
														"网络连接失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				  }
				}
			}
			}
			
			
		}
			break;
		}
	}

}
