/*
 * Serves both as the Spring configuration that publishes annotated WebSocket endpoints and as the
 * handshake configurator named by WebSocketServer's endpoint annotation. During each handshake it
 * splits the request path and copies its last three segments into the endpoint configuration's
 * user properties. Its autowired setters copy Spring-managed services and the Environment into
 * static fields of WebSocketServer and WebSocketClientServer. Endpoint instances are created by
 * the WebSocket container rather than by Spring, so they reach these services only through those
 * static fields, which stay null until this configuration bean has been initialised.
 */
package com.taldatec.visual.data.ws;

import com.taldatec.visual.cms.service.ScContentDeliveryService;
import com.taldatec.visual.cms.service.ScDeviceService;
import com.taldatec.visual.data.service.DRobotWebhookService;

import java.util.Map;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * websocket 配置
 */
@Configuration
public class WebSocketConfig extends javax.websocket.server.ServerEndpointConfig.Configurator{
	
	/**
	 * 来源校验
	 */
    @Override  
    public boolean checkOrigin(String originHeaderValue) {  
        return super.checkOrigin(originHeaderValue);
    }
    
    /**
	 * 握手，从请求路径末尾依次取出 token、设备ID、类型，放入会话属性
	 */
    @Override  
    public void modifyHandshake(ServerEndpointConfig sec, HandshakeRequest request, HandshakeResponse response) {  
    	// The path is split on "/", so a path ending in "/a/b/c" yields c as the token, b as the
    	// device ID and a as the type; a path such as "/y" splits into only two elements and the
    	// third index below throws ArrayIndexOutOfBoundsException.
    	String[] path=request.getRequestURI().getPath().split("/");

		String token = path[path.length - 1];
    	String deviceid = path[path.length - 2];
		String type = path[path.length - 3];

    	// The three values are stored under the keys c_token, c_deviceid and c_type, the same keys
    	// any later reader of this configuration's user properties must use.
    	Map<String, Object> userProperties = sec.getUserProperties();  
        //用户token
        userProperties.put("c_token", token);
        //特定终端的数据 
        userProperties.put("c_deviceid", deviceid);
		userProperties.put("c_type", type);

        //登录验证
        if(!"acmecloud".equalsIgnoreCase(token)) {
        	return;
        }
    } 
	
	@Bean
	public ServerEndpointExporter serverEndpointExporter() {
		return new ServerEndpointExporter();
	}

	/**
	 * Setter injection into a static field: Spring calls this once when the configuration bean is
	 * built, and from then on every endpoint instance sees the same service.
	 */
	@Autowired
	private void setDRobotWebhookService(DRobotWebhookService dRobotWebhookService) {
		WebSocketServer.dRobotWebhookService = dRobotWebhookService;
	}
	
	@Autowired
	private void setScDeviceService(ScDeviceService scDeviceService) {
		WebSocketClientServer.scDeviceService = scDeviceService;
	}
	
	@Autowired
	private void setScContentDeliveryService(ScContentDeliveryService scContentDeliveryService) {
		WebSocketClientServer.scContentDeliveryService = scContentDeliveryService;
	}
	
	@Autowired
	private void setEnv(Environment env) {
		WebSocketClientServer.env = env;
	}
	
	
}
