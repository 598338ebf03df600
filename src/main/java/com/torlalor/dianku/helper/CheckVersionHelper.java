/*
 * Asks the server for the current app version, shows the answer in a dialog and, on request,
 * downloads the package and opens it for install. checkVersion shows a loading dialog, calls
 * HttpBusiness, and passes a successful CheckVersionBean to compareAndDownLoad. On HONEYCOMB and
 * later the download goes through the system DownloadManager, whose id is stored in shared
 * preferences so DownLoadBroadcastReceiver can match the completion broadcast to it. The static
 * isNeedShowDialog flag is shared by all calls and is set back to true after each comparison.
 */
package com.torlalor.dianku.helper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.MineApplication;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.CheckVersionBean;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;

public final class CheckVersionHelper {
	
	/**
	 * Set to false before a silent check: the dialog then appears only for verst 1, and at most
	 * once per 24 hours.
	 */
	public static boolean isNeedShowDialog = true;
	
	public static void checkVersion(final BaseActivity ac) {
		LoadingDialog.showDialog(ac);
		HttpBusiness.checkVersion(new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int requestType) {
				LoadingDialog.dismissDialog(ac);
				// Only status 200 is treated as a version answer; any other status just shows the
				// server message.
				if (response.getSta() == 200) {
					compareAndDownLoad((CheckVersionBean) response, ac);
				}else{
					ac.showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int requestType) {
				ac.handlerError(erro);
			}
		});
	}
	
	
	public static void compareAndDownLoad(final CheckVersionBean bean,
			final BaseActivity ac) {
		if (bean != null) {
			// Falls back to the installed version name when the server sends no current version
			// string.
			String title = "版本号：" + (StringUtil.isEmpty(bean.getNowVer()) ? StringUtil.getVersion(ac) : bean.getNowVer());
			String desc = "";
			String leftTV = "";
			if(bean.getVerst() == 0){
				leftTV = "确定";
				desc = "恭喜你，已经是最新版本了~";
			}else{
				leftTV = "立即升级";
				desc = bean.getVerDesc();
			}
			// An explicit check always shows the dialog; a silent check shows it only when verst
			// is 1.
			if(isNeedShowDialog || bean.getVerst() == 1){
				if(!isNeedShowDialog){
					long last = SharedPreferencesUtil.getLong(MineApplication.getContext(), "last_show_check_version", 0);//最新一次显示时间
					long now = System.currentTimeMillis() ;
					// 1000*60*60*24 is 86,400,000 ms, one day; a dialog shown 10 hours ago
					// suppresses this one and leaves the stored time unchanged, so the next window
					// still counts from that earlier showing.
					if(now - last <= 1000*60*60*24){//一天内已显示过则不再显示
						isNeedShowDialog = true ;
						return ; 
					}else{
						SharedPreferencesUtil.putLong(MineApplication.getContext(), "last_show_check_version", now);
					}
				}
				new AlertDialog.Builder(ac).setTitle(title)
						.setMessage(desc)
						.setNegativeButton(leftTV, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The left button reads 立即升级 for any nonzero verst, but only verst
								// 1 starts a download.
								if (bean.getVerst() == 1) {
									downLoadNow(ac, bean.getVerUrl());
								}
							}
						}).setPositiveButton("取消", null).show();
			}
			isNeedShowDialog = true;
		}
	}

	/**
	 * 下载到本地并自动安装
	 * 
	 * @param url
	 */
	public static void downLoadNow(BaseActivity ac, String url) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intoDownloadManager(ac, url);
		} else {
			// Older systems without DownloadManager hand the URL to whatever activity can view it;
			// an unparseable URL or one no activity handles is silently ignored.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ac.startActivity(intent);
			} catch (Exception e) {
				return;
			}
		}
	}

	public static void intoDownloadManager(BaseActivity ac, String url) {
		DownloadManager dManager = (DownloadManager) ac.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置下载路径
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "txhc.apk");
		// 设置通知栏描述
		request.setDescription("店加库购物最新版下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		// 设置为可被媒体扫描器找到
		request.allowScanningByMediaScanner();
		// 设置为可见和可管理
		request.setVisibleInDownloadsUi(true);
		// Persisting the id lets the receiver, which runs apart from this activity, compare it
		// with the id in the completion broadcast.
		long id = dManager.enqueue(request);// 加入下载管理器
		SharedPreferencesUtil.putLong(MineApplication.getContext(), "download_id", id);
		ac.showToast("开始下载...");
	}

	/**
	 * 下载完成广播，启动安装
	 * 
	 */
	public static class DownLoadBroadcastReceiver extends BroadcastReceiver {

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// The two defaults differ (-1 and 0), so a broadcast without an id never matches
				// when no id was stored.
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				long id = SharedPreferencesUtil.getLong(MineApplication.getContext(), "download_id", 0);
				// Completions of any other download are ignored.
				if (id == myDwonloadID) {
					DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
					install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					// A receiver Context is not an Activity, so starting the installer needs a new
					// task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A failed download has no file to install.
					if (downloadFileUri != null) {
						context.startActivity(install);
					}
				}
			}
		}
	}

}
