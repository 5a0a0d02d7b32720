/*
 * Contract for strategies that identify themselves by a key name string.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

public interface IBaseStrategy {
    String getStrategyKeyName();
}
