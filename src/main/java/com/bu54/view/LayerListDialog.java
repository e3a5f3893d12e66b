/*
 * Shows a list of name/value pairs as an overlay inside the current Activity's window and reports
 * the tapped pair. show() takes the decor view's first child, puts this FrameLayout in its place
 * and re-adds that child inside it. It then stacks a translucent layer holding a ListView on top.
 * Tapping an item, or the layer around the list, calls cancel(), which finds the tagged wrapper
 * and moves the original child back into the decor view. Both methods do nothing when the view's
 * context is not an Activity.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LayerListDialog extends FrameLayout {
    /**
     * Items in display order; a tapped row's position indexes straight into this list to pick the
     * pair passed to the listener.
     */
    private List<BasicNameValuePair> mList;
    private List<BasicNameValuePair> mSelected;
    /**
     * Layout resource for each row; it must contain a view with id ll_content, which receives the
     * pair's name.
     */
    private int mItem;
    private boolean mMultSelect = false;

    public LayerListDialog(Context context, int item, List<BasicNameValuePair> list) {
        super(context);
        mList = list;
        mItem = item;
    }

    public void show() {
        Context c = getContext();
        if (c instanceof Activity ) {
            // The tag lets cancel() recognise this wrapper when it is the decor view's first
            // child.
            setTag("layerlistDialog");
            Activity a = (Activity) c;
            ViewGroup vg = (ViewGroup) a.getWindow().getDecorView();
            View child = vg.getChildAt(0);
            // The old child has to be detached before it can be added to this view, since an
            // Android view can have only one parent.
            vg.removeAllViews();

            vg.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#AA333333"));
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(150, 300, 150, 250);
            addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Taps on the dim area around the list close the overlay without selecting anything.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });

            ListView lv = new ListView(getContext());
            layout.addView(lv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            for (NameValuePair item : mList) {
                Map<String, String> sitem = new HashMap<String, String>();
                sitem.put("name", item.getName());
                // value is stored in each row map, but only name is bound to the row view.
                sitem.put("value", item.getValue());
                data.add(sitem);
            }

            SimpleAdapter sa = new SimpleAdapter(getContext(), data, mItem,
                    new String[] {"name"},
                    new int[] {R.id.ll_content});
            lv.setAdapter(sa);
            lv.setBackgroundColor(Color.WHITE);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // Only single-select mode acts: it highlights the row, reports the pair at the
                    // same position in mList and closes the overlay.
                    if (!mMultSelect) {
                        view.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
                        if (mSelectedFinshListener != null) {
                            mSelectedFinshListener.onSelected(mList.get(position));
                        }
                        cancel();
                    }
                }
            });
        }
    }

    public void cancel() {
        Context c = getContext();
        if (c instanceof Activity ) {
            Activity a = (Activity) c;
            ViewGroup vg = (ViewGroup) a.getWindow().getDecorView();
            View child = vg.getChildAt(0);
            vg.removeAllViews();


            FrameLayout fl = null;
            if (child instanceof FrameLayout ) {
                fl = (FrameLayout) child;
            }

            if (fl != null && null != fl.getTag() && fl.getTag().toString() == "layerlistDialog") {
                View newChild = fl.getChildAt(0);
                // Emptying this wrapper detaches the original child so the decor view can take it
                // back.
                removeAllViews();
                vg.addView(newChild, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public interface OnSelectedFinshListaner {
        public void onSelected(NameValuePair selected);
    }

    private OnSelectedFinshListaner mSelectedFinshListener;

    public void setOnSelectedFinshListener(OnSelectedFinshListaner l) {
        mSelectedFinshListener = l;
    }
}
