/*
 * Offers a choice between picking an existing image from the gallery and taking a new photo, and
 * returns the image's file path to the caller. onCreate reads the target file path, the camera
 * number and the system-camera flag from the intent, and finishes at once when no path is given.
 * Each button starts another activity for a result through getPhotoFromAlbum or takePhoto.
 * onActivityResult tells the two cases apart by request code: a photo returns the path that was
 * passed in, and a gallery pick is resolved to a file path through the media store. A cancelled
 * child activity or an empty gallery path finishes without a result.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.app.util.ImageUtil;
import com.valbelio.mitch.ui.camera.MTakePictureActivity;

import java.io.File;

public class ChoosePictureActivity extends Activity {

    /**
     * The input extras are the file the camera writes to, whether the system camera is used rather
     * than MTakePictureActivity, and the camera number passed on as "camerasensortype".
     */
    public static final String C_PARAM_INTPUT_TAKE_PICTURE_FILE_PATH = "INPUT_PARAM_TAKE_PICTURE_FILE_PATH";
    public static final String C_PARAM_INTPUT_TAKE_PICTURE_SYSTEM_FIRST = "INPUT_PARAM_TAKE_PICTURE_SYSTEM_FIRST";
    public static final String C_PARAM_INTPUT_TAKE_PICTURE_DEFAULT_CAMERA = "INPUT_PARAM_TAKE_PICTURE_DEFAULT_CAMERA";

    // 输出参数
    public static final String C_PARAM_OUTPUT_PICTURE_PATH = "OUTPUT_PARAM"; // 照片的绝对路径

    /**
     * The request codes let onActivityResult tell the camera result from the gallery result.
     */
    private static final int C_REQUEST_CODE_TAKE_PHOTO = 1; // 拍摄照片
    private static final int C_REQUEST_CODE_ALBUM = 2; // 选择相册

    private RelativeLayout mLayoutAlbum = null;
    private RelativeLayout mLayoutTakePicture = null;
    private RelativeLayout mLayoutCancel = null;

    private String mTakePictureFilePath = null;
    /**
     * This field is overwritten in onCreate, where a missing extra gives true rather than this
     * initial false.
     */
    private Boolean mTakePictureSystemFirst = false;
    private int mTakePictureDefaultCamera = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.lt_activity_select_picture);

            // 相册按钮
            mLayoutAlbum = (RelativeLayout)findViewById(R.id.layout_album);
            // 拍照按钮
            mLayoutTakePicture = (RelativeLayout)findViewById(R.id.layout_take_picture);
            // 取消按钮
            mLayoutCancel = (RelativeLayout)findViewById(R.id.layout_cancel);

            // 获取调用此Activity的参数
            Intent intent = getIntent();

            // 默认使用的摄像头
            mTakePictureDefaultCamera = intent.getIntExtra(C_PARAM_INTPUT_TAKE_PICTURE_DEFAULT_CAMERA, 1);

            // 拍摄的调用参数
            mTakePictureFilePath = intent.getStringExtra(C_PARAM_INTPUT_TAKE_PICTURE_FILE_PATH);
            mTakePictureSystemFirst = intent.getBooleanExtra(C_PARAM_INTPUT_TAKE_PICTURE_SYSTEM_FIRST, true);

            // Without a target path the activity is left at once, before any button gets a
            // listener; since no result was set, the caller receives RESULT_CANCELED.
            if ((mTakePictureFilePath == null) || (mTakePictureFilePath.isEmpty())) {
                onBackPressed();
            } else {

                // 点击相册按钮
                mLayoutAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // 从相册中选择图片
                            getPhotoFromAlbum(C_REQUEST_CODE_ALBUM);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // 点击拍照按钮
                mLayoutTakePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if ((mTakePictureFilePath != null) && (!mTakePictureFilePath.isEmpty())) {

                                // 如果存在同名文件，则先删除
                                File file = new File(mTakePictureFilePath);
                                // A file left at the path from an earlier shot is removed before
                                // the camera is started to write there.
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            // 拍照
                            takePhoto(C_REQUEST_CODE_TAKE_PHOTO, mTakePictureFilePath, mTakePictureSystemFirst);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // 取消点击
                mLayoutCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            switch (requestCode) {

                // 拍摄照片
                case C_REQUEST_CODE_TAKE_PHOTO:

                    // -1 is Activity.RESULT_OK; any other code, including a cancelled camera,
                    // closes this activity without a result.
                    if (resultCode != -1) {
                        onBackPressed();
                    } else {

                        // 返回照片路径
                        Intent intent = new Intent();
                        // The camera was told to write to this path through EXTRA_OUTPUT, so the
                        // input path itself is returned and the result intent is not read.
                        intent.putExtra(C_PARAM_OUTPUT_PICTURE_PATH, mTakePictureFilePath);
                        setResult(RESULT_OK, intent);

                        // 结束当前Activity
                        finish();
                    }
                    break;

                // 相册
                case C_REQUEST_CODE_ALBUM:

                    if (resultCode != -1) {
                        onBackPressed();
                    } else {

                        // 获得选择的图片的Uri
                        String strPictureFilePath = null;
                        // The Uri returned by ImageUtil.getUri is queried for the media store DATA
                        // column, which holds the image's file path.
                        Uri uriTemp = ImageUtil.getUri(this, data);

                        // 获得图片的绝对路径
                        String[] strs = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uriTemp, strs, null, null, null);
                        if(cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.moveToFirst()) {
                                strPictureFilePath = cursor.getString(column_index);
                            }

                            // managedQuery leaves the cursor to the activity's management; it is
                            // closed here only on API levels below 14.
                            if (android.os.Build.VERSION.SDK_INT<14) {
                                cursor.close();
                            }
                        }

                        // 返回图片路径
                        if ((strPictureFilePath == null) || (strPictureFilePath.isEmpty())) {
                            // An empty or missing path, such as when the query found no row,
                            // closes the activity without a result.
                            onBackPressed();
                        } else {

                            Intent intent = new Intent();
                            intent.putExtra(C_PARAM_OUTPUT_PICTURE_PATH, strPictureFilePath);
                            setResult(RESULT_OK, intent);

                            // 结束当前Activity
                            finish();
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册中获取图片
     *
     * @param iRequestCode 请求码
     * @return 是否成功启动相册
     */
    protected boolean getPhotoFromAlbum(int iRequestCode) {

        boolean bAnswer = false;

        try {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, iRequestCode);

            bAnswer = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bAnswer;
    }

    /**
     * 拍摄照片
     *
     * @param iRequestCode 请求码
     * @return 是否成功启动拍照
     */
    protected boolean takePhoto(int iRequestCode, String strFile, boolean systemFirst) {

        boolean bAnswer = false;

        try {

            // The exception is caught below, so an empty path makes the method return false and
            // start nothing.
            if ((strFile == null) || (strFile.isEmpty())) {
                throw new Exception("param strFile is invalid");
            }

            // 照片文件
            File fileImage = new File(strFile);

            // 创建Uri
            Uri uri = Uri.fromFile(fileImage);

            // Uri.fromFile gives a file Uri for the target, and both branches pass it as
            // EXTRA_OUTPUT so the photo lands at strFile.
            if (systemFirst) {

                // 使用系统相机
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The camera number comes from the input extra and is 1 when none was given.
                it.putExtra("camerasensortype", mTakePictureDefaultCamera); // 默认摄像头
                startActivityForResult(it, iRequestCode);

            } else {

                // 设定使用的Activity
                Intent intent = new Intent(this, MTakePictureActivity.class);

                // 设定输出参数
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("camerasensortype", mTakePictureDefaultCamera); // 默认摄像头

                // 开始执行拍照的视图
                startActivityForResult(intent, iRequestCode);
            }

            // true only means an activity was started; the outcome is reported later in
            // onActivityResult.
            bAnswer = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bAnswer;
    }

}
