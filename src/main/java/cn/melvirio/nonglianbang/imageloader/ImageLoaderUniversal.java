/*
 * Implements ZmImageLoader on top of Universal-Image-Loader as a lazily created singleton. init
 * must succeed, with three positive drawable ids, before any load does anything. A successful init
 * configures the library's global instance and uses those ids for the default display options.
 * Every loadImage overload checks isInited and its own arguments, and silently returns if any
 * check fails. Listener overloads forward only failure and completion, and clearCache wipes both
 * caches on a background thread.
 */
package cn.melvirio.nonglianbang.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 基于Universal-Image-Loader的图片加载实现
 *
 */
public final class ImageLoaderUniversal extends ZmImageLoader {


    /**
     * Stays null until the first getInstance call creates it.
     */
    private static ImageLoaderUniversal instance = null;
    /**
     * Private, so instances come only from getInstance; the stored context is later handed to the
     * configuration and downloader builders.
     */
    private ImageLoaderUniversal(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the context from the
     * first call is kept and later arguments are ignored.
     */
    public static synchronized ZmImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUniversal(context);
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param loadingImg
     * @param errorImg
     * @param defaultImg
     */
    @Override
    public void init(int loadingImg, int errorImg, int defaultImg) {
        // If any id is zero or negative, nothing is stored or configured and isInited keeps its
        // previous value, so loads remain no-ops if init never succeeded.
        if ((loadingImg > 0) && (errorImg > 0) && (defaultImg > 0)) {
            this.loadingImg = loadingImg;
            this.errorImg = errorImg;
            this.defaultImg = defaultImg;
            // Worked numbers: the disc cache limit is 50 * 1024 * 1024 = 52,428,800 bytes, and the
            // connect and read timeouts are 15 * 1000 = 15,000 ms each.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)// 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 2)// 加载线程的优先级
                    .denyCacheImageMultipleSizesInMemory()// 内存中不缓存同一图片的多个尺寸
                    .discCacheSize(50 * 1024 * 1024)// 限制文件缓存的大小 50M
                    .discCacheFileCount(1000)// 限制文件缓存的数量 1000
                    .defaultDisplayImageOptions(getDisplayImageOptions(loadingImg, errorImg, defaultImg))
                    .imageDownloader(new BaseImageDownloader(context, 15 * 1000, 15 * 1000)) // 超时时间需要 连接超时和读取超时 为图片加载设置下载器
                    .build();

            // isInited is set only after the global configuration, so no load can reach the
            // library before it is configured.
            ImageLoader.getInstance().init(config);// 全局设置
            isInited = true;
        }
    }

    /**
     * 构建图片显示选项
     */
    private DisplayImageOptions getDisplayImageOptions(int loadingImg, int errorImg, int defaultImg) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 image takes
        // about 2,000,000 bytes rather than 4,000,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImg) // 加载中默认的图片
                .showImageOnFail(errorImg) // 设置图片加载失败后显示的图片
                .showImageForEmptyUri(defaultImg) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true) // 内存缓存
                .cacheOnDisc(true) // 磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置位图的颜色模式
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片的缩放方式
                .build();
        return options;
    }

    @Override
    public void loadImage(String url, ImageView iv) {
        // Uses the default options built in init; a null view makes the call a no-op rather than
        // an error.
        if (isInited && iv != null) {
            ImageLoader.getInstance().displayImage(url, iv);
        }
    }

    @Override
    public void loadImage(String url, ImageView iv, int defaultImg) {
        // The single id serves as the loading, failure and empty-URI image through options built
        // for this call only.
        if (isInited && iv != null && defaultImg > 0) {
            ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(defaultImg, defaultImg, defaultImg));
        }
    }

    @Override
    public void loadImage(String url, ImageView iv, int loadingImg, int errorImg, int defaultImg) {
        // One non-positive id, for example an errorImg of 0, skips the whole load instead of
        // falling back to the defaults.
        if (isInited && iv != null && loadingImg > 0 && errorImg > 0 && defaultImg > 0) {
            ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(loadingImg, errorImg, defaultImg));
        }
    }

    @Override
    public void loadImage(String url, ImageView iv, final LoadingBitmapListener listener) {
        // A null listener skips the load rather than falling back to the listener-less overload.
        if (isInited && iv != null && listener != null) {
            // Start and cancel callbacks are empty, so a cancelled load reaches neither listener
            // method.
            ImageLoader.getInstance().displayImage(url, iv, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The FailReason is dropped; the listener learns only that loading failed.
                    listener.loadingBitmapFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.loadingBitmapSuccess(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        }
    }

    @Override
    public void loadImage(String url, ImageView iv, int defaultImg, final LoadingBitmapListener listener) {
        if (isInited && iv != null && defaultImg > 0 && listener != null) {
            ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(defaultImg, defaultImg, defaultImg), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    listener.loadingBitmapFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.loadingBitmapSuccess(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        }
    }

    @Override
    public void loadImage(String url, ImageView iv, int loadingImg, int errorImg, int defaultImg, final LoadingBitmapListener listener) {
        if (isInited && iv != null && loadingImg > 0 && errorImg > 0 && defaultImg > 0 && listener != null) {
            ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions(loadingImg, errorImg, defaultImg), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    listener.loadingBitmapFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.loadingBitmapSuccess(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        }
    }

    @Override
    public void clearCache() {
        // Does nothing until init has succeeded.
        if (isInited) {
            // A new thread is started on every call, and the method returns before clearing
            // finishes; nothing reports when it is done.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ImageLoader.getInstance().clearDiscCache();
                    ImageLoader.getInstance().clearMemoryCache();
                }
            }).start();
        }
    }
}
