/*
 * Pairs a total limit with the name of a video list key; both fields can be changed through
 * setters, and toString prints both with the name quoted.
 */
package me.elrania.baseadlibrary.ad.scheme.data;

public class VideoListLimitData {

    /**
     * No range is checked here, so zero or negative limits are stored exactly as given.
     */
    private int totalLimit;
    private String videoListKeyName;

    public VideoListLimitData(int totalLimit, String videoListKeyName) {
        this.totalLimit = totalLimit;
        this.videoListKeyName = videoListKeyName;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getVideoListKeyName() {
        return videoListKeyName;
    }

    public void setVideoListKeyName(String videoListKeyName) {
        this.videoListKeyName = videoListKeyName;
    }

    @Override
    public String toString() {
        return "VideoListLimitData{" +
                "totalLimit=" + totalLimit +
                ", videoListKeyName='" + videoListKeyName + '\'' +
                '}';
    }
}
