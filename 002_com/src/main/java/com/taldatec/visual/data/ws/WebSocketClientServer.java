/*
 * WebSocket endpoint for devices that connect on /client/{bId}/{token}. Each connection gets its
 * own instance, which is kept in a static map keyed by a generated client id. onOpen checks the
 * token against the device.connect.pwd setting, onMessage handles heartbeats and registration
 * messages, and onClose removes the entry and marks the device offline. The static sendInfo
 * methods fan a message out to every open connection whose business id matches, which is how
 * events, device info and the last published playlist reach devices. The static services and
 * Environment are assigned outside this class and must be set before connections arrive.
 */
package com.taldatec.visual.data.ws;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.entity.ScDevice;
import com.taldatec.visual.cms.pojo.CDeviceInfo;
import com.taldatec.visual.cms.pojo.ClientSysinfo;
import com.taldatec.visual.cms.service.ScContentDeliveryService;
import com.taldatec.visual.cms.service.ScDeviceService;
import com.taldatec.visual.data.service.DRobotWebhookService;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListData;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListMsg;
import com.frame.admin.core.util.SysConfigUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;

//@ServerEndpoint在类上指定了一个路由路径，标识此类为websocket服务端， 将此类声明为WebSocket服务端点；
/*
@ServerEndpoint注解将类定义成一个websocket服务器端,
注解的值将被用于监听用户连接的终端访问URL地址,
客户端可以通过这个URL来连接到WebSocket服务器端

onOpen表示打开TCP链接绑定的函数，
onClose是和TCP链接的close绑定的函数，
onMessage用于接收客户端发过来的消息并做处理，
onError在TCP链接发生error时绑定的函数。
 */
@Controller
@ServerEndpoint(value = "/client/{bId}/{token}", configurator = WebSocketConfig.class)
public class WebSocketClientServer {
    private static final Logger log = LoggerFactory.getLogger(WebSocketClientServer.class);

    //当前在线连接数
    private static final AtomicInteger onlineCount = new AtomicInteger(0);

    //用来存放每个客户端对应的MyWebSocket对象
    private static final ConcurrentHashMap<String, WebSocketClientServer> webSocketMap = new ConcurrentHashMap<>();

    //与某个客户端的连接会话,需要通过它来给客户端发送数据
    private Session session;

    /**
     * Read in onOpen to look up the connection password setting.
     */
    public static Environment env;

    //客户端连接ID
    private String clientId;

    /**
     * Holds the bizId that sendInfo compares against when choosing the recipients.
     */
    private ClientInfo clientInfo;


    public static DRobotWebhookService dRobotWebhookService;

    public static ScDeviceService scDeviceService;

    public static ScContentDeliveryService scContentDeliveryService;

