/*
 * Describes one installable app and holds static helpers for app lists. checkApp matches target
 * types to the logged-in user's types; addApp and delApp send a server request and post an
 * AppUpdate on the application bus when the reply's result is true. getFenleis and getFenleiApps
 * group apps using the shared flAllList, orderMyApp sorts by ORDERPOS, and moveFinish sends
 * positions to the server through synService.
 */
package com.torrovel.beans;

import android.content.Context;

import com.allavex.BaseActivity;
import com.allavex.BaseApplication;
import com.allavex.baseinterface.IBaseActivity;
import com.common.data.AbstractDataProvider;
import com.framework.xutils.common.AbsCallback;
import com.google.gson.Gson;
import com.torrovel.Applica;
import com.torrovel.beans.dbbeans.MyAppItemOrder;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.dialog.PublicDialog;
import com.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**安装应用
 */
public class AppItem extends AbstractDataProvider.Data<AppItem>
{

	public AppItem(){
		
	}
	@Override
	public long getId()
	{
		return mId;
	}

	@Override
	public int getViewType()
	{
		return mViewType;
	}
	
	public String APPID;
	public String APPURL;//外部地址等
	public int DOWNLOAD;
	public String APPHEADIMG;
	public int ORDERPOS = 0;
	/**应用名称*/
	public String APPNAME;
	public String APPDETAIL;
	public String APPTARGET;//目标对象
	/**
	 * Shared by all instances; getFenleis reads it as the full category list in display order, so
	 * it must be filled before grouping or no categories come back.
	 */
	public static List<AppTypeJson.AppType> flAllList = new ArrayList<AppTypeJson.AppType>();
	public String APPGROUPID ="";//分组--名称或id
	public String APPGROUPNAME ="";
	public String BADGE;
	public int BADGECOUNT= -3;//消息数量
	public boolean unInstan = false;
	public boolean isTest = false;//标记为测试
	
	public static final boolean checkApp(AppItem item){
		boolean isG = false;
		if(item != null){
			Applica ma = (Applica) Applica.getInstance();
			// A null or empty target matches nobody, so false is returned.
			if(item.APPTARGET != null && !"".equals(item.APPTARGET)){
				//0不限类别
				String [] qx = item.APPTARGET.split("[,]");//权限
				String [] yhqx = ma.getUserType().split("[,]");//自己的权限
				for(int i=0;i<qx.length;i++){//权限
					if("0".equals(qx[i])){
						return true;
					}
					for(int j=0;j<yhqx.length;j++){
						if(qx[i].equals(yhqx[j])){
							return true;
						}
					}
				}
			}
		}
		return isG;
	}
	
	/**将应用添加到桌面*/
	public static void addApp(Context con,AppItem item){
		Applica mApp = (Applica) Applica.getInstance();
		// Without a logged-in user only a toast is shown and no request is sent.
		if(mApp.getUser_2() == null){
			BaseActivity.Toast("请登录后再试");
			return;
		}
		final PublicDialog pd = new PublicDialog(con);
		pd.show("下载应用中...");
		Object [] par = new Object[]{mApp.getUserId_2(),item.APPID};
		API.addApp addApp = new API.addApp(par);
		addApp.sendRequestPost(new AbsCallback<String>() {
			
			@Override
			public void onFinished() {
				pd.cancel();
				// The order update and bus event happen only for a successful request with a true
				// result; the dialog is cancelled first in all cases.
				if(getIsSucces()){
					AddAppJson ap = getJsonBean(AddAppJson.class);
					if(ModelUtils.isNotEmpty(ap) && ap.result){
						addAppOrderDB(item);
						mApp.mBus.post(new AppUpdate(item, 0));
					}else{
						BaseActivity.Toast(ap == null ? "下载应用,未完成" : ap.msg);
					}
				}else{
					BaseActivity.Toast("下载应用,未完成");
				}
			}
		});
	}
	
	/**将应用从桌面删除*/
	public static void delApp(Context con,AppItem item){
		Applica mApp = (Applica) Applica.getInstance();
		if(mApp.getUser_2() == null){
			BaseActivity.Toast("请登录后再试");
			return;
		}
		final PublicDialog pd = new PublicDialog(con);
		pd.show("删除应用中");
		Object [] par = new Object[]{mApp.getUserId_2(),item.APPID};
		API.removeApp removeApp = new API.removeApp(par);
		removeApp.sendRequestPost(new AbsCallback<String>() {
			
			@Override
			public void onFinished() {
				pd.cancel();
				if(getIsSucces()){
					AddAppJson ap = getJsonBean(AddAppJson.class);
					if(ModelUtils.isNotEmpty(ap) && ap.result){
						delAppOrderDB(item);
						mApp.mBus.post(new AppUpdate(item, 1));
					}else{
						BaseActivity.Toast(ap == null ? "删除应用,未完成" : ap.msg);
					}
				}else{
					BaseActivity.Toast("删除应用,未完成");
				}
			}
		});
	}
	
