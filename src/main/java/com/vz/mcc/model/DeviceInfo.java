package com.vz.mcc.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:           DeviceInfo
 *
 * Description:     Device details will be stored in this DeviceInfo singleton class.
 */
public class DeviceInfo{
    public String sDeviceID;
    public String sDeviceOS;
    public String sDeviceServiceProvider; 
    public String sDeviceVersion; 
    public String sMobileNumber;
    public String sIPAddress;
    
    /**
     * Lazy singleton. Unlike AppInfo, these fields belong to the instance.
     */
    private static DeviceInfo deviceInfo; 
    public static DeviceInfo getInstance(){
    	if(deviceInfo==null){
    		deviceInfo = new DeviceInfo();
    	}
    	return deviceInfo;
    }
    
    private DeviceInfo(){
    }
    
    /**
     * Update all the device information
     * @param context Global context
     */
    public void updateDeviceInfo(Context context){
        sDeviceID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        sDeviceOS="Android";
        // Empty when there is no network operator, so it is stored as "Unknown".
        sDeviceServiceProvider=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        if (TextUtils.isEmpty(sDeviceServiceProvider)) {
        	sDeviceServiceProvider = "Unknown";
        }
        sDeviceVersion = Build.VERSION.RELEASE;
        sMobileNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        // Null or empty numbers become "0", so MobileNo is always present after an update.
        if(sMobileNumber==null || sMobileNumber.length()<=0){
            sMobileNumber="0";
        }
    }
    /**
     * Sets the phone number to the given value
     * @param phoneNumber Number to store as the mobile number
     */
    public void updatePhoneInfo(String phoneNumber){
        // No "0" substitution here; a null argument drops MobileNo from getJson.
        sMobileNumber=phoneNumber;
    }
    /**
     * Print device information
     */
    public void printDeviceInfo(){
        MCCLog.i("DBGW", "DeviceInfo: "+sDeviceID);
        MCCLog.i("DBGW", "DeviceInfo: "+sDeviceOS);
        MCCLog.i("DBGW", "DeviceInfo: "+sDeviceServiceProvider);
        MCCLog.i("DBGW", "DeviceInfo: "+sDeviceVersion);
        MCCLog.i("DBGW", "DeviceInfo: "+sMobileNumber);
    }
    /**
     * Get the Json object of the device details
     * @return JsonObject with the device details wrapped under a DeviceInfo tag
     */
    public JSONObject getJson(){
        // Result shape:
        // {"DeviceInfo":{"DeviceID","DeviceOS","WirelessCarrier","DeviceOSVersion","MobileNo"}}.
        // Null values drop their keys.
        JSONObject jsonObj = new JSONObject();
        JSONObject returnObj = new JSONObject();
        try {
            jsonObj.put("DeviceID", sDeviceID);
            jsonObj.put("DeviceOS", sDeviceOS);
            jsonObj.put("WirelessCarrier",sDeviceServiceProvider);
            jsonObj.put("DeviceOSVersion",sDeviceVersion);
            jsonObj.put("MobileNo", sMobileNumber);
            // The wrapper is added last, so an exception above returns an empty object.
            returnObj.put("DeviceInfo", jsonObj);
        } catch (JSONException e) {
            MCCLog.e("DBGER", "DeviceInfo: getJsonString"+e.getMessage());
        }
        return returnObj;
    }
    
}
