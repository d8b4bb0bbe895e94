/*
 * Carries the parameters for fetching one file from a shared directory: remote address, user name
 * and password, an optional domain, the source directory and file name, and the local target
 * directory and name. It has no logic of its own; in the code here it is only filled in and passed
 * to FileReaderUtil.downShareFile.
 */
package com.frame.file.utils;

/**
 * 共享目录文件下载实体
 */
public class FileShareDown {

	/**
	 * 共享目录（公共目录 如 /smb/share）
	 */
	private String shareDir;
	/**
	 * 共享文件名称（0001.txt）
	 */
	private String shareFileName;
	/**
	 * 远程域（可为null）
	 */
	private String remoteDomain;
	/**
	 * 下载目的路径
	 */
	private String locDir;
	/**
	 * 下载后文件名称
	 */
	private String locFileName;
	/**
	 * 远程地址 如 127.0.0.1
	 */
	private String ip;
	/**
	 * 用户名信息
	 */
	private String userName;
	/**
	 * 密码信息
	 */
	private String password;

	public String getShareDir() {
		return shareDir;
	}

	public void setShareDir(String shareDir) {
		this.shareDir = shareDir;
	}

	public String getShareFileName() {
		return shareFileName;
	}

	public void setShareFileName(String shareFileName) {
		this.shareFileName = shareFileName;
	}

	public String getLocDir() {
		return locDir;
	}

	public void setLocDir(String locDir) {
		this.locDir = locDir;
	}

	/**
	 * locFileName has no default, and the sample main in FileReaderUtil leaves it unset.
	 */
	public String getLocFileName() {
		return locFileName;
	}

	public void setLocFileName(String locFileName) {
		this.locFileName = locFileName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRemoteDomain() {
		return remoteDomain;
	}

	public void setRemoteDomain(String remoteDomain) {
		this.remoteDomain = remoteDomain;
	}


}
