package com.sytavik.bnzapp;

import android.app.Activity;

/**
 * 各界面的基类：每个界面自己绘制标题栏并处理其余逻辑
 */
public class MyMainActivity extends Activity {
}
