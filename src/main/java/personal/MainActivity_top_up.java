/*
 * Loads the current top-up settings (an amount and a permissions note) from the server into two
 * editable fields, then lets the user check and save them back. onCreate reads the session token
 * and business id from shared preferences, and both network requests send them. The load request
 * fills the fields only when its reply arrives, so any text typed before then is replaced. The
 * confirm handler checks the amount text and then posts both fields. A "200" reply closes the
 * screen; any other reply shows the server's msg.
 */
package personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

import norrator.code;
import norrator.login_2;
import norrator.top_up_data;

/**
 * 充值界面
 */
public class MainActivity_top_up extends MyMainActivity {

    EditText et_amount;//充值金额
    EditText et_permissions;//权限说明

    ImageView fanhui;//返回
    TextView queding;//确定

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String token_session;
    private String business_id;

    /**
     * Number of '.' characters found in the amount text. It is reset to zero before each scan, and
     * only the confirm handler uses it.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_top_up);

        // Reads the login_2 JSON stored under the key "preferences" in the private "crazyit" file.
        // The token_session and info.business_id taken from it are sent with both requests below,
        // so a stored login must exist before this screen opens.
        final String filename = "crazyit";//定义文件名
        preferences = getSharedPreferences(filename, MODE_PRIVATE);//关联文件
        editor = preferences.edit();
        //取出信息
        String personal1 = preferences.getString("preferences", null);
        Gson gson = new Gson();
        login_2 root = gson.fromJson(personal1, login_2.class);
        token_session = root.token_session;
        business_id = root.info.business_id;

        et_amount = (EditText) findViewById(R.id.et_amount);//充值金额
        et_permissions = (EditText) findViewById(R.id.et_permissions);//权限说明
        //设置光标位置
        et_permissions.setSelection(et_permissions.length());
        fanhui = (ImageView) findViewById(R.id.fanhui);//返回
        queding = (TextView) findViewById(R.id.queding);//确定

        //默认数据加载
        try {
            RequestParams params = new RequestParams();
            params.add("token_session", token_session);
            params.add("business_id", business_id);

            String url = "https://shop.example/index.php?g=Jiekou&m=User&a=orderbase";
            AsyncHttpClient client = new AsyncHttpClient();
            // The callbacks run after onCreate has returned, and the fields can be edited until
            // the reply arrives.
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    Gson gson = new Gson();
                    top_up_data root = gson.fromJson(s, top_up_data.class);
                    // Only code "200" together with a non-null info overwrites the fields; any
                    // other code shows the server's msg and leaves the fields as they are.
                    if (root.code.equals("200")) {
                        if (root.info != null) {
                            et_amount.setText(root.info.orderbase_money);//充值金额
                            et_permissions.setText(root.info.orderbase_dec);//权限说明
                        }
                    } else {
                        Toast.makeText(MainActivity_top_up.this, root.msg, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    // A network failure leaves the fields empty or as the layout or user left
                    // them.
                    Toast.makeText(MainActivity_top_up.this, "网络连接失败!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //确定
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer test rejects empty fields and the inner test rejects whitespace-only
                // text: for example "  " passes the first test but fails the second. Because of
                // the outer test, chars below always has at least one element.
                if (et_amount.getText().toString().length() != 0 && et_permissions.getText().toString().length() != 0) {
                    if (et_amount.getText().toString().trim().length() != 0 && et_permissions.getText().toString().trim().length() != 0) {
                        //判断输入金额
                        char[] chars = et_amount.getText().toString().toCharArray();
                        count = 0;
                        // Counts the dots so the amount can be rejected when it has more than two.
                        for (int i = 0; i < chars.length; i++) {
                            if (("" + chars[i]).equals(".")) {
                                count++;
                            }
                        }
                        // Rejects an amount that starts with '0' or '.', ends with '.', or has
                        // more than two dots: "0.5", ".5" and "12." are cleared with a toast,
                        // while "12.5" goes on to be saved.
                        if (("" + chars[0]).equals("0") || ("" + chars[0]).equals(".") || ("" + chars[chars.length - 1]).equals(".") || count > 2) {
                            et_amount.setText(null);
                            count = 0;
                            Toast.makeText(MainActivity_top_up.this, "输入金额不合理，请从新输入", Toast.LENGTH_SHORT).show();
                        } else {

                            //保存充值信息
                            try {
                                //封装参数，向服务器发送数据
                                RequestParams params = new RequestParams();
                                params.add("token_session", token_session);
                                params.add("business_id", business_id);
                                // Both values are sent untrimmed, exactly as typed.
                                params.add("orderbase_money", et_amount.getText().toString());
                                params.add("orderbase_dec", et_permissions.getText().toString());

                                String url = "https://shop.example/index.php?g=Jiekou&m=User&a=orderbase_save";
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, String s) {
                                        Gson gson = new Gson();
                                        code roots = gson.fromJson(s, code.class);

                                        // On success the activity closes; otherwise it stays open
                                        // with the user's input kept, so the user can retry.
                                        if (roots.code.equals("200")) {
                                            Toast.makeText(MainActivity_top_up.this, "保存成功！", Toast.LENGTH_LONG).show();
                                            finish();
                                        } else {
                                            Toast.makeText(MainActivity_top_up.this, roots.msg, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, String s) {
                                        Toast.makeText(MainActivity_top_up.this, "网络连接失败!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity_top_up.this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity_top_up.this, "您还未输入充值信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
