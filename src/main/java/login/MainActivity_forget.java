/*
 * Forgotten-password screen: the user enters an 11-character phone number, asks for an SMS code,
 * then submits the new password twice with the code to reset it. Both requests send a token read
 * from shared preferences. A background thread counts the volatile field i down once a second and
 * posts message codes to a UI-thread Handler that relabels the code link, the same pattern as the
 * account screen. A successful reset finishes the activity; the agreement link opens
 * MainActivity_agreement.
 */
package login;

import about_us.MainActivity_agreement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import norrator.login_2;

public class MainActivity_forget extends MyMainActivity implements View.OnClickListener {

    TextView tv_obtain, tv_agreement;
    ImageView img_MainActivity_forget;
    EditText et_phone, et_password, et_code, et_passwords;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Button btn_determine;
    /**
     * Hold the last-read phone, new password, its confirmation and SMS code; business_tel is also
     * rewritten by the code request.
     */
    String token, business_tel, business_psd, business_yz, business_psds;
    Gson gson;
    /**
     * Countdown seconds, shared between the worker thread, the Handler and onDestroy, hence
     * volatile.
     */
    volatile int i = 60;

    /**
     * Message 1 shows the current i on the code link; message 2 restores the label, re-enables
     * clicks and resets i to 60 for the next request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_obtain.setText("重新发送(" + i + ")");
            } else if (msg.what == 2) {
                tv_obtain.setText("获取验证码");
                tv_obtain.setClickable(true);
                i = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_forget);
        findViewById();
        gson = new Gson();
        preferences = getSharedPreferences("crazyit", Context.MODE_PRIVATE);  //获取对象
        editor = preferences.edit();  //准备修改
        // Null when nothing was saved under this key; it is sent as-is with both requests.
        token = preferences.getString("Token_shouyehuoqu_shuju", null);
    }

    public void findViewById() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_passwords = (EditText) findViewById(R.id.et_passwords);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_obtain = (TextView) findViewById(R.id.tv_obtain);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        btn_determine = (Button) findViewById(R.id.btn_determine);
        tv_obtain.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_determine.setOnClickListener(this);
        img_MainActivity_forget = (ImageView) findViewById(R.id.img_MainActivity_forget);
        img_MainActivity_forget.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.tv_agreement):
                // Passes the extra "key" with value "1" to the agreement screen.
                Intent intent2 = new Intent(this, MainActivity_agreement.class);
                intent2.putExtra("key", "1");
                startActivity(intent2);
                break;
            case (R.id.btn_determine):
                // Checks run in order: phone empty, phone length exactly 11 (untrimmed here),
                // either password empty, passwords differ, password only spaces; the first failure
                // shows its own toast.
                business_tel = et_phone.getText().toString();
                business_psd = et_password.getText().toString();
                business_psds = et_passwords.getText().toString();
                business_yz = et_code.getText().toString();
                if (business_tel.length() == 0) {
                    Toast.makeText(this, "您还未填写手机号，请正确填写", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: a 10-digit number fails here with the length toast before any
                    // password check.
                    if (business_tel.length() == 11) {
                        if (business_psd.length() == 0 || business_psds.length() == 0) {
                            Toast.makeText(this, "请正确填写新密码", Toast.LENGTH_SHORT).show();
                        } else {
                            if (business_psd.equals(business_psds)) {
                                if (business_psd.trim().length() == 0 || business_psds.trim().length() == 0) {
                                    Toast.makeText(this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        // The SMS code is not checked locally, so an empty code is
                                        // still sent.
                                        RequestParams params = new RequestParams();
                                        params.add("token", token);
                                        params.add("business_tel", business_tel);
                                        params.add("business_psd", business_psd);
                                        params.add("business_yz", business_yz);
                                        String url = "https://app.example/index.php?g=Jiekou&m=Business&a=psd_qy";
                                        AsyncHttpClient client = new AsyncHttpClient();
                                        client.post(url, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, String content) {
                                                // The reply is parsed as login_2; its msg, or a
                                                // generic network text, is always shown, and the
                                                // activity closes only when the code is the string
                                                // "200".
                                                login_2 root = fromJson(content, login_2.class);
                                                Toast.makeText(MainActivity_forget.this, root == null || root.msg == null ? "网络异常" : root.msg, Toast.LENGTH_SHORT).show();
                                                if (root != null && "200".equals(root.code)) {
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e, String d) {
                                                Toast.makeText(MainActivity_forget.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(this, "您填写的密码不一致，请正确填写", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "您填写的手机号位数不确，请正确填写", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case (R.id.img_MainActivity_forget):
                finish();
                break;
            case (R.id.tv_obtain):
                // Code request: the length check uses the trimmed number but the untrimmed value
                // is sent.
                business_tel = et_phone.getText().toString();
                if (business_tel.length() == 0) {
                    Toast.makeText(this, "手机号输入为空，请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (business_tel.trim().length() != 11) {
                    Toast.makeText(this, "手机号码位数不合理，请正确输入", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        RequestParams params = new RequestParams();
                        params.add("token", token);
                        params.add("mobile", business_tel);
                        String url = "https://app.example/index.php?g=Jiekou&m=Business&a=msg_send";
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                login_2 root = fromJson(content, login_2.class);
                                Toast.makeText(MainActivity_forget.this, root == null || root.msg == null ? "网络异常" : root.msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Throwable e, String d) {
                                Toast.makeText(MainActivity_forget.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The countdown starts as soon as the request is dispatched, without waiting
                    // for its response.
                    tv_obtain.setClickable(false);
                    tv_obtain.setText("重新发送(" + i + ")");

                    Message msg = new Message();
                    Bundle data = new Bundle();

                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // From i=60: post a tick, sleep one second, i becomes 59; after the
                            // tick for 1, i hits 0, the loop ends and message 2 is posted, about
                            // 60 seconds in all.
                            while (i > 0) {
                                handler.sendEmptyMessage(1);
                                if (i <= 0) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                i--;
                            }
                            handler.sendEmptyMessage(2);
                        }
                    });
                    th.start();

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting i to 0 makes the loop exit at its next check, and removing queued messages stops
        // pending ticks from updating the link.
        i = 0; //离开界面时结束倒计时
        handler.removeCallbacksAndMessages(null);
    }
}
