// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the ad service is not rebuilt.
package com.facebook.ads;

public interface Ad {
}
