/*
 * Base screen for picking an image. uploadImg asks for camera or gallery; the camera path first
 * requests the CAMERA permission and writes into a cache file shared through FileProvider, while
 * the gallery path uses ACTION_PICK. onActivityResult dispatches on the request code and
 * downsamples camera and gallery images to at most MAX_SIDE before handing them to the
 * three-argument getImageBitmap. Crop results arrive at the one-argument getImageBitmap, either
 * read from cuttingFile or taken from the returned extras. The cameraFile path survives activity
 * recreation through the saved state.
 */
package cn.melvirio.nonglianbang.base;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.dialog.UploadImgDialog;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图片的页面基类：uploadImg 选相机或相册 → getImageBitmap(Uri, String, Bitmap)，
 * 子类可在其中调用 cuttingImage 裁剪 → getImageBitmap(Bitmap)
 */
public abstract class BaseImageActivity extends BaseActivty {

	/**
	 * Each request code picks one branch in onActivityResult. Results from any other request are
	 * ignored there.
	 */
	private static final int REQUEST_CODE_CAMERA = 1001;
	private static final int REQUEST_CODE_GALLERY = 1002;
	private static final int REQUEST_CODE_CUTTING = 1003;
	/** 未裁剪的图片最长边不超过此值，避免大照片占满内存 */
	private static final int MAX_SIDE = 1280;

	/**
	 * The dialog is built in onCreate. Its listener receives type 1 for the camera and any other
	 * value for the gallery.
	 */
	protected UploadImgDialog uploadImg;
	/**
	 * This file holds the camera output and is kept across recreation, since the camera result
	 * does not carry the image itself.
	 */
	private File cameraFile;
	/**
	 * A non-null value tells onActivityResult that the last crop was written to this file; null
	 * means the crop bitmap comes back in the result extras.
	 */
	private File cuttingFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be destroyed while the camera app is in front. Without restoring the
		// path, the camera result could not find its file.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		uploadImg = new UploadImgDialog(this);
		uploadImg.setOnUploadImgListener(new UploadImgDialog.OnUploadImgListener() {

			@Override
			public void onUploadImg(int type) {
				if (type == 1) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, new PermissionsResultAction() {

						@Override
						public void onGranted() {
							openCamera();
						}

						@Override
						public void onDenied(String permission) {
							AtyUtils.showShort(mActivity, "请允许使用相机", false);
						}
					});
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_GALLERY);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	private void openCamera() {
		// Each capture gets a new timestamped name inside the app cache directory, so earlier
		// captures are not overwritten.
		cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes through a content URI, and the grant flags let the camera app read and
		// write that single URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, NongLianBangApp.FILE_PROVIDER, cameraFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 系统裁剪：aspectX:aspectY 的比例，输出 outputX*outputY。
	 * isSaveFile 为 true 时结果写入文件（大图不能经 Intent 传回），false 时直接随结果返回（小图如头像）。
	 */
	protected void cuttingImage(boolean isSaveFile, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (isSaveFile) {
			// This crop output uses its own timestamped file in the cache directory, the same
			// scheme used for camera captures.
			cuttingFile = new File(getCacheDir(), "cutting_" + System.currentTimeMillis() + ".jpg");
			Uri out = FileProvider.getUriForFile(this, NongLianBangApp.FILE_PROVIDER, cuttingFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			// 让裁剪程序可写输出文件
			intent.setClipData(ClipData.newRawUri(null, out));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			cuttingFile = null;
			intent.putExtra("return-data", true);
		}
		startActivityForResult(intent, REQUEST_CODE_CUTTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results return here, so getImageBitmap is called only for RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// The data Intent is not used, because EXTRA_OUTPUT made the camera write straight
			// into cameraFile. A URI for that file is rebuilt here for the callback.
			Uri cameraUri = FileProvider.getUriForFile(this, NongLianBangApp.FILE_PROVIDER, cameraFile);
			getImageBitmap(cameraUri, cameraFile.getAbsolutePath(), decodeBitmap(cameraUri, MAX_SIDE));
			break;
		case REQUEST_CODE_GALLERY:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// The path may be null if the provider has no DATA column value, while the URI and
				// the bitmap still come from the content resolver.
				getImageBitmap(uri, getImagePath(uri), decodeBitmap(uri, MAX_SIDE));
			}
			break;
		case REQUEST_CODE_CUTTING:
			if (cuttingFile != null) {
				// cuttingFile is set only when cuttingImage ran with isSaveFile true, so this
				// check selects the file-based result over the inline bitmap.
				getImageBitmap(BitmapFactory.decodeFile(cuttingFile.getAbsolutePath()));
			} else if (data != null && data.getExtras() != null) {
				getImageBitmap((Bitmap) data.getExtras().getParcelable("data"));
			}
			break;
		}
	}

	/**
	 * 按 2 的幂缩小读取，最长边不超过 maxSide；读不到时返回 null
	 */
	private Bitmap decodeBitmap(Uri uri, int maxSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 相册图片的文件路径，查不到时为 null
	 */
	private String getImagePath(Uri uri) {
		String path = null;
		// The image's path is queried from the DATA column of the media store. Only the first row
		// is read, and the cursor is closed whether or not a row was found.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 图片转 Base64（JPEG），用于上传
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is compressed as JPEG at quality 90, and NO_WRAP keeps the Base64 output on
		// one line with no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 从相机或相册取得图片
	 */
	public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

	/**
	 * 裁剪后的图片
	 */
	public abstract void getImageBitmap(Bitmap imageBitmap);

}
