/*
 * Registers MyWebSocketHandler at "/visual2", accepting any origin and running
 * WebSocketInterceptor on each handshake. The class carries no configuration annotation, so the
 * registration takes effect only when some other code registers it.
 */
package com.taldatec.visual.data.ws;

import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.HandshakeInterceptor;

public class WebSocketConfigA implements WebSocketConfigurer {

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		System.out.println("11111111111111111111");
		registry.addHandler(new MyWebSocketHandler(), new String[] {"/visual2"}).setAllowedOrigins(new String[] {"*"})
				.addInterceptors(new HandshakeInterceptor[] {new WebSocketInterceptor()});

	}

}
