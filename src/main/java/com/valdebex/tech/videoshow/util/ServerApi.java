/*
 * Builds JSON request bodies from device and app data and passes each through
 * ResponseDecoder.encode, returning "" when building fails. Sends bodies over OkHttp either
 * blocking or queued, and decodes a blocking reply with ResponseDecoder.decode. saveConfigJson
 * splits a config reply into SimpleCache entries under "update", "welcome", "menu", "videoList"
 * and "ads", and stores "praise" in preferences. The get* readers turn those same cache keys back
 * into entity objects, so they see data only after saveConfigJson has run. Without it they return
 * null or an empty list, or, for ads and menus, fall back to rows saved earlier through LitePal.
 */
package com.valdebex.tech.videoshow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.valdebex.tech.videoshow.AppApplication;
import com.valdebex.tech.videoshow.activity.BaseActivity;
import com.valdebex.tech.videoshow.helper.AppHelper;
import com.valdebex.tech.videoshow.manager.SimpleCache;
import com.valdebex.tech.videoshow.entity.request.UserFeedBackInfo;
import com.valdebex.tech.videoshow.entity.request.UserInfo;
import com.valdebex.tech.videoshow.entity.response.AdsInfo;
import com.valdebex.tech.videoshow.entity.response.MenuInfo;
import com.valdebex.tech.videoshow.entity.response.UpdateInfo;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.entity.response.WelcomeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/** 
 * 描述：连接服务器，进行数据交换。
 */
public final class ServerApi {

