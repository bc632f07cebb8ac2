/*
 * Decides what to do when the web view starts a download. A "application/pdf" MIME type, or a URL
 * ending in a Word, PowerPoint or Excel extension, shows a two-item choice dialog; anything else
 * is handed to an external app through ACTION_VIEW. The first item asks for storage permissions
 * and then previews the file: PDFs are downloaded into the app data folder and opened in
 * PDFActivity, while Office files are never downloaded and open in BWebViewActivity through an
 * online Office viewer. The second item also opens the URL externally. The flags meLoad and
 * isOffice are set on each download and read later by yulan, so a new download that starts before
 * an earlier one finishes changes how the earlier file is opened.
 */
package com.torrovel.activitys.webview.downlistener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allavex.BaseActivity;
import com.allavex.BaseBackActivity;
import com.allavex.config.AppConfig;
import com.framework.xutils.common.AbsCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.permission.AcpListener;
import com.torrovel.activitys.pdf.PDFActivity;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.ui.dialog.PublicDialog;
import com.tencent.smtt.sdk.DownloadListener;
import com.ui.dialog.SuperDialog;
import com.utils.NetworkUtils;
import com.utils.OutherUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;

public class WDownloadListener implements DownloadListener
{
	private BaseBackActivity iba;
	/**
	 * Static and rebuilt on every granted preview, so all instances share the most recent target
	 * path.
	 */
	public static String DOWNLOAD_PATH = "";
	public static final String[] FILE_TYPE = {"application/pdf"};
	public static final String[] WEB_OFFICE_FILES = {"doc","docx","ppt","pptx","xls","xlsx"};
	final String[] list = new String[] { "浏览", "下载" };
	Dialog dialog = null;

	public WDownloadListener(BaseBackActivity iba)
	{ this.iba = iba; }
	/**
	 * Reset at the start of every onDownloadStart. It turns true when the MIME type matches
	 * FILE_TYPE or the URL extension matches WEB_OFFICE_FILES, and only then is the choice dialog
	 * offered.
	 */
	boolean meLoad = false;
	boolean isOffice = false;
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		try
		{
			meLoad = false;
			isOffice = false;
			for(int i=0;i<FILE_TYPE.length;i++)
			{
				if(FILE_TYPE[i].equals(mimetype))
					meLoad = true;
			}
			if(!meLoad)
			{
				try{
					// The extension is the last dot-separated piece of the whole URL, so a query
					// string stops the match: ".../a.docx?x=1" gives "docx?x=1", which matches
					// nothing.
					String[] fileNames = url.split("[.]");
					String fileNameExt = fileNames[fileNames.length-1];
					for(int i=0;i<WEB_OFFICE_FILES.length;i++)
					{
						if(WEB_OFFICE_FILES[i].equals(fileNameExt.toLowerCase()))
						{
							isOffice = true;
							meLoad = true;
							break;
						}
					}
				}catch (Exception e){}
			}
			
			if(meLoad)
			{
				SuperDialog.OnItemClickListener itemListener = new SuperDialog.OnItemClickListener()
				{
					@Override
					public void onItemClick(int position)
					{
						switch(position)
						{
						case 0:
							iba.requestPermiss(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"},new AcpListener()
							{
								@Override
								public void onGranted()
								{
									String fileName = getUrlFileName(url);
									final PublicDialog pd = new PublicDialog(iba);
									try
									{ DOWNLOAD_PATH = AppConfig.APP_DATA_PATH+fileName; }
									catch(Exception e)
									{
										iba.toast("SD卡读取异常");
										return;
									}
									final File f = new File(DOWNLOAD_PATH);
									// Office files skip the download, so f is only passed along
									// and yulan builds the viewer link from the original URL.
									if(isOffice){yulan(f,url);}
									else{
										// A file already saved under the same name is reused
										// without being downloaded again, even if it came from a
										// different URL.
										if(f.exists())
										{ yulan(f,url); }
										else
										{
											RequestParams rq = new RequestParams(url);
											rq.setSaveFilePath(DOWNLOAD_PATH);
											x.http().get(rq,
													new AbsCallback<File>(){
														DecimalFormat df = new DecimalFormat("#.00");
														@Override
														public void onFinished()
														{
															// The progress dialog is closed after a short delay,
															// and the file is opened only if the callback
															// reports success.
															iba.mApplica.handler.postDelayed(()->{
																pd.cancel();
																if(getIsSucces())
																{ yulan(f, url); }
																else
																{ iba.toast("文件下载异常:"+url); }
															},50);
														}

														@Override
														public void onStarted()
														{
															iba.mApplica.handler.post(()->{pd.show("读取文件中");});
														}
														
														@Override
														public void onLoading(long total, long current, boolean isDownloading)
														{
															addShowTask(current, total);
														}
														

														private void addShowTask(long current, long total)
														{
															// The progress text shows only the bytes received so
															// far; the total is passed in but never displayed.
															iba.mApplica.handler.post(()->{
																try
																{ pd.show("读取文件中("+NetworkUtils.flowSwitch(String.valueOf(current), OutherUtils.DW_X.DW_bit)+")"); }
																catch(Exception e)
																{ e.printStackTrace(); }
															});
														}
													}
													);
										}
									}
								}
								@Override
								public void onDenied(List<String> permissions)
								{ iba.toast("你拒绝SD卡操作权限!"); }
							});
							break;
						case 1:
							Uri uri = Uri.parse(url); 
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							iba.startActivity(intent);
							break;
						}
					}
				};
				// The dialog is stored in a field so the cancel button can close it.
				dialog = iba.getSelectDialog(list, itemListener)
				.setNegativeButton("取消", new SuperDialog.OnClickNegativeListener()
				{
					@Override
					public void onClick(View v)
					{ if(dialog!=null){dialog.cancel();} }
				})
				.build();
			}
			else
			{
				Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				iba.startActivity(intent);
			}
		}
		catch(Exception e)
		{
			BaseActivity.Toast("文件下载处理异常!");
			e.printStackTrace();
		}
	}
	public String getUrlFileName(String url)
	{
		String[] fs = url.split("[/]");
		String name = fs[fs.length-1];
		try
		{ name = URLDecoder.decode(name,"UTF-8"); }
		catch(UnsupportedEncodingException e)
		{ e.printStackTrace(); }
		// When neither separator is present, Math.max(-1, -1) + 1 is 0, so the whole name is kept.
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))+1);
		return name;
	}
	private void yulan(File f,String url)
	{
		// Chooses the screen from the flags. A matching file that is not Office is treated as a
		// PDF; the last branch runs only if yulan is reached with meLoad false.
		if(meLoad&&!isOffice)
		{
			Intent it = new Intent(iba,PDFActivity.class);
			it.putExtra("pdfFileName",f.getAbsolutePath());
			iba.toActivity(it, 0);
		}
		else if(isOffice)
		{
			Intent it = new Intent(iba,BWebViewActivity.class);
			it.putExtra("isTitle", true);
			it.putExtra("title", getUrlFileName(url));
			it.putExtra("url","https://view.officeapps.live.com/op/view.aspx?src="+Uri.encode(url));
			iba.toActivity(it, 0);
		}
		else
		{
			iba.toast("不支持该文件预览");
		}
	}
	
}
