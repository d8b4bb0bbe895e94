package com.taldatec.visual.data.pojo;


/**
 * Posted share settings of an online form, and the filter of the share list.
 */
public class DFormSharePo {

    private Long objId;

    /**
     * Every type and status field is a boxed Integer, so a value left out of the filter stays null
     * and is told apart from 0.
     */
    private Integer objType;

    private Integer status;

    private Integer toType;

    private String toPwd;

    private Integer pwdStatus;

    private Integer openStatus;

    private Integer tokenStatus;

    private Integer userStatus;

    private Integer loginStatus;

    /**
     * Set independently of ext1Status; nothing here ties the two together.
     */
    private String ext1;

    private Integer ext1Status;

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getToType() {
        return toType;
    }

    public void setToType(Integer toType) {
        this.toType = toType;
    }

    public String getToPwd() {
        return toPwd;
    }

    public void setToPwd(String toPwd) {
        this.toPwd = toPwd;
    }

    public Integer getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(Integer pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public Integer getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(Integer openStatus) {
        this.openStatus = openStatus;
    }

    public Integer getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(Integer tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(Integer loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public Integer getExt1Status() {
        return ext1Status;
    }

    public void setExt1Status(Integer ext1Status) {
        this.ext1Status = ext1Status;
    }
}
