package login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.view.RoundImageViewByXfermode;

import norrator.login_2;

import personal.MainActivity_about_us;
import personal.MainActivity_balance;
import personal.MainActivity_bill;
import personal.MainActivity_data;
import personal.MainActivity_top_up;

public class MainActivity_personal extends MyMainActivity implements View.OnClickListener {
    RelativeLayout RL_1;
    RelativeLayout RL_2;
    RelativeLayout RL_3;
    RelativeLayout RL_4;
    RelativeLayout RL_5;
    RoundImageViewByXfermode img;
    TextView tv_name;
    TextView tv_dec;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment3);
        findViewById();
        preferences= getSharedPreferences("crazyit", Context.MODE_PRIVATE);
        editor=preferences.edit();
        String personal= preferences.getString("preferences",null);
        Gson gson = new Gson();
        //解析登录时保存的json并显示个人信息
        login_2 root = gson.fromJson(personal, login_2.class);
        BitmapUtils bitm=new BitmapUtils(MainActivity_personal.this);
        bitm.display(img, root.info.business_pic);
        tv_name.setText(root.info.business_name);
        tv_dec.setText(root.info.business_dec);
    }

    public void findViewById(){
        RL_1= (RelativeLayout) findViewById(R.id.RL_1);
        RL_2= (RelativeLayout) findViewById(R.id.RL_2);
        RL_3= (RelativeLayout) findViewById(R.id.RL_3);
        RL_4= (RelativeLayout) findViewById(R.id.RL_4);
        RL_5= (RelativeLayout) findViewById(R.id.RL_5);
        img= (RoundImageViewByXfermode) findViewById(R.id.img_personal);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_dec= (TextView) findViewById(R.id.tv_dec);
        RL_1.setOnClickListener(this);
        RL_2.setOnClickListener(this);
        RL_3.setOnClickListener(this);
        RL_4.setOnClickListener(this);
        RL_5.setOnClickListener(this);
        img.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.RL_1:
                Intent intent=new Intent(MainActivity_personal.this,MainActivity_top_up.class);
                startActivity(intent);
                break;
            case R.id.RL_2:
                Intent intent1=new Intent(MainActivity_personal.this,MainActivity_balance.class);
                startActivity(intent1);
                break;
            case R.id.RL_3:
                Intent intent2=new Intent(MainActivity_personal.this,MainActivity_bill.class);
                startActivity(intent2);
                break;
            case R.id.RL_4:
                Intent intent3=new Intent(MainActivity_personal.this,MainActivity_account_management.class);
                startActivity(intent3);
                break;
            case R.id.RL_5:
                Intent intent4=new Intent(MainActivity_personal.this,MainActivity_about_us.class);
                startActivity(intent4);
                break;
            case R.id.img_personal:
                //个人资料
                Intent intent5=new Intent(MainActivity_personal.this,MainActivity_data.class);
                startActivity(intent5);
                break;
        }
    }
}
