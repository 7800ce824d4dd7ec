/*
 * ViewPager subclass that adds no behaviour. Its two constructors let it be created from code and
 * inflated from layout XML.
 */
package com.sytavik.bnzapp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页使用的ViewPager（布局animation中的vp）
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
