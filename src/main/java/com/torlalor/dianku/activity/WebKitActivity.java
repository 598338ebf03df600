/*
 * Displays the page named by the "url" intent extra in a MyWebView. Both the title-bar back button
 * and the back key step back through web history before finishing. When the page asks for a file,
 * the web view holds the upload callback and photo uri, and onActivityResult reads them back to
 * deliver either the picked file or the camera photo.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.MyWebView;

@ContentViewById(R.layout.activity_web)
public class WebKitActivity extends BaseActivity {
	@ViewById(R.id.webview)
	private MyWebView webView;

	private String title;

	// 获取图片用到的url和回调
	private Uri photoUri;
	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LoadingDialog.showDialog(this);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in both branches, so the default handler never runs for it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
		setTitleBarVisiable(true);
		// The default title is used when StringUtil.isEmpty reports the "title" extra as empty.
		mUiActionBar.setTitleText(StringUtil.isEmpty(title) ? "店加库购物" : title);
		mUiActionBar.setLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The web view keeps the callback and photo uri of the page's latest file request.
		photoUri = webView.getPhotoUri();
		mUploadMessage = webView.getmUploadMessage();
		if (requestCode == MyWebView.REQUEST_PICK) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent still sends null to the callback, so the page
			// gets an answer even on cancel. The callback is then dropped so it is not answered
			// twice.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if (requestCode == MyWebView.REQUEST_CAMERA) {
			if (mUploadMessage != null) {
				// For the camera, a cancel sends null. On success the saved photo uri is sent, and
				// if that uri is null no value is sent and the callback is kept.
				if (resultCode != RESULT_OK) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					if (photoUri != null) {
						mUploadMessage.onReceiveValue(photoUri);
						mUploadMessage = null;
					}
				}
			}
		}
	}

}
