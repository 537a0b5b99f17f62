/*
 * Carries a GIF's file path, pixel width and height, duration and delay, and implements Parcelable
 * so it can travel in an Intent or Bundle. It is rebuilt on the other side through CREATOR.
 */
package com.lordavia.gifemoji.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GifInfo implements Parcelable {
    private String path;
    private int width;
    private int height;
    private long duration;
    private int delay;

    public GifInfo() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them: path, width, height, duration
     * as a long, then delay. Changing one order without the other shifts every later value.
     */
    protected GifInfo(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        delay = in.readInt();
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(delay);
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<GifInfo> CREATOR = new Creator<GifInfo>() {
        @Override
        public GifInfo createFromParcel(Parcel in) {
            return new GifInfo(in);
        }

        @Override
        public GifInfo[] newArray(int size) {
            return new GifInfo[size];
        }
    };

    public int getWidth() {
        return width;
    }
}
