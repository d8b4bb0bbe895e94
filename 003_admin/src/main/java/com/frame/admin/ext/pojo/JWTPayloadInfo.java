package com.frame.admin.ext.pojo;

import java.util.Map;

/**
 * Claims of an SSO JWT.
 */
public class JWTPayloadInfo {
    /**
     * The app whose row in c_open_app holds the secret this token is signed with.
     */
    private String appId;
    private String code;
    private String from;
    /**
     * timestamp and exp are Long, so a token without them leaves them null rather than 0.
     */
    private Long timestamp;
    private Long exp;
    /**
     * Further claims under their own names. Null when the token has none.
     */
    private Map<String, Object> extAttr;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getExp() {
        return exp;
    }

    public void setExp(Long exp) {
        this.exp = exp;
    }

    public Map<String, Object> getExtAttr() {
        return extAttr;
    }

    public void setExtAttr(Map<String, Object> extAttr) {
        this.extAttr = extAttr;
    }
}
