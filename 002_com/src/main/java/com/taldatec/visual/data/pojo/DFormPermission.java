/*
 * Access settings for one data source, identified by a menu or dataset id; a new instance requires
 * no password, authorization or login and is open by default.
 */
package com.taldatec.visual.data.pojo;

public class DFormPermission {

	//数据源 菜单id or 空间id
	private Long id;
	//是否需要校验密码
	private boolean isPwd = false;
	//是否需要授权
	private boolean allow = false;
	//是否需要登录
	private boolean login = false;
	
	private boolean open = true;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isPwd() {
		return isPwd;
	}

	public void setPwd(boolean isPwd) {
		this.isPwd = isPwd;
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

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
	
}
