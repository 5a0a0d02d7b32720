package me.elrania.baseadlibrary.ad.scheme.interfaces;

import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.config.abstracts.AdInstanceConfigManagerCallBack;

/**
 *
 * 描述：广告应用层管理，上层调用业务
 *
 *
 */
public interface ADInstanceManagerService {

    /**
     * 同时批量加载所有广告
     */
    void loadAllWithTheSameTime();

    /**
     * 单独批量加载所有广告
     */
    void loadAllAds();

    /**
     * 某种广告索引下加载所有广告
     * @param adConfigurationIndex 具体位置索引
     */
    void loadAllAds(int adConfigurationIndex);

    /**
     * 广告索引指定包含某些位置的广告加载
     * @param adConfigurationIndex
     * @param testMethodList
     */
    void loadAllAds(int adConfigurationIndex, List<Integer> testMethodList);

    /**
     * 该接口的具体作用：通过回调向上层业务透露状态信息
     * @param adConfigurationIndex 广告位置索引
     * @param callBack 回调函数
     * @param testMethodList 当前广告位置下，需要统计广告加载个数
     */
    void loadAllAds(int adConfigurationIndex , List<Integer> testMethodList, AdInstanceConfigManagerCallBack callBack);

    /**
     * 强制加载某个广告
     * @param adInstanceService
     */
    void loadOneAd(AdInstanceService adInstanceService);

    /**
     * 单独批量播放所有广告
     */
    void playAllAds();

    /**
     * 某种广告索引下播放所有广告
     * @param adConfigurationIndex
     */
    void playAllAds(int adConfigurationIndex);

    /**
     * 某种广告索引下播放所有广告，并通过回调通知状态
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     */
    void playAllAds(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack);

    /**
     * 强制播放某个广告
     * @param adInstanceService
     */
    void play(AdInstanceService adInstanceService);

    /**
     * 强制播放某个广告，可以指定某个播放回调
     * @param adInstanceService
     * @param adPlayCallbackList
     */
    void play(AdInstanceService adInstanceService,AbstractAdPlayCallbackListener adPlayCallbackList);

    /**
     * 广告索引指定包含某些位置的广告播放，并通过回调通知状态
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     * @param testMethodList
     */
    void playAllAds(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> testMethodList);

    /**
     * 按广告顺序加载广告，是否进行广告播放，依赖于指定的ConfigService提供的数据，比如说配置文件获取的相关的信息
     */
    void loadOneAndPlayOne();

    /**
     * 某种广告索引下按顺序加载并播放广告
     * @param adConfigurationIndex
     */
    void loadOneAndPlayOne(int adConfigurationIndex);

    /**
     * 某种广告索引下按顺序加载并播放广告，并通过回调通知状态
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     */
    void loadOneAndPlayOne(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack);

    /**
     * 该接口的具体作用：通过回调向上层业务透露状态信息
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     * @param testLoadMethodList
     */
    void loadOneAndPlayOne(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> testLoadMethodList);

    /**
     * 该接口的具体作用：通过回调向上层业务透露状态信息
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     * @param testLoadMethodList
     * @param testPlayMethodList
     */
    void loadOneAndPlayOne(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> testLoadMethodList,
                           List<Integer> testPlayMethodList);

    /**
     * 按广告顺序播放广告，是否进行全部广告播放完成，依赖于指定的ConfigService提供的数据，比如说配置文件获取的相关的信息
     */
    void playOneAndLoadNext();

    /**
     * 某种广告索引下按顺序播放广告并加载下一个
     * @param adConfigurationIndex
     */
    void playOneAndLoadNext(int adConfigurationIndex);

    /**
     * 某种广告索引下按顺序播放广告并加载下一个，并通过回调通知状态
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     */
    void playOneAndLoadNext(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack);

    /**
     * 该接口的具体作用：通过回调向上层业务透露状态信息
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     * @param testPlayMethodList
     */
    void playOneAndLoadNext(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> testPlayMethodList);

    /**
     * 该接口的具体作用：通过回调向上层业务透露状态信息
     * @param adConfigurationIndex
     * @param adInstanceConfigManagerCallBack
     * @param testLoadMethodList
     * @param testPlayMethodList
     */
    void playOneAndLoadNext(int adConfigurationIndex, final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> testLoadMethodList, List<Integer> testPlayMethodList);

    /**
     * 销毁所有广告的加载与展示
     */
    void destroyAllAds();

    /**
     * 停止所有广告的加载与展示
     */
    void stopAllAdsAction();
}
