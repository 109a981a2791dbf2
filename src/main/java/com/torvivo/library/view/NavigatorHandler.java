/*
 * Applies DataLoadTask's result to its Navigator: message 1 marks data as loaded, and any other
 * value marks it as not loaded. Then any registered callback receives that flag.
 */
package com.torvivo.library.view;

import android.os.Handler;
import android.os.Message;

/**
 * 导航引擎数据模型加载处理器
 */
class NavigatorHandler extends Handler {
    final Navigator navigator;

    NavigatorHandler(Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            navigator.loaded = true;
        } else {
            navigator.loaded = false;
        }

        // 回调方法
        if (navigator.loadCallback != null) {
            navigator.loadCallback.loadDone(navigator.loaded);
        }
    }
}
