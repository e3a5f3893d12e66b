/*
 * Starts the system crop screen for an image, saves the cropped bitmap that comes back as a
 * time-stamped JPEG, and uploads a file from disk, reporting the result to a Handler.
 * startPhotoZoom and getImageToView work as a pair: the crop intent asks for the bitmap in its
 * result, and getImageToView reads it from the "data" extra of the returned intent. uploadFile
 * stands apart from them and sends the file type as "certType" together with the token held by
 * GlobalCache.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.bu54.handler.IHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UpImageFileUtil {


    /**
     * Uses request code 2, so the caller's onActivityResult must match 2. The aspect ratio stays
     * fixed at 1:1 even when width and height differ.
     */
    public void startPhotoZoom(Activity activity, Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, 2);
    }


    /**
     * Saves the bitmap returned in the "data" extra as a JPEG under imageDir and returns it.
     * Returns null when the intent has no extras. The bitmap is returned whether or not the file
     * write worked.
     */
    public static Bitmap getImageToView(Intent data, String imageDir) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            File myCaptureFile = null;
            FileOutputStream fos = null;

            DateFormat df = new DateFormat();

            // The name resolves only to the second, so two saves within the same second share one
            // path and the later write replaces the earlier file.
            String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file1 = new File(imageDir);
            if (!file1.exists()) {
                file1.mkdirs();
            }


            // No separator is added here, so imageDir must end with "/". Otherwise the file name is
            // joined onto the last directory name.
            String photoPath = imageDir + photoName;

            myCaptureFile = new File(photoPath);
            try {
                // A failure here is only printed, because the FileOutputStream below creates or
                // truncates the file on its own.
                myCaptureFile.createNewFile();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            Log.d("ddd", "---------xiangji-------------" + photoPath);

            try {
                fos = new FileOutputStream(photoPath);

                // With no bitmap in the extras the file is left empty and null is returned.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // fos is null only when opening the stream failed; otherwise the stream is flushed
                // and closed whether or not compress worked.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Nothing is sent, and the handler gets no message, when the type or the path is empty.
     * Results arrive as 20001 (fileType as obj) on success, 10002 (the server's Error_msg as obj)
     * when the reply has no status field, and 10005 for a non-OK HTTP status, a status other than
     * success, or any exception.
     */
    public static void uploadFile(final Context context, final Handler handler, final String fileType, String filePath) {
        if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(filePath)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("certType", fileType);
            params.put("token", GlobalCache.getInstance().getToken());
            HttpUtils_2.postPic(context, HttpUtils_2.FUNCTION_UPLOADFILES, params, filePath, new IHttpCallback() {

                @Override
                public void httpCallback(int httpstatus, String statusresult) {

                    try {
                        // The body is parsed before the HTTP status is checked, so a non-JSON body
                        // on any status ends in the catch and yields 10005.
                        JSONObject res = new JSONObject(statusresult);
                        if (httpstatus == HttpUtils_2.HTTP_STATUS_OK) {
                            if (res.has("status")) {
                                // This is Object.equals on the stored value, so it matches only
                                // when status is the string "success".
                                if (res.get("status").equals("success")) {
                                    JSONObject data = res.getJSONObject("data");
                                    // 20001 is sent only when data holds both fileId and path.
                                    // Those values are only logged, and the message carries
                                    // fileType instead.
                                    if (null != data && data.has("fileId") && data.has("path")) {
                                        String path = data.getString("path");
                                        Log.d("leike", "path == " + path);
                                        long fileId = data.getLong("fileId");
                                        Log.i("fbb", "fileId:" + fileId);
                                        Log.i("fbb", "path:" + path);

                                        Message msg = new Message();
                                        msg.what = 20001;
                                        msg.obj = fileType;
                                        handler.sendMessage(msg);


                                    }
                                } else {
                                    handler.sendEmptyMessage(10005);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 10002;
                                // get throws when Error_msg is missing as well, and the catch
                                // turns that into 10005.
                                msg.obj = res.get("Error_msg");
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(10005);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10005);
                    }

                }
            });
        }
    }
}
