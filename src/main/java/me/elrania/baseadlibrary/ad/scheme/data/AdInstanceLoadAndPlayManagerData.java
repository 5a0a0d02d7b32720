/*
 * Tracks the working state of a load-and-play pass: four queues of ad instances, counters of
 * successful loads and plays, a per-config callback status map and an insertion-ordered map of
 * loaded instances. The cache queue is the master list, and the load, play and load-play queues
 * are working copies that callers drain through the getters. resetData refills all three working
 * queues from the cache, so a pass can run again, and clears every callback status flag.
 * clearWorkQueue only empties the working queues and leaves the cache, counters and flags
 * untouched.
 */
package me.elrania.baseadlibrary.ad.scheme.data;

import androidx.collection.ArrayMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;

/**
 *
 * 描述：负责管理广告加载与播放的数据，可通过重置、清除来复位内部状态
 *
 */
public class AdInstanceLoadAndPlayManagerData {

    private BlockingQueue<AdInstanceService> adLoadServiceQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<AdInstanceService> adPlayServiceQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<AdInstanceService> adLoadPlayServiceQueue = new LinkedBlockingQueue<>();
    /**
     * Master list of instances: nothing here clears it, and resetData only copies it into the
     * three work queues.
     */
    private BlockingQueue<AdInstanceService> adCacheServiceQueue = new LinkedBlockingQueue<>();

    //广告加载成功的个数
    private int loadSucceedTimes;
    //广告播放成功的个数
    private int playSucceedTimes;

    //广告阶段流程是否被中断
    private boolean isStopThisActionList;

    /**
     * Holds one status per config key; resetData sets each flag back to false, but no entry is
     * ever removed here.
     */
    private ArrayMap<AdInstanceConfigKeyData, AdInstanceLoadAndPlayCallbackStatus> adLoaderConfigKeyDataAdCallbackStatusArrayMap =
            new ArrayMap<>();

    //按加载顺序保存的广告实例
    private Map<AdInstanceConfigKeyData,AdInstanceService> adLoadInstanceLinkedMap = new LinkedHashMap<>();

    /**
     * Returns the live queue rather than a copy, so polling it from outside changes this object's
     * state.
     */
    public BlockingQueue<AdInstanceService> getAdLoadServiceQueue() {
        return adLoadServiceQueue;
    }

    public int getLoadSucceedTimes() {
        return loadSucceedTimes;
    }

    public void setLoadSucceedTimes(int loadSucceedTimes) {
        this.loadSucceedTimes = loadSucceedTimes;
    }

    public int getPlaySucceedTimes() {
        return playSucceedTimes;
    }

    public void setPlaySucceedTimes(int playSucceedTimes) {
        this.playSucceedTimes = playSucceedTimes;
    }

    public BlockingQueue<AdInstanceService> getAdPlayServiceQueue() {
        return adPlayServiceQueue;
    }

    public BlockingQueue<AdInstanceService> getAdCacheServiceQueue() {
        return adCacheServiceQueue;
    }

    public BlockingQueue<AdInstanceService> getAdLoadPlayServiceQueue() {
        return adLoadPlayServiceQueue;
    }

    public ArrayMap<AdInstanceConfigKeyData, AdInstanceLoadAndPlayCallbackStatus> getAdLoaderConfigKeyDataAdCallbackStatusArrayMap() {
        return adLoaderConfigKeyDataAdCallbackStatusArrayMap;
    }

    //按动作类型清除成功加载或成功播放的次数，并重置工作队列与回调状态
    public void resetData(int action) {
        // ACTION_LOAD clears only the load count and ACTION_PLAY only the play count;
        // ACTION_LOAD_AND_PLAY or any other value, for example 5, clears both.
        if (action == ACTION_LOAD) {
            setLoadSucceedTimes(0);
        } else if (action == ACTION_PLAY) {
            setPlaySucceedTimes(0);
        } else {
            setLoadSucceedTimes(0);
            setPlaySucceedTimes(0);
        }

        ArrayMap<AdInstanceConfigKeyData, AdInstanceLoadAndPlayCallbackStatus> dataAdCallbackStatusArrayMap = getAdLoaderConfigKeyDataAdCallbackStatusArrayMap();
        int size = dataAdCallbackStatusArrayMap.size();

        // Clearing before addAll keeps each work queue equal to the cache; without it, instances
        // left over from the previous pass would be queued twice.
        adLoadServiceQueue.clear();
        adPlayServiceQueue.clear();
        adLoadPlayServiceQueue.clear();

        adLoadServiceQueue.addAll(adCacheServiceQueue);
        adPlayServiceQueue.addAll(adCacheServiceQueue);
        adLoadPlayServiceQueue.addAll(adCacheServiceQueue);

        // Walks the ArrayMap by index up to the size read above, setting every status back to
        // false while keeping its key.
        for (int i = 0; i < size; ++i) {
            dataAdCallbackStatusArrayMap.valueAt(i).setHasDealedNext(false);
        }
    }

    /**
     * Behaves like resetData(ACTION_LOAD_AND_PLAY): both counters, all three work queues and every
     * status flag are reset.
     */
    public void resetData() {
        setLoadSucceedTimes(0);
        setPlaySucceedTimes(0);

        ArrayMap<AdInstanceConfigKeyData, AdInstanceLoadAndPlayCallbackStatus> dataAdCallbackStatusArrayMap = getAdLoaderConfigKeyDataAdCallbackStatusArrayMap();
        int size = dataAdCallbackStatusArrayMap.size();

        adLoadServiceQueue.clear();
        adPlayServiceQueue.clear();
        adLoadPlayServiceQueue.clear();

        adLoadServiceQueue.addAll(adCacheServiceQueue);
        adPlayServiceQueue.addAll(adCacheServiceQueue);
        adLoadPlayServiceQueue.addAll(adCacheServiceQueue);

        for (int i = 0; i < size; ++i) {
            dataAdCallbackStatusArrayMap.valueAt(i).setHasDealedNext(false);
        }
    }

    /**
     * Unlike resetData, nothing is refilled from the cache, so the work queues stay empty until
     * the next reset.
     */
    public void clearWorkQueue() {
        adLoadServiceQueue.clear();
        adPlayServiceQueue.clear();
        adLoadPlayServiceQueue.clear();
    }

    public static final int ACTION_LOAD = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_LOAD_AND_PLAY = 2;

    public Map<AdInstanceConfigKeyData, AdInstanceService> getAdLoadInstanceLinkedMap() {
        return adLoadInstanceLinkedMap;
    }

    @Override
    public String toString() {
        return "AdInstanceLoadAndPlayManagerData{" +
                "loadSucceedTimes=" + loadSucceedTimes +
                ", playSucceedTimes=" + playSucceedTimes +
                '}';
    }
}
