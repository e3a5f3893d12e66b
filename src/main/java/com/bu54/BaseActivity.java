package com.bu54;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bu54.util.NetUtil;
import com.bu54.view.BuProcessDialog;

/**
 * Base of the app's screens: the loading overlay, the action bar switch and the no-network notice.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Head icon height in px (80dp), used in thumbnail urls. It is read once when HttpUtils_2 loads.
     */
    public static int headIconHeight = (int) (80 * Resources.getSystem().getDisplayMetrics().density);

    protected NotificationManager notificationManager;

    private BuProcessDialog mProcessDialog;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void showProgressDialog() {
        if (mProcessDialog == null) {
            mProcessDialog = BuProcessDialog.showDialog(this);
        }
    }

    public void showProgressDialog(String title, String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(this, title, message);
    }

    /**
     * Closes whichever dialog shows; does nothing when none does. Callbacks on the HTTP pool thread
     * call it too, so the work is posted to the UI thread.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProcessDialog != null) {
                    mProcessDialog.cancel();
                    mProcessDialog = null;
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showNetUnaviable() {
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
