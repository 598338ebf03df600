/*
 * Reads and writes files by name in the app's private internal storage, as raw bytes, appended
 * bytes or Java-serialized objects, and reads text and properties from the APK assets. Every
 * method takes the Context whose openFileOutput, openFileInput or getFileStreamPath resolves the
 * name. A file written with write or writeObject is therefore found again by read, readObject,
 * isFileExist or delete under the same name. The asset readers and copyApkFromAssets catch
 * exceptions and report failure as an empty string or false, while write, read and their variants
 * throw IOException to the caller.
 */
package com.torlalor.dianku.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public final class FileUtils {
    /**
     * 写文件
     */
    public static void write(Context mContext, String fileName, byte[] content) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without MODE_APPEND truncates any existing file, so content replaces it
            // entirely.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * 写文件
     */
    public static void writeObject(Context mContext, String fileName, Object content) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(content);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Copies the asset into private storage under the same name in 1024-byte chunks; it returns
     * true once the whole asset has been copied, and false if opening, reading or writing throws.
     */
    public static boolean copyApkFromAssets(Context context, String fileName) {
        boolean copyIsFinish = false;
        try (InputStream is = context.getAssets().open(fileName);
             FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }


    /**
     * 写文件
     */
    public static void writeWithAppend(Context mContext, String fileName, byte[] content) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_APPEND keeps the existing bytes and adds content at the end, so writing "ab"
            // and then "cd" leaves "abcd".
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
            fos.write(content);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * 读文件
     */
    public static byte[] read(Context mContext, String fileName) throws IOException {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            fis = mContext.openFileInput(fileName);
            int nrb = fis.read(buffer, 0, buffer.length); // 从文件中按字节读取内容，到达文件尾部时，read方法将返回-1
            while (nrb != -1) {
                baos.write(buffer, 0, nrb); // 将读取的内容，写入到输出流当中
                nrb = fis.read(buffer, 0, buffer.length);
            }
            // The whole file is buffered in memory and returned; an empty file gives a zero-length
            // array.
            byte[] result = baos.toByteArray();
            baos.close();
            return result;
        } finally {
            if (fis != null)
                fis.close();
        }
    }

    /**
     * 读文件
     */
    public static Object readObject(Context mContext, String fileName) throws IOException {
        FileInputStream fis = null;
        Object obj = null;
        try {

            fis = mContext.openFileInput(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Any failure, including a missing file, an unknown class or a corrupt stream, is
            // printed and null is returned, so callers can't tell a failure from a stored null.
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                fis.close();
        }
        return obj;
    }

    /**
     * 删除文件
     */
    public static void delete(Context mContext, String fileName) {
        File file = mContext.getFileStreamPath(fileName);
        // The boolean from delete is ignored, so deleting a missing file is not reported.
        if (file != null)
            file.delete();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(Context mContext, String fileName) {
        File file = mContext.getFileStreamPath(fileName);
        return file != null && file.exists();
    }

    public static File getFileWithPath(Context mContext, String fileName) {
        File file = mContext.getFileStreamPath(fileName);
        if (file == null || !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static String getFromAssets(Context context, String fileName) {

        String result = "";

        try (InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(fileName))) {

            BufferedReader bufReader = new BufferedReader(inputReader);

            String line = "";

            while ((line = bufReader.readLine()) != null) {

                // readLine strips line endings, so lines are joined with no separator: an asset
                // holding "a\nb" yields "ab".
                result += line;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return result;
    }

    public static String getProperties(Context context, String fileName, String s) {

        String result = "";

        Properties properties = new Properties();

        try (InputStream in = context.getAssets().open(fileName)) {

            // Properties.load reads the stream as ISO-8859-1, so re-encoding the value with that
            // charset and decoding it as UTF-8 restores text that the file stored as UTF-8.
            properties.load(in);

            // 读取properties文件中key对应的中文值
            result = new String(properties.getProperty(s).getBytes("ISO-8859-1"), "utf-8");

        } catch (Exception e) {

            // Reached when the asset can't be opened or the key is absent (getProperty returns
            // null and getBytes throws), which leaves result as the empty string.
            e.printStackTrace();

        }

        if (result == null) {

            result = "";
        }

        return result;
    }
}
