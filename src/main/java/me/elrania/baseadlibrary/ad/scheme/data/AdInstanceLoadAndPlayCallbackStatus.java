/*
 * Holds one mutable boolean, hasDealedNext, which AdInstanceLoadAndPlayManagerData sets back to
 * false for every status entry each time resetData runs.
 */
package me.elrania.baseadlibrary.ad.scheme.data;

/**
 *
 * 描述:用于标识当前的AdInstanceService是否处理next流程了
 *
 */
public class AdInstanceLoadAndPlayCallbackStatus {

    private boolean hasDealedNext;

    public boolean isHasDealedNext() {
        return hasDealedNext;
    }

    public void setHasDealedNext(boolean hasDealedNext) {
        this.hasDealedNext = hasDealedNext;
    }
}
