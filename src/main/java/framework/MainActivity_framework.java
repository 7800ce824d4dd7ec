/*
 * A portrait, title-less activity that shows three tab fragments in a ViewPager above a bottom bar
 * of three tab layouts and three text labels. A click on a layout or a label selects its page and
 * recolours the labels: fuyuan greys all three, then one is set to zhunbehao. Any page change,
 * from a swipe or from setCurrentItem, runs onPageSelected, which resets the bar icons and marks
 * the selected one. The adapter serves the fixed instances in fragments and swaps one in again
 * when its flag in fragmentsUpdateFlag is set. The back key must be pressed twice within 2000 ms
 * to finish.
 */
package framework;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.R;

import framework.FragmentEvent.OnEventListener;

public class MainActivity_framework extends FragmentActivity implements
		OnEventListener, OnClickListener {
	
	ViewPager viewPager; // 用来放置界面切换
	FragmentPagerAdapter adapter; // 页面适配器
	/****************************************************
     * 新建的fragment对象
     ***************************************************/
    MainTab01 tab01 = new MainTab01();
    MainTab02 tab02 = new MainTab02();
    MainTab03 tab03 = new MainTab03();

    /**
     * The array order fixes the page index: tab01 is page 0, tab02 page 1, tab03 page 2. The
     * adapter hands out these same instances.
     */
    Fragment[] fragments = {
            tab01,
            tab02,
            tab03,
    };
    /**
     * One flag per page, parallel to fragments; while a flag is true, instantiateItem replaces
     * that page's fragment once and then clears the flag.
     */
    boolean[] fragmentsUpdateFlag = {false, false, false};
	private LinearLayout tabBtnWeixin;
	private LinearLayout  tabBtnFrd;
	private LinearLayout tabBtnAddress;
	TextView MainActivity_framework_tv1,MainActivity_framework_tv2,MainActivity_framework_tv3;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always finds
     * a gap of at least 2000 and shows the toast.
     */
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_framework);

		viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        tabBtnWeixin = (LinearLayout) findViewById(R.id.id_tab_bottom_weixin);
        tabBtnFrd = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);
        tabBtnAddress = (LinearLayout) findViewById(R.id.id_tab_bottom_contact);
         // The tab layouts and the labels all route to onClick, which tells them apart by view id.
         tabBtnWeixin.setOnClickListener(this);
         tabBtnFrd.setOnClickListener(this);
        tabBtnAddress.setOnClickListener(this);
		MainActivity_framework_tv1=(TextView) findViewById(R.id.MainActivity_framework_tv1);
		MainActivity_framework_tv2=(TextView) findViewById(R.id.MainActivity_framework_tv2);
		MainActivity_framework_tv3=(TextView) findViewById(R.id.MainActivity_framework_tv3);
		MainActivity_framework_tv1.setOnClickListener(this);
		MainActivity_framework_tv2.setOnClickListener(this);
		MainActivity_framework_tv3.setOnClickListener(this);
		/****************************************************
         * 设置适配器，处理触屏页面滑动
         ***************************************************/
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
           @Override
            public void onPageSelected(int arg0) {
                // Resetting first leaves only the newly selected tab showing its highlighted icon.
                resetTabBtn();
                switch (arg0)
                {
                    case 0:
                        ((ImageButton) tabBtnWeixin
                                .findViewById(R.id.btn_tab_bottom_weixin))
                                .setImageResource(R.drawable.shoyes);
                        break;
                    case 1:
                        ((ImageButton) tabBtnFrd
                                .findViewById(R.id.btn_tab_bottom_friend))
                                .setImageResource(R.drawable.kaizhibo);
                        break;
                    case 2:
                        ((ImageButton) tabBtnAddress
                                .findViewById(R.id.btn_tab_bottom_contact))
                                .setImageResource(R.drawable.wodes);
                        break;
                }
                currentIndex = arg0;
            }
            private int currentIndex;
           @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
       });
    }
    /**
     * Puts the unselected icon on all three buttons, each found by id inside its own tab layout.
     */
    protected void resetTabBtn()
    {
        ((ImageButton) tabBtnWeixin.findViewById(R.id.btn_tab_bottom_weixin))
                .setImageResource(R.drawable.shoye);
        ((ImageButton) tabBtnFrd.findViewById(R.id.btn_tab_bottom_friend))
                .setImageResource(R.drawable.kaizhibo);
        ((ImageButton) tabBtnAddress.findViewById(R.id.btn_tab_bottom_contact))
                .setImageResource(R.drawable.wode);
    }
    @Override
    public void onEvent(int eventId, Bundle data, Object sender) {

    }
    @Override
	public void onClick(View v) {
		// Each page has two click targets, a tab layout and its label; both branches end with the
		// same page and label colours.
		switch (v.getId())
		{
			case R.id.id_tab_bottom_weixin:
				viewPager.setCurrentItem(0, true);
				fuyuan();
				MainActivity_framework_tv1.setTextColor(getResources().getColor(R.color.zhunbehao));
				break;
			case R.id.id_tab_bottom_friend:
				viewPager.setCurrentItem(1, true);
				fuyuan();
				MainActivity_framework_tv2.setTextColor(getResources().getColor(R.color.zhunbehao));
				break;
			case R.id.id_tab_bottom_contact:
				viewPager.setCurrentItem(2,true);
				fuyuan();
				MainActivity_framework_tv3.setTextColor(getResources().getColor(R.color.zhunbehao));
				break;
			case R.id.MainActivity_framework_tv1:
				fuyuan();
				MainActivity_framework_tv1.setTextColor(getResources().getColor(R.color.zhunbehao));
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.MainActivity_framework_tv2:
				fuyuan();
				MainActivity_framework_tv2.setTextColor(getResources().getColor(R.color.zhunbehao));
				viewPager.setCurrentItem(1, true);
				break;
			case R.id.MainActivity_framework_tv3:
				fuyuan();
				MainActivity_framework_tv3.setTextColor(getResources().getColor(R.color.zhunbehao));
				viewPager.setCurrentItem(2, true);
				break;
		}
	}

	/**
	 * Greys all three labels; each caller then colours the chosen one with zhunbehao.
	 */
	public void fuyuan(){
		MainActivity_framework_tv1.setTextColor(getResources().getColor(R.color.gray));
		MainActivity_framework_tv2.setTextColor(getResources().getColor(R.color.gray));
		MainActivity_framework_tv3.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 10000 ms shows the toast and records 10000; a press at 11500 gives
		// 1500 < 2000 and finishes; a press at 12500 instead gives 2500 and shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - time >= 2000) {
				Toast.makeText(MainActivity_framework.this, "再按一次退出51见识", Toast.LENGTH_LONG).show();
				time = System.currentTimeMillis();

			} else {
				finish();
			}
		}
		// Returns false for every key, including back, and super.onKeyDown is never called.
		return false;
	}

	/**
	 * A pager adapter over the activity's fragments array; returning POSITION_NONE and checking
	 * the update flags lets a page's fragment be swapped in again.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the array; with getCount equal to its length,
            // positions 0 to 2 map to themselves.
            return fragments[position % fragments.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every current item as gone after
            // notifyDataSetChanged and instantiate it again, so the flag check in instantiateItem
            // runs again.
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already in the FragmentManager under this
            // page's tag, or else calls getItem and adds it.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            // The replacement is added under the same tag, so FragmentPagerAdapter's later lookup
            // by tag finds the new fragment.
            String fragmentTag = fragment.getTag();

            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                /****************************************************
                 * 如果这个fragment需要更新
                 ***************************************************/

                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = fragments[position % fragments.length];
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();

                /****************************************************
                 * 复位更新标志
                 ***************************************************/
                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }

            return fragment;
        }
	}
	}
