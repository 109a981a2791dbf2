/*
 * Loads the routing engine's model data from a folder under external storage and reports the
 * result to a Navigator through its handler. The task is posted by Navigator.loadData; it sends
 * message 1 on success and 0 when the folder is missing or initialization fails.
 */
package com.torvivo.library.view;

import android.os.Environment;
import android.util.Log;

import com.sollanex.gise.interfaces.Navigate;

import java.io.File;

/**
 * 导航数据加载任务
 */
class DataLoadTask implements Runnable {

    /** 路线规划引擎视图 */
    final Navigator navigator;

    /** 导航数据存放的目录路径 */
    final String dataPath;

    DataLoadTask(Navigator navigator, String dataPath) {
        this.navigator = navigator;
        this.dataPath = dataPath;
    }

    @Override
    public void run() {
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        // The data path is appended to the storage root as is, so it needs leading and trailing
        // separators; for example "/nav/" gives <root>/nav/modeldata/.
        String folderPath = sdCard + dataPath + "modeldata/";
        File dataFolder = new File(folderPath);
        if (!(dataFolder.exists() && dataFolder.isDirectory())) {
            // 导航数据文件未找到: 与加载失败一样经处理器通知
            navigator.handler.sendEmptyMessage(0);
            return;
        }

        long startTime = System.currentTimeMillis();

        // The timing is only logged; the boolean result alone decides which message is sent.
        boolean ok = Navigate.init(folderPath);
        long elapsedTime = 0;
        if (ok) {
            elapsedTime = System.currentTimeMillis() - startTime;
            Log.i(Navigator.TAG, "导航数据加载成功,耗时(ms): " + elapsedTime);
            navigator.handler.sendEmptyMessage(1);
        } else {
            elapsedTime = System.currentTimeMillis() - startTime;
            Log.i(Navigator.TAG, "导航数据加载失败,耗时(ms): " + elapsedTime);
            navigator.handler.sendEmptyMessage(0);
        }
    }
}
