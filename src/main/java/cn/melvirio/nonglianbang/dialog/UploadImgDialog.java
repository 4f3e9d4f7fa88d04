/*
 * A bottom sheet offering camera, gallery or cancel. It reports 1 for camera or 2 for gallery to
 * the registered listener and then closes.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.melvirio.nonglianbang.R;

public class UploadImgDialog extends BaseDialog implements View.OnClickListener {

	private OnUploadImgListener onUploadImgListener;

	public interface OnUploadImgListener {
		void onUploadImg(int type);// type:1.相机，2.相册
	}

	public void setOnUploadImgListener(OnUploadImgListener onUploadImgListener) {
		this.onUploadImgListener = onUploadImgListener;
	}

	public UploadImgDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_upload_img, null);
		view.findViewById(R.id.tv_upload_from_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_from_gallery).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		// If no listener is set, no tap, not even cancel, reports anything or closes the sheet.
		if (onUploadImgListener != null) {
			if (v.getId() == R.id.tv_upload_from_camera) {// 相机
				onUploadImgListener.onUploadImg(1);
			}
			if (v.getId() == R.id.tv_upload_from_gallery) {// 相册
				onUploadImgListener.onUploadImg(2);
			}
			// Every tap, cancel included, closes the sheet once any choice has been reported.
			dismissDialog();
		}
	}
}
