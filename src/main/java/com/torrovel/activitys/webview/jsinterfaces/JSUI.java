/*
 * Gives page JavaScript, under the name "webUI", control over the hosting screen: closing it,
 * showing toasts, animating the title bar in and out, toggling the title menu, and opening an
 * image browser. Changes to views are posted to the activity's root view so that they run on its
 * thread.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.allavex.BaseApplication;
import com.torrovel.R;
import com.torrovel.activitys.webimgbrowse.ShowWebImageActivity;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJSUI;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;
import com.utils.ScreenUtils;

@BJavaScriptInterfaces(jsClass = JSUI.class,name = "webUI")
public class JSUI extends BaseJSInterface implements IJSUI
{
	/**
	 * -1 means not yet measured. setTitleHei fills it on first use and then reuses it.
	 */
	int titleHei = -1;
	private static final int  titleTime = 500;
	/**
	 * Starts at construction time, so an image request within 500 ms of creation is ignored as
	 * well.
	 */
	private long clickImageTime = System.currentTimeMillis();
	public JSUI(BWebView web){super(web);}

	@Override
	@android.webkit.JavascriptInterface
	public void closeActivity(){getIba().finish(true);}

	@Override
	@android.webkit.JavascriptInterface
	public void showToast(String toastText){getIba().toast(toastText);}

	@Override
	@android.webkit.JavascriptInterface
	public void hideTitle()
	{
		View actView = getIba().getActivityView();
		actView.post(()->{
			View titleView = actView.findViewById(R.id.webviewTitle);
			setTitleHei(titleView);
			JSAnimUtils.titleHideAnim(titleView,titleTime,titleHei);
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void showTitle()
	{
		View actView = getIba().getActivityView();
		actView.post(()->{
			View titleView = actView.findViewById(R.id.webviewTitle);
			setTitleHei(titleView);
			JSAnimUtils.titleShowAnim(titleView,titleTime,titleHei);
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void hideTitleMenu()
	{
		View actView = getIba().getActivityView();
		actView.post(()->{
			actView.findViewById(R.id.title_outher).setVisibility(View.INVISIBLE);
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void showTitleMenu()
	{
		View actView = getIba().getActivityView();
		actView.post(()->{
			actView.findViewById(R.id.title_outher).setVisibility(View.VISIBLE);
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void openImageBrowse(String imgUrls, int currPos)
	{
		// Debounce: a request less than 500 ms after the last accepted one is dropped.
		if(System.currentTimeMillis() - clickImageTime >=500)
		{
			clickImageTime = System.currentTimeMillis();
			BaseApplication.getInstance().handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String urls = imageUrlConver(imgUrls);
					if("".equals(urls))
						getIba().toast("抱歉！当前页面中无法浏览图片!");
					else{
						Intent intent = new Intent();
						intent.putExtra("image_urls", urls);
						intent.putExtra("position", currPos);
						intent.setClass((Context) iba, ShowWebImageActivity.class);
						iba.toActivity(intent, 0);
					}
				}
			});
		}
	}

	private void setTitleHei(View titleView)
	{
		if(titleHei<0)
		{
			// The animated height is the title bar's dimension plus the status bar height.
			int tHei = (int)titleView.getContext().getResources().getDimension(R.dimen.App_TitleHeiht);
			titleHei = tHei+ScreenUtils.getStatusHeight(titleView.getContext());
		}
	
	}
	private String imageUrlConver(String urls)
	{
		StringBuffer sb = new StringBuffer();
		String url = webView.getUrl();
		// With no page URL the result is empty, and openImageBrowse shows a toast instead of
		// opening the browser.
		if(url == null){urls = "";}
		else
		{
			try
			{
				String[] imgUrls = urls.split("[,]");
				String host = url.substring(0,url.indexOf("/",8));
				String hostPath = url.substring(0,url.lastIndexOf("/"));
				for(int i=0;i<imgUrls.length;i++)
				{
					if(imgUrls[i].startsWith("http://") || imgUrls[i].startsWith("https://")){sb.append(imgUrls[i]);}
					else if(imgUrls[i].startsWith("/")){sb.append(host+imgUrls[i]);}
					else{sb.append(hostPath+"/"+imgUrls[i]);}
					if(i<imgUrls.length-1){sb.append(",");}
				}
				urls = sb.toString();
			}
			catch(Exception e)
			{}
		}
		return urls;
	}
}
