package com.frame.admin.ext.session;

import java.util.Date;

/**
 * A logged-in session as SessionRegistry lists it.
 */
public class UserSession {
    private String sessionId;
    private String username;
    private String ip;
    /**
     * Holds the Date object it was given, without copying it.
     */
    private Date loginTime;
    private String userAgent;

    /**
     * Every field is set here. The setters let a listing change them afterwards.
     */
    public UserSession(String sessionId, String username, String ip, Date loginTime, String userAgent) {
        this.sessionId = sessionId;
        this.username = username;
        this.ip = ip;
        this.loginTime = loginTime;
        this.userAgent = userAgent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
