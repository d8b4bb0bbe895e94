/*
 * Holds five string settings with an smb prefix, plus an input stream and an output stream, all
 * exposed through plain getters and setters. The streams are kept by reference, and no method here
 * opens, reads or closes them, so closing them is left to other code.
 */
package com.frame.file.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class SMBConfig {
	private String smbip;
	private String smbuser;
	private String smbps;
	private String smbpath;
	private String smbfile;
	private InputStream is;
	private OutputStream os;

	public String getSmbip() {
		return smbip;
	}

	public void setSmbip(String smbip) {
		this.smbip = smbip;
	}

	public String getSmbuser() {
		return smbuser;
	}

	public void setSmbuser(String smbuser) {
		this.smbuser = smbuser;
	}

	public String getSmbps() {
		return smbps;
	}

	public void setSmbps(String smbps) {
		this.smbps = smbps;
	}

	public String getSmbpath() {
		return smbpath;
	}

	public void setSmbpath(String smbpath) {
		this.smbpath = smbpath;
	}

	public String getSmbfile() {
		return smbfile;
	}

	public void setSmbfile(String smbfile) {
		this.smbfile = smbfile;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public OutputStream getOs() {
		return os;
	}

	public void setOs(OutputStream os) {
		this.os = os;
	}
}
