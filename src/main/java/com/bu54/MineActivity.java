/*
 * Shows the behind-menu fragment to a logged-in user inside layout_content. Without a login, it
 * starts LoadDateActivity with FLAG_ACTIVITY_CLEAR_TOP, and this activity sets no layout.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.slidingmenu.BehindMenuFragment;
import com.bu54.start.LoadDateActivity;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

public class MineActivity extends BaseActivity
{
    Fragment fragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GlobalCache globalCache = GlobalCache.getInstance();
        if(!globalCache.isLogin())
        {
            Intent intent = new Intent(this, LoadDateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            hideActionBar();
        // This uses the same layout and container as the message screen; only the fragment placed
        // in it differs.
        setContentView(R.layout.activity_student_class_list);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new BehindMenuFragment();
        ft.replace(R.id.layout_content, fragment);
        ft.commit();
        }
    }
    
}
