/*
 * Shows a chosen photo in a cropping view and returns the cropped image's saved path to the
 * caller. onCreate first wires the action bar and then calls initBitmap. initBitmap loads the
 * image from the "uri" extra, scaled against the screen width and then rotated by UploadUtil, and
 * puts it into the ClipImageLayout. Pressing the right action-bar area clips the image, saves it
 * and returns the path. Pressing the left area closes the screen without a result.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bu54.util.UploadUtil;
import com.bu54.view.ClipImageLayout;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class NewCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only in the success branch of initBitmap; confirmFunction reads it to clip the
     * image.
     */
    private ClipImageLayout mClipImageLayout;
    private CustomActionbar mcustab = new CustomActionbar();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_crop_view);
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("修剪照片");
        mcustab.setRightText("保存");
        mcustab.setRightTextSize(14);
        mcustab.getrightlay().setOnClickListener(this);
        initBitmap();
    }

    private void initBitmap() {
        Uri uri = (Uri)getIntent().getParcelableExtra("uri");
        // Defaults to 1 when the caller sends no "type" extra; the value is handed unchanged to
        // the clip layout.
        int type = getIntent().getIntExtra("type", 1);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The display width is passed so the decode can size the bitmap to the screen. A null
        // result shows a toast and finishes the activity, so the clip layout is never set up.
        Bitmap bitmap = UploadUtil.decodeFile(uri, this, width);
        if (bitmap == null) {
            Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The rotated bitmap replaces the decoded one and gets the same null check and finish
            // handling.
            bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);//旋转
            if (bitmap == null) {
                Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
                finish();
            } else {
                mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                mClipImageLayout.setType(type);
                // The horizontal padding is one twentieth of the screen width; for example, a 1080
                // px wide display gives 54 px.
                mClipImageLayout.setHorizontalPadding(width / 20);
                mClipImageLayout.getmMZoomImageView().setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 方法描述：确定功能
     */
    public void confirmFunction() {

        // The saved path goes back under "path" with result code 1. This needs initBitmap to have
        // reached its success branch so mClipImageLayout is set.
        String path = UploadUtil.saveImage(mClipImageLayout.clip());
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // These are the ids of the action bar's right and left layouts, which onCreate registers
        // with this listener.
        switch (viewId) {
        case R.id.ab_standard_rightlay:
            confirmFunction();
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        default:
            break;
        }
    }
}
