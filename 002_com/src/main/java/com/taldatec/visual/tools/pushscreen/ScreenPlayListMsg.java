/*
 * A BaseMsg whose push type is fixed at "screens", with no setter, carrying a list of
 * ScreenPlayListData entries instead of a single data object.
 */
package com.taldatec.visual.tools.pushscreen;

import java.util.List;

public class ScreenPlayListMsg extends BaseMsg {
    private String pushtype = "screens";
    private List<ScreenPlayListData> contentlist;

    public String getPushtype() {
        return pushtype;
    }

    public List<ScreenPlayListData> getContentlist() {
        return contentlist;
    }

    public void setContentlist(List<ScreenPlayListData> contentlist) {
        this.contentlist = contentlist;
    }
}
