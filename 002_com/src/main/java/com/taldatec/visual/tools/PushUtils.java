/*
 * Sends screen content, playlist and event messages to devices, either by one HTTP POST per device
 * to a push URL with the device id appended, or by a single WebSocket call covering all devices.
 * Spring injects the push and upload URLs through instance setters that write static fields, so
 * static callers see them only after the component is created; main sets them by hand instead. The
 * public methods build the message, stamp it with the current millisecond time except for
 * playlists, and pass it to one of the two private push overloads, which do nothing for a null or
 * empty device list.
 */
package com.taldatec.visual.tools;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.data.ws.WebSocketClientServer;
import com.taldatec.visual.tools.pushscreen.ScreenContentData;
import com.taldatec.visual.tools.pushscreen.ScreenContentMsg;
import com.taldatec.visual.tools.pushscreen.ScreenEventData;
import com.taldatec.visual.tools.pushscreen.ScreenEventMsg;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListData;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListMsg;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PushUtils {
    private static  String url;
    private static  String uploadurl;

    public static void main(String[] args) {
        PushUtils push=new PushUtils();
        push.setUploadurl("http://server.example/upload");
        push.setUrl("http://server.example/push");

        List<String> deviceids=new ArrayList<>();
        deviceids.add("deviceid1");

        PushUtils.pushEvent( deviceids,"jieping");


    }


    /**
     * Injection goes through instance setters because Spring does not inject static fields
     * directly; the setter copies the value into the shared static field.
     */
    @Value("${visual.push.api}")
    public  void setUrl(String url) {
        PushUtils.url = url;
    }
    @Value("${device.upload.url}")
    public  void setUploadurl(String uploadurl) {
        PushUtils.uploadurl=uploadurl;
    }



    public static void pushContent(String pushurl,List<String> deviceIds, ScScreen screen){
        ScreenContentMsg msg=new ScreenContentMsg();
        msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // The screen's stored JSON text is converted into the content payload.
        ScreenContentData data=JSONUtil.toBean(screen.getJsondata(), ScreenContentData.class);
        msg.setData(data);

        System.out.println("pushapi="+url);

        push(pushurl,deviceIds,msg);

    }

    public static void pushContent(List<String> deviceIds, ScScreen screen){
        ScreenContentMsg msg=new ScreenContentMsg();
        msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ScreenContentData data=JSONUtil.toBean(screen.getJsondata(), ScreenContentData.class);
        msg.setData(data);

      // The two-argument push goes over the WebSocket server instead of HTTP.
      push(deviceIds,msg);

    }


    public static void pushPlayList(String pushurl,List<String> deviceIds, List<ScreenPlayListData> contentList){
        ScreenPlayListMsg msg=new ScreenPlayListMsg();
        msg.setContentlist(contentList);
        push(pushurl,deviceIds,msg);
    }

    public static void pushPlayList(List<String> deviceIds, List<ScreenPlayListData> contentList){
        ScreenPlayListMsg msg=new ScreenPlayListMsg();
        msg.setContentlist(contentList);
        push(deviceIds,msg);
    }

    public static void pushContent(List<String> deviceIds,String opurl){
        ScreenContentMsg msg=new ScreenContentMsg();
        msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ScreenContentData data=new ScreenContentData();
        data.setViewurl("");
        data.setOpurl(opurl);
        msg.setData(data);
        // Uses the injected push URL, so this only posts to the right place after the setter has
        // run.
        push(url, deviceIds, msg);
    }


    public static void pushContent(List<String> deviceIds,String opurl,String viewurl){
        ScreenContentMsg msg=new ScreenContentMsg();
        msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ScreenContentData data=new ScreenContentData();
        data.setViewurl(viewurl);
        data.setOpurl(opurl);
        msg.setData(data);
        push(url, deviceIds, msg);
    }

    public static void pushEvent(List<String> deviceIds,String eventKey){
        ScreenEventMsg msg=new ScreenEventMsg();
        msg.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ScreenEventData data=new ScreenEventData();
        // The injected upload URL travels inside the event payload to each device.
        data.setApiurl(PushUtils.uploadurl);
        data.setEventkey(eventKey);
        msg.setData(data);
        push(url, deviceIds, msg);
    }

    private static  void push(String pushurl,List<String> deviceIds,Object msg){
        if(null!=deviceIds && deviceIds.size()>0){
            for(String deviceid:deviceIds) {
                System.out.println("demo=" + pushurl + deviceid + "\n" + JSONUtil.toJsonStr(msg));
                String result = HttpUtil.post(pushurl + deviceid, JSONUtil.toJsonStr(msg), 5000);
                System.out.println("result=" + result);
            }
        }
    }
    private static  void push(List<String> deviceIds,Object msg){
        if(null!=deviceIds && deviceIds.size()>0){
            // One call hands the whole id list to the WebSocket server, rather than one request
            // per device.
            WebSocketClientServer.sendInfo(JSONUtil.toJsonStr(msg),deviceIds);
        }
    }

    private static void delTemp(){

    }
}
