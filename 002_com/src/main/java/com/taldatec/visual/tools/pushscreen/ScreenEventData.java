/*
 * Holds the event key and API URL strings that ScreenEventMsg carries as its data, through plain
 * getters and setters.
 */
package com.taldatec.visual.tools.pushscreen;

public class ScreenEventData{
    private String eventkey;
    private String apiurl;

    public String getEventkey(){
        return this.eventkey;
    }
    public void setEventkey(String key){
        this.eventkey = key;
    }

    public String getApiurl(){
        return this.apiurl;
    }
    public void setApiurl(String apiurl){
        this.apiurl = apiurl;
    }

}
