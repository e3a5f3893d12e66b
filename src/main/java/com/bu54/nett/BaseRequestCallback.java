/*
 * Base for request callbacks: subclasses supply onSuccess, while errors are logged, and a status
 * equal to the network-error code is also shown as a long toast.
 */
package com.bu54.nett;

import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.util.LogUtil;

public abstract class BaseRequestCallback implements HttpRequestCallback{
	  
	@Override
	public void onError(int status, String msg) {
	    LogUtil.e("fbb", "error: status: "+status+" msg:"+msg);

        if(ClientError.neterror.getCode() == status){
            Toast.makeText(Bu54Application.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onFinshed(int status, Object result) {
				
	}
	
}
