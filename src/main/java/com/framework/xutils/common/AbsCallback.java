/*
 * Base xUtils request callback that records the outcome of one request instead of acting on it.
 * onSuccess, onCache, onError and onCancelled store the result, a cache flag, the error and a
 * cancel flag, and subclasses read these back through the getters. The class also acts as request
 * tracker and intercept listener; of those hooks only onWaiting(RequestParams) does anything,
 * clearing the stored state. A String response with code 401 and result false makes
 * BaseApplication mark the user as overdue.
 */
package com.framework.xutils.common;

import android.util.Log;

import com.allavex.BaseApplication;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import com.google.gson.Gson;
import com.utils.GsonUtils;

import org.xutils.common.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsCallback<ResultType> implements Callback.CacheCallback<ResultType>, Callback.ProgressCallback<ResultType> , RequestInterceptListener , RequestTracker {
	public static final String TAG = "this";

	private ResultType result = null;
	private boolean cacheData = false;
	private Throwable httpError = null;
	private boolean isCancel = false;

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		result = null;
		httpError = ex;
		Log.e(TAG,"(监听)CommonCallback-错误：onError："+ex.toString());
		ex.printStackTrace();
	}

	@Override
	public void onSuccess(ResultType result) {
		this.result = result;
		cacheData = false;
		if(result instanceof String){
			try {
				JSONObject jo = new JSONObject((String) result);

				// For example, {"code":401,"result":false} marks the user overdue. A body lacking
				// either key throws JSONException, which is only printed, and the stored result
				// stays set.
				if(jo.getInt("code") == 401 && !jo.getBoolean("result")){
					BaseApplication.getInstance().setUserOverdue();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		result = null;
		isCancel = true;
	}

	@Override
	public boolean onCache(ResultType result) {
		this.result = result;
		cacheData = true;
		// Returning false tells xUtils not to trust the cached value, so the network request still
		// runs. A later onSuccess then overwrites the result and clears the cache flag.
		return false;
	}

	@Override
	public void onWaiting() {

	}

	/**
	 * 网络请求开始的时候回调
	 */
	@Override
	public void onStarted() {

	}

	/**
	 * 下载过程中不断回调的方法
	 * @param total
	 * @param current
	 * @param isDownloading
	 */
	@Override
	public void onLoading(long total, long current, boolean isDownloading) {

	}

	@Override
	public void beforeRequest(UriRequest request) throws Throwable {

	}

	@Override
	public void afterRequest(UriRequest request) throws Throwable {

	}

	@Override
	public void onWaiting(RequestParams params) {
		// Clears the previous request's result, error and cancel flag, so a reused callback does
		// not report stale state for the new request.
		result = null;
		cacheData = false;
		httpError = null;
		isCancel = false;
	}

	@Override
	public void onStart(RequestParams params) {

	}

	@Override
	public void onRequestCreated(UriRequest request) {

	}

	@Override
	public void onCache(UriRequest request, Object result) {

	}

	@Override
	public void onSuccess(UriRequest request, Object result) {
	}

	@Override
	public void onCancelled(UriRequest request) {

	}

	@Override
	public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {

	}

	@Override
	public void onFinished(UriRequest request) {

	}

	public boolean getIsSucces(){
		// Success needs both no stored error and a non-null result. An error or a cancel gives
		// false, while a value delivered from cache counts as success.
		return httpError == null && result != null;
	}

	public boolean getIsCache(){
		return cacheData;
	}
	
	public ResultType getResult(){
		return result;
	}

	public boolean isCancel() {return isCancel;}

	public <T>T getJsonBean(Class<T> beans){
		T result = null;
		if(getIsSucces()) {
			Gson gs = GsonUtils.getGson();
			// The stored result is cast to String, so this is meant for callbacks whose ResultType
			// is String. When the request did not succeed, null is returned without parsing.
			result = gs.fromJson((String) getResult(), beans);
		}
		return result;
	}
}
