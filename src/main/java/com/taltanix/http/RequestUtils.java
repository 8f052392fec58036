/*
 * Builds request URLs for a remote service from device and app details, and runs them as
 * background tasks on a pool of three threads. Each public call gets the device id, channel and
 * version through Util, passes the values through Des3Util, either one by one or as a
 * Gson-serialized entity, and formats them into a query string under the base address. It then
 * queues a RequestAsyncTask or DownloadAsyncTask, which reports back through the caller's
 * IOnRequest. Every call that sends a request, except getNetTime, queues it through getInstance(),
 * so it runs on the singleton's executor. destroy() shuts that pool down and clears the singleton,
 * so the next getInstance() builds a new instance with a fresh pool.
 */
package com.taltanix.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.taltanix.entity.UserAddressEntity;
import com.taltanix.entity.UserInfoEntity;
import com.taltanix.entity.VipModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestUtils {
	
	/**
	 * Shared instance, created lazily: getInstance builds it on the first call and again after
	 * destroy() has cleared it.
	 */
	static RequestUtils instance;
	public static RequestUtils getInstance(){
		if(instance == null){
			instance = new RequestUtils();
		}
		return instance;
	}
	
	/**
	 * Base address for every request path. It is read from the system property taltanix.url, with
	 * a fixed fallback, once per instance when the instance is constructed.
	 */
	private final String URL = System.getProperty("taltanix.url", "http://203.0.113.10:8031");
	
	/**
	 * Pool of three threads that runs the async tasks, so at most three requests or downloads run
	 * at once and later ones wait in the queue.
	 */
	private ExecutorService executor;

	public RequestUtils(){
		executor = Executors.newFixedThreadPool(3);
	}
	
	public void destroy(){
		// shutdown() lets tasks already queued finish. Clearing both references then makes a later
		// getInstance() create a new instance and pool.
		executor.shutdown();
		executor = null;
		instance = null;
	}
	
	private void requestGet(String url, IOnRequest iOnRequest){
		requestGet(url, false, iOnRequest);
	}
	
	private void requestGet(String url, boolean isCached, IOnRequest iOnRequest){
		// The cache flag reaches the task as the text "true" or "false", after the url. GET passes
		// two arguments and POST passes three.
		RequestAsyncTask asyncTask = new RequestAsyncTask(iOnRequest);
		asyncTask.executeOnExecutor(executor, url, isCached+"");
	}
	
	private void requestPost(String url, String params, IOnRequest iOnRequest){
		requestPost(url, params, false, iOnRequest);
	}

	private void requestPost(String url, String params, boolean isCached, IOnRequest iOnRequest){
		// Arguments reach the task in the order url, params, cache flag.
		RequestAsyncTask asyncTask = new RequestAsyncTask(iOnRequest);
		asyncTask.executeOnExecutor(executor, url, params, isCached+"");
	}
	
	private void download(String url, String path, IOnRequest iOnRequest){
		// Passes the url and the local target path to the download task, which reports through the
		// same callback.
		DownloadAsyncTask asyncTask = new DownloadAsyncTask(iOnRequest);
		asyncTask.executeOnExecutor(executor, url, path);
	}
	
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(Activity activity, IOnRequest iOnRequest){
		// A missing callback is rejected here, outside the try, so the caller gets the exception
		// instead of a null response.
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			// Device id from Util: the hardware id, or a stored random id when that is
			// unavailable, so the same device keeps one account key.
			String uuid = Util.getImei(activity);
			
			// Each value is passed through Encrypt3DES on its own and placed in its own numbered
			// query parameter.
			String imei = Des3Util.Encrypt3DES(uuid);
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			String version = Des3Util.Encrypt3DES(Util.getVersion(activity));
			String url = String.format("%s/maji/getUserInfo?param1=%s&param2=%s&param3=%s", URL, imei, channel, version);
			
			// Queued on the singleton's executor rather than this instance's. The result arrives
			// later through iOnRequest.
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			// If building the URL fails, in the device lookup or in encryption, the error is
			// logged and the callback gets null at once on the calling thread. Callers must
			// therefore treat null as a failure.
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户信息（金币、胜、平、负）
	 */
	public void updateUserInfo(Activity activity, int coin, int win, int dogfall, int fail, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			// The counts go out as one Gson-serialized UserInfoEntity, encrypted whole into a
			// single param, not as one field per parameter.
			UserInfoEntity entity = new UserInfoEntity();
			entity.setAccount(uuid);
			entity.setWin(win);
			entity.setFail(fail);
			entity.setDogfall(dogfall);
			entity.setCoin(coin);
			
			String json = new Gson().toJson(entity);
			String param = Des3Util.Encrypt3DES(json);
			String url = String.format("%s/maji/updateUserInfo?param=%s", URL, param);
			
			// Passes true for the cache flag, which the two-argument requestGet leaves false.
			getInstance().requestGet(url, true, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户会员
	 */
	public void updateUserVip(Activity activity, int vip, int day, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			// Same single-payload scheme as updateUserInfo: account, vip and day are serialized
			// with Gson and encrypted as one param.
			VipModel vipModel = new VipModel();
			vipModel.setAccount(uuid);
			vipModel.setVip(vip);
			vipModel.setDay(day);
			
			String json = new Gson().toJson(vipModel);
			String param = Des3Util.Encrypt3DES(json);
			String url = String.format("%s/maji/updateVip?param=%s", URL, param);
			
			getInstance().requestGet(url, true, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户充值信息
	 */
	public void updateRechargeInfo(Activity activity, float money, String partnerOrderId, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			String imei = Des3Util.Encrypt3DES(uuid);
			// money becomes text through Float.toString before encryption, so 6f is sent as "6.0"
			// and 0.1f as "0.1".
			String moneyStr = Des3Util.Encrypt3DES(money+"");
			String partnerOrderIdStr = Des3Util.Encrypt3DES(partnerOrderId);
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			
			String url = String.format("%s/maji/updateRechargeInfo?param1=%s&param2=%s&param3=%s&param4=%s", URL, imei, moneyStr, partnerOrderIdStr, channel);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户补贴（模板 101，值 -1）
	 */
	public void updateSubsidy(Activity activity, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			// The fixed template id 101 and value -1 become the texts "101" and "-1" and are
			// encrypted like the other fields.
			int template = 101;
			
			String account = Des3Util.Encrypt3DES(uuid);
			String tempStr = Des3Util.Encrypt3DES(template+"");
			String value = Des3Util.Encrypt3DES(-1+"");
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			
			
			String url = String.format("%s/maji/updateTemplate?account=%s&template=%s&value=%s&channel=%s", URL, account, tempStr, value, channel);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户签到
	 */
	public void updateUserSign(Activity activity, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			String account = Des3Util.Encrypt3DES(uuid);
			
			String url = String.format("%s/maji/updateUserSign?param1=%s", URL, account);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新优惠券信息
	 * 
	 * couponId 优惠卷id
	 * value 减免金额
	 */
	public void updateUserCoupon(Activity activity, int couponId, int value, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			// 校验值：md5(value + 设备标识 + couponId)
			String param = value+""+uuid+couponId;
			// The check value is built by plain string concatenation and then hashed with md5. For
			// example, value 5, device id "abc" and couponId 12 give md5("5abc12").
			param = Des3Util.md5(param);
			
			String account = Des3Util.Encrypt3DES(uuid);
			String valueStr = Des3Util.Encrypt3DES(value+"");
			
			// couponId goes into param2 as plain text, while account and value are encrypted.
			// param4 carries the md5 check value.
			String url = String.format("%s/maji/updateUserCoupon?param1=%s&param2=%s&param3=%s&param4=%s", URL, account, couponId+"", valueStr, param);
			
			getInstance().requestGet(url, true, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 更新用户手机
	 */
	public void updateUserPhone(Activity activity, String phone, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			String account = Des3Util.Encrypt3DES(uuid);
			// The phone argument is overwritten with its encrypted form before it goes into
			// param2.
			phone = Des3Util.Encrypt3DES(phone);
			
			String url = String.format("%s/maji/updateUserPhone?param1=%s&param2=%s", URL, account, phone);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	

	/**
	 * 获取头像
	 */
	public void getImg(Activity activity, String imgName, String path, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String uuid = Util.getImei(activity);
			
			String imei = Des3Util.Encrypt3DES(uuid);
			// Four encrypted fields, sent as param1 to param4 in this order: device id, image
			// name, channel, version.
			String url = String.format("%s/maji/getImg?param1=%s&param2=%s&param3=%s&param4=%s"
					, URL, 
					imei, 
					Des3Util.Encrypt3DES(imgName),
					Des3Util.Encrypt3DES(Util.getChannel(activity)), 
					Des3Util.Encrypt3DES(Util.getVersion(activity)));
			
			// Downloads instead of fetching text: path is where the task stores the file.
			getInstance().download(url, path, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	


	/**
	 * 统计场景
	 */
	public void calculScene(Activity activity, int scene, boolean isClick){
		
		// Fire-and-forget: no callback is passed, and failures are only logged. %s writes the int
		// and the boolean as plain text, so scene 3 with a click gives scene=3&isClick=true.
		try {
			String url = String.format("%s/maji/updateScene?scene=%s&isClick=%s", URL, scene, isClick);
			getInstance().requestGet(url, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取网络时间
	 */
	public void getNetTime(IOnRequest iOnRequest){
		
		// Unlike the other calls, this one has no null check or try block, uses this instance's
		// executor, and gives the task only the base address.
		GetNetTimeAsyncTask asyncTask = new GetNetTimeAsyncTask(iOnRequest);
		asyncTask.executeOnExecutor(executor, URL);
	}

	/**
	 * 新增充值记录
	 */
	public void addKhjRechargeRecord(Activity activity, String account, float money, IOnRequest iOnRequest){
		
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			// The account argument, not the device id, is encrypted into param. The device id goes
			// into param2 and the channel into param3.
			String uuid = Des3Util.Encrypt3DES(account);
			String moneyStr = Des3Util.Encrypt3DES(money+"");
			String imei = Des3Util.Encrypt3DES(Util.getImei(activity));
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			// The version is appended in plain form, unlike the encrypted fields.
			String version = Util.getVersion(activity);
			
			String url = String.format("%s/maji/khj_recharge?param=%s&param1=%s&param2=%s&param3=%s&param4=%s", URL, uuid, moneyStr, imei, channel, version);
			
			getInstance().requestGet(url, true, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	/**
	 * 新增兑换记录
	 */
	public void addKhjDuihuanRecord(Activity activity, String goods, String name, String phone, String address, long coin, long coupon, IOnRequest iOnRequest){
		
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String goodsStr = Des3Util.Encrypt3DES(goods);
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			String nameStr = Des3Util.Encrypt3DES(name);
			String phoneStr = Des3Util.Encrypt3DES(phone);
			String addressStr = Des3Util.Encrypt3DES(address);
			// The long counts become decimal text before encryption, so 1500 is encrypted as
			// "1500".
			String coinStr =  Des3Util.Encrypt3DES(coin+"");
			String couponStr =  Des3Util.Encrypt3DES(coupon+"");
			String imei = Des3Util.Encrypt3DES(Util.getImei(activity));
			String version = Util.getVersion(activity);
			
			// Nine query fields: goods, channel, name, phone, address, coin, coupon and device id
			// are encrypted, and the version is plain.
			String url = String.format("%s/maji/khj_duihuan?param=%s&param1=%s&param2=%s&param3=%s&param4=%s&param5=%s&param6=%s&param7=%s&param8=%s"
					, URL, goodsStr, channel, nameStr, phoneStr, addressStr, coinStr, couponStr, imei, version);
			
			getInstance().requestGet(url, true, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	
	/**
	 * 获取活动信息
	 */
	public void getHDInfo(Activity activity, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			// Collects the plain values first and then replaces each with its encrypted form. The
			// result is the same as the inline style of the other methods.
			String imeiStr = Util.getImei(activity);
			String channel = Util.getChannel(activity);
			String version = Util.getVersion(activity);
			
			String imei = Des3Util.Encrypt3DES(imeiStr);
			channel = Des3Util.Encrypt3DES(channel);
			version = Des3Util.Encrypt3DES(version);
			
			String url = String.format("%s/maji/getHDInfo?param1=%s&param2=%s&param3=%s", URL, imei, channel, version);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	

	/**
	 * 积分兑换
	 */
	public void duihuanLipin(Activity activity, int type, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String param1 = Des3Util.Encrypt3DES(Util.getImei(activity));
			// type is sent as its decimal text, encrypted, in param2.
			String param2 = Des3Util.Encrypt3DES(type+"");
			String param3 = Des3Util.Encrypt3DES(Util.getChannel(activity));
			
			String url = String.format("%s/maji/duihuan?param1=%s&param2=%s&param3=%s", URL, param1, param2, param3);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	

	/**
	 * 清空用户数据（空实现）
	 */
	public void cleanData(Activity activity, IOnRequest iOnRequest){
	}

	/**
	 * 更新用户地址
	 */
	public void updateAddress(Activity activity, String name, String phone, String address, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			// The address fields are bundled into a UserAddressEntity keyed by the device id and
			// sent as one encrypted Gson payload. Channel and version go as separate encrypted
			// parameters.
			UserAddressEntity entity = new UserAddressEntity();
			entity.setAccount(Util.getImei(activity));
			entity.setUname(name);
			entity.setPhone(phone);
			entity.setUaddress(address);
			
			String json = new Gson().toJson(entity);
			json = Des3Util.Encrypt3DES(json);
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			String version = Des3Util.Encrypt3DES(Util.getVersion(activity));
			
			String url = String.format("%s/maji/updateUserAddress?param=%s&channel=%s&version=%s", URL, json, channel, version);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	/**
	 * 获取用户地址
	 */
	public void getAddress(Activity activity, IOnRequest iOnRequest){
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		
		try {
			
			String imei = Des3Util.Encrypt3DES(Util.getImei(activity));
			String channel = Des3Util.Encrypt3DES(Util.getChannel(activity));
			String version = Des3Util.Encrypt3DES(Util.getVersion(activity));
			
			// Uses the same channel and version parameter names as updateAddress. The encrypted
			// device id goes into param.
			String url = String.format("%s/maji/getUserAddress?param=%s&channel=%s&version=%s", URL, imei, channel, version);
			
			getInstance().requestGet(url, iOnRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	
}
