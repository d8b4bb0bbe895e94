/*
 * Tracks whether the backend of the selected environment answers, keeps the last result as an
 * observable connected flag, and reports the machine's public and local IP addresses.
 * checkForConnection is the only method that changes the flag; isConnected and connectedProperty
 * read the result of the last check, which starts false. A lazily created single instance shares
 * one RestTemplate and the environment selector bean.
 */
package com.obvivia.facturable.fx.utils;

import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.config.Enviroments;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class NetworkMonitor {
	
	private static final Logger logger = LoggerFactory.getLogger(NetworkMonitor.class);
	
	private static final String PING_ADDRESS = "/ping";
	private static final String IP_ADDRESS = "/ip";
	
	private final RestTemplate rt = new RestTemplate();
	
	private static NetworkMonitor instance;
	
	private final BooleanProperty connected = new SimpleBooleanProperty(false);
	
	/**
	 * Fetched when the instance is constructed, so the bean lookup must already work before the
	 * first getInstance call.
	 */
	private final EnviromentSelector enviromentSelector = BeanUtil.getBean(EnviromentSelector.class);
	
	private NetworkMonitor() {
		
	}
	
	public static NetworkMonitor getInstance() {
		if(instance == null)
			instance = new NetworkMonitor();
		
		return instance;
	}
	
	/**
	 * Connected only when GET on the environment's base URL plus /ping returns a non-error status
	 * with a body of exactly "up". RestTemplate's default handler throws a RestClientException
	 * subclass on 4xx and 5xx, so those responses, like network failures, land in the catch and
	 * set the flag false.
	 */
	public boolean checkForConnection() {
		try {			
			ResponseEntity<String> response = rt.exchange(enviromentSelector.getEnviroment().getUrl() + PING_ADDRESS, 
					HttpMethod.GET, new HttpEntity<>(null), String.class);
			
			boolean isConnected = !response.getStatusCode().isError() && response.getBody() != null && response.getBody().equals("up");
			
			this.connected.set(isConnected);				
		} catch(RestClientException ex) {
			this.connected.set(false);
		}
				
		return this.connected.get();
	}
	
	public boolean isConnected() {
		return connected.get();
	}
	
	public BooleanProperty connectedProperty() {
		return connected;
	}
	
	/**
	 * Always queries the PROD environment, whatever the selector holds. A non-error response with
	 * a body returns that body, otherwise "unknown"; RestClientException is not caught here and
	 * reaches the caller.
	 */
	public String getPublicIp() {
		
		ResponseEntity<String> response = rt.exchange(Enviroments.PROD.getUrl() + IP_ADDRESS, 
				HttpMethod.GET, new HttpEntity<>(null), String.class);
		
		if(!response.getStatusCode().isError() && response.getBody() != null)
			return response.getBody();
		else 
			return "unknown";
	}
	
	/**
	 * Returns the address the local host name resolves to, or "unknown" when it cannot be
	 * resolved.
	 */
	public String getLocalIp() {
		try {
			
			InetAddress ia = InetAddress.getLocalHost();
			
			return ia.getHostAddress();
		
		} catch (UnknownHostException e) {
			return "unknown";
		}
	}
}
