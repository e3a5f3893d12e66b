/*
 * Fills two text views from the launching intent's "title" and "content" string extras, and the
 * close button simply finishes the activity.
 */
package com.bu54;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.shiquanshimei.R;

/**
 * The reminder that AlarmReceiver opens: its title and content, over the lock screen.
 */
public class AlarmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags are added before the layout is set. They turn the screen on and let
        // the window appear above the keyguard without unlocking it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        ((TextView) findViewById(R.id.textview_alarm_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.textview_alarm_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.button_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
