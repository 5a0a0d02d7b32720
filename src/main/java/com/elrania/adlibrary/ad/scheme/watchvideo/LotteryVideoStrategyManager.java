/*
 * Turns a list of available ad provider types into ad instance configurations for the lottery
 * video strategy, keeping the input order. Type 98 is skipped, and so is any type for which the
 * inherited getAdInstanceConfigurationByType lookup returns null. The result can therefore be
 * shorter than the input, or empty.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * 抽奖视频广告配置类
 */

public class LotteryVideoStrategyManager extends WatchVideoStrategy {

    private static final String TAG = "LotteryVideoStrategyManager";

    @Override
    public List<AdInstanceConfiguration> initAdConfigurations(List<Integer> availableAdTypeList, List<Integer> needToDestroyAdTypeList) {
        Log.i(TAG, "initAdConfigurations");
        //配置所有的广告实体,并配置
        List<AdInstanceConfiguration> configurationList = new ArrayList<>();
        int adType = 0;
        for (int i = 0; i < availableAdTypeList.size(); i++) {
            adType = availableAdTypeList.get(i);
            //98 为插屏广告类型，抽奖视频不使用
            if (adType == 98) {
                Log.i(TAG, "initAdConfigurations drop interstitial");
                continue;
            }
            // Null means no configuration exists for this type, so the type is left out of the
            // result without any error.
            AdInstanceConfiguration config = getAdInstanceConfigurationByType(adType);
            if (config != null) {
                configurationList.add(config);
            }
        }

        // Logs each provider type that survived the filtering, in list order.
        for (AdInstanceConfiguration config : configurationList) {
            Log.i(TAG, "initAdConfigurations available adType " + config.adProviderType);
        }
        return configurationList;
    }

    @Override
    public String getStrategyKeyName() {
        return "LotteryVideoStrategy";
    }
}
