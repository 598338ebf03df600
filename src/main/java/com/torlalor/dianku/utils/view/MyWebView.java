/*
 * A WebView that runs JavaScript, keeps link navigation inside itself, closes the loading dialog
 * when a page finishes, and answers page file inputs with a gallery or camera choice. All three
 * file-chooser entry points end in showFileChooser. It stores the page's callback in
 * mUploadMessage and starts an activity for result. The hosting Activity must then take
 * getmUploadMessage(), and getPhotoUri() for the camera, deliver the chosen Uri and clear the
 * callback. The context must be an Activity, since it is cast both for the dialog and for
 * startActivityForResult.
 */
package com.torlalor.dianku.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlalor.dianku.utils.SDFileUtils;

import java.io.File;

/**
 * 网页控件：页面加载完成后关闭加载框；网页选择文件时可从相册选择(请求码123)或拍照(请求码124)，
 * 结果由所在Activity的onActivityResult交给getmUploadMessage()，拍照的图片地址为getPhotoUri()
 * 
 */
public class MyWebView extends WebView
{
    public static final int REQUEST_PICK = 123;
    public static final int REQUEST_CAMERA = 124;

    private static final String PHOTO_DIR = "sh" + File.separator + "take_photo";

    // 拍照保存的地址
    private Uri photoUri;
    // 网页选择文件的回调
    private ValueCallback<Uri> mUploadMessage;

    public MyWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // 链接在本控件内打开
                view.loadUrl(url);
                // Returning true after loadUrl keeps the load in this view instead of handing the
                // link to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                LoadingDialog.dismissDialog((Activity) getContext());
            }
        });
        setWebChromeClient(new WebChromeClient()
        {
            // Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                // The openFileChooser variants are not framework overrides, only methods that
                // older WebViews look up by signature, which is why they carry no @Override.
                showFileChooser(uploadMsg);
            }

            // Android 4.1+
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                showFileChooser(uploadMsg);
            }

            // Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams)
            {
                // Adapts the single-Uri callback to the Uri[] API. Null stays null, so the page
                // sees a cancel, and any Uri becomes a one-element array.
                showFileChooser(new ValueCallback<Uri>()
                {
                    @Override
                    public void onReceiveValue(Uri value)
                    {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
                    }
                });
                // Returning true tells the WebView that filePathCallback will be called later.
                return true;
            }
        });
    }

    /**
     * 选择图片来源：相册或拍照
     */
    private void showFileChooser(ValueCallback<Uri> uploadMsg)
    {
        // Replaces any earlier callback. In this method only cancel answers it; both item choices
        // leave it for the Activity result.
        mUploadMessage = uploadMsg;
        final Activity activity = (Activity) getContext();
        new AlertDialog.Builder(activity).setTitle("选择图片")
                .setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the item index: 0 is the gallery and 1 the camera.
                        if (which == 0)
                        {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
                        }
                        else
                        {
                            // The camera writes to a new file named by the current milliseconds.
                            // Its Uri is kept in photoUri so the Activity can find the picture
                            // when REQUEST_CAMERA returns.
                            photoUri = Uri.fromFile(SDFileUtils.createFileInSDCard(PHOTO_DIR,
                                    System.currentTimeMillis() + ".jpg"));
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // 取消选择也要回调，网页才能再次选择
                        if (mUploadMessage != null)
                        {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                }).show();
    }

    public Uri getPhotoUri()
    {
        return photoUri;
    }

    public ValueCallback<Uri> getmUploadMessage()
    {
        return mUploadMessage;
    }
}
