/*
 * Abstract factory type whose single method builds an ad service of the requested class from a
 * configuration.
 */
package me.elrania.baseadlibrary.ad.generator;

import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * @function: 广告的生产接口
 */
public abstract class IGenerator {
     public abstract <T extends AdInstanceService> T generateAdLoadInstance(Class<T> adClass, AdInstanceConfiguration configuration);
}
