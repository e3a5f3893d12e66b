/*
 * Builds a four-page static welcome pager from the start_one layout and sends the user to
 * MainActivity from the last page. Each page is inflated from the same layout and differs only in
 * its background drawable, indicator-dot drawable and caption, with the image height scaled to the
 * screen width. The fourth page shows a next_step button that sets "isfirst" to "1", which
 * LoadDateActivity.finishThis checks to go straight to MainActivity on later launches. The pages
 * are passed to StartViewPagerAdapter in order one to four.
 */
package com.bu54.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.MainActivity;
import com.bu54.adapter.StartViewPagerAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.db.MetaSubject_type;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerActivity extends Activity {

    private Context context;

    private Button start_button;

    private View pageOne;
    private View pageTwo;
    private View pageThree;
    private View pageFour;
    private View view4;
    private View view5;

    private ArrayList<View> viewList;
    private ViewPager viewPager;
    private LinearLayout demandRadiGroup;
    private LinearLayout courseRadiGroup;
    private LinearLayout gradRadioGroup;
    private ArrayList<RadioButton> checkList;

    private LinearLayout li;
    private RadioButton radioButton;

    private ArrayList<String> num;
    private int numtotal;

    private List<MetaSubject_type> subjectList;
    private List<MetaSubject_type> corsureList = new ArrayList<MetaSubject_type>();
    private LinearLayout li_corsur;
    private ArrayList<RadioButton> CursorList;

    private RadioButton button16;
    private RadioButton button17;
    private RadioButton button18;
    private String toast;
    private TextView textNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shares the start_pager layout with IntroductionPagerActivity, and the shown code uses
        // only its view_pager from it.
        setContentView(R.layout.start_pager);
        initView();
    }

    private void initView() {
        context = WelcomePagerActivity.this;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels from the default display, used to size every page image.
        int width = wm.getDefaultDisplay().getWidth();

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        LayoutInflater ly = LayoutInflater.from(context);
        // Inflated without a parent, so each page is a standalone view until the pager attaches
        // it.
        pageOne = ly.inflate(R.layout.start_one, null);

        ImageView iv_start_one = (ImageView) pageOne.findViewById(R.id.imageView_start);
        // Height is 1.135 times the width: a 720-pixel-wide screen gives 817.2, which the int cast
        // truncates to 817.
        iv_start_one.getLayoutParams().height = (int) (width * 1.135f);
        iv_start_one.setBackgroundResource(R.drawable.pager_one_start);
        pageOne.findViewById(R.id.bottom_point).setBackgroundResource(R.drawable.point_buttom1);
        // textNotice is reassigned for each page, so after initView it refers to the fourth page's
        // caption view.
        textNotice = (TextView) pageOne.findViewById(R.id.loading_text_notice);
        textNotice.setText("同一名师,帮您立省50%");

        pageTwo = ly.inflate(R.layout.start_one, null);

        ImageView iv_start_two = (ImageView) pageTwo.findViewById(R.id.imageView_start);
        iv_start_two.getLayoutParams().height = (int) (width * 1.135f);
        iv_start_two.setBackgroundResource(R.drawable.pager_two_start);
        pageTwo.findViewById(R.id.bottom_point).setBackgroundResource(R.drawable.point_buttom2);
        textNotice = (TextView) pageTwo.findViewById(R.id.loading_text_notice);
        textNotice.setText("强大教研，给您全面保障");

        pageThree = ly.inflate(R.layout.start_one, null);

        ImageView iv_start_three = (ImageView) pageThree.findViewById(R.id.imageView_start);
        iv_start_three.getLayoutParams().height = (int) (width * 1.135f);
        iv_start_three.setBackgroundResource(R.drawable.pager_three_start);
        pageThree.findViewById(R.id.bottom_point).setBackgroundResource(R.drawable.point_buttom3);
        textNotice = (TextView) pageThree.findViewById(R.id.loading_text_notice);
        textNotice.setText("万千名师，为您专业服务");

        pageFour = ly.inflate(R.layout.start_one, null);
        ImageView iv_start_four = (ImageView) pageFour.findViewById(R.id.imageView_start);
        iv_start_four.getLayoutParams().height = (int) (width * 1.135f);
        iv_start_four.setBackgroundResource(R.drawable.pager_four_start);
        pageFour.findViewById(R.id.bottom_point).setBackgroundResource(R.drawable.point_buttom4);
        textNotice = (TextView) pageFour.findViewById(R.id.loading_text_notice);


        // The fourth caption is built from the app_name string resource, read through the
        // Bu54Application context.
        String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
        textNotice.setText(appName + "，助您直升名校");

        pageFour.findViewById(R.id.next_step).setVisibility(View.VISIBLE);
        // Sets isfirst and opens MainActivity with flag 2, the same as IntroductionPagerActivity
        // does when its last animation ends; finish removes this screen from the back stack.
        pageFour.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilSharedPreference.saveString(context, "isfirst", "1");
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
            }
        });

        viewList = new ArrayList<View>();
        viewList.add(pageOne);
        viewList.add(pageTwo);
        viewList.add(pageThree);
        viewList.add(pageFour);

        viewPager.setAdapter(new StartViewPagerAdapter(viewList));


    }

}
