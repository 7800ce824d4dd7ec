/*
 * Splash screen that does two independent things at start-up: it asks the server for an access
 * token, and after 3.5 seconds it moves on. The request key is built from a random number and the
 * current date and hashed with getMd5. A successful reply's token is stored in the shared
 * "crazyit" preferences. The timer is a Handler message; when it fires, the "first_time" flag
 * picks either the guide pages or the login screen, and onDestroy cancels it. Navigation does not
 * wait for the token reply.
 */
package com.sytavik.bnzapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.token_huoqu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

import login.MainActivity_login;

public class MainActivity extends MyMainActivity {
    ImageView img;
    boolean isChecked;
    //preferences字符串得到方法获取到的数据、Token从实体类中得到的内容、首先创建一个SharedPreferences对象,其中editor其实是对String preferences的增删改
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Gson gson;
    String  Token;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img= (ImageView) findViewById(R.id.img);
        img.setBackgroundResource(R.drawable.shouye);
        //首先创建一个SharedPreferences对象,其中editor其实是对String preferences的增删改
        preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
        editor = preferences.edit();
        // Defaults to true when the flag was never written, so a fresh install sees the guide;
        // handleMessage then sets it to false.
        isChecked = preferences.getBoolean("first_time", true);
        gson = new Gson();
        //MD5加密  token获取
        //1.随机整数获取方法
        Random rnd=new Random();
        //取0到8999之间的随机数
        int  i = rnd.nextInt(9000);
        // k ranges from 999 to 9998. It appears at both ends of the plain text and again in front
        // of the hash.
        int  k = i+999;
        //2.把日期时间写在一起
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String  TOKEN;
        // Month and day are padded to two digits. For k=1000, month 3 and day 9, the text is
        // "1000", then the year, then "03", "09" and "1000".
        if (month < 10) {
            if (day < 10) {
                TOKEN = "" + k + year + "0" + month + "0" + day + k;
            } else {
                TOKEN = "" + k + year + "0" + month  + day + k;
            }
        } else {
            if (day < 10) {
                TOKEN = "" + k + year + month + "0" + day + k;
            } else {
                TOKEN = "" + k + year + month + day + k;
            }

        }
        //1.MD5加密
        getMd5(TOKEN);
        //  2.提交方法
        try {
            //首先得到RequestParams的类params
            RequestParams params =new  RequestParams();
            //将随机数 k 跟md5的token拼接后放到params内，通过params.add方法
            params.add("key", k+ getMd5(TOKEN));
            //1\整体数据提交的公共路径
            String   url="https://app-server.example/index.php?g=Jiekou&m=Common&a=token";
            //2\AsyncHttpClient对象用于发起HTTP请求，它使用Android的Handler消息传递机制来回调处理服务器返回的响应；
            AsyncHttpClient client =new AsyncHttpClient();
            //3\post post()方法用来发送HTTP请求，
            client.post(url,params, new AsyncHttpResponseHandler() {
                //下面的int statusCode, String content是返回的信息，statusCode是200-300区间的成功提示码，content是返回的信息
                @Override
                public void onSuccess(int statusCode, String content) {
                    //把返回的json解析为实体类
                    token_huoqu root=gson.fromJson(content,token_huoqu.class);
                    // Only code "200" stores the token, under "Token_shouyehuoqu_shuju" in the
                    // same preferences file that holds first_time; commit writes it at once. Any
                    // other code leaves an earlier stored token in place.
                    if(root.code.equals("200")){
                        Token=root.token;
                        //1.把获取到的Token_shouyehuoqu_shuju保存在本地
                        editor.putString("Token_shouyehuoqu_shuju", Token);
                        editor.commit();
                        Log.e("root.msg_1",""+root.msg);
                    }else{
                        Toast.makeText(MainActivity.this,root.msg,Toast.LENGTH_SHORT).show();
                        Log.e("root.msg_2",""+root.msg);
                    }

                }

                @Override
                public void onFailure(Throwable e, String data) {
                    Toast.makeText(MainActivity.this,  "网络异常",Toast.LENGTH_SHORT).show();
                    Log.e("root.msg_1","网络连接失败!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The delay starts at the end of onCreate, however long the token request takes.
        showAdvert();
    }


    //延时跳转到下一个页面
    public void showAdvert(){
        //Handler 实现异步调用，控制动画界面的切换
        handler = new Handler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                //判断第一次进入应用程序
                if(isChecked == true)
                {
                    editor.putBoolean("first_time", false);
                    editor.commit();
                    //从当前activity跳转到另外一个activity
                    Intent intent = new Intent(MainActivity.this,Animation.class);
                    startActivity(intent);
                    finish();
                }else {
                    //跳转至登录页面
                    Intent intent1=new Intent(MainActivity.this,MainActivity_login.class);
                    startActivity(intent1);
                    finish();
                }
                //启动动画，渐进
                overridePendingTransition(R.layout.activity_enter,R.layout.activity_exit);
                return false;
            }
            //sendEmptyMessageDelayed(0, 3500) 方法用于开始(开启)一个异步处理，3500即3.5秒后跳转，0即消息
        });
        handler.sendEmptyMessageDelayed(0, 3500);
    }

    //用户在3.5秒内离开时不再跳转
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Message 0 is the only one sent, so removing it stops a pending jump when the activity is
        // destroyed before 3.5 seconds pass. handler is set by showAdvert at the end of onCreate.
        handler.removeMessages(0);
    }


//Md5加密
    public String getMd5(String plainText) {
        String  s=null;
        try {
            //创建具有指定算法名称的信息摘要。
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so -1 becomes 255 ("ff"). Values under 16 get a leading zero,
                // so 10 becomes "0a". Each byte therefore gives exactly two hex digits, and the
                // 16-byte digest gives 32 characters.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位加密
            s= buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null only if the platform has no MD5 implementation.
        return s;
    }
}
