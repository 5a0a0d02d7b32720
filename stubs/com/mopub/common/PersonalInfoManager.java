// Stand-in for the MoPub SDK's personal information manager: the ad service is not rebuilt. Holds whether the
// user gave consent.
package com.mopub.common;

public class PersonalInfoManager {
    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }
}
