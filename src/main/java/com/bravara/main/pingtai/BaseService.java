/*
 * Base for services that receive network results as ResultHandler messages. A message with what
 * SUCCESS goes to the empty successHandle hook, which subclasses fill in. A message with what
 * FAIELD goes to faieldHandle, which logs the error and picks a toast by status code.
 */
package com.bravara.main.pingtai;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bravara.utils.ToastUtil;

public class BaseService extends Service {
    public static final int SUCCESS = 1;
    public static final int FAIELD = 2;

    protected void successHandle(Object obj, int netNum) {
    }

    protected void faieldHandle(Object obj, int netNum) {
        // Senders of FAIELD messages must put a Throwable in msg.obj, because it is cast and
        // logged before the status switch runs.
        Log.e("NET_REQ", ((Throwable) obj).toString());
        switch (netNum) {
            case 0:
                ToastUtil.show(this, "服务器无法访问，请查看网络连接");
                break;
            case 404:
                ToastUtil.show(this, "接口不存在，请查看URL及后台配置");
                break;
            default:
                ToastUtil.show(this, "其他错误，请查看相关日志");
                break;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    public class ResultHandler extends Handler {

        int netNum = -1;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    successHandle(msg.obj, this.netNum);
                    break;
                case FAIELD:
                    // The failure status comes from msg.arg1, not from netNum, which only reaches
                    // the success path; for example what=2 with arg1=404 shows the 404 toast.
                    faieldHandle(msg.obj, msg.arg1);
                    break;
                default:
                    break;
            }

        }
    }
}
