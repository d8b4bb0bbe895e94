package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_ROBOT_WEBHOOK 推送机器人 查询对象
 */
public class DRobotWebhookQuery extends PageParam {

    /**
     * An Integer, not a String, so only numeric values bind.
     */
    @Query(name = "对象类型", display = true)
    private Integer objType;

    private Long objId;

    /**
     * Boxed, so a request without status leaves it null instead of 0.
     */
    private Integer status;

    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
