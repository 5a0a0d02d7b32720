/*
 * Single shared factory that creates ad service instances by reflection and caches them by
 * provider type and placement id. produceAdInstance asks generateAdLoadInstance for an instance,
 * which returns the cached one when the key is present or else calls the class's no-argument
 * constructor, even a private one. produceAdInstance then records the result under that key. Both
 * methods synchronize on the singleton, so map access is serialized.
 */
package me.elrania.baseadlibrary.ad.generator;

import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

public class AdInstanceGenerator extends IGenerator {
    private final static String TAG = "AdInstanceGenerator";

    /**
     * Insertion-ordered cache keyed by AdInstanceConfigKeyData; every access builds a fresh key
     * object, so lookups depend on that key's equals and hashCode.
     */
    private Map<AdInstanceConfigKeyData, AdInstanceService> adInstanceServiceMap = new LinkedHashMap<>();

    private AdInstanceGenerator() {}

    /**
     * The JVM initializes INSTANCE lazily and thread-safely the first time newInstance touches
     * this holder.
     */
    private static class AdLoaderGeneratorHolder {
        private static final AdInstanceGenerator INSTANCE = new AdInstanceGenerator();
    }

    @Override
    public synchronized  <T extends AdInstanceService> T generateAdLoadInstance(Class<T> clazz, AdInstanceConfiguration configuration) {
        T adLoader = null;
        // This method only reads the cache; entries are stored by produceAdInstance.
        if (adInstanceServiceMap.get(new AdInstanceConfigKeyData(configuration.adProviderType, configuration.adPlacementId)) != null) {
            adLoader = (T) adInstanceServiceMap.get(new AdInstanceConfigKeyData(configuration.adProviderType, configuration.adPlacementId));
        } else {
            Class loader = null;
            Constructor constructor = null;
            try {
                loader = Class.forName(CheckUtils.checkNotNull(clazz.getName(), "the loader class can not be null,you must declare it"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // Makes the declared no-argument constructor accessible; newInstance below uses
                // that same constructor.
                constructor = loader.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                // Reflection failures are printed and leave adLoader null, which is then returned.
                adLoader = (T)constructor.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return adLoader;
    }

    public static AdInstanceGenerator newInstance() {
        return AdLoaderGeneratorHolder.INSTANCE;
    }

    public synchronized AdInstanceService produceAdInstance(AdInstanceConfiguration configuration) {
        AdInstanceService adInstanceService = null;
        try {
            adInstanceService = generateAdLoadInstance(configuration.clazz, configuration);
            // The put runs even when the cached instance was returned, which just rewrites the
            // same mapping.
            adInstanceServiceMap.put(new AdInstanceConfigKeyData(configuration.adProviderType, configuration.adPlacementId), adInstanceService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInstanceService;
    }
}
