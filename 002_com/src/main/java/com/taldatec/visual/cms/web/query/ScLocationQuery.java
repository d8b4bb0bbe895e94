/*
 * Paging filter for locations by code, name, parent code, remark and whether default content
 * exists; every field is @Query-annotated with display=true and has plain accessors.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScLocationQuery extends PageParam {
	
	@Query(name = "编码", display=true)
	private String id;
	
	@Query(name = "名称", display=true)
	private String name;

	/**
	 * Labelled as the parent location's code, a string like id, so a caller can ask for the
	 * children of one location.
	 */
	@Query(name = "上级位置编码", display=true)
	private String pid;
	
	@Query(name = "备注描述", display=true)
	private String remadk;

	/**
	 * Shares the SC_IS_HAVE dictionary with ScDeviceBroadcastQuery.isHaveContent.
	 */
	@Query(name = "默认展示内容", display=true, type = 5, dict = "SC_IS_HAVE")
	private Integer isHaveContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRemadk() {
		return remadk;
	}

	public void setRemadk(String remadk) {
		this.remadk = remadk;
	}

	public Integer getIsHaveContent() {
		return isHaveContent;
	}

	public void setIsHaveContent(Integer isHaveContent) {
		this.isHaveContent = isHaveContent;
	}
	
}
