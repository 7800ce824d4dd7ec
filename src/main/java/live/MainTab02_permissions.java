/*
 * Lets the user pick one of four viewing-access modes, coded "a" to "d", together with a text
 * value for modes b to d, and returns the choice with result code 13. onCreate reads the current
 * mode and value from the intent and loads a token and business id from the login JSON stored in
 * the "crazyit" SharedPreferences. It then marks the matching option. The four option images
 * behave as a radio group through xuanzhe() and the optionA to optionD flags, which the confirm
 * handler reads to decide what to check and return. The back image and the back key both return
 * "false" for both extras.
 */
package live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;

import norrator.login_2;

/**
 * 直播权限设置
 */
public class MainTab02_permissions extends MyMainActivity implements View.OnClickListener{
    /**
     * 控件初始化
     */
    TextView tv1_MainTab02;//确定
    EditText et1_MainTab02;//输入付费金额
    /**
     * Holds the text returned with mode "d", which is not checked before it is returned.
     */
    EditText et3_MainTab02;
    /**
     * Holds the text returned with mode "c". It must be non-empty, and it is also saved under
     * "et2_MainTab02_zhibomima".
     */
    EditText et2_MainTab02;
    ImageView img1_MainTab02_permissions;//公开（默认）
    ImageView img2_MainTab02_permissions;//付费
    ImageView img3_MainTab02_permissions;//密码
    ImageView img4_MainTab02_permissions;//会员
    ImageView fanhui_MainTab02_permissions;//返回键
    //布局
    RelativeLayout RL1_guangkanquanxian;
    RelativeLayout RL2_guangkanquanxian;
    /**
     * When zhiboquanxian_role is "1", onCreate hides RL1, RL3 and RL4 and leaves RL2 in place.
     */
    RelativeLayout RL3_guangkanquanxian;
    RelativeLayout RL4_guangkanquanxian;
    /**
     * 获取权限的默认内容
     */
    private String permissions;//权限参数
    private String permissions_s;//权限对应的输入值
    String permissions_a = "公开（默认）";
    String permissions_b = "付费";
    String permissions_c = "密码";
    String permissions_d = "会员";
    /**
     * Role code taken from the intent; the value "1" narrows the screen to the paid option.
     */
    String zhiboquanxian_role;
    /**
     * token_session and business_id are filled in onCreate from the stored login record.
     */
    String token_session = "";//令牌
    String business_id = "";//业务号
    /**
     * Dot counter for the amount check. It is a field and is reset whenever an amount is
     * rejected.
     */
    int count;//判断输入费用几次“.”
    /**
     * 数据库
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * 判断是否有选中或没有值
     */
    boolean optionA;
    /**
     * Each option click first clears all four flags through xuanzhe() before setting one, and
     * tapping the selected option clears it. So at most one flag is true, and possibly none.
     */
    boolean optionB;
    boolean optionC;
    boolean optionD;
    /**
     * json工具
     */
    Gson gson;
    /**
     * Views must be bound first so the branches below can mark an image and prefill the matching
     * input. permissions must be non-null, because equals is called on it. A code other than a to
     * d leaves every flag false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab02_permissions);
        findViewById();
        /**
         * 获取值
         */
        Intent intent = getIntent();
        permissions = intent.getStringExtra("permissions");
        permissions_s = intent.getStringExtra("permissions_s");
        zhiboquanxian_role = intent.getStringExtra("zhiboquanxian_role");
        Log.e("permissions_s", ""+permissions_s);
        /**
         * 获取本地数据库和SharedPreferences
         */
        preferences = getSharedPreferences("crazyit", Context.MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
        // A login record must already be stored here, because its fields are read straight from
        // the parsed login_2.
        String personal = preferences.getString("preferences", null);
        login_2 user = gson.fromJson(personal, login_2.class);
        token_session = user.token_session;
        business_id = user.info.business_id;
        /**
         * 判断权限
         */
        if(permissions.equals("a")){
            img1_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
            optionA = true;
        }else if(permissions.equals("b")){
            img2_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
            optionB = true;
            // Moves the cursor to the end of the prefilled amount. For mode "b", permissions_s
            // must be non-null, since its length is read.
            et1_MainTab02.setText(permissions_s);
            et1_MainTab02.setSelection(permissions_s.length());
            Log.e("选择权限页","permissions_s："+permissions_s);
        }else if(permissions.equals("c")){
            img3_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
            optionC = true;
            et2_MainTab02.setText(permissions_s);
        }else if(permissions.equals("d")){
            img4_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
            optionD = true;
            et3_MainTab02.setText(permissions_s);
        }
        /**
         * 角色为"1"时只保留付费选项
         */
        if("1".equals(zhiboquanxian_role)){
            RL1_guangkanquanxian.setVisibility(View.GONE);
            RL3_guangkanquanxian.setVisibility(View.GONE);
            RL4_guangkanquanxian.setVisibility(View.GONE);
            et1_MainTab02.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 初始化控件
     */
    public void findViewById(){
        img1_MainTab02_permissions = (ImageView) findViewById(R.id.img1_MainTab02_permissions);
        img2_MainTab02_permissions = (ImageView) findViewById(R.id.img2_MainTab02_permissions);
        img3_MainTab02_permissions = (ImageView) findViewById(R.id.img3_MainTab02_permissions);
        img4_MainTab02_permissions = (ImageView) findViewById(R.id.img4_MainTab02_permissions);
        img1_MainTab02_permissions.setOnClickListener(this);
        img2_MainTab02_permissions.setOnClickListener(this);
        img3_MainTab02_permissions.setOnClickListener(this);
        img4_MainTab02_permissions.setOnClickListener(this);
        et1_MainTab02 = (EditText) findViewById(R.id.et1_MainTab02);
        et2_MainTab02 = (EditText) findViewById(R.id.et2_MainTab02);
        et3_MainTab02 = (EditText) findViewById(R.id.et3_MainTab02);
        et1_MainTab02.setText("");
        tv1_MainTab02 = (TextView) findViewById(R.id.tv1_MainTab02);
        tv1_MainTab02.setOnClickListener(this);
        fanhui_MainTab02_permissions = (ImageView) findViewById(R.id.fanhui_MainTab02_permissions);
        fanhui_MainTab02_permissions.setOnClickListener(this);
        RL1_guangkanquanxian = (RelativeLayout) findViewById(R.id.RL1_guangkanquanxian);
        RL2_guangkanquanxian = (RelativeLayout) findViewById(R.id.RL2_guangkanquanxian);
        RL3_guangkanquanxian = (RelativeLayout) findViewById(R.id.RL3_guangkanquanxian);
        RL4_guangkanquanxian = (RelativeLayout) findViewById(R.id.RL4_guangkanquanxian);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui_MainTab02_permissions:
                    // Returns "false" for both extras, the same result the back key produces.
                    Intent i = getIntent();
                    i.putExtra("permissions", "false");
                    i.putExtra("permissions_s", "false");
                    MainTab02_permissions.this.setResult(13, i);
                    finish();
                break;
            case R.id.tv1_MainTab02://确定
                // Confirm acts on whichever flag is set. With none set, it reaches break and the
                // screen stays open.
                if(optionA){
                    Intent intent = getIntent();
                    intent.putExtra("permissions", "a");
                    intent.putExtra("permissions_s","false");
                    this.setResult(13,intent);
                    finish();
                } else if (optionB) {
                    // This local permissions_s shadows the field that holds the value passed in.
                    String permissions_s = et1_MainTab02.getText().toString();
                    if (permissions_s.length() == 0) {
                        Toast.makeText(this, "您还未输入金额，请输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // Adds each '.' to the count field.
                        char[] tmp = permissions_s.toCharArray();
                        for (int a = 0; a < tmp.length; a++) {
                            String s = "" + tmp[a];
                            if(s.equals(".")){
                                count++;
                            }
                        }
                        String s1 = "" + tmp[0];
                        String s2 = "" +tmp[tmp.length-1];
                        // Rejects input with a leading "0", a leading or trailing ".", or more
                        // than one dot. For example, "12.5" has count 1, starts with '1' and ends
                        // with '5', so it passes; "0.5" fails on the leading zero; "1.2.3" fails
                        // with count 2. Zeroing count lets the next attempt start from zero.
                        if (s1.equals("0") || s1.equals(".") || s2.equals(".") || count > 1){
                            Toast.makeText(this, "您输入的金额不合理，请从新输入", Toast.LENGTH_SHORT).show();
                            et1_MainTab02.setText(null);
                            count = 0;
                        }else{
                            // The parsed value must be at least 1. For example, "12.5" gives 12.5
                            // and is accepted, while "-5" passes the checks above but is rejected
                            // here. On this path the field keeps its text and only count is reset.
                            float a = Float.parseFloat(permissions_s);
                            Log.e("观看权限+付费金额判断", "" + a);
                            if (a < 1) {
                                Toast.makeText(this, "输入金额不能少于1元", Toast.LENGTH_SHORT).show();
                                count = 0;
                            } else {
                                Intent intent = getIntent();
                                intent.putExtra("permissions", "b");
                                intent.putExtra("permissions_s", permissions_s);
                                // The accepted amount is also stored under
                                // "et1_MainTab02_zhibofufei", and commit() writes it synchronously
                                // before the result is set.
                                editor.putString("et1_MainTab02_zhibofufei", et1_MainTab02.getText().toString());
                                editor.commit();
                                this.setResult(13, intent);
                                finish();
                            }
                        }
                    }
                }else if(optionC){
                    // The password is not trimmed, so input made only of spaces is accepted.
                    String permissions_s = et2_MainTab02.getText().toString();
                    if(permissions_s.length() == 0){
                        Toast.makeText(this, "您还未输入密码，请输入", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = getIntent();
                        intent.putExtra("permissions", "c");
                        intent.putExtra("permissions_s", permissions_s);
                        editor.putString("et2_MainTab02_zhibomima", et2_MainTab02.getText().toString());
                        editor.commit();
                        this.setResult(13,intent);
                        finish();
                    }
                }else if(optionD){
                    // Mode "d" returns the et3 text as it is, even when empty, and writes nothing
                    // to preferences.
                    String permissions_s = et3_MainTab02.getText().toString();
                    Intent intent = getIntent();
                    intent.putExtra("permissions", "d");
                    intent.putExtra("permissions_s", permissions_s);
                    this.setResult(13,intent);
                    finish();
                }
                break;
            case R.id.img1_MainTab02_permissions:
                // The same pattern repeats for all four images: tapping the selected option clears
                // it, and tapping any other option clears all four through xuanzhe() and then
                // selects the tapped one.
                if(optionA){
                    optionA = false;
                    img1_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
                }else{
                    xuanzhe();
                    optionA = true;
                    img1_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
                }
                break;
            case R.id.img2_MainTab02_permissions:
                if(optionB){
                    optionB = false;
                    img2_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
                }else{
                    xuanzhe();
                    optionB = true;
                    img2_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
                }
                break;
            case R.id.img3_MainTab02_permissions:
                if(optionC){
                    optionC = false;
                    img3_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
                }else{
                    xuanzhe();
                    optionC = true;
                    img3_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
                }
                break;
            case R.id.img4_MainTab02_permissions:
                if(optionD){
                    optionD = false;
                    img4_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
                }else{
                    xuanzhe();
                    optionD = true;
                    img4_MainTab02_permissions.setImageResource(R.drawable.xuangzhong);
                }
                break;
        }
    }
    /**
     * 清除全部选中状态
     */
    public void xuanzhe() {
        optionA = false;
        optionB = false;
        optionC = false;
        optionD = false;
        img1_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
        img2_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
        img3_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
        img4_MainTab02_permissions.setImageResource(R.drawable.weixuanzhong);
    }
    /**
     * 重写系统自带的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same "false" result as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = getIntent();
            i.putExtra("permissions", "false");
            i.putExtra("permissions_s", "false");
            MainTab02_permissions.this.setResult(13, i);
            finish();
        }
        return false;
    }
}
