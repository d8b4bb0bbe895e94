package com.taldatec.visual.tools.pushscreen;

/**
 * 推送给屏幕终端的消息基类
 */
public class BaseMsg {

    /**
     * Kept as a String. Nothing here checks its format.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
