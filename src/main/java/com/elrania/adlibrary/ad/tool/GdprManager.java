package com.elrania.adlibrary.ad.tool;

import com.mopub.common.MoPub;

/**
 * GDPR consent for the ad networks.
 */
public class GdprManager {
    private static final GdprManager INSTANCE = new GdprManager();

    public static GdprManager getInstance() {
        return INSTANCE;
    }

    /**
     * Switches MoPub's consent to collect personal information on.
     */
    public void setMopubGdprEnable() {
        // Nothing here asks the user. This call records consent as given.
        MoPub.getPersonalInformationManager().grantConsent();
    }
}
