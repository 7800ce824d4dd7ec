/*
 * Lets a logged-in user send free-text feedback to the server. onCreate first restores the login
 * result, stored as JSON under "preferences" in the "crazyit" preferences, to get the session
 * token and business id. The submit handler then checks the text box and posts the text with those
 * two values. The reply is parsed with the same login_2 type, and its code field decides between a
 * success toast that clears the box and a toast showing the server's msg.
 */
package about_us;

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

import norrator.login_2;

public class MainActivity_feedback extends MyMainActivity {
    ImageView fanhui_feedback;
    TextView tv_feedback;
    EditText et_feedback;
    String jianyi_content;
    //token_session和business_id都从preferences中保存的登录数据解析得到
    String token_session, business_id;
    //首先创建一个SharedPreferences对象,其中editor其实是对String preferences的增删改
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_feedback);
        //首先创建一个SharedPreferences对象,其中editor其实是对String preferences的增删改
        preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
        editor = preferences.edit();
        //然后从preferences得到方法获取到的数据中取出"preferences"的内容放在String里面
        String personal = preferences.getString("preferences", null);
        //通过gson把上面从preferences获取到的数据解析为实体类
        Gson gson = new Gson();
        //把存进去的数据解析出来赋值给root
        login_2 root= gson.fromJson(personal,login_2.class);
        // Both values are read once here and reused by every later submit; the stored JSON must
        // hold token_session at the top level and business_id inside info.
        token_session=root.token_session;
        business_id=root.info.business_id;
        //返回按钮的点击事件
        fanhui_feedback= (ImageView) findViewById(R.id.fanhui_feedback);
        fanhui_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //得到提交按钮
        tv_feedback= (TextView) findViewById(R.id.tv_feedback);
        //得到意见反馈那个框
        et_feedback= (EditText) findViewById(R.id.et_feedback);
        //提交按钮的点击事件
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read again on each click, so edits made after a rejected submit are
                // picked up. Checks run in order: an empty box gets the first toast; a non-empty
                // box of only spaces, such as "   ", passes the length test and is caught by the
                // trim test with the second toast; either way nothing is sent.
                jianyi_content=et_feedback.getText().toString();
                //判断意见反馈那个框的内容长度是否为0
                if(jianyi_content.length()==0){
                    //用户的输入框内容为空
                    Toast.makeText(MainActivity_feedback.this, "请正确填写信息", Toast.LENGTH_SHORT).show();
                    return;
                }else if(jianyi_content.trim().length()==0){
                    //输入的全部为空格
                    Toast.makeText(MainActivity_feedback.this, "不允许输入内容全部为空格", Toast.LENGTH_SHORT).show();
                    return;
                }
                //如果用户输入内容没问题，将其发送给后台
                try {
                    //首先得到RequestParams的类params
                    RequestParams params = new RequestParams();
                    //将token_session、business_id、反馈内容 放到params内，通过params.add方法
                    params.add("token_session",token_session);
                    params.add("business_id",business_id);
                    params.add("jianyi_content",jianyi_content);
                    //整体数据提交的公共路径
                    String   url="https://app-server.example/index.php?g=Jiekou&m=User&a=fankui";
                    //AsyncHttpClient对象用于发起HTTP请求，它使用Android的Handler消息传递机制来回调处理服务器返回的响应；
                    AsyncHttpClient client =new AsyncHttpClient();
                    // post returns at once and one of the two callbacks below runs later with the
                    // reply, so the click handler never waits for the network.
                    client.post(url,params, new AsyncHttpResponseHandler() {
                        //下面的int statusCode, String content是返回的信息，statusCode是200-300区间的成功提示码，content是返回的信息
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            //通过gson实现json解析
                            Gson gson=new Gson();
                            //把返回的json解析为实体类
                            login_2 root=gson.fromJson(content,login_2.class);
                            // Only code "200" counts as success. The box is cleared then, so
                            // another tap hits the empty-box check instead of resending the same
                            // text. Any other code shows the msg the server sent.
                            if(root.code.equals("200")){
                                Toast.makeText(MainActivity_feedback.this, "您的意见已提交成功，我们将尽快为您解决问题", Toast.LENGTH_SHORT).show();
                                et_feedback.setText("");
                            }else{
                                Toast.makeText(MainActivity_feedback.this,root.msg,Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String data) {
                            // A failed request lands here; the typed text stays in the box, so the
                            // user can tap submit again.
                            Toast.makeText(MainActivity_feedback.this,  "网络异常！",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
