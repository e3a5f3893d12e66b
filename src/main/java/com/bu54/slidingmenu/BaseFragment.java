package com.bu54.slidingmenu;

import android.support.v4.app.Fragment;

/**
 * Base of the tab pages that MainActivity hosts.
 */
public class BaseFragment extends Fragment {

    /**
     * The hook MainFragment overrides; no host calls it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
