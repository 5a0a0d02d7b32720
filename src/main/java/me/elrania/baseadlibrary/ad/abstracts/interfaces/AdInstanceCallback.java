package me.elrania.baseadlibrary.ad.abstracts.interfaces;

/**
 * @function: 广告实例的回调
 */
public interface AdInstanceCallback {
}
