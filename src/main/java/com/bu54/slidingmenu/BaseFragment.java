package com.bu54.slidingmenu;

import android.support.v4.app.Fragment;

/**
 * Base of the tab pages that MainActivity hosts.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    /**
     * Forwarded by the host activity when its window gains or loses focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
