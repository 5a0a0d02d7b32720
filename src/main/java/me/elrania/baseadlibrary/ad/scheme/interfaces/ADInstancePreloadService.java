package me.elrania.baseadlibrary.ad.scheme.interfaces;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;

/**
 *
 * 描述：广告预加载管理
 *
 *
 */
public interface ADInstancePreloadService {

    /**
     * 预加载下一个广告,根据preLoadNextAdDelayTime控制延迟
     * @param preLoadNextAdDelayTime
     * @param adInstanceService
     */
    void specialPreloadNextAd(long preLoadNextAdDelayTime,final AdInstanceService adInstanceService);
}
