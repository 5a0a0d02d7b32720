/*
 * Uniform contract for an ad instance: it is configured with a context and configuration,
 * initialized, loaded, played and finally destroyed, and it can report its status and
 * configuration at any point.
 */
package me.elrania.baseadlibrary.ad.abstracts.interfaces;

import android.content.Context;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * adInstance的一个服务，提供统一的加载,展示等接口
 */
public interface AdInstanceService {
    /**
     *
     * @param adInstanceConfiguration
     * @function 初始化配置
     */
    void initializeConfig(Context context, AdInstanceConfiguration adInstanceConfiguration);

    /**
     * @function 更新配置参数
     */
    void reInitializeConfig(AdInstanceConfiguration adInstanceConfiguration);

    /**
     * @function 初始化广告
     */

    void initAD();

    /**
     * @function 开始加载广告 load 的调用
     */

    void startLoadAD();
    /**
     * Overload of load that takes a listener to receive the load-stage callbacks.
     */
    void startLoadAD(AdLoadCallbackListener adLoadCallbackListener);

    /**
     * @function 完成加载，加载完成后广告的状态
     */
    boolean isLoaded();

    /**
     * Lets callers tell a load still in progress from a finished one, which isLoaded reports.
     */
    boolean isLoading();

    /**
     * @function 开始播放广告
     */
    void startPlayAD();
    void startPlayAD(AdPlayCallbackListener adLoadCallbackListener);

    /**
     * @function 结束播放广告
     */
    void finishPlayAD();

    /**
     * @function 销毁广告实例
     */
    void destroyADInstance();

    EnumAdStatus getAdStatus();

    /**
     * @function 获取当前的配置数据
     */
    AdInstanceConfiguration getAdInstanceConfiguration();

    /**
     * The key type is built from provider type and placement id, the same key the generator caches
     * instances under.
     */
    AdInstanceConfigKeyData getAdInstanceConfigKeyData();
}
