/*
 * Application subclass that, at process start, sets up the shared image loader and the push, map,
 * share and crash-report SDKs, and holds process-wide static state that other classes read and
 * write. The located province, city, district, address and coordinates are written by
 * BMapLocationActivity on each valid fix. Until one arrives they stay empty strings and zero.
 */
package cn.melvirio.nonglianbang.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.AreaDistrict;
import cn.melvirio.nonglianbang.imageloader.ImageLoaderUniversal;
import cn.melvirio.nonglianbang.imageloader.ZmImageLoader;
import cn.melvirio.nonglianbang.jpush.JPushUtils;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class NongLianBangApp extends Application {

	public static Application app;
	
	public static Context appContext;
	
	public static Handler handler;
	
	public static ZmImageLoader imageLoader;
    
	/**
	 * Default authority only; onCreate replaces it, so code reading it before onCreate sees a
	 * different value than code reading it afterwards.
	 */
	public static String FILE_PROVIDER = "cn.melvirio.nonglianbang.fileprovider";
	
	/**
	 * A style block that caps every img at its container's width and keeps the aspect ratio
	 * through automatic height.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
	
	public static String province = "";
	public static String city = "";
	public static String district = "";
	public static String address = "";
	
	public static double latitude;
	public static double longitude;

	public static List<AreaDistrict> districts;
	public static String city_name = "";
	public static String city_id = "";
	public static String district_name = "";
	public static String district_id = "";
	public static double city_latitude;
	public static double city_longitude;
	
	public static boolean isDelete = true;
	
    @Override
    public void onCreate() {
        super.onCreate();
        AtyUtils.isDebug = true;
        // Built from the runtime package name, e.g. package "a.b" gives "a.b.fileprovider".
        FILE_PROVIDER = getPackageName() + ".fileprovider";
        appContext = getApplicationContext();
        MultiDex.install(this);
        app = this;
        // Created inside onCreate, which runs on the main thread, so this Handler is bound to the
        // main looper and can post UI work from other threads.
        handler = new Handler();
        
        imageLoader = ImageLoaderUniversal.getInstance(this);
        // The same drawable is passed for all three image arguments of init.
        imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
        
        // 极光推送
        JPushUtils.getInstance().init(getApplicationContext(), true);
        
        // 百度地图
        SDKInitializer.initialize(getApplicationContext());
        
        // 分享
        ShareSDK.initSDK(this);
        
        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * attachBaseContext runs before onCreate, so installing MultiDex here lets classes in
     * secondary dex files load before any of onCreate's code needs them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
