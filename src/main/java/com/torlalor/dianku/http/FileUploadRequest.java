/*
 * Sends the request parameters and one file as a multipart/form-data POST, while parsing of the
 * reply stays with GsonBeanRequestPost. getBodyContentType announces the boundary that getBody
 * uses to separate the parts, so both rely on the same BOUNDARY. The body is built in memory: one
 * text part per parameter, then the file part, then the closing delimiter. The whole file is
 * therefore held as bytes before anything is sent.
 */
package com.torlalor.dianku.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.torlalor.dianku.utils.XLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 文件上传请求：multipart/form-data 方式提交参数(含签名)和一个文件，返回的JSON解析同GsonBeanRequestPost
 */
public class FileUploadRequest<T> extends GsonBeanRequestPost<T> {

    private static final String BOUNDARY = "----DiankuFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    private String mFilePartName;
    private File mFile;

    public FileUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<T> listener,
                             String filePartName, File file, RequestParameters params, Type type) {
        // The parameters go to the superclass, and getBody reads them back through getParams.
        super(Method.POST, url, listener, errorListener, type, params);
        mFilePartName = filePartName;
        mFile = file;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // 普通参数
            Map<String, String> params = getParams();
            // Each parameter becomes one part: a delimiter line, a Content-Disposition line with
            // its name, a blank line, and then the value. For example, uid=7 gives --BOUNDARY,
            // name="uid", a blank line, and 7, each line ended by CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append("--").append(BOUNDARY).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue()).append(LINE_END);
                bos.write(sb.toString().getBytes("UTF-8"));
            }
            // 文件
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(mFilePartName)
                    .append("\"; filename=\"").append(mFile.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: application/octet-stream").append(LINE_END);
            sb.append(LINE_END);
            bos.write(sb.toString().getBytes("UTF-8"));
            // The file bytes are copied as they are, in 1 KB chunks. The finally block closes the
            // stream even if a read throws.
            InputStream in = new FileInputStream(mFile);
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file part, and the delimiter with a trailing -- marks the end of
            // the whole body.
            bos.write(LINE_END.getBytes("UTF-8"));
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            XLog.e(TAG, "上传文件读取失败：" + mFile, e);
        }
        return bos.toByteArray();
    }
}
