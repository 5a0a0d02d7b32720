// Stand-in for the MoPub SDK (com.mopub.common.MoPub): the ad service is not rebuilt.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();
    /**
     * Does nothing and never calls the listener, unlike MoPub.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, Object initializationListener) {
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
