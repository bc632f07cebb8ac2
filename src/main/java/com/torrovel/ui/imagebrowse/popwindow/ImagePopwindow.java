/*
 * Shows one or more images in a full-screen popup that grows out of a tapped ImageView and shrinks
 * back into it on close. browseImageView inflates the popup and builds a PViewPagerAdapter from
 * the popup, its view, the source view and an overlay BrowseImageView, then shows the window. The
 * overlay carries both animations. OpenListener and CloseListener fade the black background as
 * they run: the first swaps the overlay for the pager when there is more than one image, and the
 * second dismisses the popup. Paging updates the overlay so that closing lands on the current
 * image.
 */
package com.torrovel.ui.imagebrowse.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allavex.BaseActivity;
import com.allavex.adapter.PagerAdapterHelper;
import com.allavex.adapter.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.torrovel.R;
import com.torrovel.ui.imagebrowse.BrowseImageView;
import com.torrovel.ui.imagebrowse.Info;
import com.torrovel.ui.imagebrowse.OnCloseAnimaChanageListener;
import com.torrovel.ui.imagebrowse.OnOpenAnimaChanageListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePopwindow{

	public static void browseImageView(ImageView img){
		browseImageView(img,null);
	}
	
	public static void browseImageView(ImageView img,List<?> srcData){
		browseImageView(img,srcData,0);
	}
	
	/**
	 * <p>浏览图片</p>
	 * <p>ImageView中需要设置src属性</p>
	 * @param img	需要浏览的图片
	 * @param srcData	数据源(可以为url,图片地址,图片id,Drawable)，可为空经为动画效果
	 * @param defaultSelect	默认选中下标
	 */
	public static void browseImageView(final ImageView img,List<?> srcData,int defaultSelect){
		List<Object> imageList = null;
		// Without a data source the list holds just the view's current drawable, so only the open
		// and close animations play.
		if(srcData == null){
			imageList = new ArrayList<Object>(){{
				add(img.getDrawable());
			}};
		}else{
			imageList = (List<Object>) srcData;
		}
		
		// The popup is shown over BaseActivity.getActivityView, so other contexts are rejected.
		if(!(img.getContext() instanceof BaseActivity)){
			throw new NullPointerException(ImagePopwindow.class.getName()+",Context对象需要继承至"+BaseActivity.class.getName());
		}
		if(defaultSelect >= imageList.size()){
			throw new IndexOutOfBoundsException(ImagePopwindow.class.getName()+"：默认选中的下标超过了数据源的长度!");
		}
		
		
		BaseActivity iba = (BaseActivity) img.getContext();
		View vPopWindow = ((LayoutInflater)iba.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_browseimage, null, false);
		
		ViewPager page = (ViewPager) vPopWindow.findViewById(R.id.pop_browsePage);
		BrowseImageView initBrowse = (BrowseImageView) vPopWindow.findViewById(R.id.pop_browseInit);
		
		
		PopupWindow popWindow = new PopupWindow(vPopWindow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The setters must come before build, which reads the popup, its view, the source view and
		// the overlay. build also starts the open animation before the pager gets this adapter and
		// before the window is shown.
		final PViewPagerAdapter pAdapter = PViewPagerAdapter.builder(iba, imageList, R.layout.item_popbrowsepager)
				.setPopwindow(popWindow).setPopview(vPopWindow).setSrcImageview(img)
				.setInitBrowse(initBrowse).build();
		page.setAdapter(pAdapter);
		
		
		
		initBrowse.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		initBrowse.enable();
		initBrowse.enableRotate();
		initBrowse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pAdapter.closeWindow();
			}
		});
		// The overlay starts on the selected item so the open animation grows that image.
		pAdapter.setImage(initBrowse, imageList.get(defaultSelect));
		
		
		page.setCurrentItem(defaultSelect,false);
		page.addOnPageChangeListener(pAdapter.getPagerChangeListener());
		
		// Focus lets the popup view receive the back key handled below.
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		vPopWindow.setFocusableInTouchMode(true);
		vPopWindow.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key release closes with the animation and is consumed; other keys pass
				// on.
				if(event.getAction() == KeyEvent.ACTION_UP){
					switch(keyCode){
					case KeyEvent.KEYCODE_BACK:
						pAdapter.closeWindow();
						return true;
					}
				}
				return false;
			}
		});
		popWindow.showAtLocation(iba.getActivityView(), Gravity.CENTER, 0, 0);
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Pager adapter that binds each page's BrowseImageView and drives the overlay animations; info
	 * holds what build read from the source view and serves as the opening start and the closing
	 * target.
	 */
	static class PViewPagerAdapter extends ViewPagerAdapter<Object>{
		private PopupWindow popwindow = null;
		private View popview = null;
		private ImageView srcImageview = null;
		private BrowseImageView initBrowse = null;
		
		
		
		Info info = null;
		OpenListener openListener = null;
		CloseListener closeListener = null;
		BrowseImageView currentBroseImageVIew = null;
		
		public static PViewPagerAdapter builder(Context context, @Nullable List<Object> data,
				 @LayoutRes int layoutResId){
			return new PViewPagerAdapter(context, data, layoutResId);
		}
		
		public PViewPagerAdapter(Context context, @Nullable List<Object> data,
				@LayoutRes int layoutResId) {
			super(context, data, layoutResId);
		}

		@Override
		protected void convert(PagerAdapterHelper helper, Object item) {
			// Each bound page overwrites this field, so it refers to the last bound page, not
			// always the visible one.
			currentBroseImageVIew = helper.getView(R.id.pop_browseItem);
			currentBroseImageVIew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Links the page to the overlay only once, on its first binding.
			if(currentBroseImageVIew.getAttBroseImageVIew() == null){
				currentBroseImageVIew.setAttBroseImageVIew(initBrowse);
			}
			setImage(currentBroseImageVIew, item);
			currentBroseImageVIew.enable();
			currentBroseImageVIew.enableRotate();
			currentBroseImageVIew.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeWindow();
				}
			});
		}
		
		public PViewPagerAdapter build(){
			// A BrowseImageView source supplies its own Info; other ImageViews go through
			// getImageViewInfo.
			info = (srcImageview instanceof BrowseImageView ) ?
					((BrowseImageView)srcImageview).getInfo() : BrowseImageView.getImageViewInfo(srcImageview);
			
			this.openListener = new OpenListener(popwindow,popview,srcImageview);
			this.closeListener = new CloseListener(popwindow, popview, srcImageview);
			
			popwindow.setFocusable(true);
			popwindow.setTouchable(true);
			popview.setFocusableInTouchMode(true);
			openWindow();
			return this;
		}
		
		public void closeWindow(){
			// The overlay replaces the pager for the close animation, whose listener dismisses the
			// popup at the end.
			this.initBrowse.setVisibility(View.VISIBLE);
			popview.findViewById(R.id.pop_browsePage).setVisibility(View.GONE);
			initBrowse.animaTo(info, closeListener);
		}
		
		public void openWindow(){
			this.initBrowse.setVisibility(View.VISIBLE);
			popview.findViewById(R.id.pop_browsePage).setVisibility(View.GONE);
			// With one item count stays 1 and the overlay remains shown after opening; with more,
			// OpenListener swaps in the pager.
			openListener.count = getSize();
			initBrowse.animaFrom(info, openListener);
		}
		
		
		
		public void setImage(BrowseImageView b,Object item){
			// Drawables and resource ids are set directly, Strings go through the image loader and
			// other types show the placeholder; null leaves the view unchanged.
			if(item != null){
				if(item instanceof Drawable){
					b.setImageDrawable((Drawable)item);
				}else if(item instanceof Integer){
					b.setImageResource((Integer)item);
				}else if(item instanceof String){
					
					DisplayImageOptions ops = new DisplayImageOptions.Builder()
							.displayer(new SimpleBitmapDisplayer())
							.build();
					
					ImageLoader.getInstance().displayImage(String.valueOf(item), b, ops);
					
				}else{
					b.setImageResource(R.mipmap.news_detail_defaultimg);
				}
			}
		}
		
		
		ViewPager.OnPageChangeListener pagerChangeListener = null;
		public ViewPager.OnPageChangeListener getPagerChangeListener(){
			// Created once and reused on later calls.
			if(pagerChangeListener == null){
				pagerChangeListener = new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// initBrowse takes the image now shown, so the close animation ends on it.
						setImage(initBrowse, data.get(position));
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				};
			}
			return pagerChangeListener;
		}
		public PViewPagerAdapter setPopwindow(PopupWindow popwindow) {
			this.popwindow = popwindow;
			return this;
		}
		public PViewPagerAdapter setPopview(View popview) {
			this.popview = popview;
			return this;
		}
		public PViewPagerAdapter setSrcImageview(ImageView srcImageview) {
			this.srcImageview = srcImageview;
			return this;
		}
		public PViewPagerAdapter setInitBrowse(BrowseImageView initBrowse) {
			this.initBrowse = initBrowse;
			return this;
		}
		
	}
	
	
	

	static class OpenListener implements OnOpenAnimaChanageListener{
		RelativeLayout rootLayout = null;
		PopupWindow popWindow;
		View popWindowView;
		ImageView srcImageView;
		
		BrowseImageView initBrowse = null;
		ViewPager page = null;
		/**
		 * Defaults to 1, so the pager is never swapped in unless openWindow sets a larger size.
		 */
		public int count = 1;
		public OpenListener(PopupWindow popWindow,View popWindowView,ImageView srcImageView){
			this.popWindow = popWindow;
			this.popWindowView = popWindowView;
			this.srcImageView = srcImageView;
			rootLayout = (RelativeLayout) this.popWindowView.findViewById(R.id.pop_browseLayout);
			
			initBrowse = (BrowseImageView) this.popWindowView.findViewById(R.id.pop_browseInit);
			page = (ViewPager) this.popWindowView.findViewById(R.id.pop_browsePage);
		}
		public void chanage(float pastTime, float animaDuring) {
			// The background fades in with progress: at 150 of 300 ms alpha is (int) 127.5 = 127,
			// and it reaches 255 at the end.
			int alpha = (int) ((pastTime/animaDuring)*255);
			int color = Color.argb(alpha, 0, 0, 0);
			rootLayout.setBackgroundColor(color);
			// On completion the overlay is hidden and the pager shown, but only when there is more
			// than one image.
			if(pastTime >= animaDuring){
				if(count > 1){
					initBrowse.setVisibility(View.GONE);
					page.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	static class CloseListener implements OnCloseAnimaChanageListener{
		RelativeLayout rootLayout = null;
		PopupWindow popWindow;
		View popWindowView;
		ImageView srcImageView;
		
		public CloseListener(PopupWindow popWindow,View popWindowView,ImageView srcImageView){
			this.popWindow = popWindow;
			this.popWindowView = popWindowView;
			this.srcImageView = srcImageView;
			rootLayout = (RelativeLayout) this.popWindowView.findViewById(R.id.pop_browseLayout);
		}
		public void chanage(float pastTime, float animaDuring) {
			// Reverses the open fade: at 150 of 300 ms alpha is 127, and it reaches 0 at the end.
			int alpha = (int) ((1-pastTime/animaDuring)*255);
			int color = Color.argb(alpha, 0, 0, 0);
			rootLayout.setBackgroundColor(color);
			
			// The popup is dismissed once the animation reaches its full duration.
			if(pastTime >= animaDuring){
				if(popWindow != null){
					popWindow.dismiss();
				}
			}
		}
		
	}
	
	
	public interface OnChangeInfo{
		ImageView getCurrentPosImageView(int pos);
	}
}
