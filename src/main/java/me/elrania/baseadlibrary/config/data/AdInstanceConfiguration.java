/*
 * Immutable settings for one ad instance, built through the nested Builder. Each setter stores one
 * value and returns the builder for chaining, and build() passes the builder to the constructor,
 * which copies each field into a public final field. The settings cover the provider, ad type and
 * placement, reload and preload switches, load timeout, play-count limits and whether plays count
 * toward them, callbacks, interceptors, Android context and activity, and a status object. Only
 * the callback map can be replaced after construction. Maps, status and listeners are copied by
 * reference, so the builder and every configuration built from it share them.
 */
package me.elrania.baseadlibrary.config.data;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.interceptor.Interceptor;

/**
 * 广告实例配置
 */
public class AdInstanceConfiguration {

    /**********************************产品配置**********************************/
    // Required 广告提供商类型
    public final int adProviderType;
    // Required 广告样式类型
    public final EnumAdType adType;
    // Required 广告位ID
    public final String adPlacementId;
    //位置
    public final int position;
    // 广告位的唯一标识
    public final String key;
    // user id
    public final String userId;
    //是否为测试
    public final boolean isDebug;

    /**********************************其他配置**********************************/
    // 预加载下一条广告延迟时间(单位:毫秒)
    public final int preLoadNextAdDelayMilliseconds;
    //播放一次成功是否完成自加载
    public final boolean isPlaySuccessReloadSelf;
    // 播放一次成功是否完成预加载下条
    public final boolean isPlaySuccessPreloadNext;
    // 加载失败是否自加载
    public final boolean isLoadErrorReloadSelf;
    //是否在loadAd的时候才进行init
    public final boolean isDelayInitUntilLoad;

    /**********************************超时配置**********************************/
    // 加载广告的超时时间
    public final long loadTimeoutMilliseconds;

    /**********************************频次配置**********************************/
    // 播放广告次数,默认为MAX_EXACTLY
    public final int playTimesByAdProviderType;
    // 播放广告次数 ,默认为MAX_EXACTLY
    public final int playTimesByAdPlacementId;
    // 播放指定位置广告次数 ,默认为MAX_EXACTLY
    public final int playTimesByAdPosition;
    // 是否累计播放广告提供商广告次数
    public final boolean isAddPlayTimesByAdProviderType;
    // 是否累计播放广告位广告次数
    public final boolean isAddPlayTimesByAdPlacementId;
    // 是否累计播放指定位置广告次数
    public final boolean isAddPlayTimesByAdPosition;
    // 视频广告播放次数
    public final VideoAdInstancePlayTimesData videoAdPlayTimesData;

    /**********************************监听器配置**********************************/
    // 播放广告回调监听器
    public final AdPlayCallbackListener adPlayCallbackListener;
    // 加载广告回调监听器
    public final AdLoadCallbackListener adLoadCallbackListener;
    // 关联的类
    public final Class clazz;

    /**********************************拦截器配置**********************************/
    //播放列表过滤器
    public final Interceptor playInterceptor;
    //加载列表过滤器
    public final Interceptor loadInterceptor;

    /**********************************扩展数据配置**********************************/
    // 扩展数据
    public final Map<String, Object> extraInputConfigurationMapData;
    //Context
    public final Context context;
    //Activity
    public final Activity activity;
    //广告实例的状态
    public final AdInstanceStatus adInstanceStatus;
    //允许播放异常的次数
    public final int allowPlayExceptionLimitTimes;
    //允许播放的最低时长
    public final long allowPlayMinDuration;
    //一些回调的参数放在这里面
    private Map<String, Object> extraCallBackMapData = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so entries a caller adds are visible to every
     * holder of this configuration.
     */
    public Map<String, Object> getExtraCallBackMapData() {
        return extraCallBackMapData;
    }

    /**
     * Replaces the whole callback map; unlike every other field this one can change after
     * construction, and a null passed here is stored as is.
     */
    public void setExtraCallBackMapData(Map<String, Object> extraCallBackMapData) {
        this.extraCallBackMapData = extraCallBackMapData;
    }

