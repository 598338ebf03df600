/*
 * Sends form parameters plus a computed signature with Volley and parses the JSON reply into a
 * given Type with Gson. The constructor copies the non-null parameters into mParams and adds the
 * sign entry; Volley later reads them through getParams. The reply is decoded with the charset
 * from its headers, parsed, and handed to the listener on success.
 */
package com.torlalor.dianku.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torlalor.dianku.helper.SignHelp;
import com.torlalor.dianku.utils.XLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * T must agree with the Type passed to the constructor, because the parsed value is returned as T
 * without any check.
 */
public class GsonBeanRequestPost<T> extends Request<T> {

    public static final String TAG = "GsonBeanRequestPost";

    private final Response.Listener<T> mListener;

    private Gson mGson;
    private Type mGsonClass;

    private Map<String, String> mParams = new HashMap<String, String>();

    public GsonBeanRequestPost(int method, String url,
                               Response.Listener<T> listener, Response.ErrorListener errorListener,
                               Type type, RequestParameters params) {
        super(method, url, errorListener);
        generateParams(params);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Protected fields of the bean classes are neither read nor written by this Gson instance.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.PROTECTED);
        mGson = gsonBuilder.create();
        mGsonClass = type;
        mListener = listener;
    }

    public GsonBeanRequestPost(String url, Type type,
                               Response.Listener<T> listener, Response.ErrorListener errorListener,
                               RequestParameters params) {
        this(Method.POST, url, listener, errorListener, type, params);
    }

    public void generateParams(RequestParameters params){
        if(params != null){
            // The query string built alongside mParams only feeds the debug log; for POST the
            // parameters travel as a form body.
            StringBuilder sb = new StringBuilder("?");
            for (int i = 0; i < params.size(); i++) {
                String key = params.getKey(i);
                String value = params.getValue(key);
                // Null values are dropped entirely, so they are missing from both the body and the
                // signature input.
                if (value != null) {
                    sb.append(key+"="+value+"&");
                    mParams.put(key, value);
                }
            }
            // 通过SignHelp计算签名
            SortedMap<String, String> smap = new TreeMap<String, String>(mParams);
            String sign = SignHelp.createSign(smap);
            mParams.put("sign", sign);
            sb.append("sign=" + sign);
            XLog.d("Request","请求Url："+getUrl() + sb.toString());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            XLog.d("Response", getUrl() + "【" + jsonString + "】");
            T parsedResult = mGson.fromJson(jsonString, mGsonClass);
            // Gson yields null for an empty body, which is reported as a ParseError rather than
            // delivered as a null success.
            if (parsedResult == null) {
                return Response.error(new ParseError(new Throwable(
                        "解析JSON后结果为null")));
            }
            // The response cache headers are kept so Volley can cache the parsed result.
            return Response.success(parsedResult,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
