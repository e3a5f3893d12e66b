/*
 * Keeps one long-lived instance of each main-screen fragment and maps the bottom-tab ids to them.
 * All fragments are created when the class loads, and every call returns the same objects, so a
 * fragment keeps its state and views between tab switches. The course-card fragment is handed out
 * only while a user is logged in; otherwise that tab, like an unknown id, yields null.
 */
package com.bu54.slidingmenu;

import android.support.v4.app.Fragment;

import com.bu54.MainActivity;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

public class FragmentFactory {


    /**
     * The static fields are built in declaration order when the class is first used, before the
     * singleton below.
     */
    private static BaseFragment mNewIndexFragment = new NewIndexFragment();//首页
    private static BaseFragment mContactsPagerFragment = new ContactsPagerFragment();//联系人界面
    private static BaseFragment mNewClassSubjectFragment = new NewClassSubjectFragment();       //老师课表
    private static BaseFragment mWalletPagerFragment = new WalletPagerFragment();         //钱包
    private static BaseFragment mCourseCardFragment = new CourseCardFragment();           //卡课计划页面

    private static BaseFragment mStudentFragment = new StudentSubjectFragment();          //学生课表
    private static BaseFragment mMineFragement = new BehindMenuFragment();//我的
    private static BaseFragment mMyOrderFragment;
    private static BaseFragment mBaiduMapFragment = new BaiduMapFragment();//百度地图
    private static FragmentFactory instance = new FragmentFactory();

    private FragmentFactory() {

    }

    public static FragmentFactory getInstane() {
        return instance;
    }

    /**
     * Returns null for any id not listed below, and for the course-card tab when no user is logged
     * in; callers have to allow for null.
     */
    public BaseFragment getInstanceByIndex(int index, MainActivity ins) {

        BaseFragment fragment = null;
        switch (index) {
            case R.id.radiobutton_discovery://发现
                fragment = mBaiduMapFragment;
                break;
            case R.id.radiobutton_subjects://卡课
                if (GlobalCache.getInstance().isLogin()) {//未登录时不返回卡课页面
                    fragment = mCourseCardFragment;
                }
                break;
            case R.id.rl_radiobutton_contacts: //联系人
                // Goes through the static accessor, which casts the stored fragment to
                // ContactsPagerFragment.
                fragment = getmContactsPagerFragment();
                break;
            case R.id.radiobutton_mine://我的
                fragment = mMineFragement;
                break;
            case R.id.radiobutton_homepager://麦场
                fragment = mNewIndexFragment;
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * The student and teacher schedule fragments are not bound to any tab id; callers choose
     * between them through these accessors.
     */
    public BaseFragment getStudentClassScheduleFragment() {
        return mStudentFragment;
    }

    public BaseFragment getTeacherClassScheduleFragment() {
        return mNewClassSubjectFragment;
    }

    public NewIndexFragment getHomePagerFragment() {
        return (NewIndexFragment) mNewIndexFragment;
    }

    public static ContactsPagerFragment getmContactsPagerFragment() {
        return (ContactsPagerFragment) mContactsPagerFragment;
    }

    public Fragment getNewClassSubjectFragment() {
        return mNewClassSubjectFragment;
    }

    /**
     * Returns the same shared course-card fragment without checking login, unlike the tab lookup.
     */
    public BaseFragment CourseCardFragment() {
        return mCourseCardFragment;
    }
}
