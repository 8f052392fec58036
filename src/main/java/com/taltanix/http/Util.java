/*
 * Reads the device and app details that identify requests: the channel from application metadata,
 * the app version name, and a device id that falls back to a random id kept in shared preferences.
 * The image helpers map a name to a path under the image folder of the external cache.
 */
package com.taltanix.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.UUID;

public class Util {

	public static String getChannel(Context context){
		String channel = "unknow";
		PackageManager pm = context.getPackageManager();
		try{
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns "unknow" when the key is absent or empty, or when the lookup throws,
			// including when the app has no metaData bundle.
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			if(channel == null || channel.length() == 0){
				channel = "unknow";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return channel;
	}

	public static File getImageFile(Context context, String imageName)
	{
		return new File(context.getExternalCacheDir(),"/image/" +imageName); //图片保存路径
	}

	public static String getImagePath(Context context, String imageName)
	{
		return new File(context.getExternalCacheDir(),"/image/" +imageName).getPath(); //图片保存路径
	}

	public static String getImei(Context context){
		String imei = null;
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			// If there is no usable hardware id, or on any exception such as a missing permission,
			// the stored random id is used instead.
			if(imei == null || imei.length() == 0){
				imei = randUUID(context);
			}
		}catch(Exception e){
			imei = randUUID(context);
		}
		return imei;
	}

	public static String getVersion(Context context){
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			// An empty or missing versionName gives "unknow". A failed lookup gives a different
			// fallback text.
			if(info.versionName == null || info.versionName.length() == 0) {
				return "unknow";
			}
			return info.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "未知异常";
	}

	private static String randUUID(Context context){
		SharedPreferences tmpDb = context.getSharedPreferences("tmp_db",Context.MODE_PRIVATE);
		SharedPreferences.Editor dbEdit = tmpDb.edit();
		String uuid = tmpDb.getString("m_uuid", "");
		// The id is generated once and committed synchronously, so later calls return the same 32
		// hex characters: the 36-character UUID minus its four dashes.
		if(uuid.length() <= 0){
			uuid = UUID.randomUUID().toString();
			uuid = uuid.replace("-","");
			dbEdit.putString("m_uuid",uuid);
			dbEdit.commit();
		}
		return uuid;
	}
}
