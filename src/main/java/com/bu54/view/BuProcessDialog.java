/*
 * Shows a blocking progress overlay over a whole Activity by moving its window content into this
 * FrameLayout. show() makes the wrapper the decor view's child, tags it "processdialog", puts the
 * original content inside it and stacks a translucent overlay with an animated progress layout
 * above that content. isExistDialog() and cancel() find the wrapper by that tag on the decor's
 * first child, and cancel() returns the content to the decor. Nothing happens unless the Context
 * is an Activity.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shiquanshimei.R;

public class BuProcessDialog extends FrameLayout {
    /**
     * When true, a tap on the overlay calls cancel(); when false the tap is absorbed and the
     * overlay stays.
     */
    private boolean mIsCanCancel = false;

    private BuProcessDialog(Context context, boolean iscancancel) {
        super(context);
        mIsCanCancel = iscancancel;
    }

    /**
     * Returns null for a null context and shows nothing. For a non-Activity context an instance is
     * returned, but show() attaches nothing.
     */
    public static BuProcessDialog showDialog(final Context context, boolean isCanCancel) {
        BuProcessDialog process = null;

        if (context == null) {
        } else {
            process = new BuProcessDialog(context, isCanCancel);
            process.show();
        }
        return process;
    }

    public static BuProcessDialog showDialog(final Context context) {
        return showDialog(context, false);
    }

    public void show() {
        // Keeps a second showDialog call from wrapping an existing wrapper, so the first overlay
        // stays as it is.
        if (isExistDialog()) {
            return;
        }

        Context context = getContext();

        if (context instanceof Activity) {
            setTag("processdialog");

            Activity parent = (Activity) context;
            ViewGroup contentview = (ViewGroup) parent.getWindow().getDecorView();
            View view = contentview.getChildAt(0);
            // The content must leave the decor before this.addView, because a view that still has
            // a parent cannot be added elsewhere.
            contentview.removeAllViews();
            contentview.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayout lay = new LinearLayout(getContext());
            lay.setOrientation(LinearLayout.VERTICAL);
            lay.setBackgroundColor(Color.parseColor("#AA333333"));
            lay.setGravity(Gravity.CENTER);
            this.addView(lay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Giving the full-screen overlay a listener makes it clickable, so touches stop here
            // instead of reaching the wrapped content.
            lay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIsCanCancel) {
                        cancel();
                    }

                }
            });

            LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewContent = inflater.inflate(R.layout.view_buprogress_dialog, null);

            View pan = viewContent.findViewById(R.id.load_print);

            // The animation runs on the load_print child of the inflated layout, and that layout
            // is then centred horizontally in the overlay.
            Animation anim = AnimationUtils.loadAnimation(parent, R.anim.load_anim);
            pan.startAnimation(anim);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            lay.addView(viewContent, layoutParams);

        }
    }

    /**
     * Undoes show(), but only when the decor's first child is a FrameLayout carrying the tag set
     * in show(); with no overlay shown it does nothing.
     */
    public void cancel() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity parent = (Activity) context;
            ViewGroup contentview = (ViewGroup) parent.getWindow().getDecorView();
            View child = contentview.getChildAt(0);
            if (!(child instanceof FrameLayout)) {
                return;
            }
            FrameLayout fl = (FrameLayout) child;

            if (fl != null && fl.getTag() != null && fl.getTag().toString() == "processdialog") {
                contentview.removeAllViews();
                View view = fl.getChildAt(0);
                this.removeAllViews();
                // Child 0 is the original content, which show() added before the overlay; emptying
                // the wrapper frees it to be re-added to the decor.
                fl.removeAllViews();
                if (contentview != null && view != null) {
                    contentview.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Returns false for a non-Activity context, and also when the decor's first child is not a
     * FrameLayout tagged "processdialog" (case ignored).
     */
    public boolean isExistDialog() {
        boolean isExist = false;
        Context context = getContext();

        if (context instanceof Activity) {
            Activity parent = (Activity) context;
            ViewGroup contentview = (ViewGroup) parent.getWindow().getDecorView();
            View child = contentview.getChildAt(0);

            if (!(child instanceof FrameLayout)) {
                return false;
            }

            FrameLayout fl = (FrameLayout) child;

            if (fl != null && fl.getTag() != null && fl.getTag().toString().equalsIgnoreCase("processdialog")) {
                isExist = true;
            }
        }
        return isExist;
    }
}
