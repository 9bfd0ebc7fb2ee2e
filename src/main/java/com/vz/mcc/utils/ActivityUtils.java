package com.vz.mcc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vz.mcc.MCCApplication;
import com.vz.mcc.R;
import com.vz.mcc.model.MCCError;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTypeFaceSpan;

import java.util.HashMap;
import java.util.Set;

/**
 * Static helpers. errorMap and errorSubMap are built from resources on the first call that needs
 * them and never rebuilt, so later resource changes are not picked up.
 */
public class ActivityUtils {

    private static HashMap<Integer, MCCError> errorMap;
    private static HashMap<String, Integer> errorSubMap;

    public static void hideKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(editText, 0);
        }
    }

    /**
     * This method retrieves error objects based on error codes from the array resources.
     * Error codes from the server may be anything. We need to map that to our custom defined error codes. Apart from that, we also
     * need a meaningful non-technical message to show our customer.
     *
     * @param errorCode     Error code received from the server
     * @param errorMessage  Error message received from the server
     * @return              MCCError object
     */
    public static synchronized MCCError getErrorObject(int errorCode, String errorMessage) {
        // The synchronized method keeps two threads from building the map at once. error_codes and
        // cust_facing_error_messages pair by index: the messages array must be at least as long as
        // the codes array, and a repeated code keeps its last message.
        if (errorMap == null) {
            errorMap = new HashMap<Integer, MCCError>();
            Resources resources = MCCApplication.getContext().getResources();
            int[] errorCodesArr = resources.getIntArray(R.array.error_codes);
            String[] errorMessagesArr = resources.getStringArray(R.array.cust_facing_error_messages);
            for (int index = 0; index < errorCodesArr.length; index++) {
                MCCError error = new MCCError();
                error.setErrorCode(errorCodesArr[index]);
                error.setErrorMessage(errorMessagesArr[index]);
                errorMap.put(errorCodesArr[index], error);
            }
        }

        //here we put custom logic to override pre-defined error codes and messages:
        if (1350 == errorCode || 2300 == errorCode) {
            // Same index pairing: condition strings and custom codes must line up, with no fewer
            // conditions than codes.
            if (errorSubMap == null) {
                errorSubMap = new HashMap<String, Integer>();
                Resources resources = MCCApplication.getContext().getResources();
                String[] errorValuesArr = resources.getStringArray(R.array.error_code_conditions_with_same_error_code);
                int[] errorCodesArr = resources.getIntArray(R.array.custom_error_codes_for_same_error_code);
                for (int index = 0; index < errorCodesArr.length; index++) {
                    errorSubMap.put(errorValuesArr[index], errorCodesArr[index]);
                }
            }
            if (errorSubMap != null) {
                Set<String> errorSubMapKeys = errorSubMap.keySet();
                // The first key found inside the server message replaces the code; if several keys
                // occur, which one wins follows HashMap iteration order. A null message leaves the
                // code unchanged.
                for (String subMapKey : errorSubMapKeys) {
                    if (errorMessage != null && errorMessage.contains(subMapKey)) {
                        errorCode = errorSubMap.get(subMapKey);
                        break;
                    }
                }
            }
        }

        MCCError errorObj = null;
        if (errorMap != null) {
            errorObj = errorMap.get(errorCode);
        }

        // Null when the code, after any remapping, is not in error_codes.
        return errorObj;
    }

    /**
     * This is a common handler for error messages sent to us by the server.
     */
    public static void handleErrorMessage(WebServiceListener webServiceListener, int statusCode, String statusMessage, String operation) {
        MCCError errorObject = ActivityUtils.getErrorObject(statusCode, statusMessage);
        if (errorObject != null) {
            webServiceListener.onFailure(errorObject.getErrorCode(), errorObject.getErrorMessage(), operation);
        } else {
            // Unmapped codes are forwarded unchanged; only the message may be replaced.
            MCCLog.e("MCC", "Received Error  .... statusCode" + statusCode + "   statusMessage" + statusMessage + "  operation" + operation);
            //status code 102, a null message or "NO_DATA_FOUND" keep the server's message; anything else gets the generic server error.
            if (statusCode != 102 && statusMessage != null && !"NO_DATA_FOUND".equals(statusMessage)) {
                statusMessage = MCCApplication.getContext().getResources().getString(R.string.server_error);
            }
            webServiceListener.onFailure(statusCode, statusMessage, operation);
        }
    }
    
    public static SpannableString getSpannableString(Context context, String message) {
    	SpannableString text = new SpannableString(message);
    	
        // set typeface
        MCCTypeFaceSpan tfspan = new MCCTypeFaceSpan(context,
                "VerizonApex-Book.otf");
        // The span covers the whole message; EXCLUSIVE_EXCLUSIVE means text later inserted at
        // either end does not take the font.
        text.setSpan(tfspan, 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    	
    }


}
