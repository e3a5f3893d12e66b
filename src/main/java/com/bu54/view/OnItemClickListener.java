/*
 * Callback that receives the position of a clicked item as an index.
 */
package com.bu54.view;

public interface OnItemClickListener {
    public void onclick (int position);
}
