/*
 * Unchecked exception carrying a message for the caller; the message-only constructor skips
 * stack-trace capture for session_expiration and verification_code_expiration.
 */
package com.frame.admin.core.util;

/**
 * 自定义异常类（异常操作统一返回）
 * 
 */
public class PlatformException extends RuntimeException {

    public PlatformException() {
    }

    /**
     * The fourth argument is writableStackTrace; wrapping the message in dots matches whole tokens
     * only, so "session" still records a trace.
     */
    public PlatformException(String message) {
        // 会话过期、验证码过期不记录堆栈
        super(message,null,true,-1==".session_expiration.verification_code_expiration.".indexOf("."+message+"."));
    }

    public PlatformException(String message,Throwable e){
        super(message,e);
    }
}
