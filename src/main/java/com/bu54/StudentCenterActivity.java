/*
 * Shows the logged-in student's profile and lets the student edit it. onCreate builds the grade
 * labels, routes every tappable view to one click listener, and starts the profile fetch; the
 * fetch callback fills studentDetail and the views. Each edit opens a picker or editor with
 * startActivityForResult. onActivityResult changes the shared request object, which usually is
 * studentDetail itself, and posts it; the edit callback then re-renders. Photo changes go from
 * camera or gallery to crop to upload. The upload and SMS-verification callbacks report through
 * mHandler, which also runs the verification-code countdown.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.custom.MyDatePickerDialog;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentCenterActivity extends BaseActivity 
{
    /**
     * Action bar helper set up by initActionBar. Its left area closes the screen and its right
     * area opens settings, both through mcustabOnClick.
     */
    private CustomActionbar mcustab = new CustomActionbar();
    private Context context;
    private ImageView mImageViewBG;
    private ImageView mImageViewPortrait;
    private TextView mTextViewName;
    private TextView mTextViewGender;
    private EditText mTextViewBirthDay;
    private TextView mTextViewSubject;
    private TextView mTextViewMobile;
    private TextView mTextViewAdress;
    private TextView mTextViewComtent;
    /**
     * Numeric grade code of the student. 0 means unset, and both getDisGradeName and
     * requestStudentBasicEdit treat 0 as no grade.
     */
    private int currutGrade;

    /**
     * Profile from the last fetch. It is null until studentDetailCallBack succeeds, which is why
     * the editor click cases check it first.
     */
    private StudentProfileSVO studentDetail;
    /**
     * Display labels in DataCenter.studentGrade order, so a position returned by the grade picker
     * indexes both this array and that list.
     */
    private String[] mGrade;
    /**
     * Last result of the area search. It is passed back to that screen as starting values when the
     * address row is tapped again.
     */
    private String adress;
    private String adressDetail;
    private double lat;
    private double lon;
    /**
     * Tells which picker the shared request code 1006 came from: 1 for gender, 2 for grade. It
     * must be set before the picker is launched.
     */
    private int index;
    /**
     * Number typed in the mobile dialog. It becomes mobile only after the server confirms the SMS
     * code.
     */
    private String changeMobile;
    /**
     * Profile sent by the last edit request. It is usually the same instance as studentDetail, so
     * edits change the shown profile before the server answers, and suCallBack then adopts it.
     */
    private StudentProfileSVO request;
    /**
     * Progress dialog shared by the fetch, upload and edit flows. Each finishing path cancels it
     * and sets it to null.
     */
    private BuProcessDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Restores the camera target path and photo type, so a camera or crop result delivered to
        // a recreated activity still knows which file to read and which image to upload.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
            mCurrentFileType = savedInstanceState.getString("mCurrentFileType");
        }
        setContentView(R.layout.student_center);
        context = this;
        initActionBar();
        // Grade labels are built once here from DataCenter.studentGrade and reused by the grade
        // picker and the result handler.
        mGrade = getSdtudentGrad();
        initViews();
        requestDate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without these two values the camera and crop results
        // after recreation would have no file path or type.
        outState.putString("fileName", fileName);
        outState.putString("mCurrentFileType", mCurrentFileType);
    }

    private void initViews() 
    {
        mImageViewBG = (ImageView) findViewById(R.id.imagev_portrait_bg);
        mImageViewPortrait = (ImageView) findViewById(R.id.imagev_portrait);
        // Shows a default portrait chosen from the cached account's gender and role until the real
        // avatar URL is loaded by setImag.
        ImageUtil.setDefaultImage(mImageViewPortrait, GlobalCache.getInstance().getAccount().getGender(), GlobalCache.getInstance().getAccount().getRole());
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewGender = (TextView) findViewById(R.id.tv_gender);
        mTextViewBirthDay = (EditText) findViewById(R.id.tv_birthday);
        mTextViewSubject = (TextView) findViewById(R.id.tv_subject);
        mTextViewMobile = (TextView) findViewById(R.id.tv_mobile);
        mTextViewAdress = (TextView) findViewById(R.id.tv_adress);
        mTextViewComtent = (TextView) findViewById(R.id.tv_comtent);
        // All taps go to the single mcustabOnClick listener, which dispatches on the view id.
        findViewById(R.id.button_edit).setOnClickListener(mcustabOnClick);
        findViewById(R.id.btn_basicinfo).setOnClickListener(mcustabOnClick);
        mImageViewBG.setOnClickListener(mcustabOnClick);
        mImageViewPortrait.setOnClickListener(mcustabOnClick);
        mTextViewBirthDay.setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_nickname).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_gneder).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_birth).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_grade).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_mobile).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_adress).setOnClickListener(mcustabOnClick);
        findViewById(R.id.layout_introduction).setOnClickListener(mcustabOnClick);
    }
    private void initActionBar() 
    {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("个人中心");
        mcustab.getleftlay().setOnClickListener(mcustabOnClick);
        mcustab.setRighImg(R.drawable.selector_setting_press);
        mcustab.setRightText("设置");
        mcustab.getrightlay().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 0);
        mcustab.getrightlay().setBackgroundResource(R.color.transparent);
        mcustab.getrightlay().setOnClickListener(mcustabOnClick);
        mcustab.getrightlay().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress dialog, stores it in pd, and starts the fetch; studentDetailCallBack's
     * onFinshed cancels it. It is also called again after the basic-info editor returns RESULT_OK.
     */
    private void requestDate() 
    {
        pd = BuProcessDialog.showDialog(this);
        requestStudentInfo();
    }

    /**
     * Loads the background at the display width and the avatar as the first loader argument true.
     * Empty URIs are skipped, so the defaults stay in place.
     */
    private void setImag() 
    {
        if (!TextUtils.isEmpty(studentDetail.getSource_uri()))
        {
            ImageLoader.getInstance(this).DisplayImage(false, studentDetail.getSource_uri(), mImageViewBG, ((WindowManager) (getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth());
        }

        if (!TextUtils.isEmpty(studentDetail.getAvatar())) 
        {
            ImageLoader.getInstance(this).DisplayImage(true, studentDetail.getAvatar(), mImageViewPortrait);
        }
    }
   

    /**
     * Copies studentDetail into the views. currutGrade is only overwritten when the server grade
     * is non-null, so a grade chosen locally survives a profile without one. The grade text comes
     * from getDisGradeName, so code 0 shows an empty string.
     */
    private void setValues() 
    {
        mTextViewName.setText(setText(studentDetail.getNickname()));
        mTextViewGender.setText(DataCenter.reGender.get(studentDetail.getGender()));
        mTextViewBirthDay.setText(setText(studentDetail.getBirthdate()));
        if (studentDetail.getCurrent_grade() != null) 
        {
            currutGrade = studentDetail.getCurrent_grade();
        }
        mTextViewSubject.setText(setText(getDisGradeName(currutGrade)));
        // The shown mobile number is kept in the mobile field, which the SMS-verification success
        // case replaces.
        mobile = studentDetail.getPri_mobile();
        mTextViewMobile.setText(setText(mobile));
        // The address row shows geo_hash, which the address result sets to adress followed by
        // adressDetail.
        mTextViewAdress.setText(setText(studentDetail.getGeo_hash()));
        mTextViewComtent.setText(setText(studentDetail.getIntroduction()));
    }

    /**
     * Maps null or empty to "", so the views never display a missing value as text.
     */
    private String setText(String rqStr) 
    {
        return TextUtils.isEmpty(rqStr) ? "" : rqStr;
    }

    private View.OnClickListener mcustabOnClick = new View.OnClickListener() 
    {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. Ids not listed fall through to the default case
            // and do nothing.
            switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                StudentCenterActivity.this.finish();
                break;
            // Both photo taps record the target type before choosePic, so the later crop, upload
            // and handler steps know whether the avatar or the background is being replaced.
            case R.id.imagev_portrait_bg:
                mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
                choosePic();
                break;
            case R.id.imagev_portrait:
                mCurrentFileType = IMAGE_FILETYPE_AVATAR;
                choosePic();
                break;
            case R.id.tv_birthday:
            case R.id.layout_birth:
                // Request code 1008 returns a "date" extra, which the birthdate branch writes into
                // the profile and posts.
                startActivityForResult(new Intent(StudentCenterActivity.this, MyDatePickerDialog.class).putExtra("title", "请选择出生年月日"), 1008);
                break;
            // Nickname and introduction share one editor, told apart by the isnickname extra and
            // by request codes 1004 and 1005. Nothing opens until the profile has loaded.
            case R.id.layout_nickname:
                if (studentDetail != null) 
                {
                    Intent intent = new Intent(StudentCenterActivity.this, StudentNickNameEditActivity.class);
                    Bundle bn = new Bundle();
                    bn.putSerializable("vo", studentDetail);
                    intent.putExtra("b", bn);
                    intent.putExtra("isnickname", true);
                    startActivityForResult(intent, 1004);
                }
                break;
            case R.id.layout_gneder:
                // Gender and grade both use request code 1006, so index is set here to tell
                // onActivityResult which list the returned position refers to.
                index = 1;
                startActivityForResult(new Intent(StudentCenterActivity.this, SearchPickerDialog.class).putExtra("value1", DataCenter.sex).putExtra("count", 1).putExtra("title", "请选择性别"), 1006);
                break;
            case R.id.layout_grade:
                index = 2;
                // Passes mGrade as the list, so the returned position can index mGrade directly in
                // the result handler.
                startActivityForResult(new Intent(StudentCenterActivity.this, SearchPickerDialog.class).putExtra("value1", mGrade).putExtra("count", 1).putExtra("title", "请选择年级"), 1006);
                break;
            case R.id.layout_mobile:
                showMobileDialog();
                break;
            case R.id.layout_adress:
                // Prefills the area search with the last chosen address; its result comes back as
                // request code 1007.
                startActivityForResult(new Intent(StudentCenterActivity.this, BaiduAreaSearchActivity.class).putExtra("adress", adress).putExtra("adressDetail", adressDetail), 1007);
                break;
            case R.id.layout_introduction:
                if (studentDetail != null)
                {
                    Intent it = new Intent(StudentCenterActivity.this, StudentNickNameEditActivity.class);
                    Bundle bi = new Bundle();
                    bi.putSerializable("vo", studentDetail);
                    it.putExtra("b", bi);
                    it.putExtra("isnickname", false);
                    startActivityForResult(it, 1005);
                }
                break;
            case R.id.button_edit:
            case R.id.btn_basicinfo:
                // The whole basic-info form; the profile reloads once it saved.
                if (studentDetail != null)
                {
                    // Sends the whole profile plus each field separately; the grade is sent as its
                    // display label, not its numeric code.
                    startActivityForResult(new Intent(StudentCenterActivity.this, StudentInfoEditActivity.class).putExtra("vo", studentDetail).putExtra("name", studentDetail.getNickname()).putExtra("gender", studentDetail.getGender()).putExtra("birthday", studentDetail.getBirthdate()).putExtra("grade", getDisGradeName(currutGrade)).putExtra("mobile", studentDetail.getPri_mobile()).putExtra("adress", studentDetail.getGeo_hash()).putExtra("introduction", studentDetail.getIntroduction()), 1009);
                }
                break;
            case R.id.ab_standard_rightlay:
                // Settings open only with a cached account; otherwise isLogined starts the login
                // screen instead.
                if(isLogined()){
                    Intent intent = new Intent();
                    intent.setClass(context, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The crop code 10001 and codes 1004 to 1009 are literals in onActivityResult and must not
     * collide with these.
     */
    int PHOTO_FROM_CAMERA = 1002;
    int PHOTO_FROM_GALLERY = 1003;
    int PHOTO_CUT=1001;
    /**
     * Absolute path of the camera output file. choosePic sets it before launching the camera, and
     * the camera result reads it back.
     */
    private String fileName;
    private final String IMAGE_FILETYPE_AVATAR="avatar";
    private final String IMAGE_FILETYPE_BACKGROUND="backgroundImg";
    /**
     * Either the avatar or the background type constant. It is set on tap and read by the crop,
     * upload and handler steps, and it is null until a photo is tapped.
     */
    private String mCurrentFileType;
    
    /**
     * Resized photo from the crop step. recycleBitmap frees its bitmap after a successful upload.
     */
    UploadImageBean imageBean = null;
    /**
     * Folder on external storage where camera photos are written; choosePic creates it when
     * missing.
     */
    private String imageDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
    /**
     * Path of the cropped file. recycleBitmap decodes the thumbnail from it again after the
     * upload.
     */
    private String imagePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 1001 to 1009 and 10001 must stay distinct, because this method tells the
        // flows apart only by code. PHOTO_CUT results are ignored.
        if (requestCode == PHOTO_CUT) {
            
        } else if (requestCode == PHOTO_FROM_CAMERA) {
            
            if (   resultCode == RESULT_OK ) 
            {
                // The camera wrote to external storage, so the result is used only while that
                // storage is mounted; otherwise a toast is shown.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    Uri uri = Uri.fromFile(new File(fileName));
                    
                    if (uri != null){
                        // The crop mode argument depends on the target type: 1 for the avatar and
                        // 2 for anything else. The crop screen answers with request code 10001.
                        if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                            UploadUtil.startCrop(uri, this, 1);
                        }else{
                            UploadUtil.startCrop(uri, this, 2);
                        }
                    }
                }else{
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == PHOTO_FROM_GALLERY) {
            if (  resultCode == RESULT_OK) 
            {
                // A gallery result carries the picked image URI in data, unlike the camera result,
                // which relies on fileName.
                if (data != null) 
                {
                    
                    Uri uri = data.getData();
                    if (uri != null) 
                    {
                        
                        if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                            UploadUtil.startCrop(uri, this, 1);
                        }else{
                            UploadUtil.startCrop(uri, this, 2);
                        }
                    }
                }
            }
        }else if (requestCode == 10001){
            // result of the crop screen
            if (data != null) {
                // resultCode is not checked here; the branch runs whenever the crop screen returns
                // data, and it reads the cropped file path from the "path" extra.
                imagePath = data.getStringExtra("path");
                if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) 
                {
                    imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
                }else{
                    imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
                }
                
                // Uploads only when a resized photo was produced. The progress dialog is cancelled
                // by mHandler on whatever message the upload sends.
                if (imageBean != null) 
                {
                    pd = BuProcessDialog.showDialog(this);
                    uploadFile(mCurrentFileType,imageBean.getPath());
                }
            }
        }
        else if (requestCode == 1004)
        {
            if (data != null) 
            {
                // Only the local copy and the views are updated here; no edit request is posted
                // from this branch.
                studentDetail.setNickname(data.getStringExtra("content"));
                setValues();
            }
        }
        else if (requestCode == 1005) 
        {
            if (data != null) 
            {
                studentDetail.setIntroduction(data.getStringExtra("content"));
                setValues();
            }
        }
        else if (requestCode == 1006) 
        {
            if (data != null) 
            {
                // Position chosen in the picker; -1 when the extra is missing.
                int postion = data.getIntExtra("value1", -1);
                data.getIntExtra("value2", -1);

                // Aliasing studentDetail makes the change visible in the shown profile; a fresh
                // object is used only when no profile has loaded.
                request = studentDetail;
                if (request == null) 
                {
                    request = new StudentProfileSVO();
                }
                if (index == 1) 
                {
                    // The position maps to a label in DataCenter.sex and then to a gender code
                    // through DataCenter.reSex. For example, position 0 sends the code mapped from
                    // sex[0].
                    String genderCode = DataCenter.reSex.get(DataCenter.sex[postion]);
                    request.setGender(genderCode);
                }
                else if (index == 2) 
                {
                    // The label is shown at once. getRequestGradeCode turns it into its numeric
                    // name, which is found because mGrade was built from the same
                    // DataCenter.studentGrade list.
                    String gradeCode = mGrade[postion];
                    mTextViewSubject.setText(mGrade[postion]);
                    request.setGrade_name(gradeCode);
                    currutGrade = Integer.valueOf(getRequestGradeCode(gradeCode));
                    request.setCurrent_grade(currutGrade);
                }
                // suCallBack reports the result and re-renders on success.
                requestStudentBasicEdit(request);
            }
        }
        else if (requestCode == 1007) 
        {
            if (data != null) 
            {
                // The address is stored for the next search. Missing coordinates default to 0.
                adress = data.getStringExtra("adress");
                adressDetail = data.getStringExtra("adressDetail");
                lat = data.getDoubleExtra("latitude", 0d);
                lon = data.getDoubleExtra("longitude", 0d);
                request = studentDetail;
                if (request == null)
                {
                    request = new StudentProfileSVO();
                }
                // The address is saved as one string, for example "district" plus "street detail"
                // joined with no separator, and this is the value the address row displays.
                request.setGeo_hash(adress + adressDetail);
                request.setLatitude(BigDecimal.valueOf(lat));
                request.setLongitude(BigDecimal.valueOf(lon));
                requestStudentBasicEdit(request);
            }
        }
        else if (requestCode == 1009 && resultCode == RESULT_OK)
        {
            // Only a RESULT_OK from the basic-info editor triggers the full reload; other results
            // are ignored.
            requestDate();
        }
        else if (requestCode == 1008) 
        {
            if (data != null) 
            {
                // The date string from the picker is stored in the profile unchanged.
                String date = data.getStringExtra("date");
                request = studentDetail;
                if (request == null) {
                    request = new StudentProfileSVO();
                }
                request.setBirthdate(date);
                requestStudentBasicEdit(request);
            }
        }
    }
    
    /**
     * Runs after a successful upload. It frees the large bitmap from the crop step, then decodes a
     * thumbnail from the cropped file into mSmallPics, with size argument 200 for the avatar and
     * 600 for the background.
     */
    private void recycleBitmap(){
        if (imageBean != null) {
            imageBean.getBitmap().recycle();
            imageBean=null;
        }
        
        if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
            mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),this,200));
        }else if(mCurrentFileType.equals(IMAGE_FILETYPE_BACKGROUND)){
            mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),this,600));
        }
    }

    /**
     * Offers gallery on the positive button and camera on the negative button; each starts an
     * activity whose request code onActivityResult handles.
     */
    private void choosePic()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(StudentCenterActivity.this);
        dialog.setMessage(getResources().getString(R.string.choose_attach));

        dialog.setPositiveButton(getResources().getString(R.string.btn_img), new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                // Picks from external media images; the chosen URI returns under
                // PHOTO_FROM_GALLERY.
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, PHOTO_FROM_GALLERY);
                
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.btn_camera), new DialogInterface.OnClickListener() 
        {

            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                android.text.format.DateFormat dfm=new android.text.format.DateFormat(); 
                // The file is named from the capture time as yyyyMMdd_hhmmss.jpg under imageDir;
                // the directory is created first if missing.
                String picname = dfm.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File file = new File(imageDir);
                if (!file.exists())
                {
                    file.mkdirs();
                }
               
                // fileName is stored before the launch because EXTRA_OUTPUT makes the camera write
                // to that file, and the camera result branch rebuilds the URI from fileName, not
                // from data.
                fileName=imageDir+picname;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));  
                startActivityForResult(intent, PHOTO_FROM_CAMERA);
                dialog.dismiss();
            }
        });
      
        AlertDialog create = dialog.create();
        // Touching outside closes the dialog without a choice; mCurrentFileType stays set from the
        // tap.
        create.setCanceledOnTouchOutside(true);
        create.show();
    }

    /**
     * Fetch callback: on success it stores the profile and renders images and fields; a null
     * object leaves the views unchanged. onFinshed cancels the progress dialog from requestDate.
     */
    private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() 
    {
        @Override
        public void onSuccess(int status, Object object) 
        {
            // The response object is expected to be a StudentProfileSVO.
            studentDetail = (StudentProfileSVO) object;
            if (studentDetail != null) 
            {
                setImag();
                setValues();
            }
        }
        @Override
        public void onError(int status, String msg) 
        {
            super.onError(status, msg);
            Toast.makeText(StudentCenterActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int status, Object object) 
        {
            super.onFinshed(status, object);
            if (pd != null) 
            {
                pd.cancel();
                pd = null;
            }
        }
    };

    /**
     * Builds a request holding only the user id, narrowed to int by the cast, and posts it wrapped
     * in a ZJsonRequest to the profile get endpoint.
     */
    private void requestStudentInfo() 
    {
        StudentProfileSVO request = new StudentProfileSVO();
        request.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/", zJsonRequest, studentDetailCallBack);
    }

    /**
     * Returns true when an account is cached. Otherwise it starts the login screen and returns
     * false, so the caller skips its action.
     */
    private boolean isLogined() 
    {
        boolean logined = true;
        if (!checkLoginState()) 
        {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            logined = false;
        }
        return logined;
    }

    private boolean checkLoginState() 
    {
        Account account = GlobalCache.getInstance().getAccount();
        return account != null;
    }

    /**
     * Returns the label of each studentGrade entry in list order; the array is empty when the list
     * is empty.
     */
    private String[] getSdtudentGrad()
    {
        String[] grade = new String[DataCenter.studentGrade.size()];
        for (int i = 0; i < DataCenter.studentGrade.size(); i++)
        {
            grade[i] = DataCenter.studentGrade.get(i).getValue();
        }
        return grade;
    }

    /**
     * Thumbnails keyed by photo type. recycleBitmap fills them and the upload-success case shows
     * them; each upload replaces the entry for its type.
     */
    private Map<String, Bitmap> mSmallPics=new HashMap<String, Bitmap>();

    /**
     * Returns early when type or path is empty. Otherwise it posts the file with its type as
     * certType and the session token. The JSON reply decides the message sent to mHandler: success
     * with fileId and path sends EVENT_SERVER_UPLOAD_SUCC; any other status sends
     * EVENT_SERVER_ERROR; a missing status sends 30006; a non-OK HTTP status or an exception sends
     * EVENT_SERVER_ERROR.
     */
    private void uploadFile(final String fileType, String path) 
    {
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(path)) 
        {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("certType", fileType);
        params.put("token", GlobalCache.getInstance().getToken());
        HttpUtils_2.postPic(this, "ubus/services/uploadFile", params, path , new IHttpCallback() {
                    
                    @Override
                    public void httpCallback(int status, String response) 
                    {
                        try {
                            JSONObject res = new JSONObject(response);
                            // The JSON is parsed before the HTTP status is checked, so an
                            // unparsable body on any status lands in the catch block and sends
                            // EVENT_SERVER_ERROR.
                            if (status == HttpUtils_2.HTTP_STATUS_OK) 
                            {
                                if (res.has("status")) 
                                {
                                    // This endpoint reports success as "success", while the SMS
                                    // endpoints below expect "ok".
                                    if (res.get("status").equals("success")) 
                                    {
                                        JSONObject data=res.getJSONObject("data");
                                        if (data!=null && data.has("fileId") && data.has("path")) {
                                            String path=data.getString("path");
                                            LogUtil.d("path == "+path);
                                            // For an avatar, the new path is copied into the
                                            // cached account, and into its teacher detail when
                                            // that is present.
                                            if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) 
                                            {
                                                if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount()!=null) {
                                                    GlobalCache.getInstance().getAccount().setAvatar(path);
                                                }
                                                if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail()!=null) {
                                                    GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar(path);
                                                }
                                            }
                                            
                                            long fileId=data.getLong("fileId");
                                            LogUtil.d("fileId:"+fileId);
                                            LogUtil.d("path:"+path);
                                            // The thumbnail is built before the success message is
                                            // sent, so mSmallPics already holds it when the
                                            // handler reads it.
                                            recycleBitmap();
                                            Message msg = new Message();
                                            // The file type travels in obj so the handler updates
                                            // the view that was actually uploaded.
                                            msg.what = EVENT_SERVER_UPLOAD_SUCC;
                                            msg.obj=fileType;
                                            mHandler.sendMessage(msg);
                                        }
                                    }else{
                                        mHandler.sendEmptyMessage(EVENT_SERVER_ERROR);
                                    }
                                } else 
                                {
                                    Message msg = new Message();
                                    // handleMessage has no case for 30006, so for it the handler
                                    // only cancels the progress dialog.
                                    msg.what = 30006;
                                    msg.obj = res.get("Error_msg");
                                    mHandler.sendMessage(msg);
                                }
                            } else 
                            {
                                mHandler.sendEmptyMessage(EVENT_SERVER_ERROR);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            mHandler.sendEmptyMessage(EVENT_SERVER_ERROR);
                        }
                        
                    }
                });
    }

    /**
     * Handler created with the activity, so it runs messages and posted runnables on that thread.
     * Every message first cancels pd, then switches on what; codes without a case, such as 30001,
     * 10003 and 30006, only close the dialog.
     */
    private Handler mHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            if (pd != null) 
            {
                pd.cancel();
                pd = null;
            }
            switch (msg.what) 
            {
                case EVENT_SERVER_UPLOAD_FAIL:
                    // Failure toasts depend on mCurrentFileType, while the success case uses the
                    // type carried in msg.obj.
                    if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                        Toast.makeText(StudentCenterActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(StudentCenterActivity.this, "修改生活照失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case EVENT_SERVER_UPLOAD_SUCC:
                    String fileType=(String)msg.obj;
                    if (fileType.equals(IMAGE_FILETYPE_AVATAR))
                    {
                        mImageViewPortrait.setImageBitmap(mSmallPics.get(fileType));
                        Toast.makeText(StudentCenterActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                    }else if(fileType.equals(IMAGE_FILETYPE_BACKGROUND)){
                        mImageViewBG.setImageBitmap(mSmallPics.get(fileType));
                        Toast.makeText(StudentCenterActivity.this, "修改生活照成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                case EVENT_SERVER_ERROR:
                    
                    if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                        Toast.makeText(StudentCenterActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(StudentCenterActivity.this, "修改生活照失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case EVENT_HTTP_GET_VERFICATIONCODE_SUCC:
                    Toast.makeText(getApplicationContext(),
                            "获取验证码成功", Toast.LENGTH_LONG).show();
                    break;
                // Shows the server's error text and resets the countdown, so the get-code button
                // can be pressed again.
                case EVENT_SERVER_GET_VERFICATIONCODE_FAIL:
                    Toast.makeText(getApplicationContext(),
                            (String) msg.obj, Toast.LENGTH_LONG).show();
                    resetCodeCount();
                    break;
                case EVENT_SERVER_VERIFY_PHONE_NUM_SUCC:
                    Toast.makeText(getApplicationContext(),
                            "手机号验证成功", Toast.LENGTH_LONG).show();
                        // After verification, the typed number becomes the shown mobile and is
                        // posted as the profile's primary mobile.
                        mobile = changeMobile;
                        mTextViewMobile.setText(mobile);
                        request = studentDetail;
                        if (request == null) 
                        {
                            request = new StudentProfileSVO();
                        }
                       
                        request.setPri_mobile(mobile);
                        requestStudentBasicEdit(request);
                    break;
            }
        }
    };
    
    /**
     * Message codes for mHandler. They must differ from each other and from the bare codes 30001,
     * 10003 and 30006, because the handler tells the events apart only by these values.
     */
    private final int EVENT_SERVER_UPLOAD_FAIL=10002;
    private final int EVENT_SERVER_UPLOAD_SUCC=20001;
    private final int EVENT_SERVER_ERROR=10005;
    
    private static final int EVENT_SERVER_VERIFY_PHONE_NUM_SUCC = 100023;
    private static final int EVENT_HTTP_GET_VERFICATIONCODE_SUCC = 100022;
    private static final int EVENT_SERVER_GET_VERFICATIONCODE_FAIL = 100021;
    
    
    /**
     * Set by showMobileDialog. The countdown and resetCodeCount use it, so they require the dialog
     * to have been shown once.
     */
    private Button mButtonGetCode=null;
    /**
     * Seconds left before the code can be requested again; it restarts at 59.
     */
    private int mCountNum=59;
    private String mobile;
    /**
     * The status "ok" sends EVENT_SERVER_VERIFY_PHONE_NUM_SUCC. Any other status sends the failure
     * code with the server's Error_msg. A JSON error or a non-OK HTTP status sends 30001, which
     * only closes the dialog.
     */
    IHttpCallback mVerfitySMSCodeCallback=new IHttpCallback() {
        
        @Override
        public void httpCallback(int status, String response) {

            if (status == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.has("status") && res.get("status").equals("ok")) {
                        Message msg = new Message();
                        msg.what = EVENT_SERVER_VERIFY_PHONE_NUM_SUCC;
                        msg.obj = "手机号验证成功";
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = EVENT_SERVER_GET_VERFICATIONCODE_FAIL;
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(30001);
                    LogUtil.e(e.getMessage());
                }
            } else {
                mHandler.sendEmptyMessage(30001);
            }
            
        }
    };
    
    /**
     * On "ok" it reports success, drops any pending tick, resets the count to 59 and posts the
     * first tick at once. Other replies follow the same failure paths as the verification
     * callback, with 10003 for parse or HTTP errors.
     */
    IHttpCallback getCodeCallback=new IHttpCallback() {
        
        @Override
        public void httpCallback(int status, String response) {
            if (status == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.has("status") && res.get("status").equals("ok")) {
                        Message msg = new Message();
                        msg.what = EVENT_HTTP_GET_VERFICATIONCODE_SUCC;
                        msg.obj = "获取验证码成功";
                        mHandler.sendMessage(msg);
                        mHandler.removeCallbacks(mCountDownRunnable);
                        mCountNum=59;
                        mHandler.post(mCountDownRunnable);
                    }else {
                        Message msg = new Message();
                        msg.what = EVENT_SERVER_GET_VERFICATIONCODE_FAIL;
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(10003);
                    LogUtil.e(e.getMessage());
                }
            } else {
                mHandler.sendEmptyMessage(10003);
            }
            
        }
    };
    
    /**
     * The Thread is never started; it is only passed to mHandler as a Runnable, so run executes on
     * the handler's thread.
     */
    Thread mCountDownRunnable=new Thread(new Runnable() {
        @Override
        public void run() {
            // Each tick shows the count, disables the button, decrements and reschedules itself
            // one second later. From 59 it shows 59 down to 2; when the count reaches 1 it
            // restores the label, re-enables the button and resets to 59.
            if (mCountNum > 1) {
                
                setRegetCodeButtonAvaiable(false);
                mButtonGetCode.setText("重新获取("+mCountNum+")");
                mCountNum--;
                mHandler.postDelayed(mCountDownRunnable, 1000);
                
            } else {
                mButtonGetCode.setText("获取验证码");
                setRegetCodeButtonAvaiable(true);
                mCountNum=59;
            }
        }
    });
    
    /**
     * Builds the change-mobile dialog. The get-code button is kept in a field because the
     * countdown and the handler update it after this method returns.
     */
    private void showMobileDialog(){
        View v = View.inflate(this, R.layout.dialog_mobile_edit, null);
       
        final EditText mEditMobileNum=(EditText)v.findViewById(R.id.view_mobilenum);
        final EditText mEditCode=(EditText)v.findViewById(R.id.view_vertify_code);
        mButtonGetCode=(Button)v.findViewById(R.id.button_get_code);
        final Button mButtonOK=(Button)v.findViewById(R.id.button_confirm);
        final Button mButtonCancl=(Button)v.findViewById(R.id.button_cancl);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog create = builder.setView(v).create();
        create.show();
        // Read right after the dialog is shown, before any typing; the confirm button reads the
        // field again.
        changeMobile = mEditMobileNum.getText().toString();
        mButtonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The code is requested only for a non-empty number that passes isValidMobileNo.
                if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentCenterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if(!isValidMobileNo(mEditMobileNum.getText().toString())){
                    Toast.makeText(StudentCenterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    requestHttpForCode(mEditMobileNum.getText().toString(),getCodeCallback);
                }
            }
        });
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentCenterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if(!isValidMobileNo(mEditMobileNum.getText().toString())){
                    Toast.makeText(StudentCenterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mEditCode.getText().toString())){
                    Toast.makeText(StudentCenterActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                }else {
                        // Stores the number, stops the countdown, sends the code for verification
                        // and closes the dialog; the outcome arrives through
                        // mVerfitySMSCodeCallback.
                        changeMobile = mEditMobileNum.getText().toString();
                        resetCodeCount();
                        requestHttpForVerSMSCode(mEditMobileNum.getText().toString(),
                                mEditCode.getText().toString(),mVerfitySMSCodeCallback);
                        if(create!=null){
                            create.dismiss();
                            create.cancel();
                        }
                }
            }
        });
        mButtonCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(create!=null){
                    create.dismiss();
                    create.cancel();
                }
                
            }
        });
    }
    
    /**
     * Posts the number, the code and the type "sms_regist" as JSON. Any exception is only logged,
     * and the callback then never runs.
     */
    public void requestHttpForVerSMSCode(String phoneNum, String SMSCode,
            IHttpCallback callback) {
        try {
            String httpUrl = "ubus/services/verificationSMSCode";
            JSONObject jo = new JSONObject();
            jo.accumulate("primobile", phoneNum);
            jo.accumulate("vericode", SMSCode);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.postAndParse2(this,
                    httpUrl, jo.toString(),
                    callback);
            
        } catch (Exception e) {
            Log.i(this.getClass().getName(), e.getMessage());
        }
    }
    
    /**
     * Asks the server to send an SMS code to the number, with type "sms_regist"; exceptions are
     * only logged.
     */
    public void requestHttpForCode(String phoneNum,
            IHttpCallback callback) {
        try {
            String httpUrl = "ubus/services/obtainCode";
            
            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.postAndParse2(this,
                    httpUrl, jo.toString(),
                    callback);
        } catch (Exception e) {
            Log.i(this.getClass().getName(), e.getMessage());
        }
    }
    
    /**
     * Cancels pending ticks and returns the button to its enabled state with the count at 59.
     */
    private void resetCodeCount(){
        
        if (mCountDownRunnable!=null) {
            mCountDownRunnable.interrupt();
            mHandler.removeCallbacks(mCountDownRunnable);
            mButtonGetCode.setText("获取验证码");
            setRegetCodeButtonAvaiable(true);
            mCountNum=59;
        }
    }
    
    /**
     * Enabled: orange background with white text. Disabled: the edit-text background shape with
     * hint-colored text.
     */
    private void setRegetCodeButtonAvaiable(boolean enable){
        
        mButtonGetCode.setEnabled(enable);
        if(enable){
            mButtonGetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
            mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
        }else {
            mButtonGetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
            mButtonGetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }
    
    /**
     * Accepts exactly eleven digits starting with 1; the anchors make find match the whole string.
     * "13800000000" passes, while a ten-digit number or one with a "+86" prefix fails.
     */
    private boolean isValidMobileNo(String MobileNo){
        boolean isValid = false;
        String regExp = "^[1]\\d{10}$";
        
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);
        isValid = m.find();
        
        return isValid;
    }
    /**
     * Edit callback: on success it adopts request as studentDetail and re-renders. Because request
     * usually is studentDetail, the change was already in place before the reply. onFinshed
     * cancels pd when one is showing.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback() 
    {
        @Override
        public void onSuccess(int status, Object object) 
        {
            Toast.makeText(StudentCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            if (request != null) 
            {
                studentDetail=request;
                setValues();
            }
            
        }

        @Override
        public void onFinshed(int status, Object object) 
        {
            super.onFinshed(status, object);
            if (pd != null) 
            {
                pd.cancel();
                pd = null;
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(StudentCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sets the user id and, when currutGrade is nonzero, the grade, so an edit of any other field
     * also carries the current grade. It then posts the profile wrapped in a ZJsonRequest to the
     * edit endpoint.
     */
    private void requestStudentBasicEdit(StudentProfileSVO request) 
    {
        request.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        if (currutGrade != 0) 
        {
            request.setCurrent_grade(currutGrade);
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/", zJsonRequest, suCallBack);
    }

    /**
     * Maps a display label to the entry's name, the numeric grade code as text. It returns "" for
     * an empty label or when no entry matches.
     */
    private String getRequestGradeCode(String gradeName) 
    {
        if (!TextUtils.isEmpty(gradeName)) 
        {
            for (int i = 0; i < DataCenter.studentGrade.size(); i++)
            {
                if (DataCenter.studentGrade.get(i).getValue().equals(gradeName)) 
                {
                    return DataCenter.studentGrade.get(i).getName();
                }
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    /**
     * Reverse of getRequestGradeCode: it compares each entry's name with the decimal text of the
     * code, so code 0 or an unknown code gives "".
     */
    private String getDisGradeName(int gradeCode) 
    {
        if (gradeCode != 0) 
        {
            for (int i = 0; i < DataCenter.studentGrade.size(); i++)
            {
                if (DataCenter.studentGrade.get(i).getName().equals(String.valueOf(gradeCode))) 
                {
                    return DataCenter.studentGrade.get(i).getValue();
                }
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick, so it does not run against this activity's views
        // after destruction.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
