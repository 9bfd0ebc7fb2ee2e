package com.vz.mcc;

/**
 *Application specific configuration parameters to be put into this file.
 *
 */
public class AppConfig {
    /**
     * Build type : PROD Prod Builds
     * Build type : UAT Uat Builds 
     */
    public static final String BUILD_TYPE_PROD  = "PROD";
    public static final String BUILD_TYPE_UAT   = "UAT";
    
    /**
     * This value selects the server in getBuildURL. Set it to BUILD_TYPE_UAT to use the UAT
     * endpoint.
     */
    public static final String BUILD            = BUILD_TYPE_PROD;
    
    
    public static final boolean showCardView                = false;
    public static final boolean showEulaOnAppUpgrade        = false;
    
    public static String getBuildURL() {
        
        if (System.getProperty("vcws.url") != null) return System.getProperty("vcws.url");
        String serverUrl = "https://api-uat.corp.example/vcws/services";
        // The comparison ignores case. Any BUILD value other than PROD falls back to the UAT URL.
        if (BUILD_TYPE_PROD.equalsIgnoreCase(BUILD)) {
            serverUrl = "https://api.corp.example/vcws/services";
        }
        return serverUrl;
    }
}
