/*
 * Turns an annotated endpoint subclass into an xUtils request. The constructor reads the @BHttp
 * annotation from the runtime class, resolves the URL and stores names and values paired by index.
 * The send methods then build RequestParams with a TOKEN header taken from the application and add
 * each pair as a form or query parameter.
 */
package com.torrovel.configs;

import com.allavex.BaseApplication;
import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.torrovel.Applica;
import com.utils.packagescanner.PackageScanner;

public class BaseAPI<Type> {
    public String url = "";
    public String[] paramsName = null;
    public Object[] paramsValue = null;

    public BaseAPI(Object[] paramsValue) {
        BHttp bhttp = null;
        // A subclass without @BHttp gets a NullPointerException naming its class.
        Object obj = PackageScanner.getAnnota(this, BHttp.class);
        if (obj != null) bhttp = (BHttp) obj;
        else throw new NullPointerException("当前不是Bhttp接口注释对象:" + getName());

        // Relative paths are resolved against API.BASE_URL
        StringBuffer sb = new StringBuffer("");
        if (bhttp.path().startsWith("http://") || bhttp.path().startsWith("https://")) {
            sb.append(bhttp.path());
        } else {
            sb.append(API.BASE_URL);
            sb.append(bhttp.path());
        }
        url = sb.toString();
        paramsName = bhttp.paramsName();
        // With null values, the array holds nulls sized to the names, so each slot must be set
        // before a GET, because getRequestParamsGet calls toString on every value. A length
        // mismatch throws.
        if (paramsValue == null) this.paramsValue = new String[paramsName.length];
        else if (paramsName.length == paramsValue.length) this.paramsValue = paramsValue;
        else throw new NullPointerException("指定参数长度和参数名称不一致:" + getName());
    }

    public BaseAPI() {
        this(null);
    }

    public Callback.Cancelable sendRequestPost(AbsCallback<Type> call) {
        return x.http().post(getRequestParams(), call);
    }

    public Callback.Cancelable sendRequestGet(AbsCallback<Type> call) {
        return x.http().get(getRequestParamsGet(), call);
    }

    protected RequestParams getRequestParams() {
        RequestParams rq = getRequestParams(url);
        // POST responses are never served from cache; GET leaves the cache setting at its default.
        rq.setCacheMaxAge(0L);
        for (int i = 0; i < paramsName.length; i++)
            rq.addParameter(paramsName[i], paramsValue[i]);
        return rq;
    }

    protected RequestParams getRequestParamsGet() {
        RequestParams rq = getRequestParams(url);
        for (int i = 0; i < paramsName.length; i++)
            rq.addQueryStringParameter(paramsName[i], paramsValue[i].toString());
        return rq;
    }

    protected String getName() {
        return this.getClass().getName();
    }

    /**
     * Assumes the application instance is an Applica; the token is read again for every request
     * built.
     */
    private static void setHeader(RequestParams rq) {
        Applica app = (Applica) BaseApplication.getInstance();
        rq.setHeader("TOKEN", app.getUserTOKEN());
    }

    public static RequestParams getRequestParams(String url) {
        RequestParams rq = new RequestParams(url);
        setHeader(rq);
        return rq;
    }
}