    /** 数据传输格式 **/
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Blocking call via execute(), so it can't run on Android's main thread. Returns the decoded
     * body on a 2xx reply and "" on any other status or exception.
     */
    public static String postForResult(String url, String jsonStr) {
        String result = "";
        OkHttpClient okHttpClient = AppHelper.getHttpClient();
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        Request request = new Request.Builder().url(url).post(requestBody).build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            // This prints the body object, not its content; the content is read once by string()
            // below, and an OkHttp body can't be read a second time.
            com.a.a.e.a("response```", response.body().toString());

            if (response.isSuccessful()) { // 访问成功
                result = response.body().string();
                com.a.a.e.a("connServerForResult#result: " + result);
                // A blank body is returned as is and is not passed to decode.
                if (StringUtil.isNotBlank(result)) {
                    result = ResponseDecoder.decode(result);
                    com.a.a.e.a("connServerForResult#Des result: " + result);
                }
            } else {
                com.a.a.e.a("访问服务器出错#response: " + response);
                // Only the failure branch closes the response here; on success, string() reads the
                // body to the end and closes it.
                response.close();
            }
        } catch (Exception e) {
            com.a.a.e.a(e, "ERR: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * enqueue returns at once and the callback runs later on an OkHttp thread, not the UI thread.
     * Network failures reach callback.onFailure; the catch only covers errors thrown while
     * queuing.
     */
    public static void postAsync(String url, String jsonStr, Callback callback) {
        OkHttpClient okHttpClient = AppHelper.getHttpClient();
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        Request request = new Request.Builder().url(url).post(requestBody).build();

        try {
            okHttpClient.newCall(request).enqueue(callback);
        } catch (Exception e) {
            com.a.a.e.a(e, "ERR: " + e.getMessage());
        }
    }

    /**
     * 获取用户设备信息
     * 
     * @param context
     */
    public static UserInfo getUserInfo(Context context) {
        // Collects device facts into a new UserInfo; buildUserInfoJson then serialises it for
        // sending.
        UserInfo userInfo = new UserInfo();
        String androidId = DeviceInfo.getAndroidId(context);
        com.a.a.e.b("```androidId:", androidId);
        userInfo.setAndroidId(androidId); // 设备ID
        userInfo.setMac(DeviceInfo.getMacAddress());// mac地址
        userInfo.setSdkVer(Build.VERSION.SDK_INT); // sdk版本号
        userInfo.setLocale(DeviceInfo.getLocale(context)); // 国家
        userInfo.setModel(Build.MODEL);// 手机型号
        userInfo.setNetState(DeviceInfo.getNetworkState(context));// 网络状态
        // Gives "width*height" in pixels, for example "1080*1920"; a null context gives "0*0".
        userInfo.setPixels((context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels) + "*"
                + (context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels));
        userInfo.setSoftVer(AppVersion.getVersionCode(context));
        // Client time in epoch milliseconds at the moment the info is built.
        userInfo.setCurrTime(System.currentTimeMillis());
        userInfo.setCustomId("");
        com.a.a.e.a("getUserInfo#userInfo: " + userInfo.toString());
        return userInfo;
    }

    /**
     * 生成发送服务器的用户信息
     * 
     * @param context
     * @param userInfo
     */
    public static String buildUserInfoJson(Context context, UserInfo userInfo) {
        // Each key is added once to a fresh object, so accumulate acts like put here; a repeated
        // key would turn the value into a JSON array.
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("androidId", userInfo.getAndroidId());
            jsonObject.accumulate("mac", userInfo.getMac());
            jsonObject.accumulate("sdkVer", userInfo.getSdkVer());
            jsonObject.accumulate("locale", userInfo.getLocale());
            jsonObject.accumulate("model", userInfo.getModel());
            jsonObject.accumulate("netState", userInfo.getNetState());
            jsonObject.accumulate("pixels", userInfo.getPixels());
            jsonObject.accumulate("softVer", userInfo.getSoftVer());
            jsonObject.accumulate("currTime", userInfo.getCurrTime());
            // The preference value is cast to Integer and sent as a decimal string. If it isn't an
            // Integer, the ClassCastException is caught below and the method returns "".
            jsonObject.accumulate("uid", String.valueOf(((Integer) PreferenceHelper.getPreference(context, "live_wallpaper", "uid", 3)).intValue()));
            jsonObject.accumulate("customid", userInfo.getCustomId());
            com.a.a.e.a("jsonUseInfo:" + jsonObject.toString());
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
            com.a.a.e.a("UseInfoDes" + jsonEncode.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getJsonStr#ERR: " + e.getMessage());
            // Callers get "" on any failure, so an empty string means no request body was built.
            jsonEncode = "";
        }
        return jsonEncode;
    }
    
    /**
     * Sends all four numbers as decimal strings, for example uid 12 as "12", unlike
     * buildVideoListJson, which sends type and page as JSON numbers.
     */
    public static String buildPraiseJson(int uid,int vid,int type,int isLike) {
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("uid", String.valueOf(uid));
            jsonObject.accumulate("vid", String.valueOf(vid));
            jsonObject.accumulate("type", String.valueOf(type));
            jsonObject.accumulate("isLike", String.valueOf(isLike));
            com.a.a.e.a("praiseInfo:" + jsonObject.toString());
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
            com.a.a.e.a("PraiseInfo-->" + jsonEncode.toString());
        } catch (Exception e) {
            e.printStackTrace();
            com.a.a.e.a(e, "getJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }
    

    /**
     * 保存配置信息
     * 
     * @param jsonStr
     */
    @SuppressLint("UseValueOf")
    public static boolean saveConfigJson(String jsonStr) {
        // Returns false for blank input or any parse error, and true otherwise. A section missing
        // from the JSON leaves its old cache entry in place. If parsing fails partway, the
        // sections already written stay cached even though false is returned.
        if (StringUtil.isBlank(jsonStr)) {
            com.a.a.e.a("JSON字符串为空:");
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 保存更新
                if (jsonObject.has("update")) {
                    // getJSONObject throws if "update" isn't an object, which aborts all later
                    // sections.
                    JSONObject updateObject = jsonObject.getJSONObject("update");
                    com.a.a.e.a("updateObject: " + updateObject.toString());
                    SimpleCache.getInstance().put("update", updateObject);
                }
               
                //欢迎页
                if (jsonObject.has("welcome")) {
                    JSONObject welcomeObject = jsonObject.getJSONObject("welcome");
                    com.a.a.e.a("welcomeObject: " + welcomeObject.toString());
                    SimpleCache.getInstance().put("welcome", welcomeObject);
                }
                
                // 保存菜单
                if (jsonObject.has("menu")) {
                    // Menu items are cached as JSON strings, and getMenuList parses them again.
                    JSONArray menuArray = jsonObject.getJSONArray("menu");
                    if (menuArray != null && menuArray.length() > 0) {
                        List<String> menuList = new ArrayList<String>();
                        for (int i = 0; i < menuArray.length(); i++) {
                            // optJSONObject gives null for non-object items, and those items are
                            // skipped rather than stopping the loop.
                            JSONObject menuObject = menuArray.optJSONObject(i);
                            com.a.a.e.a("videoObject: " + menuObject);
                            if (menuObject != null)
                                menuList.add(menuObject.toString());
                        }
                        // An empty result isn't stored, so a previously cached menu list survives.
                        if (menuList.size() > 0)
                            SimpleCache.getInstance().put("menu", menuList);
                    }
                }
                
                // 保存视频
                if (jsonObject.has("videoList")) {
                    JSONArray videoArray = jsonObject.getJSONArray("videoList");
                    if (videoArray != null && videoArray.length() > 0) {
                        List<String> videoList = new ArrayList<String>();
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObject = videoArray.optJSONObject(i);
                            com.a.a.e.a("videoObject: " + videoObject);
                            if (videoObject != null)
                                videoList.add(videoObject.toString());
                        }
                        // As with menus, an empty list leaves the earlier cached video list in
                        // place.
                        if (videoList.size() > 0)
                            SimpleCache.getInstance().put("videoList", videoList);
                    }
                }
                
                // 保存广告
                if (jsonObject.has("ads")) {
                    JSONObject adsObject = jsonObject.getJSONObject("ads");
                    com.a.a.e.a("adsObject: " + adsObject.toString());
                    SimpleCache.getInstance().put("ads", adsObject);
                }
                
                if (jsonObject.has("praise")) {
                	// optString turns a number into its text, for example 5 into "5", and the
                	// result is saved as a string preference.
                	String praise=jsonObject.optString("praise");
                	PreferenceHelper.putPreference(AppApplication.getContext(), 
                			"live_wallpaper", "praise", praise);
                	com.a.a.e.a("praise-->" + praise);
                }
            } catch (Exception e) {
                com.a.a.e.a("JSON解析发生错误");
                return false;
            }
        }
        return true;
    }
    
    /**
     * 生成发送服务器的视频信息
     * 
     * @param context
     * @param type
     * @param page
     */
    public static String buildVideoListJson(Context context, int type, int page) {
        // Sends type and page as JSON numbers along with device identifiers and an empty customid.
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("androidId", DeviceInfo.getAndroidId(context));
            jsonObject.accumulate("mac", DeviceInfo.getMacAddress());
            jsonObject.accumulate("type", type);
            jsonObject.accumulate("page", page);
            jsonObject.accumulate("customid", "");
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getVideoJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }

    /**
     * 将解码后的Json字符串转化为视频信息列表
     * 
     * @param mActivity
     * @param jsonStr
     * @return
     */
    @SuppressLint("UseValueOf")
    public static List<VideoInfo> parseVideoList(final BaseActivity mActivity, String jsonStr) {
        // Parses a reply string directly, without the cache. It never returns null: blank or
        // unparsable input gives an empty list. Items are first collected as strings and then
        // parsed again one by one, so a bad item is skipped by the inner catch and the rest are
        // kept.
        List<VideoInfo> videoList = new ArrayList<VideoInfo>();
        if (StringUtil.isBlank(jsonStr)) {
            com.a.a.e.a("JSON字符串为空:");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 保存视频
                if (jsonObject.has("videoList")) {
                    JSONArray videoArray = jsonObject.getJSONArray("videoList");
                    if (videoArray != null && videoArray.length() > 0) {
                        List<String> videoArrayList = new ArrayList<String>();
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObject = videoArray.optJSONObject(i);
                            com.a.a.e.a("videoObject: " + videoObject);
                            if (videoObject != null)
                                videoArrayList.add(videoObject.toString());
                        }
                        if (videoArrayList.size() > 0) {
                            for (int i = 0; i < videoArrayList.size(); i++) {
                                try {
                                    JSONObject videoJson = new JSONObject(videoArrayList.get(i));
                                    VideoInfo videoInfo = new VideoInfo();
                                    if (videoJson.has("id")) {
                                        videoInfo.setVideoId(videoJson.getInt("id"));
                                    }
                                    if (videoJson.has("thumbUrl")) {
                                        videoInfo.setThumbUrl(videoJson.getString("thumbUrl"));
                                    }
                                    if (videoJson.has("name")) {
                                        videoInfo.setName(videoJson.getString("name"));
                                    }
                                    if (videoJson.has("mimeType")) {
                                        videoInfo.setMimeType(videoJson.getString("mimeType"));
                                    }
                                    if (videoJson.has("type")) {
                                        videoInfo.setType(videoJson.getInt("type"));
                                    }
                                    if (videoJson.has("typeName")) {
                                        videoInfo.setTypeName(videoJson.getString("typeName"));
                                    }
                                    if (videoJson.has("des")) {
                                        videoInfo.setDes(videoJson.getString("des"));
                                    }
                                    if (videoJson.has("url")) {
                                        videoInfo.setUrl(videoJson.getString("url"));
                                    }
                                    if (videoJson.has("duration")) {
                                        videoInfo.setDuration(videoJson.getString("duration"));
                                    }
                                    if (videoJson.has("size")) {
                                        // optLong yields 0 for a non-numeric size and keeps the
                                        // item, whereas getVideoList uses getLong, which throws
                                        // and drops the item.
                                        videoInfo.setSize(videoJson.optLong("size"));
                                    }
                                    if (videoJson.has("hasVoice")) {
                                        videoInfo.setHasVoice(videoJson.getInt("hasVoice"));
                                    }
                                    if (videoJson.has("createTime")) {
                                        videoInfo.setCreateTime(videoJson.getLong("createTime"));
                                    }
                                    if (videoJson.has("shareTitle")) {
                                        videoInfo.setShareTitle(videoJson.getString("shareTitle"));
                                    }
                                    if (videoJson.has("shareDes")) {
                                        videoInfo.setShareDes(videoJson.getString("shareDes"));
                                    }
                                    if (videoJson.has("shareUrl")) {
                                        videoInfo.setShareUrl(videoJson.getString("shareUrl"));
                                    }
                                    if(videoJson.has("count")){
                                    	videoInfo.setWatchCount(videoJson.optInt("count"));
                                    }
                                    if(videoJson.has("praise")){
                                    	videoInfo.setPraise(videoJson.optInt("praise"));
                                    }
                                    // 设置视频存储路径
                                    String externalState = Environment.getExternalStorageState();
                                    // A local path is set only when external storage is mounted.
                                    // mActivity is not null-checked here, so callers must pass
                                    // one.
                                    if (externalState.equals(Environment.MEDIA_MOUNTED)) {
                                        // The file name is videoId plus "." plus mimeType, for
                                        // example id 42 with "mp4" gives "42.mp4" inside the
                                        // download directory.
                                        String videoPath = resolveVideoPath(String.valueOf(mActivity.getDownloadDir()),
                                                videoInfo.getVideoId() + "." + videoInfo.getMimeType());
                                        if (videoPath != null) {
                                            videoInfo.setPath(videoPath);
                                        }
                                    }
                                    // Every item parsed here gets source 3, the same value
                                    // getVideoList assigns.
                                    videoInfo.setSource(3);
                                    videoList.add(videoInfo);
                                } catch (Exception e) {
                                    com.a.a.e.a(e, "getVideoJson2Bean()方法====JSON解析发生错误");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                com.a.a.e.a("JSON解析发生错误");
            }
        }
        return videoList;
    }
    
    /**
     * 从缓存中读取欢迎页的Json，并转化为欢迎页信息
     * 
     * @return
     */
    public static WelcomeInfo getWelcomeInfo() {
        // Reads the object cached by saveConfigJson and returns null when nothing is cached.
        JSONObject welcomeJson = (JSONObject) SimpleCache.getInstance().get("welcome");
        WelcomeInfo welcomeInfo = null;
        if (welcomeJson != null) {
            try {
                // The object is created before any field is read, so a JSONException partway
                // through returns a partly filled WelcomeInfo rather than null.
                welcomeInfo = new WelcomeInfo();
                if (welcomeJson.has("type"))
                    welcomeInfo.setType(welcomeJson.getInt("type"));
                if (welcomeJson.has("url"))
                    welcomeInfo.setUrl(welcomeJson.getString("url"));
                if (welcomeJson.has("pkgName"))
                    welcomeInfo.setPkgName(welcomeJson.getString("pkgName"));
                if (welcomeJson.has("imgId"))
                    welcomeInfo.setImgId(welcomeJson.getInt("imgId"));
                if (welcomeJson.has("imgUrl"))
                    welcomeInfo.setImgUrl(welcomeJson.getString("imgUrl"));
                if (welcomeJson.has("imgDes"))
                    welcomeInfo.setImgDes(welcomeJson.getString("imgDes"));
            } catch (JSONException e) {
                com.a.a.e.a(e, "getWelcomeInfo()方法====JSON解析发生错误");
            }
        }
        return welcomeInfo;
    }

    /**
     * 从缓存中读取更新的Json，并转化为更新信息
     * 
     * @return
     */
    public static UpdateInfo getUpdateInfo() {
        // Same pattern as getWelcomeInfo: null if the cache has no "update" entry, and partly
        // filled if a field has the wrong type.
        JSONObject updateJson = (JSONObject) SimpleCache.getInstance().get("update");
        UpdateInfo updateInfo = null;
        if (updateJson != null) {
            try {
                updateInfo = new UpdateInfo();
                if (updateJson.has("verCode"))
                    updateInfo.setVerCode(updateJson.getInt("verCode"));
                if (updateJson.has("verName"))
                    updateInfo.setVerName(updateJson.getString("verName"));
                if (updateJson.has("url"))
                    updateInfo.setUrl(updateJson.getString("url"));
                if (updateJson.has("forceUpdate"))
                    updateInfo.setForceUpdate(updateJson.getInt("forceUpdate"));
                if (updateJson.has("source"))
                    updateInfo.setSource(updateJson.getInt("source"));
            } catch (JSONException e) {
                com.a.a.e.a(e, "getUpdateInfo()方法====JSON解析发生错误");
            }
        }
        return updateInfo;
    }

    /**
     * 从缓存中读取广告的Json并转化为广告信息保存到数据库；缓存中没有时从数据库读取
     * 
     * @return
     */
    public static AdsInfo getAdsInfo() {
        // With cached ads, it builds a fresh AdsInfo, empties the AdsInfo table and saves this
        // one, so the table keeps at most this row. Without cached ads, it returns the first
        // stored row, which may be null.
        JSONObject adsJson = (JSONObject) SimpleCache.getInstance().get("ads");
        AdsInfo adsInfo = null;
        if (adsJson != null) {
            try {
                adsInfo = new AdsInfo();
                if (adsJson.has("appId"))
                    adsInfo.setAppId(adsJson.getString("appId"));
                if (adsJson.has("bannerId"))
                    adsInfo.setBannerId(adsJson.getString("bannerId"));
                if (adsJson.has("interstitialId"))
                    adsInfo.setInterstitialId(adsJson.getString("interstitialId"));
                if (adsJson.has("count"))
                    adsInfo.setCount(adsJson.getInt("count"));
                if(adsJson.has("fbcounts"))
                	adsInfo.setFbCounts(adsJson.optInt("fbcounts"));
                if(adsJson.has("fbinterstitialid"))
                	adsInfo.setmFaceBookInterstitialId(adsJson.optString("fbinterstitialid"));
                // The timestamp records when the cached data was copied into the database, not
                // when the server produced it.
                adsInfo.setCreateTime(System.currentTimeMillis());
                com.a.a.e.a("adsInfo: " + adsInfo.toString());
                // The delete runs before the save; if the save step throws, the table is left
                // empty while the in-memory object is still returned.
                DataSupport.deleteAll(AdsInfo.class);
                adsInfo.saveOrUpdate("appId = ?", adsInfo.getAppId());
            } catch (Exception e) {
                com.a.a.e.a(e, "getAdsInfo()方法====JSON解析发生错误");
            }
        } else {
            adsInfo = DataSupport.findFirst(AdsInfo.class);
        }
        return adsInfo;
    }

    /**
     * 将解码后的Json字符串转化为更新信息
     * 
     * @param jsonStr
     * @return
     */
    public static UpdateInfo parseUpdateInfo(String jsonStr) {
        // Same fields as getUpdateInfo, but read from a string. Returns null for blank or
        // unparsable input, and a partly filled object if a later field fails.
        UpdateInfo updateInfo = null;
        if (StringUtil.isBlank(jsonStr)) {
            com.a.a.e.a("JSON字符串为空:");
        } else {
            try {
                JSONObject updateJson = new JSONObject(jsonStr);
                updateInfo = new UpdateInfo();
                if (updateJson.has("verCode"))
                    updateInfo.setVerCode(updateJson.getInt("verCode"));
                if (updateJson.has("verName"))
                    updateInfo.setVerName(updateJson.getString("verName"));
                if (updateJson.has("url"))
                    updateInfo.setUrl(updateJson.getString("url"));
                if (updateJson.has("forceUpdate"))
                    updateInfo.setForceUpdate(updateJson.getInt("forceUpdate"));
                if (updateJson.has("source"))
                    updateInfo.setSource(updateJson.getInt("source"));
            } catch (Exception e) {
                com.a.a.e.a(e, "getUpdateJson2Bean()方法====JSON解析发生错误");
            }
        }
        return updateInfo;
    }

    /**
     * 从缓存中读取菜单的Json并转化为菜单对象集合；缓存中没有时从数据库读取
     * 
     * @return
     */
    public static List<MenuInfo> getMenuList() {
        // The unchecked cast relies on saveConfigJson having stored a List<String> under "menu".
        List<String> menuList = (List<String>) SimpleCache.getInstance().get("menu");
        List<MenuInfo> menuInfoList = new ArrayList<MenuInfo>();
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                try {
                    JSONObject menuJson = new JSONObject(menuList.get(i));
                    MenuInfo menuInfo = new MenuInfo();
                    if (menuJson.has("id")) {
                        menuInfo.setMenuId(menuJson.getInt("id"));
                    }
                    if (menuJson.has("name")) {
                        menuInfo.setName(menuJson.getString("name"));
                    }
                    if (menuJson.has("iconUrl")) {
                        menuInfo.setIconUrl(menuJson.getString("iconUrl"));
                    }
                    // Each menu is upserted by menuId, and "" + turns the int into the string the
                    // query placeholder takes, so later calls without cache can read it back from
                    // the database.
                    menuInfo.saveOrUpdate("menuId = ?", "" + menuInfo.getMenuId());
                    menuInfoList.add(menuInfo);
                } catch (Exception e) {
                    com.a.a.e.a(e, "getMenuInfoList()方法====JSON解析发生错误");
                }
            }
        } else {
            // With no cached menus, every stored MenuInfo row is returned instead.
            menuInfoList = DataSupport.findAll(MenuInfo.class);
        }
        return menuInfoList;
    }

    /**
     * 从缓存中读取视频的Json，并转化为视频信息列表
     * 
     * @param mActivity
     * @return
     */
    public static List<VideoInfo> getVideoList(final BaseActivity mActivity) {
        // Unlike getMenuList, there is no database fallback: an empty or missing cache entry gives
        // an empty list.
        List<String> videoList = (List<String>) SimpleCache.getInstance().get("videoList");
        List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                try {
                    JSONObject videoJson = new JSONObject(videoList.get(i));
                    VideoInfo videoInfo = new VideoInfo();
                    if (videoJson.has("id")) {
                        videoInfo.setVideoId(videoJson.getInt("id"));
                    }
                    if (videoJson.has("thumbUrl")) {
                        videoInfo.setThumbUrl(videoJson.getString("thumbUrl"));
                    }
                    if (videoJson.has("name")) {
                        videoInfo.setName(videoJson.getString("name"));
                    }
                    if (videoJson.has("mimeType")) {
                        videoInfo.setMimeType(videoJson.getString("mimeType"));
                    }
                    if (videoJson.has("type")) {
                        videoInfo.setType(videoJson.getInt("type"));
                    }
                    if (videoJson.has("typeName")) {
                        videoInfo.setTypeName(videoJson.getString("typeName"));
                    }
                    if (videoJson.has("des")) {
                        videoInfo.setDes(videoJson.getString("des"));
                    }
                    if (videoJson.has("url")) {
                        videoInfo.setUrl(videoJson.getString("url"));
                    }
                    if (videoJson.has("duration")) {
                        videoInfo.setDuration(videoJson.getString("duration"));
                    }
                    if (videoJson.has("size")) {
                        videoInfo.setSize(videoJson.getLong("size"));
                    }
                    if (videoJson.has("hasVoice")) {
                        videoInfo.setHasVoice(videoJson.getInt("hasVoice"));
                    }
                    if (videoJson.has("createTime")) {
                        videoInfo.setCreateTime(videoJson.getLong("createTime"));
                    }
                    if (videoJson.has("shareTitle")) {
                        videoInfo.setShareTitle(videoJson.getString("shareTitle"));
                    }
                    if (videoJson.has("shareDes")) {
                        videoInfo.setShareDes(videoJson.getString("shareDes"));
                    }
                    if (videoJson.has("shareUrl")) {
                        videoInfo.setShareUrl(videoJson.getString("shareUrl"));
                    }
                    if(videoJson.has("count")){
                    	videoInfo.setWatchCount(videoJson.optInt("count"));
                    }
                    if(videoJson.has("praise")){
                    	videoInfo.setPraise(videoJson.optInt("praise"));
                    }
                    // 设置视频存储路径
                    if (mActivity != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String videoPath = resolveVideoPath(String.valueOf(mActivity.getDownloadDir()),
                                videoInfo.getVideoId() + "." + videoInfo.getMimeType());
                        if (videoPath != null) {
                            videoInfo.setPath(videoPath);
                        }
                    }
                    videoInfo.setSource(3);
                    // Items from the cache are marked as not ads before being returned.
                    videoInfo.setAd(false);
                    videoInfoList.add(videoInfo);
                } catch (Exception e) {
                    com.a.a.e.a(e, "getVideoInfoList()方法====JSON解析发生错误");
                }
            }
        }
        return videoInfoList;
    }
    
    /**
     * 生成发送服务器的版本信息
     * 
     * @param context
     */
    public static String buildVersionJson(Context context) {
        // Sends the app version code with device identifiers.
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("androidId", DeviceInfo.getAndroidId(context));
            jsonObject.accumulate("mac", DeviceInfo.getMacAddress());
            jsonObject.accumulate("softVer", AppVersion.getVersionCode(context));
            jsonObject.accumulate("customid", "");
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getVideoJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }
    
    /**
     * 生成反馈信息。
     * 
     * @param userFeedBackInfo
     * @return
     */
    public static String buildFeedbackJson(UserFeedBackInfo userFeedBackInfo) {
        // Copies the feedback fields as they are and always sends an empty customid.
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("androidId", userFeedBackInfo.getAndroidId());
            jsonObject.accumulate("mac", userFeedBackInfo.getMac());
            jsonObject.accumulate("type", userFeedBackInfo.getType());
            jsonObject.accumulate("msg", userFeedBackInfo.getMsg());
            jsonObject.accumulate("connect", userFeedBackInfo.getConnect());
            jsonObject.accumulate("customid", "");
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getVideoJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }
    
    /**
     * 生成包含视频ID的信息
     * @param videoId
     * @return
     */
    public static String buildVideoIdJson(int videoId) {
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is sent as a decimal string, for example 7 as "7".
            jsonObject.accumulate("vid", String.valueOf(videoId));
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getVideoJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }
    
    /**
     * Returns dir + "/" + fileName only if the canonical form stays inside dir, and null
     * otherwise. For example, with dir "/sdcard/v", "42.mp4" gives "/sdcard/v/42.mp4", while
     * "../x.mp4" resolves to "/sdcard/x.mp4" and is rejected.
     */
    private static String resolveVideoPath(String dir, String fileName) {
        String path = dir + "/" + fileName;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as "/sdcard/vx" from matching the base
            // "/sdcard/v" as a plain prefix.
            if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            com.a.a.e.a(e, "resolveVideoPath#ERR: " + e.getMessage());
        }
        // Also reached when canonicalisation throws, so callers leave the path unset.
        return null;
    }

    /**
     * 生成包含设备信息、类型和ID的信息
     * @param type
     * @param id
     * @return
     */
    public static String buildVideoResultJson(Context context, int type, String id) {
        // type goes as a JSON number and id as the given string, with device identifiers and an
        // empty customid.
        String jsonEncode = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("androidId", DeviceInfo.getAndroidId(context));
            jsonObject.accumulate("mac", DeviceInfo.getMacAddress());
            jsonObject.accumulate("type", type);
            jsonObject.accumulate("id", id);
            jsonObject.accumulate("customid", "");
            jsonEncode = ResponseDecoder.encode(jsonObject.toString());
        } catch (Exception e) {
            com.a.a.e.a(e, "getVideoResultJsonStr#ERR: " + e.getMessage());
            jsonEncode = "";
        }
        return jsonEncode;
    }
}