    /**
     * Copies each builder field in turn with no checks, so required values such as ad type stay
     * null and provider type stays 0 when never set. The builder is not reset, so two builds from
     * one builder share the same map, status and video-times objects.
     */
    public AdInstanceConfiguration(Builder builder) {
        adProviderType = builder.adProviderType;
        adType = builder.adType;
        adPlacementId = builder.adPlacementId;
        key = builder.key;
        isPlaySuccessReloadSelf = builder.isPlaySuccessReloadSelf;
        isPlaySuccessPreloadNext = builder.isPlaySuccessPreloadNext;
        userId = builder.userId;
        playTimesByAdProviderType = builder.playTimesByAdProviderType;
        playTimesByAdPlacementId = builder.playTimesByAdPlacementId;
        playTimesByAdPosition = builder.playTimesByAdPosition;
        isAddPlayTimesByAdPlacementId = builder.isAddPlayTimesByAdPlacementId;
        isAddPlayTimesByAdProviderType = builder.isAddPlayTimesByAdProviderType;
        isAddPlayTimesByAdPosition = builder.isAddPlayTimesByAdPosition;
        videoAdPlayTimesData = builder.videoAdPlayTimesData;
        preLoadNextAdDelayMilliseconds = builder.preLoadNextAdDelayMilliseconds;
        isLoadErrorReloadSelf = builder.isLoadErrorReloadSelf;
        position = builder.position;
        clazz = builder.clazz;
        adPlayCallbackListener = builder.adPlayCallbackListener;
        adLoadCallbackListener = builder.adLoadCallbackListener;
        loadInterceptor = builder.loadInterceptor;
        playInterceptor = builder.playInterceptor;
        loadTimeoutMilliseconds = builder.loadTimeoutMilliseconds;
        extraInputConfigurationMapData = builder.extraInputConfigurationMapData;
        isDebug = builder.isDebug;
        activity = builder.activity;
        context = builder.context;
        adInstanceStatus = builder.adInstanceStatus;
        isDelayInitUntilLoad = builder.isDelayInitUntilLoad;
        allowPlayExceptionLimitTimes = builder.allowPlayExceptionLimitTimes;
        allowPlayMinDuration = builder.allowPlayMinDuration;
    }

    public static class Builder {
        /**
         * 0x40000000 is 2^30, 1073741824, the starting value of every unset count limit and of the
         * minimum play duration.
         */
        private static final int MAX_EXACTLY = 0x40000000;
        /**
         * A load times out after 3 seconds unless setLoadTimeoutMilliseconds changes it.
         */
        private static final int DEFAULT_LOAD_TIMEOUT_MILLISECONDS = 3000;

        /**
         * Left at 0 when never set; neither the builder nor the constructor checks the fields
         * marked required.
         */
        private int adProviderType;
        private EnumAdType adType;
        /**
         * Starts empty and setAdPlacementId turns null into an empty string, so a built
         * configuration never holds a null placement id.
         */
        private String adPlacementId = "";
        private int position;
        /**
         * Unlike the placement id, key and userId stay null unless set.
         */
        private String key;
        private String userId;
        private boolean isDebug;
        /**
         * The three reload and preload switches default to off.
         */
        private boolean isPlaySuccessReloadSelf = false;
        private boolean isPlaySuccessPreloadNext = false;
        private boolean isLoadErrorReloadSelf = false;
        /**
         * Each of the three play limits starts at MAX_EXACTLY, and each matching counting switch
         * below starts on.
         */
        private int playTimesByAdProviderType = MAX_EXACTLY;
        private int playTimesByAdPlacementId = MAX_EXACTLY;
        private int playTimesByAdPosition = MAX_EXACTLY;
        private boolean isAddPlayTimesByAdProviderType = true;
        private boolean isAddPlayTimesByAdPlacementId = true;
        private boolean isAddPlayTimesByAdPosition = true;
        private boolean isDelayInitUntilLoad = false;
        /**
         * Default pair of MAX_EXACTLY plays within 1 hour, in the constructor's times-then-hours
         * order.
         */
        private VideoAdInstancePlayTimesData videoAdPlayTimesData = new VideoAdInstancePlayTimesData(MAX_EXACTLY, 1);
        /**
         * Defaults to Integer.MIN_VALUE, -2147483648, when setPreLoadNextAdDelayMilliseconds is
         * never called; the value passes through unchanged, so an unset delay stays
         * distinguishable from an explicit 0.
         */
        private int preLoadNextAdDelayMilliseconds = Integer.MIN_VALUE;
        /**
         * The int constant widens here to a long of 3000 ms.
         */
        private long loadTimeoutMilliseconds = DEFAULT_LOAD_TIMEOUT_MILLISECONDS;

        /**
         * The listeners, the associated class and both interceptors default to null.
         */
        private AdPlayCallbackListener adPlayCallbackListener;
        private AdLoadCallbackListener adLoadCallbackListener;
        private Class clazz;
        private Interceptor loadInterceptor;
        private Interceptor playInterceptor;

