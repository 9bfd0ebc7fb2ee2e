package com.vz.mcc.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:           AppInfo
 *
 * Description:     App details will be stored in this AppInfo singleTon class.
 */
public class AppInfo {

    /**
     * Log tag for failures inside updateAppInfo only; the print and JSON methods log under their
     * own tags.
     */
    private static final String TAG = "AppInfo";

    public static String sAppID;      // first install time of the package
    public static String sAppName;
    public static String sAppVersion;
    private static AppInfo appInfo;

    /**
     * Lazily creates the one instance on first call. The fields are static, so every caller sees
     * the same values whichever instance it holds.
     */
    public static AppInfo getInstance(){
        if(appInfo==null){
            appInfo = new AppInfo();
        }
        return appInfo;
    }

    private AppInfo(){
    }

    /**
     * Update the App information.
     * @param context Global context
     */
    public void updateAppInfo(Context context){
        try {
            sAppName = "MCC";
            // firstInstallTime is epoch milliseconds turned into a decimal string, e.g.
            // 1500000000000 becomes "1500000000000".
            sAppID = String.valueOf(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).firstInstallTime);
            sAppVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;


        } catch (PackageManager.NameNotFoundException e) {
            // sAppName is already set by now, but ID and version keep their earlier values, which
            // are null on a first call.
            MCCLog.e(TAG, "Exception while fetching AppInfo");
        }
        // Runs even when the package lookup failed, so the log shows whatever values remain.
        printAppInfo();
    }

    /**
     * Print the App Information
     */
    public void printAppInfo(){
        MCCLog.i("DBGW", "AppInfo: "+sAppID);
        MCCLog.i("DBGW", "AppInfo: "+sAppName);
        MCCLog.i("DBGW", "AppInfo: "+sAppVersion);
    }

    /**
     * Get APP information in  the form of a Json Object
     * @return AppInfo object
     */
    public JSONObject getJson(){
        // Result shape: {"AppInfo":{"AppID":..,"AppType":..,"AppVersion":..}}. A null field drops
        // its key, because JSONObject.put removes a mapping on null.
        JSONObject jsonObj = new JSONObject();
        JSONObject returnObj = new JSONObject();
        try {
            jsonObj.put("AppID", sAppID);
            jsonObj.put("AppType", sAppName);
            jsonObj.put("AppVersion", sAppVersion);
            // The wrapper is added last, so an exception above returns an empty object.
            returnObj.put("AppInfo", jsonObj);
        } catch (JSONException e) {
            MCCLog.e("DBGER", "AppInfo: getJsonString");
        }
        return returnObj;
    }
}
