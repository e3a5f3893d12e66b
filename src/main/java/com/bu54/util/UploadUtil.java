/*
 * Prepares photos for upload: it starts crop screens, saves bitmaps as time-stamped JPEGs in one
 * folder on external storage, scales images down toward a minimum size, and corrects rotation from
 * EXIF orientation. The getPhotoSpecifySize and getPhotoSpecifySize1 families follow one path:
 * take a Bitmap or a Uri, shrink it with the matching decodeFile, then write it to imageDir under
 * a new name. The first family returns the path and bitmap in an UploadImageBean, and the second
 * returns only the path and shows a toast when it rejects an image. A Uri is turned into a file
 * path through the MediaStore DATA column, or through the Uri's own path when the query gives no
 * cursor.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.bu54.NewCropActivity;
import com.bu54.bean.UploadImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class UploadUtil {

    /**
     * This folder is shared by every save here. It ends with a slash because file names are
     * appended to it directly.
     */
    private static String imageDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";

    /**
     * Request code 0. With return-data false and EXTRA_OUTPUT set to the same uri, the crop screen
     * is asked to write its result to uri rather than into a "data" extra.
     */
    public static void startPhotoZoom(Uri uri, Activity activity, int outPutX, int outPutY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outPutX);
        intent.putExtra("outputY", outPutY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, 0);
    }

    /**
     * A fixed 200x200 square, returned as a bitmap in the result under request code 2, which
     * getImageToView reads back.
     */
    public static void startPhotoZoomHeader(Uri uri, Activity activity) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Returns the saved path together with the bitmap from the "data" extra. Returns null when the
     * intent carries no extras or no bitmap.
     */
    public static UploadImageBean getImageToView(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            File myCaptureFile = null;
            FileOutputStream fos = null;
            Bitmap bitmap = extras.getParcelable("data");
            if (bitmap == null) {
                return null;
            }

            DateFormat df = new DateFormat();
            // The name resolves only to the second, so saves within the same second share one path
            // and the later write replaces the earlier file.
            String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file1 = new File(imageDir);
            if (!file1.exists()) {
                file1.mkdirs();
            }

            String photoPath = imageDir + photoName;
            myCaptureFile = new File(photoPath);
            try {
                // A failure here is only logged, because the FileOutputStream below creates the
                // file on its own.
                myCaptureFile.createNewFile();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            LogUtil.d("---------xiangji-------------" + photoPath);
            try {
                fos = new FileOutputStream(photoPath);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                LogUtil.e(e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException ioe) {
                        LogUtil.e(ioe.getMessage());
                    }
                }
            }
            // The path is returned even if opening the stream failed, so it can name an empty or
            // missing file.
            return new UploadImageBean(photoPath, bitmap);
        }
        return null;
    }

    /**
     * Runs the same save steps as getImageToView for a bitmap the caller already has. It returns
     * only the path, or null for a null bitmap.
     */
    public static String saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File myCaptureFile = null;
        FileOutputStream fos = null;


        DateFormat df = new DateFormat();
        String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file1 = new File(imageDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        String photoPath = imageDir + photoName;
        myCaptureFile = new File(photoPath);
        try {
            myCaptureFile.createNewFile();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + photoPath);
        try {
            fos = new FileOutputStream(photoPath);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ioe) {
                    LogUtil.e(ioe.getMessage());
                }
            }
        }
        return photoPath;
    }

    /**
     * These shorter forms pass minSize 0, which leaves the image at full size in both decodeFile
     * variants.
     */
    public static UploadImageBean getPhotoSpecifySize(Bitmap bitmap, Activity activity) {
        return getPhotoSpecifySize(bitmap, null, 0, activity);
    }

    public static UploadImageBean getPhotoSpecifySize(Uri uri, Activity activity) {
        return getPhotoSpecifySize(null, uri, 0, activity);
    }

    public static UploadImageBean getPhotoSpecifySize(Bitmap bitmap, int minSize, Activity activity) {
        return getPhotoSpecifySize(bitmap, null, minSize, activity);
    }

    public static UploadImageBean getPhotoSpecifySize(Uri uri, int minSize, Activity activity) {
        return getPhotoSpecifySize(null, uri, minSize, activity);
    }

    /**
     * A bitmap takes priority over uri when both are given.
     */
    public static UploadImageBean getPhotoSpecifySize(Bitmap bitmap, Uri uri, int minSize, Activity activity) {
        if (bitmap == null && uri == null) {
            return null;
        }
        File myCaptureFile = null;
        FileOutputStream fos = null;
        Bitmap bm = null;
        if (bitmap != null) {
            bm = decodeFile(bitmap, activity, minSize);
        } else {
            bm = decodeFile(uri, activity, minSize);
        }
        // When decoding gives nothing, no file is written.
        if (bm == null) {
            return null;
        }

        DateFormat df = new DateFormat();
        String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file1 = new File(imageDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        String photoPath = imageDir + photoName;
        myCaptureFile = new File(photoPath);
        try {
            myCaptureFile.createNewFile();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + photoPath);
        try {
            fos = new FileOutputStream(photoPath);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ioe) {
                    LogUtil.e(ioe.getMessage());
                }
            }
        }
        return new UploadImageBean(photoPath, bm);
    }

    public static String getPhotoSpecifySize1(Bitmap bitmap, Activity activity) {
        return getPhotoSpecifySize1(bitmap, null, 0, activity);
    }

    public static String getPhotoSpecifySize1(Uri uri, Activity activity) {
        return getPhotoSpecifySize1(null, uri, 0, activity);
    }

    public static String getPhotoSpecifySize1(Bitmap bitmap, int minSize, Activity activity) {
        return getPhotoSpecifySize1(bitmap, null, minSize, activity);
    }

    public static String getPhotoSpecifySize1(Uri uri, int minSize, Activity activity) {
        return getPhotoSpecifySize1(null, uri, minSize, activity);
    }

    /**
     * Rejects with a toast a bitmap narrower than minSize, or a uri that decodes to null. A uri
     * image smaller than minSize is not rejected, because decodeFile(Uri) just uses scale 1 for
     * it.
     */
    public static String getPhotoSpecifySize1(Bitmap bitmap, Uri uri, int minSize, Activity activity) {
        if (bitmap == null && uri == null) {
            return null;
        }
        File myCaptureFile = null;
        FileOutputStream fos = null;
        Bitmap bm = null;
        if (bitmap != null) {
            // Only the width is checked, so with minSize 0 no bitmap is rejected.
            if (bitmap.getWidth() < minSize) {
                Toast.makeText(activity, "图片清晰度不合格,请重新上传", Toast.LENGTH_LONG).show();
                return null;
            } else {
                bm = decodeFile(bitmap, activity, minSize);
            }
        } else {
            bm = decodeFile(uri, activity, minSize);
            if (bm == null) {
                Toast.makeText(activity, "图片清晰度不合格,请重新上传", Toast.LENGTH_LONG).show();
                return null;
            }
        }


        DateFormat df = new DateFormat();
        String photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file1 = new File(imageDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        String photoPath = imageDir + photoName;
        myCaptureFile = new File(photoPath);
        try {
            myCaptureFile.createNewFile();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + photoPath);
        try {
            fos = new FileOutputStream(photoPath);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ioe) {
                    LogUtil.e(ioe.getMessage());
                }
            }
        }

        return photoPath;
    }

    /**
     * Returns null only on FileNotFoundException. A null uri leaves img_path null, and opening
     * that throws NullPointerException, which is not caught here.
     */
    public static Bitmap decodeFile(Uri uri, Activity activity, int minSize) {
        try {
            String img_path = null;
            Bitmap bitmap = null;
            if (uri != null) {
                String[] proj = {MediaStore.Images.Media.DATA};

                Cursor actualimagecursor = activity.getContentResolver().query(uri, proj, null, null,
                        null);

                if (actualimagecursor != null) {
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    img_path = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                } else {
                    img_path = uri.getPath();
                }
            }

            // decode image size
            int scale = 1;
            if (minSize > 0) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                // This first pass reads only the dimensions, so no pixels are allocated. Its
                // stream is consumed, so a fresh stream is opened for the real decode.
                FileInputStream boundsIn = new FileInputStream(img_path);
                BitmapFactory.decodeStream(boundsIn, null, o);
                closeQuietly(boundsIn);
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                // From here on width_tmp holds the longer side.
                if (width_tmp < height_tmp) {
                    width_tmp = height_tmp;
                }
                if (width_tmp < minSize) {
                    scale = 1;
                } else {
                    // Halves the longer side while the half still reaches minSize, doubling scale
                    // each time.
                    while (width_tmp / 2 >= minSize) {
                        width_tmp /= 2;
                        scale *= 2;
                    }
                    // Worked examples with minSize 800. For a long side of 2000: one halving gives
                    // 1000 and scale 2; 1000/3*2 = 666 < 800, so scale becomes 3. For a long side
                    // of 3000: one halving gives 1500 and scale 2; 1500/3*2 = 1000, so scale
                    // doubles to 4. A long side under 800 keeps scale 1.
                    if (width_tmp / 3 * 2 < minSize)
                        scale++;
                    else
                        scale *= 2;
                }
            }


            // decode with inSampleSize

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes
            // like 2.
            o2.inSampleSize = scale;
            FileInputStream in = new FileInputStream(img_path);
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            closeQuietly(in);
            return bitmap;
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Scales the bitmap so its width becomes 1.5 × minSize, but only downward, using the same
     * factor on both axes. For width 3000 and minSize 800, scale is 1200/3000 = 0.4, giving a copy
     * 1200 wide. For width 1000 the factor is 1.2 > 1, so the input is returned unchanged, as it
     * also is for minSize <= 0.
     */
    public static Bitmap decodeFile(Bitmap bm, Activity activity, int minSize) {

        Matrix matrix = new Matrix();
        float scale = 1.5f * minSize / bm.getWidth();
        if (scale > 1 || minSize <= 0) {
            return bm;
        }
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Starts the in-app crop activity with uri and type as extras under request code 10001, which
     * the caller's onActivityResult must match.
     */
    public static void startCrop(Uri uri, Activity activity, int type) {
        Intent intent = new Intent(activity, NewCropActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("type", type);

        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Decodes at full size, and applies the EXIF rotation only when adjustOritation is set.
     */
    public static Bitmap loadBitmap(String imgpath, boolean adjustOritation) {
        if (!adjustOritation) {
            return BitmapFactory.decodeFile(imgpath);
        } else {
            Bitmap bm = BitmapFactory.decodeFile(imgpath);
            return rotationBitmap(imgpath, bm);
        }
    }

    /*为有些图片根据原图进行了旋转，所以要在矫正图象方向*/
    public static Bitmap rotationBitmap(String imgpath, Bitmap bitmap) {
        // For a rotation of 90, 180 or 270, a rotated copy is returned; for 90 and 270 its width
        // and height are swapped. Otherwise the same Bitmap object comes back.
        Bitmap result = bitmap;
        int digree = getRotationDegree(imgpath);
        if (digree != 0) {
            // 旋转图片 动作
            Matrix m = new Matrix();
            m.postRotate(digree);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }

        return result;
    }

    public static Bitmap rotationBitmap(Uri uri, Bitmap bitmap, Activity activity) {
        // Resolves the uri to a path the same way decodeFile(Uri...) does, then rotates as the
        // path version does.
        String img_path = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor actualimagecursor = activity.getContentResolver().query(uri, proj, null, null,
                    null);

            if (actualimagecursor != null) {
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                img_path = actualimagecursor.getString(actual_image_column_index);
                actualimagecursor.close();
            } else {
                img_path = uri.getPath();
            }
        }
        Bitmap result = bitmap;
        int digree = getRotationDegree(img_path);
        if (digree != 0) {
            // 旋转图片 动作
            Matrix m = new Matrix();
            m.postRotate(digree);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }

        return result;
    }

    /**
     * Only ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270. Every other orientation,
     * including flipped ones, a missing tag, or an IOException while reading the file, gives 0.
     */
    public static int getRotationDegree(String imgpath) {
        // 读取照片exif信息
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {

            e.printStackTrace();
        }
        int digree = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }

        return digree;
    }
}
