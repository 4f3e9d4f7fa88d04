package cn.melvirio.nonglianbang.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载监听事件
 *
 */
public interface LoadingBitmapListener {

    /**
     * 图片加载成功
     *
     * @param bitmap
     */
    public void loadingBitmapSuccess(Bitmap bitmap);

    /**
     * 图片加载失败
     */
    public void loadingBitmapFailed();

}
