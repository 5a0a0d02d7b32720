/*
 * Mutable holder for one ad instance's load and play progress: flags for load started, load
 * succeeded, play succeeded and play closed, plus the load start time, the time spent loading and
 * the last error message. It is a plain set of getters and setters with no checks, so callers keep
 * the fields consistent.
 */
package me.elrania.baseadlibrary.config.data;

/**
 * 广告实例现在的状态
 *
 */
public class AdInstanceStatus {
    /**
     * Only this flag gets an explicit start value; the others rely on Java defaults of false, zero
     * and null.
     */
    private boolean isStartLoad = false;
    private boolean isLoadSuccess;
    private boolean isPlaySuccess;
    private boolean isPlayClosed;
    private long startLoadTime;
    private long loadSpendTime;
    private String errorMsg;

    public boolean isStartLoad() {
        return isStartLoad;
    }

    public void setStartLoad(boolean startLoad) {
        isStartLoad = startLoad;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    public boolean isPlaySuccess() {
        return isPlaySuccess;
    }

    public void setPlaySuccess(boolean playSuccess) {
        isPlaySuccess = playSuccess;
    }

    public boolean isPlayClosed() {
        return isPlayClosed;
    }

    public void setPlayClosed(boolean playClosed) {
        isPlayClosed = playClosed;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public long getLoadSpendTime() {
        return loadSpendTime;
    }

    public void setLoadSpendTime(long loadSpendTime) {
        this.loadSpendTime = loadSpendTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
