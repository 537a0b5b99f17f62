/*
 * Serializable record of one GIF in a list: its file path and thumbnail path, an enabled flag that
 * starts true, a speed that starts at 1, and a timestamp that subclasses can reach.
 */
package com.lordavia.gifemoji.bean;

import java.io.Serializable;

public class GifItem implements Serializable {
    private String thumbPath;// 略缩图路径
    private String path;// 文件路径
    private boolean enabled = true;
    private int speed = 1;
    protected long timestamp;

    public String getPath() {
        return path;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
