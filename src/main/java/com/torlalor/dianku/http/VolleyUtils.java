/*
 * Builds POST and file-upload requests against HttpBusiness.SERVER_URL and puts them on one
 * process-wide Volley RequestQueue, passing each reply to a ResponseListener together with a code
 * the caller chose. The queue is created lazily, either by init or by the first add or addUpload
 * using MineApplication's context, and every later call reuses it. Each request is tagged with the
 * relative url it was given, which is the value cancelWithTag expects. start and stop act on the
 * same shared queue and do nothing before it exists.
 */
package com.torlalor.dianku.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torlalor.dianku.MineApplication;
import com.torlalor.dianku.bean.http.BaseReponseBean;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Volley 队列
 */
public final class VolleyUtils {

    public static final String TAG = "VollyUtils";

    /**
     * Single queue shared by every caller. It stays null until init or the first add, and is never
     * reset afterwards, so stop leaves it in place and later requests wait on it until start is
     * called.
     */
    private static RequestQueue mRequestQueue;

    /**
     * 返回请求队列以进行线程访问;
     */
    public static RequestQueue init(Context context) {
        // Only the first call builds the queue; on later calls the context is ignored and the
        // existing queue is returned.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
            start();
        }
        return mRequestQueue;
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static GsonBeanRequestPost<BaseReponseBean> add(final String url, final Type type, RequestParameters param, final ResponseListener listener) {
        // Defaults are code -1 and caching on.
        return add(url, type, param, listener, -1, true);
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static GsonBeanRequestPost<BaseReponseBean> add(final String url, final Type type, RequestParameters param, final ResponseListener listener, int code) {
        return add(url, type, param, listener, code, true);
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static GsonBeanRequestPost<BaseReponseBean> add(final String url, final Type type, RequestParameters param, final ResponseListener listener, boolean shouldCache) {
        return add(url, type, param, listener, -1, shouldCache);
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static GsonBeanRequestPost<BaseReponseBean> add(final String url, final Type type, RequestParameters param, final ResponseListener listener, final int code, boolean shouldCache) {

        String currentURL;

        // url is a relative path: the request goes to SERVER_URL + url, while the unprefixed url
        // is kept as the tag below.
        currentURL = HttpBusiness.SERVER_URL + url;

        GsonBeanRequestPost<BaseReponseBean> request = new GsonBeanRequestPost<BaseReponseBean>(currentURL, type, new Response.Listener<BaseReponseBean>() {

            @Override
            public void onResponse(BaseReponseBean response) {
                // code is passed back unchanged, so one listener can tell apart several requests
                // it issued.
                listener.onSuccess(response, code);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        }, param);

        // Because the tag is the unprefixed url, cancelWithTag called with that same path cancels
        // every pending request to it.
        request.setTag(url);

        // 在某些情况下，我们不希望缓存任何东西。
        request.setShouldCache(shouldCache);

        // Lets add work without an earlier init call by falling back to the application context.
        if (mRequestQueue == null) {
            init(MineApplication.getContext());
        }

        mRequestQueue.add(request);

        // Returned so the caller can hold on to this one request, for example to cancel it.
        return request;
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static FileUploadRequest<BaseReponseBean> addUpload(final String url, final Type type, RequestParameters param, final ResponseListener listener, final String filePartName, final File file) {
        return addUpload(url, type, param, listener, -1, true, filePartName, file);
    }

    /**
     * 此方法将请求添加到(1)检查和(2)运行队列的队列中（如果有）。
     */
    public static FileUploadRequest<BaseReponseBean> addUpload(final String url, final Type type, RequestParameters param, final ResponseListener listener, final int code, boolean shouldCache, final String filePartName, final File file) {

        String currentURL;

        currentURL = HttpBusiness.SERVER_URL + url;

        // Unlike add, the error listener is passed before the success listener here; both still
        // report the same code.
        FileUploadRequest<BaseReponseBean> request = new FileUploadRequest<BaseReponseBean>(currentURL, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        }, new Response.Listener<BaseReponseBean>() {

            @Override
            public void onResponse(BaseReponseBean response) {
                listener.onSuccess(response, code);
            }
        }, filePartName, file, param, type);

        request.setTag(url);

        // 在某些情况下，我们不希望缓存任何东西。
        request.setShouldCache(shouldCache);

        if (mRequestQueue == null) {
            init(MineApplication.getContext());
        }

        mRequestQueue.add(request);

        return request;
    }

    /**
     * 取消给定标签的所有挂起的请求。
     */
    public static void cancelWithTag(Object tag) {
        // Before any queue exists nothing can be pending, so the call does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 启动请求队列。
     */
    public static void start() {
        if (mRequestQueue != null) {
            mRequestQueue.start();
        }
    }

    /**
     * 关闭请求队列。
     */
    public static void stop() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    public interface ResponseListener {
        void onSuccess(BaseReponseBean bean, int responseCode);

        void onError(VolleyError error, int responseCode);
    }
}