        /**
         * Each builder starts with its own empty map; setExtraInputConfigurationMapData swaps in
         * the caller's map without copying, so later edits to that map show through the built
         * configuration.
         */
        private Map<String, Object> extraInputConfigurationMapData = new HashMap<>();
        /**
         * Context and activity stay null unless set, and the built configuration holds these
         * references for as long as it lives.
         */
        private Context context;
        private Activity activity;
        /**
         * A fresh status object per builder; every configuration built from this builder holds
         * this same object, so status updates made through one are seen by all.
         */
        private AdInstanceStatus adInstanceStatus = new AdInstanceStatus();
        /**
         * Both the exception limit and the minimum duration default to MAX_EXACTLY; for the long
         * field the int widens to 1073741824.
         */
        private int allowPlayExceptionLimitTimes = MAX_EXACTLY;
        private long allowPlayMinDuration = MAX_EXACTLY;

        public Builder setAdProviderType(int adProviderType) {
            this.adProviderType = adProviderType;
            return this;
        }

        public Builder setAdType(EnumAdType adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Null becomes an empty string, keeping the placement id non-null for later calls such as
         * equals or hashCode on it.
         */
        public Builder setAdPlacementId(String adPlacementId) {
            this.adPlacementId = (adPlacementId == null) ? "" : adPlacementId;
            return this;
        }

        /**
         * The only getter on the builder; returns the key set so far, or null if none.
         */
        public String getKey() {
            return key;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPlaySuccessReloadSelf(boolean isPlaySuccessReloadSelf) {
            this.isPlaySuccessReloadSelf = isPlaySuccessReloadSelf;
            return this;
        }

        public Builder setDelayInitUntilLoad(boolean isDelayInitUntilLoad) {
            this.isDelayInitUntilLoad = isDelayInitUntilLoad;
            return this;
        }

        public Builder setPlaySuccessPreloadNext(boolean isPlaySuccessPreloadNext) {
            this.isPlaySuccessPreloadNext = isPlaySuccessPreloadNext;
            return this;
        }

        public Builder setLoadErrorReloadSelf(boolean isLoadErrorReloadSelf) {
            this.isLoadErrorReloadSelf = isLoadErrorReloadSelf;
            return this;
        }

        /**
         * Position stays 0 if never set.
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Any int is accepted, including negatives and the Integer.MIN_VALUE default.
         */
        public Builder setPreLoadNextAdDelayMilliseconds(int preLoadNextAdDelayMilliseconds) {
            this.preLoadNextAdDelayMilliseconds = preLoadNextAdDelayMilliseconds;
            return this;
        }

        public Builder setLoadInterceptor(Interceptor loadInterceptor) {
            this.loadInterceptor = loadInterceptor;
            return this;
        }

        public Builder setPlayInterceptor(Interceptor playInterceptor) {
            this.playInterceptor = playInterceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * Stored without range checks; 0 or negative limits pass straight through to the
         * configuration.
         */
        public Builder setPlayTimesByAdProviderType(int playTimesByAdProviderType) {
            this.playTimesByAdProviderType = playTimesByAdProviderType;
            return this;
        }

        public Builder setClazz(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder setAllowPlayMinDuration(long allowPlayMinDuration) {
            this.allowPlayMinDuration = allowPlayMinDuration;
            return this;
        }

        public Builder setAdPlayCallbackListener(AdPlayCallbackListener adPlayCallbackListener) {
            this.adPlayCallbackListener = adPlayCallbackListener;
            return this;
        }

        public Builder setAdLoadCallbackListener(AdLoadCallbackListener adLoadCallbackListener) {
            this.adLoadCallbackListener = adLoadCallbackListener;
            return this;
        }

        public Builder setPlayTimesByAdPlacementId(int playTimesByAdPlacementId) {
            this.playTimesByAdPlacementId = playTimesByAdPlacementId;
            return this;
        }

        /**
         * Turning a counting switch off only changes the flag; the matching limit value is kept as
         * set.
         */
        public Builder setAddPlayTimesByAdProviderType(boolean addPlayTimesByAdProviderType) {
            isAddPlayTimesByAdProviderType = addPlayTimesByAdProviderType;
            return this;
        }

        public Builder setAddPlayTimesByAdPlacementId(boolean addPlayTimesByAdPlacementId) {
            isAddPlayTimesByAdPlacementId = addPlayTimesByAdPlacementId;
            return this;
        }

        public Builder setPlayTimesByAdPosition(int playTimesByAdPosition) {
            this.playTimesByAdPosition = playTimesByAdPosition;
            return this;
        }

        public Builder setAddPlayTimesByAdPosition(boolean addPlayTimesByAdPosition) {
            isAddPlayTimesByAdPosition = addPlayTimesByAdPosition;
            return this;
        }

        /**
         * Replaces the 3000 ms default; 0 or negative timeouts are not rejected.
         */
        public Builder setLoadTimeoutMilliseconds(long loadTimeoutMilliseconds) {
            this.loadTimeoutMilliseconds = loadTimeoutMilliseconds;
            return this;
        }

        /**
         * Stores the caller's map itself; a null argument is accepted and replaces the default
         * empty map.
         */
        public Builder setExtraInputConfigurationMapData(Map<String, Object> extraInputConfigurationMapData) {
            this.extraInputConfigurationMapData = extraInputConfigurationMapData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Replaces the default MAX_EXACTLY-plays-per-1-hour pair as a whole.
         */
        public Builder setVideoAdPlayTimesData(VideoAdInstancePlayTimesData videoAdPlayTimesData) {
            this.videoAdPlayTimesData = videoAdPlayTimesData;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAllowPlayExceptionLimitTimes(int allowPlayExceptionLimitTimes) {
            this.allowPlayExceptionLimitTimes = allowPlayExceptionLimitTimes;
            return this;
        }

        /**
         * Lets several configurations share one status object instead of the per-builder default.
         */
        public Builder setAdInstanceStatus(AdInstanceStatus adInstanceStatus) {
            this.adInstanceStatus = adInstanceStatus;
            return this;
        }

        /**
         * Runs the default-filling step, then copies this builder into a new configuration; the
         * builder stays usable afterwards and shares its mutable objects with each result.
         */
        public AdInstanceConfiguration build() {
            initEmptyFieldsWithDefaultValues();
            return new AdInstanceConfiguration(this);
        }

        /**
         * Every default already comes from the field initializers above, so this step changes no
         * field.
         */
        private void initEmptyFieldsWithDefaultValues() {

        }
    }

    @Override
    public String toString() {
        // Lists every field, including the callback map as it stands at call time; context,
        // activity, listeners and interceptors print through their own toString.
        return "AdInstanceConfiguration{" +
                "adProviderType=" + adProviderType +
                ", adType=" + adType +
                ", adPlacementId='" + adPlacementId + '\'' +
                ", position=" + position +
                ", key='" + key + '\'' +
                ", userId='" + userId + '\'' +
                ", isDebug=" + isDebug +
                ", preLoadNextAdDelayMilliseconds=" + preLoadNextAdDelayMilliseconds +
                ", isPlaySuccessReloadSelf=" + isPlaySuccessReloadSelf +
                ", isPlaySuccessPreloadNext=" + isPlaySuccessPreloadNext +
                ", isLoadErrorReloadSelf=" + isLoadErrorReloadSelf +
                ", isDelayInitUntilLoad=" + isDelayInitUntilLoad +
                ", loadTimeoutMilliseconds=" + loadTimeoutMilliseconds +
                ", playTimesByAdProviderType=" + playTimesByAdProviderType +
                ", playTimesByAdPlacementId=" + playTimesByAdPlacementId +
                ", playTimesByAdPosition=" + playTimesByAdPosition +
                ", isAddPlayTimesByAdProviderType=" + isAddPlayTimesByAdProviderType +
                ", isAddPlayTimesByAdPlacementId=" + isAddPlayTimesByAdPlacementId +
                ", isAddPlayTimesByAdPosition=" + isAddPlayTimesByAdPosition +
                ", videoAdPlayTimesData=" + videoAdPlayTimesData +
                ", adPlayCallbackListener=" + adPlayCallbackListener +
                ", adLoadCallbackListener=" + adLoadCallbackListener +
                ", clazz=" + clazz +
                ", loadInterceptor=" + loadInterceptor +
                ", playInterceptor=" + playInterceptor +
                ", extraInputConfigurationMapData=" + extraInputConfigurationMapData +
                ", activity=" + activity +
                ", context=" + context +
                ", adInstanceStatus=" + adInstanceStatus +
                ", allowPlayExceptionLimitTimes=" + allowPlayExceptionLimitTimes +
                ", allowPlayMinDuration=" + allowPlayMinDuration +
                ", extraCallBackMapData=" + extraCallBackMapData +
                '}';
    }
}
