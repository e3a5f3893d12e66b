package com.bu54.util;

import com.shiquanshimei.R;

/**
 * Asks someone else to pay an order ("代付"): shares the payer's name, the price and the order's
 * pay page ("name", "price", "url").
 */
public class SharePayActivity extends ShareDialogActivity {

    @Override
    protected String getShareText() {
        return getString(R.string.share_pay_text, getIntent().getStringExtra("name"),
                getIntent().getStringExtra("price")) + "\n" + getIntent().getStringExtra("url");
    }
}
