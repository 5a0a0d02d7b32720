package me.elrania.baseadlibrary.ad.scheme.interfaces;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;

/**
 *
 * 描述：根据AdInstanceService的变化的信息，判断是否拦截当前广告的加载与播放
 *
 */
public interface ADInstanceInterceptService {

    /**
     * 特殊广告拦截
     * @param adInstanceService
     * @return
     */
    boolean isInterceptByPlacementId(AdInstanceService adInstanceService);

    /**
     * 根据广告在当前广告流程中位置，进行广告拦截，只有某些广告拦截
     * @param adInstanceService
     * @return
     */
    boolean isInterceptByPosition(AdInstanceService adInstanceService);

    /**
     * 根据广告类型进行拦截
     * @param adInstanceService
     * @return
     */
    boolean isInterceptByAdProviderType(AdInstanceService adInstanceService);

    /**
     * 广告播放次数拦截
     * @param adInstanceService
     * @return
     */
    boolean isInterceptByVideoPlayTimesLimit(AdInstanceService adInstanceService);

    /**
     * 是否播放动作拦截
     * @param adInstanceService
     * @return
     */
    boolean isPlayActionIntercept(AdInstanceService adInstanceService);

    /**
     * 是否加载动作拦截
     * @param adInstanceService
     * @return
     */
    boolean isLoadActionIntercept(AdInstanceService adInstanceService);
}
