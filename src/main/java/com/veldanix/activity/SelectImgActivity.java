/*
 * Lets the user either take a photo with the camera or pick an image from another app. Either way
 * it writes a reduced JPEG copy named "small_" plus the source file name into PictureUtil's album
 * directory. It then returns that copy's absolute path in the "picPath" extra with result code 1.
 * For the camera path, createImageFile stores the target path in picUrlPath before launch, and
 * onActivityResult reads it back under request code 0. For the picker path, request code 2 turns
 * the returned content URI into a file path through the MediaStore DATA column. picUrlPath is
 * saved in the instance state so a recreated screen can still find the photo.
 */
package com.veldanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.veldanix.utils.PictureUtil;
import com.veldanix.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectImgActivity extends Activity{
	private static final String TAG = "SelectImgActivity";
	private String smallPicUrl = "";//缩略图位置
	/**
	 * Set only by createImageFile. The camera branch of onActivityResult reads the photo location
	 * from here, not from the result Intent.
	 */
	private String picUrlPath = "";//拍照大图位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_img);
		// Restores the path saved in onSaveInstanceState, so a screen rebuilt while the camera was
		// open still knows which file the camera wrote.
		if (savedInstanceState != null) {
			picUrlPath = savedInstanceState.getString("picUrlPath", "");
		}
	}

	// 相机在前台时本界面可能被回收重建，拍照大图位置要留下
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picUrlPath", picUrlPath);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		// Any touch that reaches the activity itself closes it without calling setResult, so the
		// caller gets the default cancelled result.
		finish();
		return true;
	}

	/**
	 * 调用系统照相机拍照
	 */
	public void dakaiCarmar(View v){
		//检查sd卡是否存在
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
			// Launches the camera only when external storage reports MEDIA_MOUNTED; otherwise it
			// just shows a toast.
			takePhoto();
		}
		else{
			Util.displayToast(this, "内存卡不存在！");
		}
	}
	
	private void takePhoto(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
		try {
			// createImageFile also writes picUrlPath as a side effect, so it must run before the
			// camera starts. On IOException nothing is launched and the error is only printed.
			photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// Request code 0 sends the result to the camera branch of onActivityResult.
			startActivityForResult(takePictureIntent, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
	    // Create an image file name
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
	    String timeStamp = format.format(new Date());
	    // The name is "carcare_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", so it has
	    // one-second resolution.
	    String imageFileName = "carcare_" + timeStamp + ".jpg";
	    File image = new File(PictureUtil.getAlbumDir(), imageFileName);
	    picUrlPath = image.getAbsolutePath();
	    return image;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" +requestCode+"resultCode:"+resultCode);
		if(requestCode == 0){
			if (resultCode == RESULT_OK) {
				// The full-size photo is registered with the gallery before the small copy is
				// made.
				PictureUtil.galleryAddPic(this, picUrlPath);
				try {
					File f = new File(picUrlPath);
					Bitmap bm = PictureUtil.getSmallBitmap(picUrlPath);
					// For example, carcare_X.jpg gets its copy saved as small_carcare_X.jpg in the
					// same album directory.
					File file = new File(PictureUtil.getAlbumDir(), "small_"+f.getName());
					FileOutputStream fos;
					fos = new FileOutputStream(file);
					// Compresses at JPEG quality 100, so any size reduction comes from the bitmap
					// PictureUtil returns, not from the encoding.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					smallPicUrl = file.getAbsolutePath();
					Log.i(TAG, "拍照缩略图位置：" + smallPicUrl);
					Intent intent = new Intent();
					intent.putExtra("picPath", smallPicUrl);
					// The success code is 1, not RESULT_OK, so the caller must test for 1.
					setResult(1, intent);
					finish();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else { // Result was a failure
				// On cancel or failure, the file path reserved before launch is passed to
				// deleteTempFile.
				PictureUtil.deleteTempFile(picUrlPath);
			}
		}
		else if(requestCode == 2 && resultCode == RESULT_OK){
			if (data != null)
			{
				Log.i(TAG, "data no null");
				Uri mImageCaptureUri = data.getData();
				// A null projection returns all columns; only the DATA column, which holds the
				// file path, is read from the first row.
				Cursor cursor = this.getContentResolver().query(mImageCaptureUri, null, null, null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 图片文件路径
				cursor.close();
				try {
					File f = new File(imgPath);
					Bitmap bm = PictureUtil.getSmallBitmap(imgPath);
					// The copy is named after the source file, so picking the same image twice
					// writes to the same small_ file.
					File file = new File(PictureUtil.getAlbumDir(), "small_"+f.getName());
					FileOutputStream fos;
					fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					smallPicUrl = file.getAbsolutePath();
					Log.i(TAG, "选择缩略图位置：" + smallPicUrl);
					Intent intent = new Intent();
					intent.putExtra("picPath", smallPicUrl);
					setResult(1, intent);
					finish();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				Log.i(TAG, "data is null");
			}
		}
	}
	
	/**
	 * 选择活动图片
	 * @param v
	 */
	public void selectImg(View v){
		try {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
            /* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
            /* 取得相片后返回本画面 */
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e){
			// If no app can handle the intent, the failure is only logged.
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Closes without setting a result, the same as touching outside.
	 */
	public void exit(View v){
		finish();
	}
}
