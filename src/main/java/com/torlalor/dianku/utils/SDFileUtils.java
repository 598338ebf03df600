/*
 * Checks for external storage and creates files under its root.
 */
package com.torlalor.dianku.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡文件操作
 */
public final class SDFileUtils {

    /**
     * SD卡是否可用
     */
    public static boolean isSDExist() {
        // The answer depends only on StringUtil.getSdcardDir returning a non-null value.
        return StringUtil.getSdcardDir() != null;
    }

    /**
     * 在SD卡的dir目录下创建文件(已存在则直接返回)，dir为相对SD卡根目录的路径
     */
    public static File createFileInSDCard(String dir, String fileName) {
        // mkdirs creates every missing parent folder. Its result is not checked, so a failure only
        // shows up later in createNewFile.
        File dirFile = new File(Environment.getExternalStorageDirectory(), dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                XLog.e("SDFileUtils", "创建文件失败：" + file.getAbsolutePath(), e);
            }
        }
        return file;
    }
}
