/*
 * Reads the installed app's version code and version name from PackageManager and runs the Umeng
 * online-config and update check. prepare4UmengUpdate refreshes online parameters and reads
 * "updateVersion", a comma-separated list of version/mode pairs. It starts the update check, then
 * looks for the current version code among those pairs. When the matching pair's mode is "T", it
 * installs a dialog listener that forces an exit. The split pairs stay in a field between calls.
 */
package com.bu54.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.shiquanshimei.R;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * 版本相关工具类
 *
 */
public class VersionUtil {
	/**
	 * 在线参数中的版本号与更新模式，按“版本号,模式”成对排列
	 */
	private String mUpdateModeArrays[] = null;

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so callers see 0 as the failure value.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return versionCode;
	}

	/**
	 * 获取应用名加版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String appInfo = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String appVersion = info.versionName;
			// The app name and version name are joined with no separator.
			appInfo = context.getString(R.string.app_name) + appVersion;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			appInfo = context.getString(R.string.app_name) + "未知版本";
		}
		return appInfo;
	}


	/**
	 * 检测软件更新
	 */
	public void prepare4UmengUpdate() {
        //调用友盟在线参数接口
		MobclickAgent.updateOnlineConfig(Bu54Application.getInstance());
		
        //获取指定key的在线参数
        String update_mode = MobclickAgent.getConfigParams(Bu54Application.getInstance(), "updateVersion");  
		Log.d("updateVersion","MainActivity.prepare4UmengUpdate, update_mode = "+update_mode);
        // When the parameter is empty, neither the update check nor the forced-update listener is
        // set up.
        if(!StringUtils.isEmpty(update_mode)){ 
        	//判断此次是否包含当前版本，只对当前版本更新，如果不包含，则不更新。
            if(update_mode.contains(",")){  
            	// For example, "12,T,13,F" gives the pairs (12,T) and (13,F). Without a comma, the
            	// array keeps its earlier value, or stays null.
            	mUpdateModeArrays = update_mode.split(",");  
            }	       


			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(Bu54Application.getInstance());
			String curr_version_name = null;
			try {
				// Holds the version code as text, so it can be compared with the version entries
				// of the pairs.
				curr_version_name = ""+Bu54Application.getInstance().getPackageManager().getPackageInfo(Bu54Application.getInstance().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// On failure the value stays null, so no pair can match it.
				e.printStackTrace();
			}

			// At this point the update check has already started.
			if (mUpdateModeArrays == null) {
				return;
			}
	       
			// Steps two at a time. A trailing element with no mode is skipped: for length 3, only
			// i=0 runs.
			for(int i = 0; i+1<mUpdateModeArrays.length; i=i+2){  
                if(mUpdateModeArrays[i].equalsIgnoreCase(curr_version_name)){  
                    //更新  
                    if(mUpdateModeArrays[i+1].equalsIgnoreCase("T")){  
						UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener()
						{
							@Override
							public void onClick(int status)
							{
								switch (status)
								{
								// Status 5 leaves the app running. Every other status shows the
								// toast and exits the app.
								case 5:
									break;
								default:
									// 强制更新
									Toast.makeText(Bu54Application.getInstance(), "非常抱歉，您需要更新应用才能继续使用", Toast.LENGTH_LONG).show();
									ExitAndroidApp.ExitSystem(Bu54Application.getInstance());
									break;
								}
							}
						});
                    }  
                    // Stops at the first matching version, so later duplicate entries are ignored.
                    break;
                }  
            }
        }
	}
}
