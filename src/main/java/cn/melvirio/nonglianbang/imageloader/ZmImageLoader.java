/*
 * Describes image loading for views: initialize once with the loading, error and default
 * placeholder ids, then call loadImage with a URL and a target ImageView. The overloads differ
 * only in whether placeholder ids or a LoadingBitmapListener are passed per call; how missing
 * arguments fall back is left to the subclass. The context field is not set here.
 */
package cn.melvirio.nonglianbang.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载的抽象层，具体实现见 ImageLoaderUniversal
 */
public abstract class ZmImageLoader {

	protected Context context;
	/** 加载中、加载失败、地址为空时显示的图片 */
	protected int loadingImg;
	protected int errorImg;
	protected int defaultImg;
	/** init 成功后为 true，之前的加载请求都不执行 */
	protected boolean isInited;

	/**
	 * Implementations store the three placeholder ids and set isInited once setup succeeds.
	 */
	public abstract void init(int loadingImg, int errorImg, int defaultImg);

	public abstract void loadImage(String url, ImageView iv);

	public abstract void loadImage(String url, ImageView iv, int defaultImg);

	public abstract void loadImage(String url, ImageView iv, int loadingImg, int errorImg, int defaultImg);

	public abstract void loadImage(String url, ImageView iv, LoadingBitmapListener listener);

	public abstract void loadImage(String url, ImageView iv, int defaultImg, LoadingBitmapListener listener);

	public abstract void loadImage(String url, ImageView iv, int loadingImg, int errorImg, int defaultImg, LoadingBitmapListener listener);

	public abstract void clearCache();

}
