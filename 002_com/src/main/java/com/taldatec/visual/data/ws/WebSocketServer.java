/*
 * Keeps a registry of live WebSocket connections on "/visual/{bId}/{token}" and pushes text to
 * them by business ID. The container creates one instance per connection: onOpen builds a
 * ClientInfo and stores the instance in a static map under a generated client ID, onClose removes
 * it, and the static sendInfo methods scan the map to deliver messages. The online counter and the
 * map are static and shared by all connections. dRobotWebhookService must be set by
 * WebSocketConfig before the first onOpen runs.
 */
package com.taldatec.visual.data.ws;

import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.service.DRobotWebhookService;

import java.io.IOException;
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
import org.springframework.stereotype.Component;

/**
 * websocket 服务器 使用 @ServerEndpoint 注解指定了WebSocket接口URL的路径， 该URL包含业务标识变量
 * onopen 客户端连接时调用 onmessage 接收客户端发送的数据时调用
 * onclose 连接关闭时从连接列表中删除该客户端
 *
 */
@Component
@ServerEndpoint(value = "/visual/{bId}/{token}",configurator = WebSocketConfig.class)
public class WebSocketServer {
	private static final Logger log = LoggerFactory.getLogger(WebSocketServer.class);
	/**
	 * 静态变量，用来记录当前在线连接数。应该把它设计成线程安全的。 在 WebSocket应用程序中，存在多个同时连接
	 */
	private static final AtomicInteger onlineCount = new AtomicInteger(0);
	/**
	 * 线程安全的Map，用来存放每个客户端对应的WebSocketServer对象，以便能向所有会话发送消息。
	 */
	private static final ConcurrentHashMap<String, WebSocketServer> webSocketMap = new ConcurrentHashMap<String, WebSocketServer>();
	/**
	 * 每个客户端的WebSocket会话信息，为了向特定的客户端发送消息，因为通过它才能实现向特定用户发送消息。会话信息是 Session类
	 */
	private Session session;
	// 当前会话关联的ID
	private String clientId;
	// 当前会话关联的参数
	private ClientInfo clientInfo;
	
	
	/**
	 * Filled by WebSocketConfig's setter; onOpen uses it to fetch the last message stored for a
	 * business ID.
	 */
	public static DRobotWebhookService dRobotWebhookService;

	
	/**
	 * 当客户端通过WebSocket连接网络服务器时，在网络服务器将为该客户端的WebSocket创建新的实例。
	 * 
	 * @param session
	 *            会话
	 * @param bizId
	 *            需要关联的业务标识
	 * @param clientType
	 *            客户端类型
	 */
	@OnOpen
	public void onOpen(Session session, @PathParam("bId") String bizId, @PathParam("ct") String clientType) {
		this.session = session;
		// The key joins the business ID and the current millisecond; for example, bId "42" at
		// millisecond 1000 gives "client_42_1000". Two connections for the same bId in the same
		// millisecond produce the same key.
		this.clientId = "client_" + bizId + "_" + System.currentTimeMillis();
		clientInfo = new ClientInfo();
		clientInfo.setClientId(clientId);
		clientInfo.setClientType(clientType);
		clientInfo.setBizId(bizId);
		clientInfo.addTags(bizId);
		// nowOnlineCount stays 0 when an existing key is replaced, because the counter is raised
		// only for a new key; the welcome text then reports connection number 0.
		int nowOnlineCount = 0;
		if (webSocketMap.containsKey(clientId)) {
			webSocketMap.remove(clientId);
			webSocketMap.put(clientId, this);
		} else {
			webSocketMap.put(clientId, this);
			nowOnlineCount = onlineCount.incrementAndGet(); // 在线数加1
		}
		// Sends a welcome JSON object with "data" and "msgtype":"welcome". A failure here is only
		// logged, so the last-message push below still runs.
		try {
			Map<String, String> msg = new HashMap<>();
			msg.put("data", "ID为" + this.clientId + "的终端连接成功！第 " + nowOnlineCount + " 个连接。");
			msg.put("msgtype", "welcome");
			sendMessage(JSONUtil.toJsonStr(msg));
		} catch (Exception e) {
			log.error("ID为{}的用户连接失败，失败原因：{}", this.clientId, e.getMessage());
		}
		
		//推送最后的消息
		try {
			// Replays the newest stored message for this bizId so a new client gets current data
			// straight away; a null or empty result sends nothing, and errors are only logged.
			String msg = dRobotWebhookService.getLastMsgById(bizId);
			if(StringUtils.isNotEmpty(msg)) {
				sendMessage(msg);
			}
		} catch (Exception e) {
			log.error("ID为{}的用户推送最后的消息失败，失败原因：{}", this.clientId, e.getMessage());
		}
	}

	/**
	 * 连接关闭调用的方法。
	 */
	@OnClose
	public void onClose() {
		int nowOnlineCount = 0;
		// The counter is lowered only while this connection's key is still registered, so a
		// repeated close for the same ID does not lower it a second time.
		if (webSocketMap.containsKey(clientId)) {
			webSocketMap.remove(clientId);
			nowOnlineCount = onlineCount.decrementAndGet(); // 在线数减1
		}
	}

	/**
	 * 当服务器接收到客户端发送的消息时所调用的方法。
	 * 
	 * @param message
	 *            客户端发送过来的消息
	 */
	@OnMessage
	public void onMessage(String message, Session session) {
		if (StringUtils.isNotBlank(message)) {
		}
	}

	@OnError
	public void onError(Session session, Throwable error) {
		log.error("用户错误:{},原因:{}", this.clientId, error.getMessage());
		error.printStackTrace();
	}

	/**
	 * 向当前会话的客户端推送消息
	 */
	public void sendMessage(String message) throws IOException {
		// getBasicRemote sends synchronously, blocking until the text is written, and reports a
		// failure as an IOException to the caller.
		this.session.getBasicRemote().sendText(message);
	}

	/**
	 * 向指定 bizId 的客户端发送消息 此为定向消息
	 */
	public static void sendInfo(String message, String bizId) {
		// The key view of a ConcurrentHashMap is weakly consistent: connections added or removed
		// during the scan may or may not be visited, and no ConcurrentModificationException is
		// thrown. bizId must not be null, and it is compared without regard to case.
		Enumeration<String> keys = webSocketMap.keys();
		WebSocketServer ws;
		while (keys.hasMoreElements()) {
			ws = webSocketMap.get(keys.nextElement());
			if (bizId.equalsIgnoreCase(ws.clientInfo.getBizId())) {
				try {
					ws.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 向多个指定 bizId 的客户端发送消息 此为定向消息，标签模式
	 */
	public static Integer sendInfo(String message, List<String> bizId) {
		// c is raised before each send, so the returned count includes matching clients whose send
		// failed. Matching here uses List.contains and is therefore case-sensitive, unlike the
		// single-ID overload.
		int c=0;
		Enumeration<String> keys = webSocketMap.keys();
		WebSocketServer ws;
		while (keys.hasMoreElements()) {
			ws = webSocketMap.get(keys.nextElement());
			if (bizId.contains(ws.clientInfo.getBizId())) {
				try {
					c++;
					ws.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return c;
	}

	/**
	 * Reads the counter kept by onOpen and onClose, not the size of the map.
	 */
	public static Integer getClientCount() {
		return onlineCount.intValue();
	}

}