    //连接建立成功调用的方法,session可以获取到请求头信息
    @OnOpen
    public void onOpen(Session session, @PathParam("bId") String bizId , @PathParam("token") String token , @PathParam("ct") String clientType) {

        //存储websocket session
        this.session = session;
        // Example: bizId A1 connecting at millisecond 1000 gets the id client_A1_1000.
        this.clientId = "client_"+ bizId + "_" + System.currentTimeMillis();
        clientInfo = new ClientInfo();
        clientInfo.setClientId(clientId);
        clientInfo.setClientType(clientType);
        clientInfo.setBizId(bizId);
        clientInfo.addTags(bizId);


        // The first value of the remark request parameter, or an empty string when it is absent.
        List<String> list = session.getRequestParameterMap().get("remark");
        String remark = ""; // 连接设备
        if(null!= list&& list.size()>0){
            remark = list.get(0);
        }

        int nowOnlineCount = 0;
        // The key contains the time, so a replacement without counting happens only when the same
        // bizId opens twice within one millisecond.
        if (webSocketMap.containsKey(clientId)) {
            webSocketMap.remove(clientId);
            webSocketMap.put(clientId, this);
        } else {
            webSocketMap.put(clientId, this);
            //在线数加1
            nowOnlineCount = onlineCount.incrementAndGet();
        }


        //设备连接 鉴权
        String stoken = (String) SysConfigUtil.getv("device.connect.pwd","", env);
        // A blank setting rejects every token. On rejection the device first receives @exitreconn,
        // and then the RuntimeException ends onOpen before the welcome message.
        if(StringUtils.isBlank(stoken) || !stoken.equals(token)){
            try {
                sendMessage("@exitreconn");
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new RuntimeException("Login Fail");
        }

        try {

            Map<String,String> msg = new HashMap<>();
            // Sent as JSON with data set to the text containing the client id, and msgtype set to
            // welcome.
            msg.put("data","ID为"+clientId + "的终端连接成功！");
            msg.put("msgtype","welcome");
            sendMessage(JSONUtil.toJsonStr(msg));
        } catch (Exception e) {
            log.error("ID为{}的设备连接失败，失败原因：{}", clientId,e.getMessage());
        }

    }

    //连接关闭调用的方法
    @OnClose
    public void onClose() {
        int nowOnlineCount = 0;
        // The counter is decremented only when the entry was present, so it stays in step with the
        // increments done in onOpen.
        if (webSocketMap.containsKey(clientId)) {
            webSocketMap.remove(clientId);
            //在线数减1
            nowOnlineCount = onlineCount.decrementAndGet();
        }

        try {
            // Writes online status 0 for this connection's bizId; a failure is printed and
            // ignored.
            scDeviceService.updateDeviceOnlineStatus(clientInfo.getBizId(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    //收到客户端消息后调用的方法
    @OnMessage
    public void onMessage(String message, Session session) {

        if(StringUtils.isNotBlank(message)) {
            try {
                // 心跳
                 if("<#heartbeat#>".equalsIgnoreCase(message)){
                     try {

                         // 更新设备状态在线
                         scDeviceService.updateDeviceOnlineStatus(clientInfo.getBizId(), 1);
                     } catch (Exception ex) {
                         ex.printStackTrace();
                     }
                } else {  //  JSON 字符串 消息
                    // Any other non-blank message is parsed as JSON, and only msgtype reg is acted
                    // on; other types are ignored, and parse errors end in the printStackTrace
                    // below.
                    JSONObject jsonObject = JSON.parseObject(message);
                    String msgType = jsonObject.getString("msgtype");
                    if("reg".equalsIgnoreCase(msgType)) { // 终端注册
                        // The data field holds a JSON string with the device's system details,
                        // which is parsed a second time into ClientSysinfo.
                        String data = jsonObject.getString("data"); // data 为终端注册信息
                        ClientSysinfo sysinfo = JSON.parseObject(data, ClientSysinfo.class);

                        // 设备注册的动作____同时可以更新设备信息
                        CDeviceInfo cDeviceInfo = regDevice(sysinfo);

                        try {
                            Map<String,Object> msg = new HashMap<>();
                            msg.put("data",cDeviceInfo);
                            msg.put("pushtype","regack");
                            sendMessage(JSONUtil.toJsonStr(msg));
                        } catch (Exception e) {
                            log.error("ID为{}的设备连接失败，失败原因：{}", clientId,e.getMessage());
                        }

                        sendLastContent(sysinfo);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //发生错误时调用
    @OnError
    public void onError(Session session, Throwable error) {
        log.error("设备错误:{},原因:{}", clientId, error.getMessage());
        error.printStackTrace();
    }


    /**
     * 发送消息方法
     * @param message 字符串 消息
     * @throws IOException
     */
    public void sendMessage(String message) throws IOException {
        // Sends synchronously through the session's basic remote; an IOException reaches the
        // caller.
        this.session.getBasicRemote().sendText(message);
    }


    /**
     * 发送自定义事件指令
     */
    public static void sendEvent(String event, String bizId){

        // Example: sendEvent("reload", "A1") sends a JSON object with data set to
        // {"eventkey":"reload"} and pushtype set to event, to each connection whose bizId is A1.
        Map<String,Object> msg = new HashMap<>();
        Map<String,Object> e = new HashMap<>();
        e.put("eventkey",event);
        msg.put("data",e);
        msg.put("pushtype","event");

        sendInfo(JSONUtil.toJsonStr(msg), bizId);
    }


    /**
     * 推送设备刷新数据
     * @param cDeviceInfo
     */
    public static void sendDeviceInfo(CDeviceInfo cDeviceInfo){

        // Sends the same regack payload as the registration reply, addressed by the device id used
        // as the bizId; errors are logged and not thrown.
        try {
            Map<String,Object> msg = new HashMap<>();
            msg.put("data",cDeviceInfo);
            msg.put("pushtype","regack");
            sendInfo(JSONUtil.toJsonStr(msg), cDeviceInfo.getId());
        } catch (Exception e) {
            log.error("ID为{}的设备sendDeviceInfo失败，失败原因：{}", cDeviceInfo.getId(),e.getMessage());
        }
    }


    /**
     * 群发自定义消息
     * 推动的时候只推动有tag关系的用户
     */
    public static void sendInfo(String message, String bizId) {
        // bizId is matched ignoring case; a failed send to one connection is printed, and the loop
        // goes on to the rest.
        Enumeration<String> keys = webSocketMap.keys();
        while (keys.hasMoreElements()){
            WebSocketClientServer ws = webSocketMap.get(keys.nextElement());
            if(bizId.equalsIgnoreCase(ws.clientInfo.getBizId())){
                try {
                    ws.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 群发自定义消息
     * 推动的时候只推动有tag关系的用户
     */
    public static Integer sendInfo(String message, List<String> bizId) {
        // The counter is raised before the send, so a failed send still counts, and the match is
        // exact. Example: a list of A1 and B2, with two A1 connections and one C3 connection,
        // returns 2.
        int c = 0;
        Enumeration<String> keys = webSocketMap.keys();
        while (keys.hasMoreElements()){
            WebSocketClientServer ws = webSocketMap.get(keys.nextElement());
            if(bizId.contains(ws.clientInfo.getBizId())){
                try {
                    c=c + 1;
                    ws.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return c;
    }

    public static Integer getClientCount() {
        // Reflects map additions and removals, not heartbeats, so a device that stops sending
        // heartbeats still counts until its connection closes.
        return onlineCount.intValue();
    }

    /**
     * 向终端发送最后的内容
     * @param sysinfo
     */
    private static void sendLastContent(ClientSysinfo sysinfo) {
        // The contentData of the latest delivery is JSON, which is converted into
        // ScreenPlayListData items and sent as the playlist; with no delivery an empty list is
        // sent, which resets the device.
        ScContentDelivery delivery = scContentDeliveryService.queryLastDeliveryByDeviceId(sysinfo.getDeviceid());
        if (null != delivery) {
            ScreenPlayListMsg msg = new ScreenPlayListMsg();
            List<ScreenPlayListData> contentlist = JSONUtil.toList(delivery.getContentData(), ScreenPlayListData.class);

            msg.setContentlist(contentlist);
            sendInfo(JSONUtil.toJsonStr(msg),sysinfo.getDeviceid());
        } else {
            // 没有发布资源 重置终端
            ScreenPlayListMsg msg = new ScreenPlayListMsg();
            msg.setContentlist(new ArrayList<>());
            sendInfo(JSONUtil.toJsonStr(msg),sysinfo.getDeviceid());
        }
    }

    /**
     * 注册或更新终端
     * @param sysinfo
     * @return
     */
    private static CDeviceInfo regDevice(ClientSysinfo sysinfo) {
        // id ip mac sysinfo os

        ScDevice device = scDeviceService.queryById(sysinfo.getDeviceid());
        // For a new device, the online status is 1, the status and delFlag are 0, and the tenant
        // comes from the service; the resolution joins width and height, for example 1920 and 1080
        // give 1920x1080. The location comes from cDeviceInfo when present, otherwise the remark
        // is used.
        if(null == device) {  //新注册
            device = new ScDevice();
            device.setId(sysinfo.getDeviceid());
            device.setIp(sysinfo.getIp());
            device.setMac(sysinfo.getMac());
            device.setOsType(sysinfo.getPlatform());
            device.setScreenResolution(sysinfo.getWidth()+"x"+sysinfo.getHeight());
            device.setSysinfo(sysinfo.getSysInfo());
            device.setOnlineStatus(1);
            if(null != sysinfo.getcDeviceInfo()) {
                device.setLocationId(sysinfo.getcDeviceInfo().getLocationId());
                device.setLocationRemark(sysinfo.getcDeviceInfo().getLocationRemark());
            }else{
                device.setLocationRemark(sysinfo.getRemark());
            }
            device.setDeviceName(sysinfo.getName());
            device.setTenantId(scDeviceService.getTenantId());
            device.setCreateTime(DateUtil.date());
            device.setStatus(0);
            device.setDelFlag(0);
            device.setAppid(sysinfo.getAppId());

            scDeviceService.insert(device);
        }else {
            // For an existing device, the location id and remark are filled only when they are
            // blank, while the network, OS, resolution and status fields are overwritten; the
            // name, tenant and appid are kept.
            if(StringUtils.isBlank(device.getLocationId()) && null != sysinfo.getcDeviceInfo()){
                device.setLocationId(sysinfo.getcDeviceInfo().getLocationId());
            }
            if(StringUtils.isBlank(device.getLocationRemark())){
                if(null != sysinfo.getcDeviceInfo()){
                    device.setLocationRemark(sysinfo.getcDeviceInfo().getLocationRemark());
                }else{
                    device.setLocationRemark(sysinfo.getRemark());
                }
            }
            device.setIp(sysinfo.getIp());
            device.setMac(sysinfo.getMac());
            device.setOsType(sysinfo.getPlatform());
            device.setScreenResolution(sysinfo.getWidth()+"x"+sysinfo.getHeight());
            device.setSysinfo(sysinfo.getSysInfo());
            device.setOnlineStatus(1);
            device.setUpdateTime(DateUtil.date());
            device.setStatus(0);
            device.setDelFlag(0);

            scDeviceService.update(device);
        }

        // The reply carries the id, the name and the location fields as they are now stored on the
        // device.
        CDeviceInfo cDeviceInfo = new CDeviceInfo();
        cDeviceInfo.setId(device.getId());
        cDeviceInfo.setDeviceName(device.getDeviceName());

        cDeviceInfo.setLocationId(device.getLocationId());
        cDeviceInfo.setLocationName(device.getLocationName());
        cDeviceInfo.setLocationRemark(device.getLocationRemark());

        return cDeviceInfo;
    }



}
