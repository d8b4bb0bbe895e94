package com.frame.admin.ext.session;

import javax.annotation.PostConstruct;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Both annotations are present, so the servlet container and Spring may each create an instance of
 * this listener.
 */
@WebListener
@Component
public class SessionEventListener implements HttpSessionListener {
    @Autowired
    private SessionRegistry sessionRegistry;
    
    // 静态变量引用注入的bean
    private static SessionRegistry staticSessionRegistry;
    
    /**
     * Only the Spring-managed instance gets an injected registry; this copies it to a static field
     * that every instance shares.
     */
    @PostConstruct
    public void init() {
        // 在Bean初始化后将实例保存到静态变量
        staticSessionRegistry = sessionRegistry;
    }
    
    @Override
    public void sessionCreated(HttpSessionEvent se) {
    }

    /**
     * If the static field is still null when a session ends, this throws a NullPointerException.
     */
    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        // 使用静态变量引用
        staticSessionRegistry.removeSession(se.getSession().getId());
    }
}
