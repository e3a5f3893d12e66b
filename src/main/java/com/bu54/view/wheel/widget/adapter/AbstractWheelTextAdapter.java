/*
 * Turns a subclass's count and item texts into list rows. getCount and getView forward to
 * getItemsCount and the three-argument getItem, which builds or reuses a row and sets its text;
 * getItem by position returns the text, and the position serves as the id.
 */
package com.bu54.view.wheel.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter of wheel items showing a text. The item is the layout itemResource with its text in
 * the view itemTextResource, or a plain centred TextView when itemResource is 0.
 */
public abstract class AbstractWheelTextAdapter extends BaseAdapter {
    private Context context;
    private int itemResourceId;
    private int itemTextResourceId;
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResourceId = itemTextResource;
    }

    /** Text size in sp of the plain TextView items. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * A reused convertView only gets new text; without itemTextResource the row itself, inflated
     * or plain, must be a TextView, since it is cast directly.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResourceId == 0) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                // 8 dp above and below the text, converted to pixels.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                text.setPadding(0, padding, 0, padding);
                view = text;
            } else {
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
        }
        TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
        if (itemResourceId == 0) {
            // Set on every bind, so a size changed through setTextSize reaches reused rows too;
            // TextView reads this value as sp.
            text.setTextSize(textSize);
        }
        text.setText(getItemText(index));
        return view;
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }
}
