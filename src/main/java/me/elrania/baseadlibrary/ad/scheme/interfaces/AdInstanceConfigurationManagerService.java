package me.elrania.baseadlibrary.ad.scheme.interfaces;

import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 *
 *负责广告配置文件的初始化，解析等流程
 *
 *
 */
public interface AdInstanceConfigurationManagerService {

    /**
     * 根据广告配置生产需要的adInstanceService
     * @param adInstanceConfiguration
     */
    void produceAdInstanceByConfiguration(AdInstanceConfiguration adInstanceConfiguration);

    /**
     * 广告配置的初始化，提供一个统一的接口，应用于同配置的多个配置中的某一个，实现某一个配置的变化，接口广告的初始化
     * @param aCurAdInstanceService
     * @param aCurAdInstanceConfiguration
     */
    void initAdInstanceConfiguration(AdInstanceService aCurAdInstanceService,AdInstanceConfiguration aCurAdInstanceConfiguration);

    /**
     * 重置广告配置信息
     * @param adInstanceConfigurationList
     */
    void resetConfigurations(List<AdInstanceConfiguration> adInstanceConfigurationList);

    /**
     * 当广告配置文件中的一些信息被改变，可能需要对当前的广告进行重新配置一些数据内容
     * @param aCurAdInstanceService
     * @param aAdInstanceConfiguration
     */
    void reInitializeConfig(AdInstanceService aCurAdInstanceService,AdInstanceConfiguration aAdInstanceConfiguration);


}
