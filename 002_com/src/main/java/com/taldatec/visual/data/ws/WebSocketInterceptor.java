package com.taldatec.visual.data.ws;

import java.util.Map;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * Handshake interceptor of the /visual2 endpoint: keeps the request path as the session
 * attribute "path".
 */
public class WebSocketInterceptor implements HandshakeInterceptor {

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) {
        // Only the decoded path is kept. The query string and host are dropped.
        attributes.put("path", request.getURI().getPath());
        // Never rejects, so every handshake proceeds.
        return true;
    }

    /**
     * Nothing to do after the handshake. An exception passed in is ignored here.
     */
    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Exception exception) {
    }
}
