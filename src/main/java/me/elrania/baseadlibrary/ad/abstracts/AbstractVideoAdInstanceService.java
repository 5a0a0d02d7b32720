/*
 * Base for video ad instances: it keeps the current ad status and turns each status change into a
 * log line, often an analytics event and a call on the caller's load or play listener. Subclasses
 * do the provider work in init, startLoad, startPlay and destroyInstance, and report progress by
 * calling setAdStatus, which handleCallBack routes to the listener for that phase. The expected
 * order is initializeConfig, then optionally initAD, then startLoadAD, then startPlayAD, and
 * finally destroyADInstance. A load-start status arms a timer that reports a timeout unless the ad
 * is ready or playing by then. A saved per-provider record blocks both loading and playing.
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

public abstract class AbstractVideoAdInstanceService extends AbstractAdInstanceService {

    /**
     * Formatted with getAdName() so the message names the ad instance whose configuration was
     * missing.
     */
    private static final String EXCEPTION_INITIAL_WITH_NULL = "%s configuration can not be initialized with null , have you declared it in your ADManager?";
    /**
     * Suffix appended to the provider type to form the stored key that marks a provider as
     * disabled.
     */
    private static final String SP_AD_VIDEO_STATUS = "ad_video_status";

    private Object extraMessage;
    private AdInstanceConfiguration adLoaderConfiguration;
    private AdInstanceConfigKeyData adLoaderConfigKeyData;
    /**
     * Holds the application context, not the caller's context, so the instance can outlive an
     * activity; destroyADInstance does not clear it, which lets reInitializeConfig run afterwards.
     */
    protected Context mContext;
    /**
     * Starts as UNKNOWN, and handleCallBack sends no callback for it.
     */
    protected EnumAdStatus adStatus = EnumAdStatus.AD_STATUS_UNKNOWN;
    // 广告回调监听器
    protected AdLoadCallbackListener mAdLoadCallbackListener;
    protected AdPlayCallbackListener mAdPlayCallbackListener;
    /**
     * At most one load timeout runs at a time; starting a new one cancels the previous one.
     */
    private CountDownTimer mLoadCountDownTimer;



    @Override
    public void initializeConfig(Context context, AdInstanceConfiguration adInstanceConfiguration) {
        // The application context is stored even when a context is passed again on
        // reconfiguration.
        this.mContext = CheckUtils.checkNotNull(context).getApplicationContext();
        this.adLoaderConfiguration = CheckUtils.checkNotNull(adInstanceConfiguration,
                String.format(EXCEPTION_INITIAL_WITH_NULL, getAdName()));
        // Key data is rebuilt from the provider type and placement id on each (re)initialization,
        // so it always matches the current configuration.
        adLoaderConfigKeyData = new AdInstanceConfigKeyData(adInstanceConfiguration.adProviderType,
                adInstanceConfiguration.adPlacementId);

    }

    @Override
    public void reInitializeConfig(AdInstanceConfiguration adInstanceConfiguration) {
        // Reconfiguring needs an earlier initializeConfig, because the stored context is reused;
        // otherwise the null check throws.
        CheckUtils.checkNotNull(mContext, String.format(EXCEPTION_INITIAL_WITH_NULL, getAdName()));
        initializeConfig(mContext, adInstanceConfiguration);
    }

    @Override
    public EnumAdStatus getAdStatus() {
        return adStatus;
    }

    /**
     * Passes an empty string as the extra message, so error callbacks never get a null extra from
     * this path.
     */
    protected void setAdStatus(EnumAdStatus adStatus) {
        setAdStatus(adStatus, "");
    }

    protected void setAdStatus(EnumAdStatus adStatus, Object extraMessage) {
        // The field is updated before the callback runs, so a listener that calls getAdStatus()
        // sees the new status.
        this.adStatus = adStatus;
        handleCallBack(adStatus, extraMessage);

    }

    /**
     * Statuses named LOAD go to the load listener and statuses named PLAY or CLICK go to the play
     * listener; a status that matches no branch is ignored without a log line. Most branches send
     * analytics only when a listener is set, so events are skipped for calls made without a
     * listener.
     */
    private void handleCallBack(EnumAdStatus adStatus, Object extraMessage) {
        if (adStatus == EnumAdStatus.AD_STATUS_LOAD_NOT_INIT) {
            Log.i(getAdName(), getAdName() + "_load,is not init");
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<>(LoadError.AD_IS_NOT_INIT.getErrorCode(), LoadError.AD_IS_NOT_INIT.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(getAdName(), getAdName() + "_load, is loading");
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<>(LoadError.AD_IS_LOADING.getErrorCode(), LoadError.AD_IS_LOADING.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_LOAD_START) {
            Log.i(getAdName(), getAdName() + "_load, load start");
            // The timer is armed even when no load listener is set; with no listener its timeout
            // has nothing to report.
            createAndStartCountDownTimer(getAdInstanceConfiguration().loadTimeoutMilliseconds, mAdLoadCallbackListener);
            if (mAdLoadCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_start");
                mAdLoadCallbackListener.onAdLoadStart(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_LOAD_FAIL) {
            Log.i(getAdName(), getAdName() + "_load, load fail");
            // The load has ended, so its timeout must not report a second outcome.
            if (mLoadCountDownTimer != null) {
                mLoadCountDownTimer.cancel();
            }
            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<>(LoadError.AD_LOAD_FAILED.getErrorCode(), LoadError.AD_LOAD_FAILED.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }

        } else if (adStatus == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(getAdName(), getAdName() + "_load, load ready");
            // Success ends the load, so the pending timeout is cancelled and cannot also report an
            // error.
            if (mLoadCountDownTimer != null) {
                mLoadCountDownTimer.cancel();
            }
            if (mAdLoadCallbackListener != null) {
                // Picks the analytics event name: an extra message equal to
                // AD_CALL_BACK_LOAD_READY gives the _ad_call_back variant, any other value gives
                // the plain success event.
                if (AD_CALL_BACK_LOAD_READY.equals(extraMessage)) {
                    TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_succeed_ad_call_back");
                } else {
                    TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_load_succeed");
                }
                mAdLoadCallbackListener.onAdLoadSucceeded(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_NOT_INIT) {
            Log.i(getAdName(), getAdName() + "_play, not init");
            if (mAdPlayCallbackListener != null) {
                mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<>(PlayError.AD_IS_NOT_INIT.getErrorCode(), PlayError.AD_IS_NOT_INIT.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY) {
            Log.i(getAdName(), getAdName() + "_play, not ready");
            if (mAdPlayCallbackListener != null) {
                mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<>(PlayError.AD_DO_NOT_LOADED.getErrorCode(), PlayError.AD_DO_NOT_LOADED.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR) {
            Log.i(getAdName(), getAdName() + "_play, paly error");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_error");
                mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<>(PlayError.AD_PLAY_FAILED.getErrorCode(), PlayError.AD_PLAY_FAILED.getErrorMsg(),
                        getAdInstanceConfiguration(), extraMessage));
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_START) {
            Log.i(getAdName(), getAdName() + "_play, play start");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_start");
                mAdPlayCallbackListener.onAdPlayStart(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING) {
            Log.i(getAdName(), getAdName() + "_play, is playing");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_succeed");
                mAdPlayCallbackListener.onAdPlaySucceeded(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_CLOSED) {
            Log.i(getAdName(), getAdName() + "_play, closed");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_closed");
                mAdPlayCallbackListener.onAdClosed(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_PLAY_COMPLETE) {
            Log.i(getAdName(), getAdName() + "_play, complete");
            if (mAdPlayCallbackListener != null) {
                TrackerAnalytics.getInstance().sentEvent("ad_instance_" + getAdInstanceConfiguration().adProviderType, "ad_instance_play_complete");
                mAdPlayCallbackListener.onAdEnded(getAdInstanceConfiguration());
            }
        } else if (adStatus == EnumAdStatus.AD_STATUS_CLICK_AD && mAdPlayCallbackListener != null) {
            Log.i(getAdName(), getAdName() + "_click, complete");
            mAdPlayCallbackListener.onAdClick(getAdInstanceConfiguration());
        }
    }

    /**
     * Set once and never cleared, not even by destroyADInstance, so init() runs at most once per
     * object.
     */
    private boolean isInit;

    private void checkIsInit() {
        if (!isInit) {
            init();
            isInit = true;
        }

    }

    @Override
    public void initAD() {
        // With delayed init, this call only logs, and init() runs on the first startLoadAD through
        // checkIsInit.
        if (!getAdInstanceConfiguration().isDelayInitUntilLoad) {
            Log.i(getAdName(), getAdName() + " " + "initAD");
            checkIsInit();
        } else  {
            if (!isInit) {
                Log.i(getAdName(), getAdName() + " " + "isDelayInitUntilLoad=true, so delay initAD");
            } else {
                Log.i(getAdName(), getAdName() +  " " + "isDelayInitUntilLoad=true, has initialized");
            }
        }

    }

    @Override
    public void startLoadAD() {
        startLoadAD(null);
    }

    @Override
    public void startLoadAD(AdLoadCallbackListener adLoadCallbackListener) {
        // The listener is stored before any status is set, so the disabled and exception paths
        // below report to this caller.
        mAdLoadCallbackListener = adLoadCallbackListener;
        checkIsInit();
        // A disabled provider never reaches startLoad(); the caller gets a LOAD_FAIL error
        // carrying the reason text instead.
        if (isAdDisableStatus()) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL, "this ad is disable,did not load");
        } else {
            try {
                // Any exception thrown by the subclass is turned into a LOAD_FAIL status, so
                // callers see a listener error rather than a crash.
                startLoad();
            } catch (Exception e) {
                Log.i(getAdName(), "load exception_" + e.getMessage());
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL, "ad load exception");
            }
        }
    }

    @Override
    public void startPlayAD() {
        startPlayAD(null);
    }

    @Override
    public void startPlayAD(AdPlayCallbackListener adPlayCallbackListener) {
        // Unlike loading, playing does not call checkIsInit, so it relies on init having run
        // through initAD or an earlier load.
        mAdPlayCallbackListener = adPlayCallbackListener;
        if (isAdDisableStatus()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR, "this ad is disable,did not play");
        } else {
            try {
                // Exceptions from the subclass become a PLAY_PLAY_ERROR status with a fixed extra
                // message, and only the exception message is logged.
                startPlay();
            } catch (Exception e) {
                Log.i(getAdName(), "play exception_" + e.getMessage());
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR, "ad play exception");
            }
        }

    }

    @Override
    public void finishPlayAD() {
    }

    @Override
    public void destroyADInstance() {
        // The timer is cancelled and dropped first so that it cannot fire after the configuration
        // it reads is cleared.
        if (mLoadCountDownTimer != null) {
            mLoadCountDownTimer.cancel();
            mLoadCountDownTimer = null;
        }
        adLoaderConfiguration = null;
        adLoaderConfigKeyData = null;
        // Runs last, after the shared state is cleared, so the subclass releases its own resources
        // on an instance that is already unconfigured.
        destroyInstance();
    }

    @Override
    public AdInstanceConfiguration getAdInstanceConfiguration() {
        return adLoaderConfiguration;
    }

    @Override
    public AdInstanceConfigKeyData getAdInstanceConfigKeyData() {
        return adLoaderConfigKeyData;
    }



    protected void saveAdDisableStatus() {
        // Adds one record under the key provider type + ad_video_status; after this,
        // isAdDisableStatus returns true for every instance sharing that provider type.
        SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, adLoaderConfiguration.adProviderType + SP_AD_VIDEO_STATUS);
    }

    /**
     * Any nonzero stored count counts as disabled, so one saved record is enough to block both
     * load and play.
     */
    protected boolean isAdDisableStatus() {
        int disableStatus = SPOneDayLimitTimesUtils
                .getAlreadyRecordTimesByRecordTAG(mContext, adLoaderConfiguration.adProviderType + SP_AD_VIDEO_STATUS);
        return disableStatus != 0;
    }

    /**
     * The timer is built on each LOAD_START; for example, a configured timeout of 8000 ms fires
     * onFinish about 8000 ms later unless a fail or ready status cancels it first.
     */
    private void createAndStartCountDownTimer(long milliseconds, final AdLoadCallbackListener adLoadCallbackListener) {
        Log.d(getAdName(), "createAndStartCountDownTimer_milliseconds=" + milliseconds);
        // A timeout of zero turns the timeout off; no timer is created, and any earlier timer is
        // left running.
        if (milliseconds == 0) {
            return;
        }
        if (mLoadCountDownTimer != null) {
            mLoadCountDownTimer.cancel();
        }
        // The 50 ms tick interval has no effect because onTick is empty; only onFinish matters.
        mLoadCountDownTimer = new CountDownTimer(milliseconds, 50) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            // The listener captured at start is used, not the current field, so the timeout goes
            // to the caller that started this load.
            @Override
            public void onFinish() {
                // The timeout is reported only if the ad is neither ready nor playing when the
                // timer ends; a load failure or success before then cancels the timer.
                if (getAdStatus() != EnumAdStatus.AD_STATUS_LOAD_LOAD_READY && getAdStatus() != EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING ) {
                    if (adLoadCallbackListener != null) {
                        // The current status is passed as the extra message, for example
                        // LOAD_START if the provider never answered, so the listener can see where
                        // loading stalled.
                        adLoadCallbackListener.onAdLoadError(
                                new ErrorMsg<>(LoadError.AD_LOAD_TIMEOUT.getErrorCode(), LoadError.AD_LOAD_TIMEOUT.getErrorMsg(),
                                        getAdInstanceConfiguration(), getAdStatus()));
                    }
                }
            }
        };
        mLoadCountDownTimer.start();
    }

    /**
     * Called at most once, through checkIsInit, either from initAD or from the first startLoadAD.
     */
    protected abstract void init();

    /**
     * Runs only when the provider is not disabled; it reports its result through setAdStatus,
     * starting with LOAD_START to arm the timeout.
     */
    protected abstract void startLoad();

    /**
     * Reports play start, playing, close, completion, click or error through setAdStatus so that
     * the play listener is notified.
     */
    protected abstract void startPlay();

    /**
     * Called after the timer, configuration and key data are cleared, so
     * getAdInstanceConfiguration() returns null inside it.
     */
    protected abstract void destroyInstance();

    /**
     * Used as the log tag and in log text throughout, and in the missing-configuration error
     * message.
     */
    protected abstract String getAdName();
}
