/*
 * Paging filter for users by login code, name, state and organisation, plus the unannotated
 * orgSeq, objId and utype reached through accessors. code and name are flagged fuzzy, state uses
 * the user_state dictionary, and orgId uses the org control.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class UserQuery extends PageParam {

	@Query(name = "用户名", display = true, fuzzy = true)
	private String code;
	@Query(name = "姓名", display = true, fuzzy = true)
	private String name;
	/**
	 * 机构树查询
	 */
	private String orgSeq;
	@Query(name = "状态", display = true, type = 5, dict = "user_state")
	private String state;
	/**
	 * orgId picks a single organisation while orgSeq holds a separate string for tree queries;
	 * neither setter fills in the other.
	 */
	@Query(name = "部门", display = true, type = 6, control = "org")
	private Long orgId;
	/**
	 * objId and utype have no annotation and change only through their own accessors.
	 */
	private Long objId;
	private String utype;

	public Long getObjId() {
		return objId;
	}

	public void setObjId(Long objId) {
		this.objId = objId;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOrgSeq() {
		return orgSeq;
	}

	public void setOrgSeq(String orgSeq) {
		this.orgSeq = orgSeq;
	}

}
