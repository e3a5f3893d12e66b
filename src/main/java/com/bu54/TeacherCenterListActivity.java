/*
 * Shows a logged-in teacher's personal centre: it loads the teacher profile from the server, shows
 * the avatar and background images, and marks unfinished sections with red tips. Row clicks open
 * editors under request codes 1001 to 1003, and their returned extras are merged into mDetail
 * before setTip runs again. A gallery pick or camera shot goes to UploadUtil.startCrop. A later
 * result under 10001 carries a file path, which is resized and uploaded, and the upload callback
 * posts 20001, 10002 or 10005 to mHandler to update the screen. mCurrentFileType is set on click
 * and read through this whole chain, so it is saved with fileName across recreation. A QR code
 * dialog lets the teacher share or save their code image.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick serves the action bar sides, both images and every profile row, because each of them
 * registers this activity as its listener.
 */
public class TeacherCenterListActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView mImageViewPortrait, mImageViewbg;
    private CustomActionbar mcustab = new CustomActionbar();
    private BuProcessDialog pd;
    private TeacherDetail mDetail;
    /**
     * Folder for camera output, built once from the external storage root when the activity is
     * constructed.
     */
    private String imageDir = Environment.getExternalStorageDirectory() + "/bu54/" + "teacheronline/";
    private String fileName;
    private String imagePath;
    private UploadImageBean imageBean = null;
    private String mCurrentFileType;
    private Bitmap bitmap2Code;
    /**
     * Read from GlobalCache at construction, so an account must already be cached before this
     * activity is created; for user id 123 the path is "/qrcode/teacher/123.jpg", appended to the
     * thumbnail host.
     */
    private String teacher2CodePath = "/qrcode/teacher/" + GlobalCache.getInstance().getAccount().getUserId() + ".jpg";
    
    /**
     * These two values are sent as certType in the upload and decide which ImageView receives the
     * new picture.
     */
    private final String IMAGE_FILETYPE_AVATAR = "avatar";
    private final String IMAGE_FILETYPE_BACKGROUND = "backgroundImg";
    
    /**
     * Downscaled previews keyed by file type; each successful upload replaces the entry for its
     * type, and the handler shows that entry.
     */
    private Map<String,Bitmap> mSmallPics = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these lets a camera or crop result that arrives after the activity is
        // recreated still find the shot's path and the image type it targets.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
            mCurrentFileType = savedInstanceState.getString("mCurrentFileType");
        }

        setContentView(R.layout.activity_teachercenter_list);
        initActionBar();
        initViews();
        // The profile request shows a progress dialog, and the teaching-results request runs
        // alongside it without one.
        requestData();
        requestTeachResuts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
        outState.putString("mCurrentFileType", mCurrentFileType);
    }

    private void initActionBar() {
        mcustab.init(this, this.getSupportActionBar(), 7);
        mcustab.setTitleText("个人中心");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRighImg(R.drawable.selector_setting_press);
        mcustab.setRightText("设置");
        // Only right padding is set, which keeps the right-hand action bar item off the screen
        // edge.
        mcustab.getrightlay().setPadding(
                0,
                0,
                getResources().getDimensionPixelSize(
                        R.dimen.edge_distance_short), 0);
        mcustab.getrightlay().setBackgroundResource(R.color.transparent);
        mcustab.getrightlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mImageViewPortrait = (ImageView) findViewById(R.id.imagev_portrait);
        mImageViewbg = (ImageView) findViewById(R.id.imagev_portrait_bg);
        mImageViewPortrait.setOnClickListener(this);
        mImageViewbg.setOnClickListener(this);
        findViewById(R.id.layout_base).setOnClickListener(this);
        findViewById(R.id.layout_2code).setOnClickListener(this);
        findViewById(R.id.layout_tag).setOnClickListener(this);
        findViewById(R.id.layout_jxcg).setOnClickListener(this);
        findViewById(R.id.layout_protect).setOnClickListener(this);
        findViewById(R.id.layout_video).setOnClickListener(this);
        
        // A placeholder chosen by gender and role is shown until setValue loads the real avatar,
        // or for good if the profile has none.
        ImageUtil.setDefaultImage(mImageViewPortrait, GlobalCache.getInstance().getAccount().getGender(),GlobalCache.getInstance().getAccount().getRole());
    }

    private void requestData() {
        // The dialog is cancelled in teacherDetailCallBack.onFinshed, and pd is then cleared.
        pd = BuProcessDialog.showDialog(this);
        requestTeacherInfo();
    }

    /**
     * Callers run this only once mDetail is non-null; the background image is requested at the
     * display width.
     */
    private void setValue() {
        setTip();
        if (!TextUtils.isEmpty(mDetail.getAvatar())) {
            ImageLoader.getInstance(this).DisplayImage(true,mDetail.getAvatar(), mImageViewPortrait);
        }
        if (!TextUtils.isEmpty(mDetail.getBackgroundImg())) {
            ImageLoader.getInstance(this).DisplayImage(false,mDetail.getBackgroundImg(), mImageViewbg,((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        }
    }

    /**
     * Red tips for base info, tag and protection; with no profile, the base and tag tips are shown
     * and the protection tip is left as it is.
     */
    private void setTip() { 
    	
        if (mDetail == null) {
            findViewById(R.id.redtip_base).setVisibility(View.VISIBLE);
            findViewById(R.id.redtip_tag).setVisibility(View.VISIBLE);
            return;
        }

        String nickname = mDetail.getNickname();
        String cName = mDetail.getcName();
        String gender = mDetail.getGender();
        Integer techRangeId = mDetail.getTechRangeId();
        String famous_tag = mDetail.getFamous_tag();
        String mobile = mDetail.getPriMobile();
        String addr = mDetail.getDisplayAddr();
        String grade = mDetail.getGrade();

        String tag = mDetail.getTag();
        String adContent = mDetail.getAdContent();
        
        String protection = mDetail.getProtection();
        
        // All eight fields must be filled to hide the base tip; for example, a profile complete
        // except for an empty address still shows it.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(cName)
                || TextUtils.isEmpty(gender) || techRangeId==null
                || TextUtils.isEmpty(famous_tag)
                || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(addr)
                || TextUtils.isEmpty(grade)) {
            findViewById(R.id.redtip_base).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.redtip_base).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(adContent)) {
            findViewById(R.id.redtip_tag).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.redtip_tag).setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(protection)) {
            findViewById(R.id.redtip_protect).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.redtip_protect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_standard_rightlay: {
            // Settings opens only with a cached account; otherwise isLogined starts LoginActivity
            // instead.
            if(isLogined()){
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
            }

        }
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        case R.id.imagev_portrait_bg:
            // The type is set before choosePic, because every later step of the pick, crop and
            // upload chain reads it to choose the target image.
            mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
            choosePic();
            break;
        case R.id.imagev_portrait:
        	mCurrentFileType = IMAGE_FILETYPE_AVATAR;
            choosePic();
            break;
        case R.id.layout_tag:// 跳转 教师简介编辑页面
            // Does nothing until the profile has loaded; the editor's result under 1002 updates
            // tag and adContent.
            if (mDetail != null)
                startActivityForResult(new Intent(this,
                        TeacherIntroductActivity.class).putExtra("tag",
                        mDetail.getTag()).putExtra("introduction",
                        mDetail.getAdContent()), 1002);

            break;
        case R.id.layout_base:// 基本信息
            if (mDetail != null) {
				// Tech range is passed as a String, or null when missing, matching the "techage"
				// string that result 1001 parses back into an Integer.
				startActivityForResult(
						new Intent(this, TeacherBasicInfoEditActivity.class)
								.putExtra("birthdate", mDetail.getBirthdate())
								.putExtra("gender", mDetail.getGender())
								.putExtra("name", mDetail.getcName())
								.putExtra("nickname", mDetail.getNickname())
								.putExtra("mobile", mDetail.getPriMobile())
								.putExtra("adress", mDetail.getDisplayAddr())
								.putExtra("grade", mDetail.getGrade())
								.putExtra("subject",mDetail.getSubject())
								.putExtra("techage",mDetail.getTechRangeId() == null ? null : String.valueOf(mDetail.getTechRangeId()))
								.putExtra("status",mDetail.getStatus())
								.putExtra("famoustag",mDetail.getFamous_tag()), 1001);
			}
			break;
		case R.id.layout_2code:// 生成并分享二维码
			show2CodeDialog();
			break;
		case R.id.layout_jxcg:
            startActivity(new Intent(this, EducationalActivity.class).putExtra("isCenter", true));// 教学成果
			break;
		case R.id.layout_protect:
			// The protection text and sign status go to the security screen; the text it returns
			// under 1003 replaces mDetail's protection.
			if(mDetail != null) {
				startActivityForResult(new Intent(this, SecurityServiceActivity.class)
						.putExtra("signstatus", mDetail.getIs_sign())  //是否签订保障服务  true false
						.putExtra("cbVisible", true)  //按钮是否可见
						.putExtra("protection", mDetail.getProtection()), 1003);  //显示协议的内容
			}
			break;
		case R.id.layout_video:// the full centre, with the "other" info and the teaching experience
			startActivity(new Intent(this, TeacherIndividualCenterActivity.class));
			break;
		}
    }

    private void show2CodeDialog() {
        View v = View.inflate(this, R.layout.dialog_2code, null);
        final ImageView mImageView2Code = (ImageView) v
                .findViewById(R.id.iamgeview_2code);
        Button mButtonShare = (Button) v.findViewById(R.id.button_share);
        Button mButtonSave = (Button) v.findViewById(R.id.button_save);
        // The QR image comes from the thumbnail host plus teacher2CodePath; the share and save
        // buttons capture whatever the view shows when they are pressed.
        ImageLoader.getInstance(this).DisplayImage(false,HttpUtils_2.THUMBNAIL_HOST + teacher2CodePath, mImageView2Code);
        // Measuring with UNSPECIFIED and laying out at the origin gives the view its content size
        // before it is attached, so a drawing cache can be built.
        mImageView2Code.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        mImageView2Code.layout(0, 0, mImageView2Code.getMeasuredWidth(),
                mImageView2Code.getMeasuredHeight());
        mImageView2Code.buildDrawingCache();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog create = builder.setView(v).create();
        create.show();
        mButtonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured at click time rather than when the dialog opened, so an image that
                // finished loading after the dialog appeared is included.
                bitmap2Code = convertViewToBitmap(mImageView2Code);
                shareMyInfo();
                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }
            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving tries MediaStore first and falls back to a file under DCIM/Camera; the
                // dialog closes only when one of them succeeds, and if no bitmap could be captured
                // nothing happens.
                bitmap2Code = convertViewToBitmap(mImageView2Code);
                if (bitmap2Code != null) {
                    if (saveBitmapToMedia(bitmap2Code)) {
                        Toast.makeText(TeacherCenterListActivity.this, "保存成功",
                                Toast.LENGTH_LONG).show();
                        if (create != null) {
                            create.dismiss();
                            create.cancel();
                        }
                        // 通知图库更新
                        scanImage();
                    } else {
                        if (saveBitmapToSDCard(bitmap2Code)) {
                            Toast.makeText(TeacherCenterListActivity.this,
                                    "保存成功", Toast.LENGTH_LONG).show();
                            if (create != null) {
                                create.dismiss();
                                create.cancel();
                            }
                            scanImage();
                        } else {
                            Toast.makeText(TeacherCenterListActivity.this,
                                    "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Forces a measure and layout at the view's own content size, then returns its drawing cache,
     * which may be null if no cache could be built; both callers check for null before use.
     */
    private Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    
    /**
     * Returns the account check and, as a side effect, opens the login screen when it fails.
     */
    private boolean isLogined(){
        boolean state = false;
        state =  checkLoginState();
        if (!state) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            state = false;
        } else {
            state = true;
        }
        return state;
	}
	
	/**
	 * Being logged in here means only that GlobalCache holds a non-null Account.
	 */
	private boolean checkLoginState(){
		boolean state = false;

		Account account = GlobalCache.getInstance().getAccount();
		if(account != null){
			state = true;
		}
		return state;
	}

    /**
     * 保存图片到mediaStore,返回是否保存成功
     */
    private boolean saveBitmapToMedia(Bitmap b) {
        // insertImage returns the new image's URI string, or null on failure; an empty or null
        // result is reported as false so the caller falls back to writing to the SD card.
        boolean result = false;
        // The title is "bu54Teacher2Dimen" plus a yyyyMMdd_hhmmss timestamp and ".jpg", so saves
        // made in different seconds get distinct names.
        CharSequence format = android.text.format.DateFormat.format(
                "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        String result2 = MediaStore.Images.Media.insertImage(this
                .getContentResolver(), b,
                "bu54Teacher2Dimen" + format + ".jpg", "");
        if (!TextUtils.isEmpty(result2))
            result = true;
        return result;
    }

    /**
     * 保存图片到sdcard,返回是否保存成功
     */
    private boolean saveBitmapToSDCard(Bitmap bitmap) {
        // Writes a JPEG at quality 90 into DCIM/Camera and scans that one file so the gallery
        // lists it; any exception is logged and the method returns false.
        boolean result = false;
        try {
            DateFormat df = new DateFormat();
            CharSequence format = df.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA));

            String path = Environment
                    .getExternalStorageDirectory()
                    + "/DCIM/Camera/bu54Teacher2Dimen" + format + ".jpg";
            FileOutputStream fos = new FileOutputStream(path);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                MediaScannerConnection.scanFile(this, new String[] { path }, null, null);

                result = true;
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return result;
    }

    /**
     * Scans the public DCIM directory path after a save, in addition to the per-file scan done by
     * the SD card path.
     */
    private void scanImage() {
        MediaScannerConnection.scanFile(this, new String[] { Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getPath() }, null, null);
    }

    /**
     * Sharing needs a network connection; with none, only a toast is shown and ShareDialogActivity
     * is not started.
     */
    private void shareMyInfo() {
        if (!NetUtil.isNetConnected(this) ) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Intent intents = new Intent();
            intents.setClass(this, ShareDialogActivity.class);
            intents.putExtra("intent", 2);
            if (mDetail != null) {
                // teachRangeId is put as an int when present but as an empty String when absent,
                // so the extra's type depends on the profile.
                if (mDetail.getTechRangeId() != null) {
                    int teachRangeId = mDetail.getTechRangeId();
                    intents.putExtra("teachRangeId", teachRangeId);
                } else {
                    intents.putExtra("teachRangeId", "");
                }

                if (mDetail.getTeacherAlias() != null) {
                    String alias = mDetail.getTeacherAlias();
                    intents.putExtra("alias", alias);
                } else {
                    intents.putExtra("alias", "");
                }

                // For user id 42 the link is the WAP address followed by
                // "do/teacher/detail/?teacher_id=42"; without a profile, none of these three
                // extras is added.
                if (mDetail.getUserId() != null) {
                    intents.putExtra("redirectUrl", GlobalCache.getWAP_ADDRESS()
                            + "do/teacher/detail/?teacher_id="
                            + mDetail.getUserId());
                } else {
                    intents.putExtra("redirectUrl", "");
                }
            }
            // The QR code is passed as PNG bytes, and the extra is left out when no bitmap was
            // captured.
            if (bitmap2Code != null) {
                intents.putExtra("bitmap", get2CodeBitmap());
            }
            startActivity(intents);
            overridePendingTransition(R.anim.dialog_enter, 0);
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; returns null when no QR
     * bitmap has been captured.
     */
    private byte[] get2CodeBitmap() {
        byte[] bs = null;
        if (bitmap2Code != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap2Code.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bs = baos.toByteArray();
        }
        return bs;
    }

    /**
     * A gallery pick returns under 1009 and a camera shot under 1008. The camera writes to a
     * timestamped file under imageDir, and the folder is created if missing. fileName keeps that
     * path for the result.
     */
    private void choosePic() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                TeacherCenterListActivity.this);
        // The positive button opens the gallery and the negative button opens the camera.
        dialog.setMessage(getResources().getString(R.string.choose_attach));
        dialog.setPositiveButton(
                getResources().getString(R.string.btn_img),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent getImage = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(getImage, 1009);
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton(
                getResources().getString(R.string.btn_camera),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        DateFormat df = new DateFormat();
                        CharSequence format = df.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA));
                        String mFileName = format + ".jpg";
                        File dir = new File(imageDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        fileName = imageDir + mFileName;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(fileName)));
                        startActivityForResult(intent, 1008);
                        dialog.dismiss();
                    }
                });
        AlertDialog create = dialog.create();
        // Tapping outside closes the dialog without a choice, and mCurrentFileType keeps the value
        // set by the click.
        create.setCanceledOnTouchOutside(true);
        create.show();
    }

    /**
     * Results 1001 to 1003 merge editor output into mDetail only when a profile is loaded; an
     * empty returned value leaves the old field unchanged, so a field can't be cleared this way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null && mDetail != null) {
                String gender = data.getStringExtra("gender");
                if (!TextUtils.isEmpty(gender)) {
                    mDetail.setGender(gender);
                }
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    mDetail.setcName(name);
                }
                String nickname = data.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickname)) {
                    mDetail.setNickname(nickname);
                }
                String mobile = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    mDetail.setPriMobile(mobile);
                }
                String adress = data.getStringExtra("adress");
                if (!TextUtils.isEmpty(adress)) {
                    mDetail.setDisplayAddr(adress);
                }
                // The grade and subject come back under "gradeCode" and "subjectCode", not the
                // "grade" and "subject" keys sent in the request.
                String grade = data.getStringExtra("gradeCode");
                if (!TextUtils.isEmpty(grade)) {
                    mDetail.setGrade(grade);
                }
                String subject = data.getStringExtra("subjectCode");
                if (!TextUtils.isEmpty(subject)) {
                    mDetail.setSubject(subject);
                }
                String techage = data.getStringExtra("techage");
                if (!TextUtils.isEmpty(techage)) {
                    // A non-numeric techage string makes Integer.valueOf throw
                    // NumberFormatException here.
                    mDetail.setTechRangeId(Integer.valueOf(techage));
                }
                String famoustag = data.getStringExtra("famoustag");
                if (!TextUtils.isEmpty(famoustag)) {
                    mDetail.setFamous_tag(famoustag);
                }
                // Recomputes the red tips from the fields just updated, with no new server
                // request.
                setTip();
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK && data != null && mDetail != null) {
                String tag = data.getStringExtra("tag");
                if (!TextUtils.isEmpty(tag)) {
                    mDetail.setTag(tag);
                }
                String introduction = data.getStringExtra("introduction");
                if (!TextUtils.isEmpty(introduction)) {
                    mDetail.setAdContent(introduction);
                }
                setTip();
            }
        } else if (requestCode == 1003) {
        	if (resultCode == RESULT_OK && data != null && mDetail != null) {
                String protection = data.getStringExtra("protection");
                if (!TextUtils.isEmpty(protection)) {
                    mDetail.setProtection(protection);
                }
                setTip();
            }
        } else if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // The camera result is read from fileName, set before the capture; the avatar
                // passes 1 to startCrop and the background passes 2.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Uri uri = Uri.fromFile(new File(fileName));
                    if (uri != null) {
                        if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)){
                        	UploadUtil.startCrop(uri, this, 1);
                        }else{
                        	UploadUtil.startCrop(uri, this, 2);	
                        }
                    }
                } else {
                    Toast.makeText(TeacherCenterListActivity.this, "SD卡不存在，请先插入",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Every result other than RESULT_OK, including the user backing out of the camera,
                // shows this failure toast.
                Toast.makeText(TeacherCenterListActivity.this, "打开摄像头失败",
                        Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK && data != null) {

                Uri uri = data.getData();

                if (uri != null) {
                   if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)){
                   		UploadUtil.startCrop(uri, this, 1);
                   }else{
                    	UploadUtil.startCrop(uri, this, 2);	
                   }
                }
            }
        }else if (requestCode == 10001 && data != null) {
			imagePath = data.getStringExtra("path");
			if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
				imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)) ,0,this);
			} else {
				imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)) ,0,this);
			}

			// When resizing yields no bean, no dialog is shown and nothing is uploaded.
			if (imageBean != null) {
				pd = BuProcessDialog.showDialog(this);
				uploadFile(mCurrentFileType,
						imageBean.getPath());
			}
		}

    }

    /**
     * Returns without a request when either argument is empty; otherwise it posts the file with
     * certType and the session token, and reports back only through mHandler messages.
     */
    private void uploadFile(final String fileType,String filePath) {
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath))
            return;
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("certType",fileType);
        mapParams.put("token", GlobalCache.getInstance().getToken());
        HttpUtils_2.postPic(this, "ubus/services/uploadFile", mapParams,
                filePath, new IHttpCallback() {

                    @Override
                    public void httpCallback(int httpCode, String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // HTTP OK with status "success" and both fileId and path sends 20001;
                            // any other status sends 10005; a missing status key sends 10002 with
                            // Error_msg; HTTP failure or any exception sends 10005; success
                            // without fileId or path sends no message.
                            if (httpCode == HttpUtils_2.HTTP_STATUS_OK) {
                                if (res.has("status")) {
                                    if (res.get("status").equals("success")) {
                                            JSONObject data = res
                                                    .getJSONObject("data");
                                            if (data != null) {
                                                if (data.has("fileId")&&data.has("path"))// 返回文件id
                                                {
                                                	String path = data.getString("path");
                                                	LogUtil.d("path == " + path);
                                                	// For an avatar, the new server path is written into
                                                	// the cached Account and its TeacherDetail, so both
                                                	// hold the uploaded image.
                                                	if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)){
                                                		if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount() != null)
                                                			GlobalCache.getInstance().getAccount().setAvatar(path);
                                                		if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null)
                                                			GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar(path);
                                                	}
                                                	
                                                    long fileId = data.getLong("fileId");
                                                    LogUtil.d("fileId == "
                                                            + fileId);
                                                    LogUtil.d("path == "
                                                            + path);
                                                    // Frees the upload bitmap and stores the preview in
                                                    // mSmallPics before 20001 is sent, so the handler
                                                    // finds the preview already in place.
                                                    recycleBitmap();

                                                    Message msg = new Message();
                                                    msg.what = 20001;
                                                    msg.obj=fileType;
                                                    // fileType travels in msg.obj, so the success case
                                                    // shows the type that was actually uploaded even if
                                                    // mCurrentFileType changes in between.
                                                    mHandler.sendMessage(msg);
                                                }
                                            }
                                    } else {
                                        mHandler.sendEmptyMessage(10005);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 10002;
                                    // When Error_msg is absent, res.get throws JSONException,
                                    // which the catch turns into 10005.
                                    msg.obj = res.get("Error_msg");
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                mHandler.sendEmptyMessage(10005);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            mHandler.sendEmptyMessage(10005);
                        }
                    }
                });
    }

    /**
     * Recycles the resized upload bitmap, then decodes a fresh preview from imagePath; the avatar
     * passes 200 and the background passes 600 to decodeFile.
     */
    private void recycleBitmap() {
        if (imageBean != null) {
            imageBean.getBitmap().recycle();
            imageBean = null;
        }
        if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR))
        	mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 200));
        else if(mCurrentFileType.equals(IMAGE_FILETYPE_BACKGROUND))
        	mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),this, 600));
    }

    /**
     * Created on the main thread during activity construction, so handleMessage runs there; every
     * message first cancels the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            switch (msg.what) {
            // 10002 appends the server's Error_msg to the failure text, while 10005 shows the
            // failure text alone; both choose avatar or photo wording from mCurrentFileType.
            case 10002:
                if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) 	
                	Toast.makeText(TeacherCenterListActivity.this, "修改头像失败，" + msg.obj,
                        Toast.LENGTH_SHORT).show();
                else
                	Toast.makeText(TeacherCenterListActivity.this, "修改生活照失败，" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                break;
            case 10005:
            	if(mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) 	
            		Toast.makeText(TeacherCenterListActivity.this, "修改头像失败",
            				Toast.LENGTH_SHORT).show();
            	else
            		Toast.makeText(TeacherCenterListActivity.this, "修改生活照失败",
            				Toast.LENGTH_SHORT).show();
                break;
            case 20001:
            	String filetype = (String)msg.obj;
            	if(filetype.equals(IMAGE_FILETYPE_AVATAR)){
            		mImageViewPortrait.setImageBitmap(mSmallPics.get(filetype));
            		Toast.makeText(TeacherCenterListActivity.this, "修改头像成功",
                        Toast.LENGTH_SHORT).show();
            	}else if(filetype.equals(IMAGE_FILETYPE_BACKGROUND)){
            		mImageViewbg.setImageBitmap(mSmallPics.get(filetype));
            		Toast.makeText(TeacherCenterListActivity.this, "修改生活照成功",
                            Toast.LENGTH_SHORT).show();
            	}

                break;
            }
        }
    };

    // 获取教师详情
    private void requestTeacherInfo() {
        // The user id comes from the cached account, and the response is handled by
        // teacherDetailCallBack.
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail", zJsonRequest,
                teacherDetailCallBack);
    }

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int state, Object object) {
            // A null profile triggers a second request to the individual-centre endpoint; the
            // progress dialog is still cancelled in onFinshed either way.
            mDetail = (TeacherDetail) object;
            
            if (mDetail != null)
                setValue();
            else
            	requestUserAccontInfo();
        }

        @Override
        public void onError(int state, String msg) {
            super.onError(state, msg);
            // The server's error text is shown to the user, and onFinshed still cancels the
            // dialog.
            Toast.makeText(TeacherCenterListActivity.this, msg,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int state, Object obj) {
            super.onFinshed(state, obj);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

    };

    /**
     * Fallback for an empty profile: it applies the result only when non-null, and shows no error
     * of its own.
     */
    private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int state, Object object) {
        	TeacherDetail detail = (TeacherDetail) object;
            if(detail != null){
            	mDetail = detail;
                setValue();
            }
        }

        @Override
        public void onError(int state, String msg) {
            super.onError(state, msg);
        }

        @Override
        public void onFinshed(int state, Object obj) {
            super.onFinshed(state, obj);
        }
    };
    
    // 获取教师用户信息
    private void requestUserAccontInfo() {
        // The user id is sent as plain String data, with objId set to "String", rather than inside
        // a DetailRequest.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(String.valueOf(GlobalCache.getInstance()
            .getAccount().getUserId()));
        zJsonRequest.setObjId("String");

        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/individual/ceter/get/",
            zJsonRequest, accountInfoCallBack);
    }
    
    // 教师教学成果
    private void requestTeachResuts() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        zJsonRequest.setObjId("String");
        HttpUtils_2.httpPost(TeacherCenterListActivity.this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int state, Object object) {
                        if (object != null) {

                            List<TeachAchieveImgSVO> list = (List<TeachAchieveImgSVO>) object;

                            // Fewer than three achievement images, or a null result, shows the
                            // tip; this callback only ever shows it and never hides it.
                            if (list == null || list.size() < 3) {
                                findViewById(R.id.redtip_jxcg).setVisibility(View.VISIBLE);
                            }
                        } else {
                        	findViewById(R.id.redtip_jxcg).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
