// Stand-in for the app's payment helper jar: nothing is paid; Alipay answers cancelled (resultStatus={6001}) to the handler as what=1, UnionPay goes through PayActivity, which returns pay_result=cancel.
package com.buu54.pay;

import android.app.Activity;
import android.os.Handler;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class PayHelper {
	private static final int SDK_PAY_FLAG = 1;

	public static void payByAlipay(Activity activity, Handler handler, String tn) {
		handler.obtainMessage(SDK_PAY_FLAG, "resultStatus={6001};memo={用户取消};result={}").sendToTarget();
	}

	public static void payByUPPay(Activity activity, String tn) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, "00");
	}
}
