/*
 * Runs the swipe-through guide: five full-page TextViews, each with one guide image as its
 * background, sit in a pager. Reaching the fifth page opens the login screen and closes this one.
 * The fifth image repeats the first, so the last swipe leads straight into login.
 */
package com.sytavik.bnzapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import login.MainActivity_login;

//动画界面
public class Animation extends MyMainActivity {
    ArrayList<View> list=new ArrayList<View>();
    MyViewPager vp;
    /**
     * Entry i becomes the background of page i, so the array needs at least five entries for the
     * loop and for getCount below.
     */
    int[] color =new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation);
        vp= (MyViewPager) findViewById(R.id.vp);

        for (int i = 0; i < 5; i++) {
            //文本编辑控件
           TextView tv=new TextView(this);
            tv.setBackgroundResource(color[i]);
            list.add(tv);
        }
       PagerAdapter pa=new PagerAdapter(){

           @Override
           public boolean isViewFromObject(View arg0, Object arg1) {

               return arg0==arg1;
           }

           @Override
           public int getCount() {
               return 5;
           }

           @Override
           public void destroyItem(ViewGroup container, int position, Object object) {
           }

           @Override
           public Object instantiateItem(ViewGroup container, int position) {
               // destroyItem leaves pages attached, so a view being instantiated again may still
               // be in the container; removing it first keeps addView from failing on a child that
               // already has a parent.
               container.removeView(list.get(position));
               container.addView(list.get(position));
               return list.get(position);
           }

       };

        vp.setAdapter(pa);
        //当滑动到第5屏的时候，跳转页面（翻页器会提前建好相邻的一屏，所以按选中的屏判断）
        vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Position 4 is the fifth page; finish() drops the guide from the back stack, so
                // pressing Back from login does not return here.
                if(position==4){
                    Intent intent = new Intent(Animation.this,MainActivity_login.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.layout.activity_enter, R.layout.activity_exit);
                }
            }
        });
        vp.setCurrentItem(0);


    }

}
