/*
 * A BaseMsg whose push type is fixed at "event", with no setter, carrying a ScreenEventData
 * payload.
 */
package com.taldatec.visual.tools.pushscreen;

public class ScreenEventMsg extends BaseMsg {
    private String pushtype="event";
    private ScreenEventData data;

    public String getPushtype() {
        return pushtype;
    }

    public void setData(ScreenEventData data) {
        this.data = data;
    }

    public ScreenEventData getData() {
        return data;
    }
}
