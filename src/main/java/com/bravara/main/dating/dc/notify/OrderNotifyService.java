/*
 * Runs in the background, polling on a timer for orders accepted for the stored user and playing a
 * sound when any are found. onCreate loads the sounds, reads the user id from shared preferences
 * and starts a thread that sleeps sleepTime between checks. Inside the optional daily window, the
 * thread posts ORDER_SELECT to the handler, which asks BusCenter for the accepted-order count. The
 * reply comes back through successHandle tagged ORDER_ACCEPT, and a count above zero plays the
 * sound. The flag field, shared with the polling thread, ends the loop once onDestroy clears it.
 */
package com.bravara.main.dating.dc.notify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.BaseService;
import com.bravara.main.pingtai.dsfw.net.BusCenter;

import java.util.Calendar;
import java.util.Date;

public class OrderNotifyService extends BaseService{
    private static final String TAG = "Notify_Service";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static OrderNotifyService instance;
    /**
     * ORDER_SELECT is the handler message that starts a query. ORDER_ACCEPT tags that query's
     * reply in successHandle.
     */
    private static final int ORDER_ACCEPT = 1001;
    private static final int ORDER_SELECT = 1002;
    
    private SoundPool soundpool;
    private int sound_id;
    private int sound_id_new;
    private String userId;
    /**
     * Keeps the polling loop alive. onDestroy sets it to false, and the loop checks it again after
     * each sleep, so no new query is posted once it is cleared.
     */
    private boolean flag=true;
    /**
     * Milliseconds between checks. 60000 is one minute, and the first check happens only after one
     * full sleep.
     */
    private long sleepTime = 60000;
    private String[] startTime;
    private String[] endTime;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        initSound();
        instance = this;
        SharedPreferences spf = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
        userId = spf.getString("MID", "");
        MyOrderCheck myOrder = new MyOrderCheck();
        new Thread(myOrder).start();
    }
    
    private void initSound(){
        // At most two streams play at once on the system stream. Both ids below load the same raw
        // sound.
        soundpool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 2);
        sound_id = soundpool.load(this, R.raw.teach, 1);
        sound_id_new = soundpool.load(this, R.raw.teach, 1);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        String aaa = (String) obj;
        Log.e("xx", aaa);
        switch (netNum) {
            case ORDER_ACCEPT:
                try {
                    // The reply is expected to be a count as text. A value that does not parse as
                    // an int is logged and ignored.
                    int count = Integer.parseInt((String)obj);
                    if(count>0){
                       playVoice();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;

            default:
                break;
        }
    }
    
    private void playVoice() {
        // Left and right volume 7.0, priority 0, loop 0 and rate 1.0, so the sound plays once at
        // normal speed.
        soundpool.play(sound_id, 7.0f, 7.0f, 0, 0, 1.0f);
    }
    
    public void playNewOrder() {
        soundpool.play(sound_id_new, 8.0f, 8.0f, 2, 0, 1.0f);
    }
    
    public static OrderNotifyService getInstance(){
        return instance;
    }
    
    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }
    
    /**
     * Sets the daily window, each end given as "hh:mm", in which orders are checked.
     */
    public void setStartEndTime(String startTime,String endTime) {
        // A null or empty argument leaves the earlier value in place. "09:30" splits into "09" and
        // "30", which isInTime parses as hour 9 and minute 30.
        if(startTime!=null &&startTime.length()>0){
            this.startTime = startTime.split(":");
        }
        if(endTime!=null&&endTime.length()>0){
            this.endTime = endTime.split(":");
        }
    }
    
    @Override
    public void onDestroy() {
        flag = false;
        instance=null;
        super.onDestroy();
    }
    
    class MyOrderCheck implements Runnable{
        @Override
        public void run() {
            while (flag) {
                try {
                    // Because the sleep comes first, a change made through setSleepTime takes
                    // effect from the next sleep.
                    Thread.sleep(sleepTime);
                    if(isInTime()&&flag){
                        if (userId != null && userId.length() > 0) {
                            // The query is posted to the handler rather than made here, so it
                            // starts on the looper the handler was created with, not on the
                            // polling thread.
                            handler.sendEmptyMessage(ORDER_SELECT);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_SELECT:
                    ResultHandler mHandler = new ResultHandler(ORDER_ACCEPT);
                    BusCenter.getInstance().getAccpetOrder(userId, mHandler);
                    break;

                default:
                    break;
            }
        }
    };
    
    private boolean isInTime(){
        // With no window set, every check runs.
        boolean result=true;
        if(startTime!=null&&endTime!=null){
            Calendar now=Calendar.getInstance();
            now.setTime(new Date());
            
            Calendar startC = Calendar.getInstance();
            startC.set(Calendar.YEAR, now.get(Calendar.YEAR));
            startC.set(Calendar.MONTH, now.get(Calendar.MONTH));
            // Both ends use today's date with seconds and milliseconds zeroed, and the comparison
            // includes both ends. With 09:00 to 18:00, 18:00:00.000 is inside and 18:00:01 is
            // outside.
            startC.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime[0]));
            startC.set(Calendar.MINUTE, Integer.parseInt(startTime[1]));
            startC.set(Calendar.SECOND, 0);
            startC.set(Calendar.MILLISECOND, 0);
            
            Calendar endC = Calendar.getInstance();
            endC.set(Calendar.YEAR, now.get(Calendar.YEAR));
            endC.set(Calendar.MONTH, now.get(Calendar.MONTH));
            endC.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime[0]));
            endC.set(Calendar.MINUTE, Integer.parseInt(endTime[1]));
            endC.set(Calendar.SECOND, 0);
            endC.set(Calendar.MILLISECOND, 0);
            
            if(now.getTimeInMillis()<startC.getTimeInMillis()||now.getTimeInMillis()>endC.getTimeInMillis()){
                result = false;
            }
        }
        return result;
    }
}
