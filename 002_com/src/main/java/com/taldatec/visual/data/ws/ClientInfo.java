package com.taldatec.visual.data.ws;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebSocket client (visual screen or device): its id, type, the business id it listens to
 * and its tags. The static c holds the licence expiry date (yyyyMMdd), set only from a valid
 * licence; empty until then.
 */
public class ClientInfo {

    public static String c;

    private String clientId;
    private String clientType;
    private String bizId;
    /**
     * Starts empty, never null.
     */
    private List<String> tags = new ArrayList<>();

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Returns the live list, so adding through it skips the null and duplicate checks of addTags.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Null and already present tags are ignored. The check is a linear scan of the list.
     */
    public void addTags(String tag) {
        if (null != tag && !tags.contains(tag)) {
            tags.add(tag);
        }
    }
}
