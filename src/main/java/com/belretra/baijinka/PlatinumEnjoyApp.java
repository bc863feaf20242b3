/*
 * Runs once per process start to set up networking, push, image loading, analytics and sharing
 * before any screen uses them, then resets a few stored preferences through IOUtil.
 * initImageLoader builds the shared ImageLoader configuration that activities depend on when they
 * call displayImage.
 */
package com.belretra.baijinka;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.igexin.sdk.PushManager;
import com.belretra.baijinka.net.VolleyUtil;
import com.belretra.baijinka.util.IOUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.yolanda.nohttp.NoHttp;

public class PlatinumEnjoyApp extends Application {

	private IOUtil ioUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyUtil.initialize(getApplicationContext());
		PushManager.getInstance().initialize(getApplicationContext());
		initImageLoader(getApplicationContext());
		// 开启加密
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);

		ioUtil = IOUtil.getInstance(getApplicationContext());
		// Every app start stores the login status as "false", so screens that check getLoginStatus
		// treat the user as logged out until a new login saves otherwise.
		ioUtil.saveLoginStatus("false");
		ioUtil.saveIsRemember("true");
		// When the stored first-login flag is "true", push messages are switched on by default.
		if (ioUtil.getfirstLogin().equals("true")) {
			ioUtil.savePushMessage("true");
		}

		NoHttp.initialize(this);

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

	}

	/**
	 * 初始化ImageLoder
	 */
	public void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3; the disk cache is capped at 150 *
		// 1024 * 1024 = 157,286,400 bytes with MD5-named files, and only one decoded size per
		// image stays in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(defaultOptions).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new WeakMemoryCache())
				.diskCacheSize(150 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
}
