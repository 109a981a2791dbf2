/*
 * Supplies the external storage root that other code prefixes to relative data paths. File.getPath
 * returns the root without a trailing separator.
 */
package com.sollanex.gise.util;

import android.os.Environment;

/**
 * 公共工具方法
 */
public class Common {

    /**
     * 获取SD卡(外部存储)根目录路径
     */
    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
