/*
 * Loads a user's avatar into an ImageView and draws it as a circle. The Context overload takes the
 * id from the Applica application and passes it to the id overload. That overload builds caching
 * display options and asks the image loader to fetch the header URL. CircleBitmapDisplayer is the
 * displayer that turns each loaded bitmap into a circular drawable.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.allavex.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.configs.API;

public class UserUtils {

	public static Bitmap userHead = null;
	
	public static void getUserImg(Context cot,ImageView imgView){
		// Does nothing unless the application context is an Applica, since the id comes from it.
		if(cot != null && imgView != null && cot.getApplicationContext() instanceof Applica){
			Applica app = (Applica) cot.getApplicationContext();
			getUserImg(imgView, app.getUserId_2());
		}
	}
	
	public static void getUserImg(ImageView imgView,String userId){
		if(imgView != null){
			// Null or empty ids show the default avatar without any network load.
			if(userId == null || "".equals(userId)){
				imgView.setImageResource(R.mipmap.default_userhead);
			}else{
				try{
					DisplayImageOptions options;
					// Cached in memory and on disk; a failed load falls back to the default
					// avatar.
					options = new DisplayImageOptions.Builder()
							
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.mipmap.default_userhead)
					.displayer(new CircleBitmapDisplayer())
					.build();
					
					API.getUserHeader headUrl = new API.getUserHeader(null);
					String url = headUrl.getUrl(userId);
					ImageLoader.getInstance().displayImage(url,imgView,options);
				}catch(Exception e){}
			}
		}
	}

	
	public static class CircleBitmapDisplayer implements BitmapDisplayer {
		protected final int margin;

		public CircleBitmapDisplayer() {
			this(0);
		}

		public CircleBitmapDisplayer(int margin) {
			this.margin = margin;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Only ImageViewAware targets are accepted; any other wrapper throws.
			if (!(imageAware instanceof ImageViewAware)) {
				throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
			}

			// 生成圆形头像
			RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory
					.create(BaseApplication.getInstance().getResources(), bitmap);
			// Anti-aliasing smooths the circular edge.
			circleDrawable.getPaint().setAntiAlias(true);
			circleDrawable.setCircular(true);
			imageAware.setImageDrawable(circleDrawable);

		}
	}
}