	/**获取分类列表*/
	public static List<AppTypeJson.AppType> getFenleis(List<AppItem> apps){
		
		List<AppTypeJson.AppType> flList = new ArrayList<AppTypeJson.AppType>();
		
		for(int i=0;i<flAllList.size();i++){
			for(int j=0;apps != null && j<apps.size();j++){
				// Each known category takes the first app matching by name or id; the loop breaks
				// after that app whether or not an entry was added.
				if(flAllList.get(i).GROUPNAME.equals(apps.get(j).APPGROUPNAME) || flAllList.get(i).GROUPID.equals(apps.get(j).APPGROUPID)){
					
					AppTypeJson.AppType itmeType = new AppTypeJson.AppType();
					// An entry with the same name or id already present is skipped, so flAllList
					// [A, B] with apps in B then A gives [A, B], once each, in flAllList order.
					for(int add=0;add<flList.size();add++){
						if(apps.get(j).APPGROUPNAME.equals(flList.get(add).GROUPNAME) ||apps.get(j).APPGROUPID.equals(flList.get(add).GROUPID)){
							itmeType = null;
							break;//已经存在
						}
					}
					if(itmeType != null){
						itmeType.GROUPNAME = apps.get(j).APPGROUPNAME;
						itmeType.GROUPID = apps.get(j).APPGROUPID;
						flList.add(itmeType);
					}
					break;
				}
			}
		}
		return flList;
	}
	
	/**获取分类下的应用*/
	public static List<AppItem> getFenleiApps(List<AppItem> apps,AppTypeJson.AppType type,int...maxLen){
		
		List<AppItem> fenlei = new ArrayList<AppItem>();
		//未传maxLen时不限个数,否则达到个数即退出
		int mLen = maxLen==null || maxLen.length==0 ?-1 : maxLen[0];
		for(int i=0;i<apps.size();i++){
			if(type.GROUPID.equals(apps.get(i).APPGROUPID) || type.GROUPNAME.equals(apps.get(i).APPGROUPNAME) ){
				fenlei.add(apps.get(i));
				if(mLen>-1 && fenlei.size()>=mLen){
					break;
				}
			}
		}
		
		return fenlei;
	}
	
	public static void addAppOrderDB(AppItem item){
	}
	
	public static void delAppOrderDB(AppItem item){
		
	}
	
	/**按排序编号排序*/
	public static List<AppItem> orderMyApp(List<AppItem> myApp){
		
		Applica.getInstance().getDbManager();
		
		List<AppItem> list = new ArrayList<AppItem>();
		
		((Applica)Applica.getInstance()).getUserId_2();
		
		list.addAll(myApp);
		// Bubble sort on a copy, ascending by ORDERPOS; swapping only on strictly greater keeps
		// equal positions in input order.
		for(int i=0;i<list.size();i++){
			for(int j=0;j<list.size()-i-1;j++){
				AppItem ap = list.get(j);
				AppItem apNext = list.get(j+1);
				if(ap.ORDERPOS > apNext.ORDERPOS){
					list.set(j, apNext);
					list.set(j+1, ap);
				}
			}
		}
		
		return list;
	}
	
	/**移动结束之后调用*/
	public static void moveFinish(IBaseActivity iba,List<AppItem> list){
		
		List<MyAppItemOrder> dbList = new ArrayList<MyAppItemOrder>();
		String userid = ((Applica)Applica.getInstance()).getUserId_2();
		// Each row takes the item's ORDERPOS, not its list index, so positions must be set on the
		// items first.
		for(int i=0;i<list.size();i++){
			MyAppItemOrder od = new MyAppItemOrder();
			AppItem ap = list.get(i);
			od.appid = ap.APPID;
			od.userid = userid;
			od.orderPos = ap.ORDERPOS;
			dbList.add(od);
		}
		
		// Sync runs only for a non-empty user id.
		if(!"".equals(((Applica)BaseApplication.getInstance()).getUserId_2())){
			synService(iba,dbList);
		}
	}
	
	private static void synService(IBaseActivity iba,final List<MyAppItemOrder> orderList){
		
		final PublicDialog pd = new PublicDialog(iba.getActivityView().getContext());
		pd.show("同步中...");
		
		Gson j = GsonUtils.getGson();
		
		// The whole order list goes as one JSON string parameter.
		API.updateDesktop upd = new API.updateDesktop(new Object[]{j.toJson(orderList)});
		upd.sendRequestPost(new AbsCallback<String>() {
			
			@Override
			public void onFinished() {
				
				try{
					if(getIsSucces()){
						
						JSONObject jo = new JSONObject(getResult());
						// Only a true result with code 200 posts the sent list on the bus; parse
						// errors are swallowed and the dialog is cancelled either way.
						if(jo.getBoolean("result") && jo.getInt("code") == 200){
							((Applica)BaseApplication.getInstance()).mBus.post(orderList);
						}
					}
				}catch(Exception e){
					
				}
				pd.cancel();
			}
		});
		
	}
	
	/**
	 * Linear search by app id: true at the first match, false for an empty list.
	 */
	public static boolean checkDB(List<MyAppItemOrder> list,String appid){
		boolean isC = false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).appid.equals(appid)){
				isC = true;
				break;
			}
		}
		return isC;
	}
}
