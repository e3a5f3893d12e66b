/*
 * A LinearLayout that keeps one Account; every constructor goes through setAccount, which stores
 * it and then calls showAccount.
 */
package com.bu54.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bu54.bean.Account;

public class UserInfoCard extends LinearLayout {

    private Account mAccount;

    public UserInfoCard(Context context) {

        // Starts with a null account until setAccount is called.
        this(context, null);
    }

    public UserInfoCard(Context context, Account account) {
        super(context);
        setAccount(account);
    }

    public void setAccount(Account account) {
        mAccount = account;
        showAccount();
    }

    private void showAccount() {
    }
}
