/*
 * startLocation has an empty body, so calling it has no effect.
 */
package com.bu54.util;

import android.content.Context;

public class LocationUtill {
    public static void startLocation(Context mContext){
    }
}
