/*
 * Reports the size of a file or directory as text. getFormattedSize picks the recursive directory
 * sum or the single-file size, and formatFileSize renders the bytes with two decimals in B, KB, MB
 * or GB, using steps of 1024. Any exception along the way is printed and the size falls back to 0,
 * shown as 0B.
 */
package com.jalbevex.sime.util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {

    // 获取单个文件大小，文件不存在时创建空文件
    private static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        } else {
            file.createNewFile();
        }
        return size;
    }


    // 转换文件大小
    private static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            // 1536 bytes falls in the KB band and gives 1.50KB, while 512 bytes gives 512.00B.
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static String getFormattedSize(String path) {
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatFileSize(size);
    }


    // 获取指定文件夹内所有文件大小的和
    private static long getDirectorySize(File folder) throws IOException {
        long size = 0;

        // listFiles returns null for an unreadable folder; the loop then throws
        // NullPointerException, which getFormattedSize catches, so the whole result becomes 0B.
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getDirectorySize(files[i]);
            } else {
                size = size + getFileSize(files[i]);
            }
        }
        return size;
    }


}
