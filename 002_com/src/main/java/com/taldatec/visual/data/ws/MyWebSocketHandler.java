package com.taldatec.visual.data.ws;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Text handler of the /visual2 endpoint of WebSocketConfigA: answers each message with the same
 * text.
 */
public class MyWebSocketHandler extends TextWebSocketHandler {

    /**
     * Binary frames never reach here, because TextWebSocketHandler closes the session for them.
     */
    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
        session.sendMessage(new TextMessage(message.getPayload()));
    }
}
