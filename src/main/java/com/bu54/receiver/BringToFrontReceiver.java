/*
 * Receiver that brings MainActivity to the front, marking the launch with fixed extras.
 */
package com.bu54.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bu54.MainActivity;

public class BringToFrontReceiver extends BroadcastReceiver{
    public static final String ACTION_BRING_TO_FRONT = "demo.pushtest.action.BringToFront";
 
    /**
     * onReceive does not check the incoming action, so every broadcast delivered here triggers the
     * launch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Bring the main Activity to the front, starting it if needed.
        Intent resultIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP lets an existing MainActivity at the top of the task take the intent instead
        // of a new instance being created.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("flag", -1);
        resultIntent.putExtra(MainActivity.MOVE_FLAG, 3);
        context.startActivity(resultIntent);
    }  

    
}
