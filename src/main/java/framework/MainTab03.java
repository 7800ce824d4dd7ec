/*
 * A profile fragment that shows the current account's picture, name and description, and opens the
 * related screens from a row of click targets. onCreateView reads the login JSON saved under the
 * "preferences" key of the "crazyit" SharedPreferences file and parses it into the root field.
 * onActivityResult later reads token_session and business_id from root, so onCreateView must have
 * run first. The picture and RL_4 are opened for a result with request codes 0 and 1. Code 0 can
 * trigger a server reload of the header, and code 1 can send the user back to the login screen.
 */
package framework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.RoundImageViewByXfermode;

import norrator.gerenziliao;
import norrator.login_2;

import login.MainActivity_account_management;
import login.MainActivity_login;

import personal.MainActivity_about_us;
import personal.MainActivity_balance;
import personal.MainActivity_bill;
import personal.MainActivity_data_s;
import personal.MainActivity_top_up;

/**
 * 类的功能描述: 个人中心
 */
public class MainTab03 extends Fragment implements View.OnClickListener {

    public String top_up;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /**
     * Besides showing the picture, img is the Context source inside the network callbacks, which
     * use img.getContext() rather than getActivity().
     */
    RoundImageViewByXfermode img;
    TextView tv_name, tv_dec;
    RelativeLayout RL_1, RL_2, RL_3, RL_4, RL_5;
    /**
     * Parsed once in onCreateView and never replaced. A later refresh overwrites only the views,
     * so every later request still sends the token and business id from the stored login JSON.
     */
    private login_2 root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.main_tab_03, container, false);
        //实例化SharedPreferences对象（参数1：存储的文件名字 参数２，模式：文件私有）
        preferences = getActivity().getSharedPreferences("crazyit", getActivity().MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        editor = preferences.edit();
        RL_1 = (RelativeLayout) newsLayout.findViewById(R.id.RL_1);
        RL_2 = (RelativeLayout) newsLayout.findViewById(R.id.RL_2);
        RL_3 = (RelativeLayout) newsLayout.findViewById(R.id.RL_3);
        RL_4 = (RelativeLayout) newsLayout.findViewById(R.id.RL_4);
        RL_5 = (RelativeLayout) newsLayout.findViewById(R.id.RL_5);
        img = (RoundImageViewByXfermode) newsLayout.findViewById(R.id.img_personal);
        tv_name = (TextView) newsLayout.findViewById(R.id.tv_name);
        tv_dec = (TextView) newsLayout.findViewById(R.id.tv_dec);
        RL_1.setOnClickListener(this);
        RL_2.setOnClickListener(this);
        RL_3.setOnClickListener(this);
        RL_4.setOnClickListener(this);
        RL_5.setOnClickListener(this);
        img.setOnClickListener(this);
        //个人中心1没有管理权限 隐藏“充值”按钮
        if(preferences.getString("zhiboquanxian_role",null).equals("1")){
            RL_1.setVisibility(View.GONE);
        }
        String personal = preferences.getString("preferences", null);
        Gson gson = new Gson();
        root = gson.fromJson(personal, login_2.class);
        BitmapUtils bitm = new BitmapUtils(getActivity());
        // BitmapUtils loads the image from the business_pic URL into img, so the header needs no
        // separate download code.
        bitm.display(img, root.info.business_pic);
        tv_name.setText(root.info.business_name);
        tv_dec.setText(root.info.business_dec);
        return newsLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the picture click in onClick. The branch needs
        // RESULT_CANCELED, so the data screen signals a change through the "确定" extra rather than
        // through the result code. Any other extra value leaves the header as it is.
        if(requestCode == 0 && resultCode==Activity.RESULT_CANCELED){
            Bundle resultCity = data.getExtras();
            if(resultCity.get("确定").equals("确定")){
                try {
                    RequestParams params = new RequestParams();
                    // The refresh is authenticated with the token and business id taken from the
                    // login record parsed in onCreateView.
                    params.add("token_session",root.token_session);
                    params.add("business_id",root.info.business_id);
                    // 请求的路径
                    String url = "https://app.example/index.php?g=Jiekou&m=User&a=business_view";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            Gson gson = new Gson();
                            // This local root is a gerenziliao and shadows the login_2 field for
                            // the rest of the callback. Only the views change, and the field keeps
                            // its original data.
                            gerenziliao root = gson.fromJson(content, gerenziliao.class);
                            // The server reports success as the string code "200". Any other code
                            // shows its msg as a toast and leaves the header unchanged.
                            if(root.code.equals("200")){
                                BitmapUtils bitm = new BitmapUtils(img.getContext());
                                bitm.display(img, root.info.business_pic);
                                tv_name.setText(root.info.business_name);
                                tv_dec.setText(root.info.business_dec);
                            }else{
                                Toast.makeText(img.getContext(),root.msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Throwable e, String data) {
                            Toast.makeText(img.getContext(), "网络连接失败!", Toast.LENGTH_SHORT).show();
                            // When the network fails, the picture is replaced with the bundled
                            // R.drawable.log image, while the name and description keep their
                            // current text.
                            img.setImageResource(R.drawable.log);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode == 1 && resultCode == 1){
            Log.e("onCreateView", "onCreateView()");
            Log.e("Automatic_login", "" + preferences.getBoolean("Automatic_login", true));
            //设为true或默认可以进入程序
            if (!preferences.getBoolean("Automatic_login", true)) {
                Intent intent = new Intent(getActivity(), MainActivity_login.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //资料
            case R.id.img_personal:
                Intent intent5 = new Intent(getActivity(), MainActivity_data_s.class);
                // Request code 0 ties this screen to the header-refresh branch in
                // onActivityResult.
                startActivityForResult(intent5,0);
                break;
            //充值
            case R.id.RL_1:
                Intent intent = new Intent(getActivity(), MainActivity_top_up.class);
                startActivity(intent);
                break;
            //余额
            case R.id.RL_2:
                Intent intent1 = new Intent(getActivity(), MainActivity_balance.class);
                startActivity(intent1);
                break;
            //订单
            case R.id.RL_3:
                Intent intent2 = new Intent(getActivity(), MainActivity_bill.class);
                startActivity(intent2);
                break;
            //管理
            case R.id.RL_4:
                Intent intent3 = new Intent(getActivity(), MainActivity_account_management.class);
                // Request code 1 ties this screen to the Automatic_login check in
                // onActivityResult.
                startActivityForResult(intent3,1);
                break;
            //关于我们
            case R.id.RL_5:
                Intent intent4 = new Intent(getActivity(), MainActivity_about_us.class);
                startActivity(intent4);
                break;
        }
    }

}
