package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class EmpresaNominaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rfc;
	private String curp;
	private String registroPatronal;
	/**
	 * sncf is primitive and reads false unless set, while rfc, curp and registroPatronal stay
	 * null.
	 */
	private boolean sncf;

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public String getRegistroPatronal() {
		return registroPatronal;
	}

	public void setRegistroPatronal(String registroPatronal) {
		this.registroPatronal = registroPatronal;
	}

	public boolean isSncf() {
		return sncf;
	}

	public void setSncf(boolean sncf) {
		this.sncf = sncf;
	}
}
