/*
 * Toasts msg.obj, which must be a String, for what 100; overriding dispatchMessage skips callbacks
 * and handleMessage, so other messages do nothing.
 */
package com.bravara.print;

import android.os.Handler;
import android.os.Message;

import com.bravara.utils.ToastUtil;

/**
 * 处理打印消息，what为100时以Toast显示msg.obj
 *
 */
public class PrintHandler extends Handler {
    
    @Override
    public void dispatchMessage(Message msg) {
        switch(msg.what){
        case 100:
            ToastUtil.show((String)msg.obj);
            break;
        }
    }

}
