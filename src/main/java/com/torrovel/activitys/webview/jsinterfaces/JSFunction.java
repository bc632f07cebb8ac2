/*
 * Gives page JavaScript, under the name "webview", access to contacts, QR scanning, and screen and
 * system information. Each asynchronous call registers the page's callback name with
 * webView.registFunction and stores the returned handle in regFunc under a fixed request code.
 * When the result arrives, the handle is run and the entry removed. Each code has one slot, so a
 * second call of the same kind before the first finishes overwrites the handle, and only the later
 * caller gets the result. Scan and system add-contact results come back through onActivityResult,
 * which the host must pass to this object.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allavex.BaseApplication;
import com.framework.zxing.activity.MipcaActivityCapture;
import com.google.gson.Gson;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.activitys.webview.jsinterfaces.beans.PhonSaveJson;
import com.torrovel.activitys.webview.jsinterfaces.beans.ScreenBean;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJSFunction;
import com.torrovel.activitys.webview.jsinterfaces.jsutils.JSUtils;
import com.torrovel.sutils.ModelUtils;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;
import com.utils.ScreenUtils;
import com.utils.systeminfo.SystemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BJavaScriptInterfaces(jsClass = JSFunction.class,name = "webview")
public class JSFunction extends BaseJSInterface implements IJSFunction
{
	/**
	 * Maps a request code to the registered callback handle. Codes are autoboxed Integers, so
	 * removal uses Integer.valueOf to match the same key.
	 */
	Map<Object,String> regFunc = new HashMap<>();
	/**
	 * Holds the number returned by addTelSystemActivity until the contact screen returns, so that
	 * onActivityResult can look up the new contact's ID.
	 */
	private String saveTel = "";
	public JSFunction(BWebView web){super(web);}
	/**
	 * 获取系统联系人
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void getPhone(final String function)
	{
		// Registration and the later callback both run on the application's handler.
		BaseApplication.getInstance().handler.post(()->{
			String reg = webView.registFunction(function, (data)->{return data;});
			regFunc.put(10001, reg);
			JSUtils.getPhoneNumber(getIba(), (phone)->{
				webView.runFunction(regFunc.get(10001),phone);
				regFunc.remove(Integer.valueOf(10001));
			});
		});
	}
	@Override
	@android.webkit.JavascriptInterface
	public void getPhoneNumber(final String callFuncName, String number)
	{
		BaseApplication.getInstance().handler.post(()->{
			String reg = webView.registFunction(callFuncName, (data)->{return data;});
			regFunc.put(10005, reg);
			long id = JSUtils.getID(webView.getContext(), number);
			webView.runFunction(regFunc.get(10005), id+"");
			regFunc.remove(Integer.valueOf(10005));
		});
	}
	/**
	 * 扫描获取二维码
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void scanQrCode(final String function)
	{
		View view = getIba().getActivityView();
		view.post(()->{
			String reg = webView.registFunction(function, (data)->{return data;});
			regFunc.put(10000, reg);
			getIba().requestPermiss(new String[]{"android.permission.CAMERA"},new AcpListener()
			{
				@Override
				public void onGranted()
				{
					Intent it = new Intent(view.getContext(),MipcaActivityCapture.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 10000 must match the first case in onActivityResult, which
					// delivers the scan text.
					getIba().toActivityResult(10000, 0, it);
				}
				
				@Override
				public void onDenied(List<String> permissions)
				{
					iba.toast("必要权限被拒绝！");
					// On denial the page still receives an empty string, so it is not left
					// waiting.
					webView.runFunction(regFunc.get(10000),"");
					regFunc.remove(Integer.valueOf(10000));
				}
			});
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns true only for the two request codes this class handles; any other code is left
		// for other handlers.
		boolean r;
		switch (requestCode) {
		case 10000: {
			String resultString = "";
			// A cancelled or failed scan reports an empty string.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				resultString = bundle.getString("result");
			}
			webView.runFunction(regFunc.get(10000), resultString);
			regFunc.remove(Integer.valueOf(10000));
			r = true;
			break;
		}
		case JSUtils.ADD_TEL_REQUEST: {
			String result = "-1";
			// The result code is ignored. Whether the contact was saved is judged by looking up
			// saveTel, and an ID of -1 is reported as the string "-1".
			long l = JSUtils.getID(webView.getContext(),saveTel);
			if(l!=-1){result = l+"";}
			webView.runFunction(regFunc.get(JSUtils.ADD_TEL_REQUEST),result);
			regFunc.remove(Integer.valueOf(JSUtils.ADD_TEL_REQUEST));
			saveTel = "";
			r = true;
			break;
		}
		default:
			r = false;
			break;
		}
		return r;
	}

	@Override
	@android.webkit.JavascriptInterface
	public void addTel(final String callfunName,String name,String number)
	{
		BaseApplication.getInstance().handler.post(()->{
			String reg = webView.registFunction(callfunName, (data)->{return data;});
			regFunc.put(10002, reg);
			JSUtils.AddContact(getIba(), name,number, (result)->{
				webView.runFunction(regFunc.get(10002),result);
				regFunc.remove(Integer.valueOf(10002));
			});
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void delTel(String callfunName, String name, String number)
	{
		BaseApplication.getInstance().handler.post(()->{
			String reg = webView.registFunction(callfunName, (data)->{return data;});
			regFunc.put(10004, reg);
			JSUtils.delTel(getIba(), number, (result)->{
				webView.runFunction(regFunc.get(10004),result);
				regFunc.remove(Integer.valueOf(10004));
			});
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public void addTelSystemActivity(String callfunName,String json)
	{
		BaseApplication.getInstance().handler.post(()->{
			String reg = webView.registFunction(callfunName, (data)->{return data;});
			regFunc.put(JSUtils.ADD_TEL_REQUEST, reg);
			PhonSaveJson jso = ModelUtils.json2Bean(json, PhonSaveJson.class);
			// Unparseable JSON answers "-1" at once; otherwise the answer waits for the
			// ADD_TEL_REQUEST result.
			if(jso==null)
			{
				webView.runFunction(regFunc.get(JSUtils.ADD_TEL_REQUEST), "-1");
				regFunc.remove(Integer.valueOf(JSUtils.ADD_TEL_REQUEST));
			}
			else{saveTel = JSUtils.addTelSystemActivity(getIba(), jso);}
		});
	}

	@Override
	@android.webkit.JavascriptInterface
	public String getBottomStatusHeight(){
		int hei = ScreenUtils.getBottomStatusHeight(getIba().getActivityView().getContext());
		String s = "0";
		try{ s = String.valueOf(hei); }
		catch(Exception e)
		{   }
		return s;
	}

	@Override
	@android.webkit.JavascriptInterface
	public String getScreenInfo(){
		String s = "";
		try {
			ScreenBean sb = new ScreenBean();
			sb.screenAllHei = ScreenUtils.getRealScreenHeight(BaseApplication.getInstance());
			sb.screenHei = ScreenUtils.getScreenHeight(BaseApplication.getInstance());
			sb.screenWid = ScreenUtils.getScreenWidth(BaseApplication.getInstance());
			sb.Density = ScreenUtils.getScreenDensity((Activity) iba);
			sb.DensityDip = ScreenUtils.getScreenDensityDip((Activity) iba);
			sb.statusBarHei = ScreenUtils.getStatusHeight((Activity) iba);
			// The ScreenBean is serialized with Gson, and any failure returns an empty string
			// instead of JSON.
			s = new Gson().toJson(sb);
		}catch (Exception ignored){}
		return s;
	}
	@Override
	@android.webkit.JavascriptInterface
	public String getAppID()
	{
		String app = BWebViewActivity.CURRENT_APPID;
		if(app == null)
			app = "";
		return app;
	}

	@Override
	@android.webkit.JavascriptInterface
	public String getSystemInfo()
	{ return SystemInfo.getSystemInfo(iba).toJson(); }

	@Override
	@android.webkit.JavascriptInterface
	public String getOs(){return "0";}
}
