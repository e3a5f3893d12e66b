/*
 * Singleton handler for uncaught exceptions. init stores a context, keeps the previous default
 * handler and installs this one as the default, so it must run before a crash or a send can use
 * mContext. On a crash it writes the app version, device model, Android release and stack trace as
 * UTF-8 to a private file, then hands the exception to the previous handler.
 * sendPreviousReportsToServer later reads every file in the files directory whose name starts with
 * the prefix, sends its text with MobclickAgent.reportError and deletes it.
 */
package com.bu54.application;

import android.content.Context;
import android.os.Build;

import com.bu54.util.LogUtil;
import com.bu54.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes each uncaught exception to a report file before the default handler ends the app; the
 * next start hands the saved reports to the analytics service.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String REPORT_PREFIX = "crash-";
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter report = new StringWriter();
        report.write(VersionUtil.getVersionName(mContext) + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n");
        ex.printStackTrace(new PrintWriter(report));
        try {
            // The millisecond suffix gives each crash its own file name, and every name shares the
            // prefix that the later scan looks for.
            FileOutputStream out = mContext.openFileOutput(REPORT_PREFIX + System.currentTimeMillis(), Context.MODE_PRIVATE);
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        // Null when no default handler was set before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public void sendPreviousReportsToServer() {
        File[] files = mContext.getFilesDir().listFiles();
        // listFiles returns null when the directory cannot be listed.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(REPORT_PREFIX)) {
                try {
                    // Sized from the file length so that readFully reads the whole report in one
                    // call.
                    byte[] data = new byte[(int) file.length()];
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    in.readFully(data);
                    in.close();
                    MobclickAgent.reportError(mContext, new String(data, "UTF-8"));
                    // Deleted only after reportError returns, so a file whose read failed stays
                    // for the next call.
                    file.delete();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }
}
