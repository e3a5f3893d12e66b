/*
 * Broadcast receiver that, on the alarm action, opens AlarmActivity with the broadcast's title and
 * content and then vibrates for three seconds. Static helpers vibrate for a given time and report
 * whether the keyguard is restricting input. A private method turns the screen on and disables the
 * keyguard. It keeps the wake lock and keyguard lock in fields so that a later call can undo them.
 */
package com.bu54.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;

import com.bu54.AlarmActivity;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * These four fields are set only by the wake branch of wakeAndUnlock. The release branch reads
     * kl and wl, so it needs an earlier wake call on the same instance.
     */
    private PowerManager pm;
    private KeyguardManager km;
    private KeyguardManager.KeyguardLock kl;
    private PowerManager.WakeLock wl;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bu54.alarm")) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            Intent alertintent = new Intent();
            alertintent.putExtra("title", title);
            alertintent.putExtra("content", content);
            alertintent.setClass(context, AlarmActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            alertintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(alertintent);

            // The 3000 ms vibration starts after the activity launch has been requested.
            Vibrate(context, 3000);
        }
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    @SuppressWarnings("deprecation")
	public final static boolean isScreenLocked(Context c) {  
	    android.app.KeyguardManager mKeyguardManager =   (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);  
	    // True when the keyguard is restricting input, that is, when the screen is locked.
	    return mKeyguardManager.inKeyguardRestrictedInputMode();  
	}  

    // 解锁屏幕
    @SuppressLint("Wakelock")
	private void wakeAndUnlock(boolean wake, Context context) {
        if(wake) {
            // 获取电源管理器对象
            pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
            wl = pm.newWakeLock( PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            		, "bright");
            wl.acquire();   // 点亮屏幕
            
            // 得到键盘锁管理器对象, 参数是LogCat里用的Tag
            km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("unLock");
            kl.disableKeyguard();   // 解锁
        } else {
        	kl.reenableKeyguard();
        	wl.release();
        }
        
    }
}
