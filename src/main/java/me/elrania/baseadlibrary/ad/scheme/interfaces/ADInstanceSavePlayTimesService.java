package me.elrania.baseadlibrary.ad.scheme.interfaces;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;

/**
 *
 * 描述：由使用者提供的Service，将流程中获得的播放数据保存下来
 *
 */
public interface ADInstanceSavePlayTimesService {

    /**
     * 保存某广告的播放情况
     * @param adInstanceService
     */
    void savePlayTimes(AdInstanceService adInstanceService);
}
