/*
 * Holds the opurl and viewurl strings that ScreenContentMsg carries as its data, with plain
 * getters and setters.
 */
package com.taldatec.visual.tools.pushscreen;

public class ScreenContentData{
    private String opurl;
    private String viewurl;

    public void setOpurl(String opurl){
        this.opurl = opurl;
    }
    public String getOpurl(){
        return this.opurl;
    }

    public void setViewurl(String viewurl){
        this.viewurl = viewurl;
    }
    public String getViewurl(){
        return this.viewurl;
    }

}
