/*
 * Full-screen image pager for a comma-separated URL list passed in the intent. Each page is a
 * GestureImageView made when the pager asks for it, filled by Universal Image Loader and removed
 * again when the pager drops it. A label shows the current page as n/total.
 */
package com.torrovel.activitys.webimgbrowse;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.R;
import com.torrovel.ui.webveiwimgbrowse.gestureimage.GestureImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页 图片 浏览: extra image_urls (逗号 分隔) 从 position 开始, 一页 一张, 可 缩放 拖动
 */
@ContentView(R.layout.activity_show_web_image)
public class ShowWebImageActivity extends BaseBackActivity {
    public static final String IMAGE_URLS = "image_urls";
    public static final String POSITION = "position";

    @ViewInject(R.id.webImagePager)
    ViewPager pager;
    @ViewInject(R.id.webImageIndex)
    TextView index;

    private String[] urls = new String[0];

    @Override
    protected void initAfter() {
        String s = getIntent().getStringExtra(IMAGE_URLS);
        // A missing or empty extra leaves zero pages. Split keeps empty pieces between commas, so
        // "a,,b" gives three pages with an empty URL in the middle.
        if (s != null && !"".equals(s)) urls = s.split("[,]");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its view, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GestureImageView img = new GestureImageView(container.getContext());
                container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().displayImage(urls[position], img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + urls.length);
            }
        });
        // Clamps the requested start into range. Example: with 3 URLs, position 7 gives
        // min(2,7)=2, which is page 3; a negative position gives 0. With no URLs, min gives -1 and
        // max lifts it to 0.
        int pos = Math.max(0, Math.min(urls.length - 1, getIntent().getIntExtra(POSITION, 0)));
        pager.setCurrentItem(pos, false);
        // Sets the label here as well as in onPageSelected, so the first page is labelled. With no
        // images the label stays empty rather than showing 1/0.
        index.setText(urls.length == 0 ? "" : (pos + 1) + "/" + urls.length);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
