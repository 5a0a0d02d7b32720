/*
 * Base for interstitial ad instances that turns each status change into a log line, often an
 * analytics event, and a listener callback. Subclasses supply the name, init, load, play and
 * destroy steps, and report progress back through setAdStatus. initializeConfig must run first,
 * because the stored context and configuration are read by the load, play, disable-check and
 * callback paths. startLoadAD runs init once if needed, checks a stored per-provider disable flag
 * and then calls startLoad. Setting LOAD_START arms a countdown that reports a timeout unless the
 * load ends first. Play follows the same shape but never triggers init.
 */
package me.elrania.baseadlibrary.ad.abstracts;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;
import me.elrania.baseadlibrary.exception.data.LoadError;
import me.elrania.baseadlibrary.exception.data.PlayError;
import me.elrania.baseadlibrary.utils.SPOneDayLimitTimesUtils;
import me.elrania.baseadlibrary.utils.TrackerAnalytics;

/**
 * AD Loader的抽象实现类
 * <p>
 * 描述：定义二次封装Ad的基本执行流程
 * <p>
 */
public abstract class AbstractInterstitialAdInstanceService extends AbstractAdInstanceService {

    /**
     * The single pending load timeout for this instance; each LOAD_START replaces it, and READY,
     * FAIL and destroy cancel it.
     */
    private CountDownTimer mLoadCountDownTimer;
    private static final String SP_AD_INTERSTITIAL_STATUS = "ad_interstitial_status";
    private static final String EXCEPTION_INITIAL_WITH_NULL =
            "%s configuration can not be initialized with null , have you declared it in your ADManager?";
    protected AdPlayCallbackListener mAdPlayCallbackListener;
    protected AdLoadCallbackListener mAdLoadCallbackListener;
    /**
     * Starts as UNKNOWN, which handleCallBack ignores, so no callback fires until a subclass sets
     * a real status.
     */
    protected EnumAdStatus adStatus = EnumAdStatus.AD_STATUS_UNKNOWN;
    protected Context mContext;
    private AdInstanceConfiguration adLoaderConfiguration;
    private AdInstanceConfigKeyData adLoaderConfigKeyData;
    /**
     * Set once init has run and never cleared here, so init runs at most once per instance, even
     * across destroyADInstance.
     */
    private boolean isInit;

    /**
     * get ad name
     *
     * @return ad name
     */
    protected abstract String getAdName();

    /**
     * init ad
     */
    protected abstract void init();

    /**
     * 加载抽象
     */
    protected abstract void startLoad();

    /**
     * 播放抽象
     */
    protected abstract void startPlay();

    /**
     * Does nothing here; subclasses may override it.
     */
    @Override
    public void finishPlayAD() {

    }

    /**
     * 广告展示位点初始化配置信息
     */
    @Override
    public void initializeConfig(Context context,
                                 AdInstanceConfiguration config) {
        // Keeps the application context rather than the caller's, so a stored Activity does not
        // outlive its screen.
        mContext = CheckUtils.checkNotNull(context).getApplicationContext();
        // The error message is built with getAdName on every call, even when config is non-null.
        adLoaderConfiguration = CheckUtils.checkNotNull(config, String.format(EXCEPTION_INITIAL_WITH_NULL, getAdName()));

        // Key data is derived only from provider type and placement id, so two configurations that
        // share both get equal key inputs.
        adLoaderConfigKeyData = new AdInstanceConfigKeyData(config.adProviderType,
                config.adPlacementId);
    }

    @Override
    public void reInitializeConfig(AdInstanceConfiguration config) {
        // Requires a prior initializeConfig, because the stored context is reused.
        CheckUtils.checkNotNull(mContext, String.format(EXCEPTION_INITIAL_WITH_NULL, getAdName()));
        initializeConfig(mContext, config);
    }

    /**
     * 获取config key
     */
    @Override
    public AdInstanceConfigKeyData getAdInstanceConfigKeyData() {
        // Null before initializeConfig and after destroyADInstance.
        return adLoaderConfigKeyData;
    }

