package com.frame.admin.ext.session;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps user sessions keyed by session id in memory only, so the registry is empty after a
 * restart.
 */
@Component
public class SessionRegistry {
    /**
     * ConcurrentHashMap lets session events and admin requests on different threads change the map
     * at the same time.
     */
    private final Map<String, UserSession> sessionMap = new ConcurrentHashMap<>();

    public void addSession(String sessionId, String username, String ip, String userAgent) {
        // The login time is set to the moment of registration.
        sessionMap.put(sessionId, new UserSession(sessionId, username, ip, new Date(), userAgent));
    }
    
    public void addSession(String sessionId, UserSession userSession) {
        // Putting an existing id replaces the earlier entry, so each id appears at most once.
        sessionMap.put(sessionId, userSession);
    }

    public void removeSession(String sessionId) {
        // Removing an id that is not present does nothing.
        sessionMap.remove(sessionId);
    }

    public Map<String, UserSession> getAllSessions() {
        // Returns a copy, so callers can neither see later changes nor alter the registry through
        // it.
        return new HashMap<>(sessionMap);
    }

    public int getActiveCount() {
        return sessionMap.size();
    }
}
