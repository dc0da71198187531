/*
 * Starts the system camera, gallery picker and crop screens through startActivityForResult.
 * Results come back in the calling activity's onActivityResult under REQUEST_CAMERA,
 * REQUEST_ALBUM, or the request code the caller chose for cropping.
 */
package rd.framework.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import rd.framework.core.util.io.FileUtils;
import rd.framework.core.util.io.SdcardUtil;

/**
 * 调用系统的相机、相册和裁剪
 */
public class LoadSysSoft {
	/** 相册选图的requestCode */
	public static final int REQUEST_ALBUM = 1;
	/** 拍照的requestCode */
	public static final int REQUEST_CAMERA = 2;

	/** 新照片的保存路径（目录不存在时创建） */
	public String getPicFilePath() {
		// The image folder sits under the path SdcardUtil returns, and mkdirs creates any missing
		// parent folders.
		File dir = new File(SdcardUtil.getSDCardPath() + "/image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/" + FileUtils.getInstance().getPhotoFileName();
	}

	public void getImageFromCamera(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the photo to this file, so the caller reads the
		// file rather than the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void getImageFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 系统裁剪（1:1），returnData为true时裁剪结果以Bitmap放在返回Intent的"data"中
	 */
	public void CropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode, boolean returnData) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Forces a square crop. outputX and outputY give the result size in pixels, and
		// requestCode should differ from 1 and 2 so onActivityResult can tell the results apart.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", returnData);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
