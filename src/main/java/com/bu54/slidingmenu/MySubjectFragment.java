/*
 * An empty support-library fragment with no views or behavior.
 */
package com.bu54.slidingmenu;

import android.support.v4.app.Fragment;

public class MySubjectFragment extends Fragment {

}
