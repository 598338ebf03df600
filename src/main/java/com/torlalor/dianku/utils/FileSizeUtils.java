/*
 * Sums the size of a file or folder recursively and formats it with two decimals in units of 1024.
 */
package com.torlalor.dianku.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小计算
 */
public final class FileSizeUtils {

    /**
     * 计算文件或文件夹的大小，自动换算单位，例如 "1.25MB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        // A missing path counts as 0 bytes, so the result is "0B".
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be listed, and that folder then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The thresholds are powers of 1024. For example, 1300000 bytes is at least 1048576, so it
        // shows as 1300000 / 1048576 ≈ "1.24MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