    @Override
    public AdInstanceConfiguration getAdInstanceConfiguration() {
        return adLoaderConfiguration;
    }

    /**
     * 获取广告加载状态
     */
    @Override
    public EnumAdStatus getAdStatus() {
        return adStatus;
    }

    /**
     * 获取设置AD加载状态
     */
    protected void setAdStatus(EnumAdStatus newStatus) {
        // Passes an empty string as msg, so for LOAD_READY the branch that sends the plain
        // load-succeed analytics event is taken.
        setAdStatus(newStatus, "");
    }

    /**
     * 获取设置AD加载状态
     */
    protected void setAdStatus(EnumAdStatus newStatus, Object msg) {
        // The field is written before dispatch so listeners and the timeout check read the new
        // status from getAdStatus.
        this.adStatus = newStatus;
        handleCallBack(adStatus, msg);
    }

    /**
     * Maps a status to its log line, optional analytics event and listener method; statuses not
     * listed, such as UNKNOWN, do nothing. Analytics events are sent only when the matching
     * listener is non-null.
     */
    private void handleCallBack(EnumAdStatus newStatus, Object msg) {
        // Load-side precondition failures are reported through onAdLoadError with a msg the caller
        // supplied.
        if (newStatus == EnumAdStatus.AD_STATUS_LOAD_NOT_INIT) {
            Log.i(getAdName(), getAdName() + "_load,is not init");
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(
                        new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_IS_NOT_INIT.getErrorCode(), LoadError.AD_IS_NOT_INIT.getErrorMsg(),
                                getAdInstanceConfiguration(), msg));
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(getAdName(), getAdName() + "_load, is loading");
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(
                        new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_IS_LOADING.getErrorCode(), LoadError.AD_IS_LOADING.getErrorMsg(),
                                getAdInstanceConfiguration(), msg));
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_LOAD_START) {
            // The timer is armed even when no load listener is set; onFinish then checks the
            // captured listener for null and skips the report.
            Log.i(getAdName(), getAdName() + "_load, load start");
            // 广告超时检测，核心是借助 CountDownTimer 来快速失败
            createAndStartCountDownTimer(getAdInstanceConfiguration().loadTimeoutMilliseconds, this.mAdLoadCallbackListener);
            if (mAdLoadCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_start");
                mAdLoadCallbackListener.onAdLoadStart(getAdInstanceConfiguration());
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_LOAD_FAIL) {
            // Failures from startLoadAD itself land here too: a disabled ad or an exception thrown
            // by startLoad.
            Log.i(getAdName(), getAdName() + "_load, load fail");
            // The load has ended, so its timeout must not report a second outcome.
            if (mLoadCountDownTimer != null) {
                mLoadCountDownTimer.cancel();
            }
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(
                        new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_FAILED.getErrorCode(),
                                LoadError.AD_LOAD_FAILED.getErrorMsg(),
                                getAdInstanceConfiguration(), msg));
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            // Cancelling here is what stops onFinish from reporting a timeout after a successful
            // load.
            Log.i(getAdName(), getAdName() + "_load, load ready");
            if (mLoadCountDownTimer != null) {
                mLoadCountDownTimer.cancel();
            }
            if (mAdLoadCallbackListener != null) {
                // msg equal to AD_CALL_BACK_LOAD_READY selects the analytics event for readiness
                // signalled by the ad callback; any other msg sends the plain succeed event.
                if (AD_CALL_BACK_LOAD_READY.equals(msg.toString())) {
                    TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_succeed_ad_call_back");
                } else {
                    TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_succeed");
                }
                mAdLoadCallbackListener.onAdLoadSucceeded(getAdInstanceConfiguration());
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_NOT_INIT) {
            // Play-side precondition failures go to onAdPlayError without an analytics event.
            Log.i(getAdName(), getAdName() + "_play, not init");
            if (mAdPlayCallbackListener != null) {
                mAdPlayCallbackListener.onAdPlayError(
                        new ErrorMsg<AdInstanceConfiguration>(PlayError.AD_IS_NOT_INIT.getErrorCode(),
                                PlayError.AD_IS_NOT_INIT.getErrorMsg(),
                                getAdInstanceConfiguration(), msg));
            }
        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY) {
            Log.i(getAdName(), getAdName() + "_play, not ready");
            if (mAdPlayCallbackListener != null) {
                // Not-ready is reported with the AD_DO_NOT_LOADED play error code.
                mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(PlayError.AD_DO_NOT_LOADED.getErrorCode(), PlayError.AD_DO_NOT_LOADED.getErrorMsg(), getAdInstanceConfiguration(), msg));
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR) {
            // Also reached when the ad is disabled or startPlay throws, through startPlayAD.
            Log.i(getAdName(), getAdName() + "_play, paly error");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_error");
                mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(PlayError.AD_PLAY_FAILED.getErrorCode(), PlayError.AD_PLAY_FAILED.getErrorMsg(), getAdInstanceConfiguration(), msg));
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_START) {
            Log.i(getAdName(), getAdName() + "_play, play start");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_start");
                mAdPlayCallbackListener.onAdPlayStart(getAdInstanceConfiguration());
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING) {
            Log.i(getAdName(), getAdName() + "_play, is playing");
            if (mAdPlayCallbackListener != null) {
                // Reaching the playing state counts as play success for listeners and analytics.
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_succeed");
                mAdPlayCallbackListener.onAdPlaySucceeded(getAdInstanceConfiguration());
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_CLOSED) {
            Log.i(getAdName(), getAdName() + "_play, closed");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_closed");
                mAdPlayCallbackListener.onAdClosed(getAdInstanceConfiguration());
            }

        } else if (newStatus == EnumAdStatus.AD_STATUS_PLAY_COMPLETE) {
            Log.i(getAdName(), getAdName() + "_play, complete");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_complete");
                mAdPlayCallbackListener.onAdEnded(getAdInstanceConfiguration());
            }
        } else if (newStatus == EnumAdStatus.AD_STATUS_CLICK_AD) {
            // Clicks go only to the play listener; no analytics event is sent.
            Log.i(getAdName(), getAdName() + "_click, complete");
            if (mAdPlayCallbackListener != null) {
                mAdPlayCallbackListener.onAdClick(getAdInstanceConfiguration());
            }
        }
    }

    /**
     * Shared by initAD and startLoadAD so init runs once whichever path comes first.
     */
    private void checkIsInit() {
        // 尚未初始化时先执行广告初始化
        if (!isInit) {
            init();
            isInit = true;
        } else {
            Log.i(getAdName(), getAdName() + " has  been initialized");
        }
    }

    /**
     * initialize AD provider
     */
    @Override
    public void initAD() {
        // With isDelayInitUntilLoad set, init is skipped here and first runs from startLoadAD.
        if (!getAdInstanceConfiguration().isDelayInitUntilLoad) {
            checkIsInit();
        } else if (!isInit) {
            Log.i(getAdName(), getAdName() + " isDelayInitUntilLoad=true, so delay initAD");
        } else {
            Log.i(getAdName(), getAdName() + " isDelayInitUntilLoad=true, has initialized");
        }
    }

    @Override
    public void startLoadAD() {
        // A null listener replaces any earlier one, so load events of this call reach no listener.
        startLoadAD(null);
    }

    /**
     * start loading ad
     */
    @Override
    public void startLoadAD(AdLoadCallbackListener adLoadCallbackListener) {
        //callback
        mAdLoadCallbackListener = adLoadCallbackListener;

        // Init runs before the disable check, so a disabled ad is still initialised on its first
        // load.
        checkIsInit();

        // A disabled ad reports LOAD_FAIL without calling startLoad.
        if (isAdDisableStatus()) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL, "this ad is disable,did not load");
        } else {
            try {
                // Any Exception from the subclass becomes LOAD_FAIL, which also cancels a timer
                // startLoad may already have armed.
                startLoad();
            } catch (Exception e) {
                Log.i(getAdName(), "load exception_" + e.getMessage());
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL, "ad load exception");
            }
        }
    }

    @Override
    public void startPlayAD() {
        // Clears the play listener in the same way, so play events of this call go unreported.
        startPlayAD(null);
    }

    /**
     * start playing ad
     */
    @Override
    public void startPlayAD(AdPlayCallbackListener adPlayCallbackListener) {
        //callback
        mAdPlayCallbackListener = adPlayCallbackListener;

        // Unlike loading, no init check runs here; playing relies on a prior load or initAD.
        if (isAdDisableStatus()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR, "this ad is disable,did not play");
        } else {
            try {
                // Exceptions become PLAY_PLAY_ERROR, so callers get an error callback instead of a
                // thrown exception.
                startPlay();
            } catch (Exception e) {
                Log.i(getAdName(), "play exception_" + e.getMessage());
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR, "ad play exception");
            }
        }
    }

    @Override
    public void destroyADInstance() {
        if (mLoadCountDownTimer != null) {
            // Cleared so a later LOAD_FAIL or LOAD_READY skips its cancel step.
            mLoadCountDownTimer.cancel();
            mLoadCountDownTimer = null;
        }

        // After this, status handling, the disable check and reInitializeConfig with a new config
        // are the only safe paths. Most status handlers dereference the configuration.
        adLoaderConfiguration = null;
        adLoaderConfigKeyData = null;
        // The subclass hook runs last, after the configuration fields are already null.
        destroyInstance();
    }

    /**
     * destroy ad instance
     */
    protected abstract void destroyInstance();

    public Context getContext() {
        return mContext;
    }

    protected void saveAdDisableStatus() {
        // Records against a key made of the provider type followed directly by
        // ad_interstitial_status with no separator, so every instance of one provider type shares
        // the flag.
        SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, adLoaderConfiguration.adProviderType + SP_AD_INTERSTITIAL_STATUS);
    }

    /**
     * ad status;
     *
     * @return boolean  true: disable !=true: abled
     */
    protected boolean isAdDisableStatus() {
        // Any nonzero recorded count means disabled; a count of zero means enabled.
        return SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(mContext,
                adLoaderConfiguration.adProviderType + SP_AD_INTERSTITIAL_STATUS) != 0; // 广告当天被禁用掉，不能show
    }

    private void createAndStartCountDownTimer(long milliseconds, final AdLoadCallbackListener adLoadCallbackListener) {
        // A timeout of 0 means no timeout: no timer is created and any earlier timer is left
        // running.
        if (milliseconds == 0) {
            return;
        }
        // Cancelling the previous timer keeps at most one pending timeout when loads restart.
        if (mLoadCountDownTimer != null) {
            mLoadCountDownTimer.cancel();
        }

        // Ticks every 50 ms but onTick is empty; only onFinish matters. For example, a 3000 ms
        // timeout fires onFinish about 3 s after LOAD_START.
        mLoadCountDownTimer = new CountDownTimer(milliseconds, 50) {

            @Override
            public void onFinish() {
                // Reports a timeout only if, when the timer ends, the status is neither LOAD_READY
                // nor PLAY_IS_PLAYING; a failure or success before then cancels the timer. A later
                // failure or success can still arrive after this timeout error, so listeners may
                // see two load outcomes.
                if (adLoadCallbackListener != null && getAdStatus() != EnumAdStatus.AD_STATUS_LOAD_LOAD_READY
                        && getAdStatus() != EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING) {
                    // Reports the status at the moment the timer ends as msg, so the listener can
                    // see which state the load was stuck in.
                    adLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_TIMEOUT.getErrorCode(), LoadError.AD_LOAD_TIMEOUT.getErrorMsg(), getAdInstanceConfiguration(), getAdStatus()));
                }
            }

            // Left empty; the tick interval does not affect when the timeout fires.
            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        mLoadCountDownTimer.start();
    }
}
