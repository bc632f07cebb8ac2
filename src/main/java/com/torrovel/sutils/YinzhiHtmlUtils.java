/*
 * Supplies the portal's home page as a parsed jsoup Document and caches the raw HTML in the local
 * database for a day. getSvscmNetHomeIndex checks the cache through checkDBHtmlTimeOut and either
 * parses the fresh row or falls back to loadNetHtml. loadNetHtml posts to the page, replaces the
 * cached row and parses the result. Either way the listener gets the Document, or null on failure,
 * and getBanners reads banner links from it.
 */
package com.torrovel.sutils;

import com.allavex.BaseApplication;
import org.xutils.DbManager;
import com.framework.xutils.common.AbsCallback;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.torrovel.beans.YinzhiHtmlBean;
import com.torrovel.beans.dbbeans.DBYinzhiHtml;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YinzhiHtmlUtils {

	public final static String YINZHI_URL = "http://www.portal.example/Home/Index";
	public final static String YINZHI_URL_HOME =  "http://www.portal.example/";
	/**
	 * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	public final static int OUT_TIME = 1000 * 60 * 60 * 24;
	
	/**
	 * <p>获取主页的HTML对象</p>
	 * @param listener
	 */
	public static void getSvscmNetHomeIndex(final OnLoadHtmlListener listener){
		final DBYinzhiHtml html = checkDBHtmlTimeOut();
		// A fresh cache calls the listener before this method returns; a network load calls it
		// later from the request callback.
		if(html == null){
			loadNetHtml(listener);
		}else{
			try{
				// The base URI is the site root because getBanners prefixes relative links with
				// it.
				Document doc = Jsoup.parse(html.htmlData, YINZHI_URL_HOME);
				listener.loadData(doc);
			}catch(Exception e){
				e.printStackTrace();
				listener.loadData(null);
			}
		}
		
	}
	
	/**
	 * <p>获取Banner地址</p>
	 * @param doc
	 * @return
	 */
	public static List<YinzhiHtmlBean> getBanners(Document doc){
		// Each link with a picture under the element with id carousel becomes one banner, with href
		// and img src prefixed by the document's base URI.
		List<YinzhiHtmlBean> bannerUrls = new ArrayList<YinzhiHtmlBean>();
		Elements bannerA = doc.getElementById("carousel").getElementsByTag("a");
		for(int i = 0 ; i < bannerA.size() ; i++){
			Element aElemen = bannerA.get(i);
			
			YinzhiHtmlBean jd = new YinzhiHtmlBean();
			jd.tagerUrl = doc.baseUri()+aElemen.attr("href");
			Element element = aElemen.select("img").size() == 0 ? null : aElemen.select("img").get(0);
			if(element == null) continue;
			jd.meUrl = doc.baseUri() +element.attr("src");
			jd.title = ""+ element.attr("title");
			bannerUrls.add(jd);
		}
		return bannerUrls;
	}
	
	
	/**
	 * Reads the row cached for YINZHI_URL and deletes it once it is older than OUT_TIME. A deleted
	 * row and any error yield null.
	 */
	public static DBYinzhiHtml checkDBHtmlTimeOut(){
		DBYinzhiHtml htmlObj = null;
		try{
			long currDate = System.currentTimeMillis();
			DbManager dbm = BaseApplication.getInstance().getDbManager();
			
			WhereBuilder w = WhereBuilder.b("htmlUrl", "=", YINZHI_URL);
			Selector sel = dbm.selector(DBYinzhiHtml.class).where(w);
			
			List<DBYinzhiHtml> list = sel.findAll();
			if(list.size() > 0){
				htmlObj = list.get(0);
				// date is stored as text; a value that fails to parse lands in the catch and
				// yields null.
				long saveDate = Long.valueOf(htmlObj.date);
				// Example: a row saved 86,400,001 ms ago is deleted, and one saved 86,400,000 ms
				// ago is kept.
				if(currDate - saveDate > OUT_TIME){
					dbm.delete(DBYinzhiHtml.class,w);
					htmlObj = null;
				}
			}
		}catch(Exception e){
			htmlObj = null;
		}
		return htmlObj;
	}
	
	private static void SaveHtml(DBYinzhiHtml htmlObj){
		try{
			DbManager dbm = BaseApplication.getInstance().getDbManager();
			WhereBuilder w = WhereBuilder.b("htmlUrl", "=", YINZHI_URL);
			// Deleting every row for the URL first leaves only the new one cached.
			dbm.delete(DBYinzhiHtml.class,w);
			dbm.saveOrUpdate(htmlObj);
		}catch(Exception e){}
	}
	
	private static void loadNetHtml(final OnLoadHtmlListener listener){
		RequestParams rq = new RequestParams(YINZHI_URL);
		x.http().post(rq, new AbsCallback<String>(){
			@Override
			public void onFinished() {
				// Only a successful response is cached; a failure reaches the listener as null
				// without touching the database.
				if(getIsSucces()){
					DBYinzhiHtml htmlObj = new DBYinzhiHtml();
					htmlObj.htmlUrl = YINZHI_URL;
					htmlObj.htmlData = getResult();
					
					SaveHtml(htmlObj);
					try{
						Document doc = Jsoup.parse(htmlObj.htmlData, YINZHI_URL_HOME);
						listener.loadData(doc);
					}catch(Exception e){
						e.printStackTrace();
						listener.loadData(null);
					}
					
				}else{
					listener.loadData(null);
				}
			}
		});
	}
	
	public interface OnLoadHtmlListener{
		public void loadData(Document doc);
	}
}
