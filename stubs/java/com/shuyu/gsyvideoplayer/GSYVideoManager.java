// Stand-in for GSYVideoPlayer's GSYVideoManager: which list row (play tag and position) the one
// current player belongs to; -22 and "" while none plays.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager manager = new GSYVideoManager();
    private String playTag = "";
    private int playPosition = -22;

    public static GSYVideoManager instance() {
        return manager;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
