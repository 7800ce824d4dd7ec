/*
 * Base activity that gives subclasses a Gson helper. fromJson catches only JsonSyntaxException,
 * printing it and returning null, so callers must check the result for null.
 */
package com.sytavik.bnzapp;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 各界面的基类：每个界面自己绘制标题栏并处理其余逻辑
 */
public class MyMainActivity extends Activity {
    /** 解析服务器的回复；回复不是JSON（如出错页面）时返回null */
    protected <T> T fromJson(String content, Class<T> cls) {
        try {
            return new Gson().fromJson(content, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
