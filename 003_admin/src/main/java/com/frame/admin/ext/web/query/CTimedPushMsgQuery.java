/*
 * Holds the search criteria for the timed push message list and extends PageParam, so the paging
 * fields come along with it. The @Query annotations give each criterion a label, a display flag
 * and, for the coded fields, a dictionary key.
 */
package com.frame.admin.ext.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/*
 * 定时推送消息模板查询条件封装类
 */
public class CTimedPushMsgQuery extends PageParam {
	
	/**
	 * The three Integer criteria all use type 5, and each names its own dictionary key:
	 * C_PUSH_MODE, C_PUSH_MSG_TYPE and C_ENABLE_STATUS.
	 */
	@Query(name = "推送方式", display = true, type = 5,dict = "C_PUSH_MODE")
    private Integer sendMode;
	@Query(name = "消息类型", display = true, type = 5,dict = "C_PUSH_MSG_TYPE")
    private Integer msgType;
	@Query(name = "推送状态", display = true, type = 5,dict = "C_ENABLE_STATUS")
    private Integer status;

	@Query(name = "消息标题", display = true)
    private String title;
	/**
	 * crontabDesc and createName are annotated with display set to false, unlike title.
	 */
	@Query(name = "定时描述", display = false)
    private String crontabDesc;
	@Query(name = "创建人", display = false)
    private String createName;
	private Long tenantId;
	
	
	public Integer getSendMode() {
		return sendMode;
	}

	public void setSendMode(Integer sendMode) {
		this.sendMode = sendMode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrontabDesc() {
		return crontabDesc;
	}

	public void setCrontabDesc(String crontabDesc) {
		this.crontabDesc = crontabDesc;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
    
	
}
