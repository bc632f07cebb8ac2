/*
 * Launch screen with an optional swipeable intro guide. initAfter asks SpUtil whether the stored
 * version check reports a first run. If not, it increments the appStartCount preference and goes
 * straight to UserOnlineCheckActivity. Otherwise it records the version, resets the count to 1 and
 * fills the ViewPager from the views array built by initViews. The start button, which also opens
 * UserOnlineCheckActivity, is shown only on the last guide page. JPush is told about each pause
 * and resume.
 */
package com.torrovel.activitys.startmain;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.allavex.BaseBackActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.sutils.SpUtil;

/**
 * 启动页
 */

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseBackActivity {
    private static final long DELAY_TIME = 1000;
    @ViewInject(R.id.start_pager)
    ViewPager start_pager;
    @ViewInject(R.id.start_but)
    ImageView start_but;

    // 定义图片的数组
    int[] ids = new int[]{R.mipmap.start1, R.mipmap.start2, R.mipmap.start3};
    // 判断是否是第一次使用应用的标志
    private boolean isFirstUser = true;
    private int currItem = 0;

    @Override
    protected void initBefore() {
        super.initBefore();
        // Fullscreen flags are set in initBefore, ahead of the view setup in initAfter.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initAfter() {
        setScreen();
        // Must run before the adapter below is set, because getCount and instantiateItem index the
        // views array it fills.
        initViews();
        // 判断是否是第一次开启应用
        start_but.setOnClickListener(v -> {
            Intent it1 = new Intent(SplashActivity.this, UserOnlineCheckActivity.class);
            it1.putExtra("start_param", "0");
            toActivity(it1, 1);
        });
        // Stores the result of SpUtil.getSaveVersion. The if below skips the guide when it is
        // false.
        isFirstUser = SpUtil.getSaveVersion(SplashActivity.this);

        // 如果是第一次启动，则先进入功能引导页
        if (!isFirstUser) {
            // With no stored count the default is 1, so the first counted launch here writes 2.
            int i = SpUtil.getPrefs().getInt("appStartCount", 1);
            SpUtil.getPrefs().edit().putInt("appStartCount", ++i).commit();
            Intent it = new Intent(this, UserOnlineCheckActivity.class);
            // Same extra and request code as the start button, so both routes open the next screen
            // identically.
            it.putExtra("start_param", "0");
            toActivity(it, 1);
        } else {
            SpUtil.setSaveVersion(this);
            // Resets the counter on the guide path, so the next non-guide launch stores 2.
            SpUtil.getPrefs().edit().putInt("appStartCount", 1).commit();

            // PagerAdapter只会缓存3张要显示的图片,如果滑动的图片超出了缓存的范围,就会调用这个方法,将图片销毁
            start_pager.setAdapter(new PagerAdapter() {

                /**
                 * 返回要滑动的VIew的个数
                 */
                @Override
                public int getCount() {
                    return views.length;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the same pre-built view that instantiateItem added; views are
                    // reused, never recreated.
                    container.removeView(views[position]);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(views[position]);
                    // The view itself is the page key, which is why isViewFromObject compares by
                    // identity.
                    return views[position];
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }
            });
        }

        // This listener is registered on both paths, but it only fires when the adapter exists,
        // which is on the guide path.
        start_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currItem = position;
                // With three images the button appears only when page 2 is selected and hides on
                // pages 0 and 1. With a single image it always shows.
                if (ids.length > 1) {
                    if (currItem == ids.length - 1) {
                        start_but.setVisibility(View.VISIBLE);
                    }else{
                        start_but.setVisibility(View.GONE);
                    }
                } else {
                    start_but.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 定义一个集合,将滑动的图片以View的形式存储在集合里
    View[] views = null;

    /**
     * 初始化Viewpager页面
     */
    public void initViews() {
        // One full-size ImageView per entry in ids, in the same order as the pages.
        views = new View[ids.length];
        for (int i = 0; i < views.length; i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(ids[i]);
            views[i] = img;
        }
    }

    @Override
    public void requestPermissionSuccess() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle hooks forwarded to the JPush SDK in step with this activity's onPause and
        // onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
