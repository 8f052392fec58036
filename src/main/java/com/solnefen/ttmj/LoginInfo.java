/*
 * Wraps the client's user-account server requests in one shared instance. Each public request
 * method hands an IOnRequest callback to RequestUtils, and that callback decrypts the reply with
 * Des3Util, parses it with Gson into a RetModel and treats a status of 1 as success. Most outcomes
 * go through Result, which forwards the text and a numeric type code to the OnServerListener
 * created in init, so init must run before any request is made. State also crosses calls:
 * channelClosed and IsSign are written into later user-info strings, and mPayIndex and mGoods
 * carry what KhjBuy stored into postKhjRecharge.
 */
package com.solnefen.ttmj;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltanix.entity.HdItemModel;
import com.taltanix.entity.RetModel;
import com.taltanix.entity.UserAddressEntity;
import com.taltanix.entity.UserInfoEntity;
import com.taltanix.http.Des3Util;
import com.taltanix.http.IOnRequest;
import com.taltanix.http.RequestUtils;
import com.taltanix.http.Util;
import com.solnefen.IAP.OnServerListener;
import com.mulpay.PayManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LoginInfo {

    /**
     * Lazily created instance that getInstance hands out; every caller shares its fields.
     */
    private static LoginInfo mLoginInfo;
    /**
     * Activity given to init; it is passed as the context to every RequestUtils call and is also
     * used for Toasts and image paths.
     */
    private Activity mAct;
    /**
     * Only getUserInfo sets this, and nothing in this class sets it back to 0, so once 1 it stays
     * 1 for this instance. It is sent as the tenth field of the comma-joined user-info strings.
     */
    private int channelClosed;    //当前渠道未开放时为1
    /**
     * Starts at 0 and becomes 1 once a parsed user entity reports is_sign true. Nothing resets it,
     * so it stays 1 afterward; it is sent as the eleventh field of the user-info strings.
     */
    private int IsSign = 0;
    /**
     * Receives every reported outcome. It is created in init, so a callback that arrives before
     * init has run reaches a null listener.
     */
    private OnServerListener mServerListener;
    /**
     * Amount last passed to KhjBuy, kept so that postKhjRecharge can upload it later as a float.
     */
    private int mPayIndex = 0;
    /**
     * Goods last passed to KhjBuy, uploaded by postKhjRecharge; it stays empty until KhjBuy runs.
     */
    private String mGoods = "";

    /**
     * Creates the instance on the first call and returns that same one on every later call; the
     * null check has no locking around it.
     */
    public static LoginInfo getInstance(){
        if(mLoginInfo == null){
            mLoginInfo = new LoginInfo();
        }
        return mLoginInfo;
    }
    /**
     * Routes one outcome to the listener: success goes to onServerSuccess and failure to
     * onServerFail, both with the same text and type. Type codes used here are 1 user info, 2 vip,
     * 3 user stats, 4 duihuanLipin, 5 coupon, 6 phone, 7 sign, 8 HD info, 9 subsidy, 10 address
     * update and 11 address fetch.
     */
    public void Result(boolean isSuccess,String result,int type){
        if(isSuccess){
            Log.e("====","=====isSuccess===="+isSuccess);
            mServerListener.onServerSuccess(result,type);
        }else{
            Log.e("====","=====isSuccess===="+isSuccess);
            mServerListener.onServerFail(result,type);
        }
    }
    /**
     * Calling this again replaces both the activity and the listener, so later callbacks report to
     * the new listener.
     */
    public void init(Activity act){
        mAct = act;
        mServerListener = new OnServerListener();
    }
    /**
     * Fetches the user record and reports type 1 with a 13-field comma-joined string. An empty
     * reply, a status other than 1, and any exception while decrypting or parsing all end in a
     * type-1 failure.
     */
    public void getUserInfo(){
        Log.e("=========","=======getUserInfo1=======");
        RequestUtils.getInstance().getUserInfo(mAct,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                // TextUtils.isEmpty is true for both null and "", so a missing reply and an empty
                // reply take the same failure path.
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",1);
                }else{
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for empty input, so if decryption yields empty text,
                        // getStatus throws and the catch reports the parse failure.
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            // This only raises the flag; a later reply with the channel open
                            // leaves it at 1.
                            if(!status.isChannelOpen()){
                                channelClosed = 1;
                            }
                            // The user record is a JSON string nested inside the RetModel, so it
                            // is parsed in a second step with the same Gson.
                            UserInfoEntity userInfoEntity = gson.fromJson(status.getUserInfoModel(), UserInfoEntity.class);
                            // This copy is for the log only. The vip expiry is treated as
                            // milliseconds since the epoch and formatted in the device's default
                            // time zone; Locale.CHINA affects only the format symbols.
                            print(String.format("账号:%s" +
                                            "  金币：%d" +
                                            "   胜局：%d" +
                                            "   败局：%d" +
                                            "   平局：%d" +
                                            "   Vip等级:%s" +
                                            "   Vip到期时间:%s" +
                                            "   话费券:%d" +
                                            "   号码：%s"+
                                            "  是否签到：%s"+
                                            "  连续签到：%s"+
                                            "  签到次数：%s",
                                    userInfoEntity.getAccount(),
                                    userInfoEntity.getCoin(),
                                    userInfoEntity.getWin(),
                                    userInfoEntity.getFail(),
                                    userInfoEntity.getDogfall(),
                                    userInfoEntity.getVip(),
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(userInfoEntity.getVip_expire())),
                                    userInfoEntity.getCoupon(),
                                    userInfoEntity.getPhone(),
                                    userInfoEntity.isIs_sign(),
                                    userInfoEntity.getContinue_sign(),
                                    userInfoEntity.getSubsidy()
                            ));
                            // Only ever sets 1, so a reply with is_sign false leaves an earlier 1
                            // in place.
                            if(userInfoEntity.isIs_sign()) IsSign = 1;
                            // The field order is what the listener parses: account, coin, win,
                            // fail, dogfall, vip, vip expiry, coupon, phone, channelClosed,
                            // IsSign, continue_sign, subsidy. Values are joined without escaping,
                            // so a comma inside the account would make a comma split return 14
                            // fields instead of 13.
                            String resultString = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                                    userInfoEntity.getAccount(),
                                    userInfoEntity.getCoin(),
                                    userInfoEntity.getWin(),
                                    userInfoEntity.getFail(),
                                    userInfoEntity.getDogfall(),
                                    userInfoEntity.getVip(),
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(userInfoEntity.getVip_expire())),
                                    userInfoEntity.getCoupon(),
                                    userInfoEntity.getPhone(),
                                    channelClosed,
                                    IsSign,
                                    userInfoEntity.getContinue_sign(),
                                    userInfoEntity.getSubsidy()
                            );
                            Result(true,resultString,1);
                        }else {
                            // The server's message is appended so the listener receives the reason
                            // along with the failure.
                            print("登录失败，原因："+status.getMsg());
                            Result(false,"登录失败，原因："+status.getMsg(),1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("=========","=======getUserInfo2=======");
                        Result(false,"解析失败",1);
                    }
                }

            }
        });

    }
    /**
     * Sends the vip level and date and reports type 2. The success text is fixed, while the
     * failure text carries the server message.
     */
    public void updateUserVip(int vipLevel,int date){
        Log.e("====","=====vipLevel===="+vipLevel);
        Log.e("====","=====date===="+date);
        RequestUtils.getInstance().updateUserVip(mAct,vipLevel,date ,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",2);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("更新成功");
                            Result(true,"更新成功",2);
                        }else{
                            print("Vip充值失败，原因："+status.getMsg());
                            Result(false,"Vip充值失败"+status.getMsg(),2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",2);
                    }
                }

            }
        });
    }

    /**
     * Uploads the coin, win, dogfall and failNum counts and reports type 3 with either a fixed
     * success text or the server's reason.
     */
    public void updateUserInfo(final int money,final int win,final int dogfall,final int failNum){
        print("更新玩家信息  金币= "+money+"  胜="+win+"  平="+dogfall+"  负="+failNum);
        RequestUtils.getInstance().updateUserInfo(mAct,money,win,dogfall,failNum,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",3);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("更新玩家信息成功 ");
                            Result(true,"更新成功",3);
                        }else{
                            print("更新玩家信息失败，原因："+status.getMsg());
                            Result(false,"更新玩家信息失败，原因："+status.getMsg(),3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",3);
                    }
                }

            }
        });
    }

    /**
     * Sends liPinId and reports type 4. On success it uses the same 13-field layout as
     * getUserInfo, with channelClosed still taken from the last getUserInfo reply, and it shows a
     * short Toast in both outcomes.
     */
    public void duihuanLipin(int liPinId){
        Log.e("====","=====liPinId===="+liPinId);
        RequestUtils.getInstance().duihuanLipin(mAct,liPinId ,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",4);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            UserInfoEntity userInfoEntity = gson.fromJson(status.getUserInfoModel(), UserInfoEntity.class);
                            print(String.format("兑换成功" +
                                            "   账号:%s" +
                                            "  金币：%d" +
                                            "   胜局：%d" +
                                            "   败局：%d" +
                                            "   平局：%d" +
                                            "   Vip等级:%s" +
                                            "   话费券:%d" +
                                            "  号码:%s",
                                    userInfoEntity.getAccount(),
                                    userInfoEntity.getCoin(),
                                    userInfoEntity.getWin(),
                                    userInfoEntity.getFail(),
                                    userInfoEntity.getDogfall(),
                                    userInfoEntity.getVip(),
                                    userInfoEntity.getCoupon(),
                                    userInfoEntity.getPhone()));
                            // This has the same one-way rule as in getUserInfo, so a redeem reply
                            // can raise IsSign but never clear it.
                            if(userInfoEntity.isIs_sign()) IsSign = 1;
                            String resultString = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                                    userInfoEntity.getAccount(),
                                    userInfoEntity.getCoin(),
                                    userInfoEntity.getWin(),
                                    userInfoEntity.getFail(),
                                    userInfoEntity.getDogfall(),
                                    userInfoEntity.getVip(),
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(userInfoEntity.getVip_expire())),
                                    userInfoEntity.getCoupon(),
                                    userInfoEntity.getPhone(),
                                    channelClosed,
                                    IsSign,
                                    userInfoEntity.getContinue_sign(),
                                    userInfoEntity.getSubsidy()
                            );
                            // The listener is notified before the Toast is shown. On failure the
                            // Toast includes the server message, but the type-4 failure text does
                            // not.
                            Result(true,resultString,4);
                            Toast.makeText(mAct,"兑换成功",Toast.LENGTH_SHORT).show();
                        }else {
                            print("兑换失败，原因："+status.getMsg());
                            Result(false,"兑换失败",4);
                            Toast.makeText(mAct,"兑换失败"+status.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",4);
                    }
                }

            }
        });
    }
    /**
     * Sends the scene id and the coupon increment and reports type 5.
     */
    public void updateUserCoupon(int changJinId,int huafeiNum){
        print("更新话费券  对应场景id=" + changJinId +" 话费券增量值=" + huafeiNum);
        RequestUtils.getInstance().updateUserCoupon(mAct,changJinId,huafeiNum,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",5);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("更新话费券成功");
                            Result(true,"更新成功",5);
                        }else{
                            print("礼劵获取失败，原因："+status.getMsg());
                            Result(false,"礼劵获取失败，原因："+status.getMsg(),5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",5);
                    }
                }

            }
        });
    }
    /**
     * Reports type 6; a Toast is shown only when the save succeeds.
     */
    public void updateUserPhone(String phone){
        Log.e("====","=====phone===="+phone);
        RequestUtils.getInstance().updateUserPhone(mAct,phone ,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",6);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("更改电话号码成功");
                            Toast.makeText(mAct,"保存成功",Toast.LENGTH_SHORT).show();
                            Result(true,"更新成功",6);
                        }else{
                            print("号码保存失败，原因："+status.getMsg());
                            Result(false,"号码保存失败"+status.getMsg(),6);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",6);
                    }
                }

            }
        });
    }
    /**
     * Takes no arguments and reports type 7 with the server message attached on failure.
     */
    public void updateUserSign(){
        RequestUtils.getInstance().updateUserSign(mAct,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",7);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("签到成功");
                            Result(true,"签到成功",7);
                        }else{
                            print("签到失败，原因："+status.getMsg());
                            Result(false,"签到失败"+status.getMsg(),7);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Result(false,"解析失败",7);
                    }
                }

            }
        });
    }
    /**
     * Passes money before prop to RequestUtils. Outcomes are only logged, and the listener is
     * never called, so callers get no notification either way.
     */
    public void updateRechargeInfo(final String prop,final int money){
        RequestUtils.getInstance().updateRechargeInfo(mAct,money,prop,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("上传购物记录成功");
                        }else{
                            print("上传购物记录失败，原因："+status.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }
    /**
     * Fetches the activity list and reports type 8. On success the RetModel's msg field holds a
     * JSON array of HdItemModel, not a message.
     */
    public void getHDInfo(){
        RequestUtils.getInstance().getHDInfo(mAct,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                }else{
                    try {
                        Gson gson = new Gson();
                        Log.e("=====","======"+result);
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            // The TypeToken subclass keeps the generic ArrayList<HdItemModel> type
                            // for Gson. If msg is empty the list is null, size throws, and the
                            // catch reports a type-8 parse failure.
                            ArrayList<HdItemModel> huodongList = gson.fromJson(status.getMsg(),new TypeToken<ArrayList<HdItemModel>>() {}.getType());
                            StringBuilder hdinfosb = new StringBuilder();
                            StringBuilder hdpicinfos = new StringBuilder();
                            // The string is the item count followed by four fields per item, each
                            // ending in a comma. For example, two items give
                            // "2,t1,ty1,i1,p1,t2,ty2,i2,p2,", which is 1 + 4 × 2 = 9 fields plus a
                            // trailing comma.
                            hdpicinfos.append(huodongList.size() + ",");
                            for (HdItemModel item : huodongList){
                                hdinfosb.append(String.format("图片名：%s ，标题：%s ，开始：%s ，结束：%s ，操作类型：%s , 索引：%s\n",
                                        item.getImgName(),
                                        item.getTitle(),
                                        item.getStart(),
                                        item.getEnd(),
                                        item.getType(),
                                        item.getIndex()
                                ));
                                // The path comes from the raw image name, the same call the
                                // download loop repeats for savePath.
                                String imagePath = Util.getImagePath(mAct,item.getImgName());
                                hdpicinfos.append(String.format("%s,%s,%s,%s,",item.getTitle(),item.getType(),item.getIndex(),imagePath));
                            }
                            print(hdinfosb.toString());
                            String savePath;
                            // Downloads start only after the whole string is built, so an item
                            // that fails the path check below still appears in the result string.
                            for (HdItemModel item : huodongList){
                                savePath = Util.getImagePath(mAct,item.getImgName());
                                // Items whose save path does not resolve inside the image
                                // directory are logged and skipped rather than downloaded.
                                if (!isInImageDir(item.getImgName(), savePath)) {
                                    print("图片名无效：" + item.getImgName());
                                    continue;
                                }
                                downLoadImg(item.getImgName(),savePath);
                            }

                            // This is reported right after the download calls are issued; whether
                            // the files exist by then depends on RequestUtils.getImg.
                            Result(true,hdpicinfos.toString(),8);
                        }else{
                            print("获取失败，原因：" + status.getMsg());
                            Result(false,"获取活动信息失败" + status.getMsg(),8);
                        }
                    } catch (Exception e) {
                        Log.e("=====","==="+e.getMessage());
                        e.printStackTrace();
                        Result(false,"解析失败",8);
                    }
                }
            }
        });
    }

    /**
     * Asks RequestUtils to fetch imgName into savePath. The callback does nothing in either
     * branch, so no outcome reaches the listener.
     */
    public void downLoadImg(String imgName,String savePath){
        RequestUtils.getInstance().getImg(mAct,imgName,savePath,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                }else{

                }
            }
        });
    }

    /**
     * Any isClick other than 1, including 0 or 2, counts as not clicked. The call has no callback,
     * so nothing is reported.
     */
    public void calculScene(int scene,int isClick){
        boolean clicked = false;
        if (isClick == 1) clicked = true;
        print("统计场景接口  场景="+scene+",是否点击="+isClick);
        RequestUtils.getInstance().calculScene(mAct,scene,clicked);
    }

    private void print(String msg){
        Log.e("LoginInfo",msg);
    }

    /**
     * The base directory is the parent of the path getImagePath returns for the bare file name,
     * since File.getName strips any directories. The canonical savePath must then lie strictly
     * below that base. For example, "../x.png" takes its base from "x.png", so if getImagePath
     * joins the name onto a directory, the save path resolves one level up and the check fails.
     */
    private boolean isInImageDir(String imgName, String savePath) {
        // Either argument being null counts as outside the directory.
        if (imgName == null || savePath == null) return false;
        try {
            File baseDir = new File(Util.getImagePath(mAct, new File(imgName).getName())).getParentFile();
            // A path with no parent gives no base to compare against, so it is rejected.
            if (baseDir == null) return false;
            String base = baseDir.getCanonicalPath();
            String target = new File(savePath).getCanonicalPath();
            // Appending the separator stops a sibling such as "imgs2" from matching a base of
            // "imgs". A target equal to the base itself also fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If canonicalization fails, the path is treated as outside the directory rather than
            // letting the error propagate.
            return false;
        }
    }

    /**
     * Fetches the stored address and reports type 11 with a three-field string of name, phone and
     * address.
     */
    public void getUserAddress(){
        RequestUtils.getInstance().getAddress(mAct,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",11);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            UserAddressEntity userAddressEntity = gson.fromJson(status.getUserInfoModel(), UserAddressEntity.class);
                            print(String.format("姓名:%s" +
                                            "  手机号：%s" +
                                            "   地址：%s",
                                    userAddressEntity.getUname(),
                                    userAddressEntity.getPhone(),
                                    userAddressEntity.getUaddress()
                                   ));
                            // The fields are joined without escaping, so a comma inside the
                            // address adds extra fields for a caller that splits on commas.
                            String resultString = String.format("%s,%s,%s",userAddressEntity.getUname(),userAddressEntity.getPhone(),userAddressEntity.getUaddress());
                            Result(true,resultString,11);
                        }else {
                            print(" 获取用户地址失败，原因："+status.getMsg());
                            Result(false," 获取用户地址失败，原因："+status.getMsg(),11);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("=========","=======getUserInfo2=======");
                        Result(false,"解析失败",11);
                    }
                }

            }
        });
    }

    /**
     * Submits name, phone and address and reports type 10. On success the listener is notified
     * first and then a Toast is shown.
     */
    private void updateUserAddress(String name,String phone,String address){
        RequestUtils.getInstance().updateAddress(mAct,name,phone,address,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",10);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("更新用户地址成功");
                            Result(true,"地址更新成功",10);
                            Toast.makeText(mAct,"地址提交成功",Toast.LENGTH_SHORT).show();
                        }else{
                            print("获取失败，原因："+status.getMsg());
                            Result(false,"更新用户地址失败"+status.getMsg(),10);
                        }
                    } catch (Exception e) {
                        Log.e("=====","==="+e.getMessage());
                        e.printStackTrace();
                        Result(false,"解析失败",10);
                    }
                }
            }
        });
    }

    /**
     * Reports type 9. The success log text lists no coin amount because the reply is not read
     * beyond its status.
     */
    private void updateSubsidy(){
        RequestUtils.getInstance().updateSubsidy(mAct,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                    Result(false,"请求失败",9);
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("领取成功，发放金币：");
                            Result(true,"更新破产补助次数成功",9);
                        }else{
                            print("获取失败，原因："+status.getMsg());
                            Result(false,"更新破产补助次数失败"+status.getMsg(),9);
                        }
                    } catch (Exception e) {
                        Log.e("=====","==="+e.getMessage());
                        e.printStackTrace();
                        Result(false,"解析失败",9);
                    }
                }
            }
        });
    }


    /**
     * Maps 0 to the mobile-data label and 1 to "WIFI"; any other value gives "".
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == 0) {
            connType = "移动数据";
        } else if (type == 1) {
            connType = "WIFI";
        }
        return connType;
    }

    /**
     * Uploads the record and reports through onServerSuccessKH or onServerFailKH with code 1. The
     * listener receives the raw encrypted reply rather than the decrypted text, and an empty reply
     * is only logged.
     */
    public void postKhjDuihuan(String goods,String uName,String uPhone,String uAddress,int coin,int coupon){
        Log.e("====","=====postKhjDuihuan====");
        RequestUtils.getInstance().addKhjDuihuanRecord(mAct,goods,uName,uPhone,uAddress,coin,coupon,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("上传成功");
                            mServerListener.onServerSuccessKH(result,1);
                        }else{
                            print("上传失败，原因："+status.getMsg());
                            mServerListener.onServerFailKH(result,1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mServerListener.onServerFailKH(result,1);
                    }
                }
            }
        });
    }

    /**
     * Stores goods and amount for postKhjRecharge, then maps the amount to an order index: 4→15,
     * 6→16, 8→17, 10→18, 12→19. Any other amount falls back to 15 while mPayIndex keeps the raw
     * value, so 7 orders index 15 but later uploads 7.0.
     */
    public void KhjBuy(String goods,int meney){
        mPayIndex = meney;
        mGoods = goods;
        int index = 15;
        if(meney == 4){
            index = 15;
        }else if(meney == 6){
            index = 16;
        }else if(meney == 8){
            index = 17;
        }else if(meney == 10){
            index = 18;
        }else if(meney == 12){
            index = 19;
        }
        // Payment is handed to PayManager here, and its outcome returns through other calls:
        // payFail on failure, postKhjRecharge for the upload.
        PayManager.getInstance().order(index);
    }
    /**
     * Forwards a payment failure straight to the listener's onPayFailKH.
     */
    public void payFail(){
        mServerListener.onPayFailKH();
    }
    /**
     * Uploads the goods and amount saved by the last KhjBuy; without one it sends "" and 0.0.
     * Status 1 goes to onBuySuccessKH and anything else to onBuyFailKH, both with the raw reply.
     * An empty reply or an exception is only logged.
     */
    public void postKhjRecharge(){
        // The int is widened to float for the upload, so an amount of 12 is sent as 12.0.
        float pmoney = mPayIndex;
        RequestUtils.getInstance().addKhjRechargeRecord(mAct,mGoods,pmoney,new IOnRequest() {
            @Override
            public void onResponse(String result) {
                if(TextUtils.isEmpty(result)){
                    print("请求失败");
                }else{
                    try {
                        Gson gson = new Gson();
                        String decrypt = Des3Util.Decrypt3DES(result);
                        RetModel status = gson.fromJson(decrypt, RetModel.class);
                        if(status.getStatus() == 1){
                            print("上传成功!!!");
                            mServerListener.onBuySuccessKH(result,1);
                        }else{
                            print("上传失败，原因："+status.getMsg());
                            mServerListener.onBuyFailKH(result,1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
