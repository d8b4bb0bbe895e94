/*
 * Result holder for an access check on a visual object id, made of three flags that all start
 * false.
 */
package com.taldatec.visual.cms.pojo;

public class VisualPermission {
    private Long id;
    /**
     * Through the isPwd()/setPwd accessors Jackson exposes this flag as the bean property "pwd",
     * not "isPwd".
     */
    private boolean isPwd=false;
    private boolean allow=false;
    private boolean login=false;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isPwd() {
        return isPwd;
    }

    public void setPwd(boolean pwd) {
        isPwd = pwd;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
