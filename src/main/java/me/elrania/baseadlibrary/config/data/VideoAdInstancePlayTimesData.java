/*
 * Immutable pair of a play count and an hour span; equality compares both numbers, and the hash
 * XORs the hashes of their decimal strings.
 */
package me.elrania.baseadlibrary.config.data;

/**
 * 视频广告播放次数
 *
 */
public class VideoAdInstancePlayTimesData {
    private static final long serialVersionUID = 6208777692136933221L;

    public final int times;
    public final int hours;

    /**
     * @param times 播放次数
     * @param hours 播放的时间范围（小时）
     */
    public VideoAdInstancePlayTimesData(int times, int hours) {
        this.times = times;
        this.hours = hours;
    }

    @Override
    public int hashCode() {
        return String.valueOf(times).hashCode() ^ String.valueOf(hours).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false.
        if (!(obj instanceof VideoAdInstancePlayTimesData)) {
            return false;
        }
        VideoAdInstancePlayTimesData compareData = (VideoAdInstancePlayTimesData) obj;
        return times == compareData.times && hours == compareData.hours;
    }
}
