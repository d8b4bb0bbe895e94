/*
 * A BaseMsg whose push type is fixed at "screen", with no setter, and whose payload is a
 * ScreenContentData set through setData.
 */
package com.taldatec.visual.tools.pushscreen;

public class ScreenContentMsg extends BaseMsg {
    private String pushtype = "screen";
    private ScreenContentData data;

    public String getPushtype() {
        return pushtype;
    }

    public void setData(ScreenContentData data) {
        this.data = data;
    }

    public ScreenContentData getData() {
        return data;
    }
}
