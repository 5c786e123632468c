/*
 * Static device helpers called from the Unity side: free-space queries, a region code taken from
 * the locale, and starting a phone call. init must run before W2DeviceLanguageName, which reads
 * the stored context.
 */
package com.solmetro.world2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class W2DeviceImpl {

	private static final String TAG = W2DeviceImpl.class.getSimpleName();
	private static Context sContext;

	/**
	 * 获取外置SD卡的剩余空间大小
	 */
	public static long GetSdFreestorage() {
		long freeBytesExternal = 0;
		if (HaveSdCard()) {
			File externalFile = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(externalFile.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are block size times available blocks, computed as long. For example,
			// 4096-byte blocks with 250000 available give 1024000000.
			freeBytesExternal = blockSize * availableBlocks;
		}

		return freeBytesExternal;
	}

	/**
	 * 获取内置存储的剩余空间大小
	 */
	public static long GetTotalFreeStorage() {
		File internal = Environment.getDataDirectory();
		StatFs stats = new StatFs(internal.getPath());
		long blockSize = stats.getBlockSize();
		long availableBlocks = stats.getAvailableBlocks();
		long freeBytes = blockSize * availableBlocks;

		return freeBytes;
	}

	/**
	 * 返回剩余空间大小，如果设备有sd卡，取sd卡的剩余空间
	 * 否则取内置存储的剩余空间
	 */
	public static long GetUnityFreeStorage() {
		long result = 0;
		// Reports external free space whenever external storage is mounted, and falls back to the
		// data partition otherwise.
		if (HaveSdCard()) {
			result = GetSdFreestorage();
		} else {
			result = GetTotalFreeStorage();
		}
		return result;
	}

	/**
	 * 判断设备是否有外置sd卡
	 */
	public static boolean HaveSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static void init(Context context) {
		sContext = context;
	}

	public static String W2DeviceLanguageName() {
		Locale defLocale = sContext.getResources().getConfiguration().locale;
		// Uses the country of the current locale, not its language. TW maps to ZH-Hant and CN to
		// ZH-Hans; any other country, such as US, is returned unchanged.
		String countryCode = defLocale.getCountry();
		String platformCode;
		if ("TW".equals(countryCode)) {
			platformCode = "ZH-Hant";
		} else if ("CN".equals(countryCode)) {
			platformCode = "ZH-Hans";
		} else {
			platformCode = countryCode;
		}
		return platformCode;
	}
	
	public static void CallNum(String phoneNumber){
		// ACTION_CALL places the call directly instead of only opening the dialer. It is started
		// from Unity's current activity, not from the stored context.
		Intent callIntent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
		UnityPlayer.currentActivity.startActivity(callIntent);
	}
}
