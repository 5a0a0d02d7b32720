/*
 * Gives ad instance services a base in which each method shown is either an empty body or returns
 * a default, so a subclass overrides only what it needs. Load state comes from getAdStatus:
 * isLoading is true for the load-start and loading statuses, and isLoaded is true only for
 * load-ready. Because getAdStatus returns null here, both checks stay false until a subclass
 * supplies a status. The lifecycle listener callbacks are likewise no-ops.
 */
package me.elrania.baseadlibrary.ad.abstracts;

import android.content.Context;

import com.lannolin.joybar.lifecyclelistener.interfaces.LifecycleListener;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * 广告实例抽象类
 */
public abstract class AbstractAdInstanceService implements AdInstanceService, LifecycleListener {

    /**
     * Key string for the load-ready callback, reachable statically without an instance.
     */
    public static String AD_CALL_BACK_LOAD_READY = "ad_call_back_load_ready";


    /**
     * The configure, init, load, play and destroy steps do nothing here, and nothing in this class
     * enforces an order between them.
     */
    @Override
    public void initializeConfig(Context context, AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void initAD() {

    }

    @Override
    public void reInitializeConfig(AdInstanceConfiguration adInstanceConfiguration) {

    }

    @Override
    public void startLoadAD() {

    }

    @Override
    public void startLoadAD(AdLoadCallbackListener iAdLoadCallbackListener) {

    }

    @Override
    public void startPlayAD() {

    }

    @Override
    public void startPlayAD(AdPlayCallbackListener iAdPlayCallbackListener) {

    }

    @Override
    public void finishPlayAD() {

    }

    @Override
    public boolean isLoading() {
        // Comparing from the constant side means a null status yields false instead of throwing.
        return EnumAdStatus.AD_STATUS_LOAD_IS_LOADING.equals(getAdStatus()) ||
                EnumAdStatus.AD_STATUS_LOAD_START.equals(getAdStatus());
    }

    @Override
    public boolean isLoaded() {
        // A null status is false here too, so this reports true only once a subclass overrides
        // getAdStatus.
        return EnumAdStatus.AD_STATUS_LOAD_LOAD_READY.equals(getAdStatus());
    }

    @Override
    public void destroyADInstance() {

    }

    @Override
    public EnumAdStatus getAdStatus() {
        // This null default makes isLoading and isLoaded both false.
        return null;
    }

    /**
     * The base class holds no configuration, so callers get null unless a subclass overrides this.
     */
    @Override
    public AdInstanceConfiguration getAdInstanceConfiguration() {
        return null;
    }

    @Override
    public AdInstanceConfigKeyData getAdInstanceConfigKeyData() {
        return null;
    }

    /**
     * The lifecycle hooks do nothing by default, and a subclass overrides them to react to host
     * state changes.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
