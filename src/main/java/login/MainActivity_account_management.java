/*
 * Lets a logged-in business user change the password, change the bound phone number with an SMS
 * code, and log out, each through an asynchronous form POST. onCreate restores the session token
 * and business id from the login JSON saved in shared preferences, and every request reuses them.
 * Two arrow images expand or collapse the password panel and the phone panel and rebalance two
 * related layouts. A background countdown thread and a UI-thread Handler share the volatile
 * counter i to relabel the SMS button. A successful password change or logout clears the
 * auto-login flag and finishes the activity with result code 1.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.code;
import norrator.login_2;

public class MainActivity_account_management extends MyMainActivity implements View.OnClickListener {


    ImageView img1__account_management, img2__account_management, fanhui_account_management;
    LinearLayout LL1_account_management, LL2_account_management;
    /**
     * et1..et3 are read as old password, new password and its confirmation; et4..et6 are read by
     * the phone change, where et5 also supplies the number for the SMS send.
     */
    EditText et1_account_management, et2_account_management,
            et3_account_management, et4_account_management,
            et5_account_management, et6_account_management;
    RelativeLayout RL1_account_management, RL2_account_management;
    Button btn1_account_management, btn2_account_management,
            btn3_account_management, btn4_account_management;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String token_session, business_id;
    /**
     * Hold the texts read on the last click; et4 is reused by both the SMS send (from the fifth
     * field) and the phone change (from the fourth field).
     */
    String et1, et2, et3, et4, et5, et6;
    /**
     * Countdown seconds for the SMS button: decremented by the worker thread, read and reset by
     * the Handler on the UI thread, zeroed by onDestroy, so it is volatile to keep each thread
     * seeing the latest write.
     */
    volatile int i = 60;
    long time;

    /**
     * Created during activity construction, so it binds to the UI thread's looper and may touch
     * btn2 safely while the worker thread only posts message codes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // A tick shows i as it is when the message is handled, not when it was sent, so a late
            // message can show a lower number than the tick that queued it.
            if (msg.what == -9) {
                btn2_account_management.setText("重新发送(" + i + ")");
                btn2_account_management.setTextColor(getResources().getColor(R.color.zhunbehao));

            } else if (msg.what == -8) {
                btn2_account_management.setText("获取验证码");
                btn2_account_management.setClickable(true);
                i = 60;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_account_management);
        findViewById();
        // The same preferences file is read here for the login JSON and written later for the
        // auto-login flag.
        preferences = getSharedPreferences("crazyit", Context.MODE_PRIVATE);  //获取对象
        editor = preferences.edit();  //准备修改
        // Expects the login response JSON under the key "preferences"; onCreate reads
        // token_session and info.business_id from it, so a saved login must exist before this
        // screen opens.
        String personal = preferences.getString("preferences", null);
        Gson gson = new Gson();
        login_2 root = gson.fromJson(personal, login_2.class);
        token_session = root.token_session;
        business_id = root.info.business_id;
    }

    /**
     * Binds every view and registers this activity as click listener for the three images and four
     * buttons; it relies on setContentView having run first.
     */
    public void findViewById() {
        img1__account_management = (ImageView) findViewById(R.id.img1__account_management);
        img2__account_management = (ImageView) findViewById(R.id.img2__account_management);
        img1__account_management.setOnClickListener(this);
        img2__account_management.setOnClickListener(this);
        LL1_account_management = (LinearLayout) findViewById(R.id.LL1_account_management);
        LL2_account_management = (LinearLayout) findViewById(R.id.LL2_account_management);
        RL1_account_management = (RelativeLayout) findViewById(R.id.RL1_account_management);
        RL2_account_management = (RelativeLayout) findViewById(R.id.RL2_account_management);
        et1_account_management = (EditText) findViewById(R.id.et1_account_management);
        et2_account_management = (EditText) findViewById(R.id.et2_account_management);
        et3_account_management = (EditText) findViewById(R.id.et3_account_management);
        et4_account_management = (EditText) findViewById(R.id.et4_account_management);
        et5_account_management = (EditText) findViewById(R.id.et5_account_management);
        et6_account_management = (EditText) findViewById(R.id.et6_account_management);
        btn1_account_management = (Button) findViewById(R.id.btn1_account_management);
        btn2_account_management = (Button) findViewById(R.id.btn2_account_management);
        btn3_account_management = (Button) findViewById(R.id.btn3_account_management);
        btn4_account_management = (Button) findViewById(R.id.btn4_account_management);
        btn1_account_management.setOnClickListener(this);
        btn4_account_management.setOnClickListener(this);
        btn2_account_management.setOnClickListener(this);
        btn3_account_management.setOnClickListener(this);
        fanhui_account_management = (ImageView) findViewById(R.id.fanhui_account_management);
        fanhui_account_management.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_account_management:
                finish();
                break;
            case R.id.img1__account_management:
                // Toggles the password panel and swaps its arrow between the up and down
                // drawables.
                if (LL1_account_management.getVisibility() == View.GONE) {
                    LL1_account_management.setVisibility(View.VISIBLE);
                    img1__account_management.setImageResource(R.drawable.jiantoushang);
                } else {
                    LL1_account_management.setVisibility(View.GONE);
                    img1__account_management.setImageResource(R.drawable.jiantouxia);
                }
                // Rebalances RL1/RL2 from both panels' states: both open hides both, both closed
                // shows both, exactly one open shows RL1 and hides RL2.
                if (LL1_account_management.getVisibility() == View.VISIBLE && LL2_account_management.getVisibility() == View.VISIBLE) {
                    RL1_account_management.setVisibility(View.GONE);
                    RL2_account_management.setVisibility(View.GONE);
                } else if (LL1_account_management.getVisibility() != View.VISIBLE && LL2_account_management.getVisibility() != View.VISIBLE) {
                    RL1_account_management.setVisibility(View.VISIBLE);
                    RL2_account_management.setVisibility(View.VISIBLE);
                } else {
                    RL1_account_management.setVisibility(View.VISIBLE);
                    RL2_account_management.setVisibility(View.GONE);
                }
                break;
            //改变密码
            case R.id.btn1_account_management:
                // Password change: all three fields must be non-empty, new and confirmation must
                // match, and the match must not be all spaces.
                et1 = et1_account_management.getText().toString();
                et2 = et2_account_management.getText().toString();
                et3 = et3_account_management.getText().toString();
                if (et1.length() == 0 || et2.length() == 0 || et3.length() == 0) {
                    Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
                } else {
                    if (et2.equals(et3)) {
                        // Reached only when et2 equals et3, so "   " in both fields passes the
                        // equality check and is rejected here.
                        if (et2.trim().length() == 0 || et3.trim().length() == 0) {
                            Toast.makeText(this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Sends the old password as business_psd and the new one as
                                // business_psd_new; the confirmation field is used only locally.
                                RequestParams params = new RequestParams();
                                params.add("token_session", token_session);
                                params.add("business_id", business_id);
                                params.add("business_psd", et1);
                                params.add("business_psd_new", et2);
                                String url = "https://app.example/index.php?g=Jiekou&m=User&a=psd";
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        code root = fromJson(content, code.class);
                                        Log.e("content", content + "");
                                        // The server's code is compared as the string "200"; on
                                        // success auto-login is switched off so the next launch
                                        // asks for the new password, and the caller receives
                                        // result 1.
                                        if (root != null && "200".equals(root.code)) {
                                            Toast.makeText(MainActivity_account_management.this, "修改成功", Toast.LENGTH_SHORT).show();
                                            editor.putBoolean("Automatic_login", false);
                                            editor.commit();  //提交修改
                                            Intent intent = getIntent();
                                            setResult(1, intent);
                                            finish();
                                        } else {
                                            // Shows the server's msg, or a generic network message
                                            // when the body did not parse or had no msg.
                                            Toast.makeText(MainActivity_account_management.this, root == null || root.msg == null ? "网络异常" : root.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e, String d) {
                                        Toast.makeText(MainActivity_account_management.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(this, "请再次确认新密码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img2__account_management:
                // Same toggle as the first panel, for the phone panel and its arrow.
                if (LL2_account_management.getVisibility() == View.GONE) {
                    LL2_account_management.setVisibility(View.VISIBLE);
                    img2__account_management.setImageResource(R.drawable.jiantoushang);
                } else {
                    img2__account_management.setImageResource(R.drawable.jiantouxia);
                    LL2_account_management.setVisibility(View.GONE);
                }
                // Unlike the first panel's branch, the both-open case hides only RL1 and leaves
                // RL2 as it was.
                if (LL1_account_management.getVisibility() == View.VISIBLE && LL2_account_management.getVisibility() == View.VISIBLE) {
                    RL1_account_management.setVisibility(View.GONE);
                } else if (LL1_account_management.getVisibility() != View.VISIBLE && LL2_account_management.getVisibility() != View.VISIBLE) {
                    RL1_account_management.setVisibility(View.VISIBLE);
                    RL2_account_management.setVisibility(View.VISIBLE);
                } else {
                    RL1_account_management.setVisibility(View.VISIBLE);
                    RL2_account_management.setVisibility(View.GONE);
                }
                break;
            //发送验证码
            case R.id.btn2_account_management:
                // Reads the phone from the fifth field, the same one later sent as the new number;
                // only emptiness is checked here, and the value is trimmed when sent.
                et4 = et5_account_management.getText().toString();
                if (et4.length() == 0) {
                    Toast.makeText(this, "您还未填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button before starting the thread keeps a second tap from
                    // starting a second countdown on the shared i.
                    btn2_account_management.setClickable(false);
                    btn2_account_management.setText("重新发送(" + i + ")");

                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace from i=60: post a tick, sleep one second, i becomes 59, and so
                            // on; after the tick for 1, i reaches 0, the loop exits and -8 is
                            // posted, about 60 seconds in all. onDestroy setting i to 0 ends the
                            // loop at its next check.
                            while (i > 0) {
                                handler.sendEmptyMessage(-9);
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
                            handler.sendEmptyMessage(-8);
                        }
                    });
                    th.start();

                    // The request runs alongside the countdown; the countdown is not stopped or
                    // shortened by any response.
                    try {
                        RequestParams params = new RequestParams();
                        params.add("token", token_session);
                        params.add("mobile", et4.trim());
                        String url = "https://app.example/index.php?g=Jiekou&m=Business&a=msg_send";
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                code root = fromJson(content, code.class);
                                // On code "200" a success toast is shown, and the server msg or
                                // fallback text is toasted afterwards in every case.
                                if (root != null && "200".equals(root.code)) {
                                    Toast.makeText(MainActivity_account_management.this, "发送成功", Toast.LENGTH_SHORT).show();
                                }
                                Toast.makeText(MainActivity_account_management.this, root == null || root.msg == null ? "网络异常" : root.msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Throwable e, String d) {
                                Toast.makeText(MainActivity_account_management.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //改变手机号
            case R.id.btn3_account_management:
                // Phone change: the fourth field is only checked for content and is not sent; the
                // fifth goes as business_tel_new and the sixth as the SMS code business_yz.
                et4 = et4_account_management.getText().toString();
                et5 = et5_account_management.getText().toString();
                et6 = et6_account_management.getText().toString();
                if (et4.length() == 0 || et5.length() == 0 || et6.length() == 0) {

                    Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();

                } else {
                    // Rejects any of the three fields made only of spaces; values are sent
                    // untrimmed.
                    if (et4.trim().length() == 0 || et5.trim().length() == 0 || et6.trim().length() == 0) {
                        Toast.makeText(this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            RequestParams params = new RequestParams();
                            params.add("token_session", token_session);
                            params.add("business_id", business_id);
                            params.add("business_tel_new", et5);
                            params.add("business_yz", et6);
                            Log.e("business_id", business_id + "");
                            Log.e("business_tel_new", et5 + "");
                            String url = "https://app.example/index.php?g=Jiekou&m=User&a=tel";
                            AsyncHttpClient client = new AsyncHttpClient();
                            client.post(url, params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    code root = fromJson(content, code.class);
                                    // A successful phone change keeps the activity open and leaves
                                    // the saved login and auto-login flag untouched.
                                    if (root != null && "200".equals(root.code)) {
                                        Toast.makeText(MainActivity_account_management.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MainActivity_account_management.this, root == null || root.msg == null ? "网络异常" : root.msg, Toast.LENGTH_SHORT).show();
                                    }
                                    Log.e("" + (root == null ? null : root.code), "" + content);
                                }

                                @Override
                                public void onFailure(Throwable e, String d) {
                                    Toast.makeText(MainActivity_account_management.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            //退出登录
            case R.id.btn4_account_management:
                // Logout sends only the session token and does no input checks.
                try {
                    RequestParams params = new RequestParams();
                    params.add("token_session", token_session);
                    String url = "https://app.example/index.php?g=Jiekou&m=User&a=logout";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // The response body is not parsed: any success callback clears
                            // auto-login, returns result 1 and finishes.
                            editor.putBoolean("Automatic_login", false);
                            editor.commit();  //提交修改
                            Toast.makeText(MainActivity_account_management.this, "退出成功", Toast.LENGTH_SHORT).show();
                            Intent intent = getIntent();
                            setResult(1, intent);
                            finish();
                            // commit() writes synchronously, so reading the flag back here returns
                            // false.
                            Log.e("Automatic_login", preferences.getBoolean("Automatic_login", true) + "");
                        }

                        @Override
                        public void onFailure(Throwable e, String d) {
                            Toast.makeText(MainActivity_account_management.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroing i makes the countdown loop stop at its next check, and removing queued messages
        // drops ticks still waiting for the Handler.
        i = 0; //离开界面时结束倒计时
        handler.removeCallbacksAndMessages(null);
    }
}
