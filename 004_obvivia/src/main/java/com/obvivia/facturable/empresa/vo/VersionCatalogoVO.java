/*
 * Names a catalog together with its version number, and can be serialized and cloned.
 */
package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class VersionCatalogoVO implements Serializable, Cloneable {

	private static final long serialVersionUID = 8683198565281810862L;
	
	private String catalogo;
	private Integer version;

	public VersionCatalogoVO() {
		super();
	}

	public VersionCatalogoVO(final String catalogo, final Integer version) {
		super();

		this.catalogo = catalogo;
		this.version = version;
	}

	public String getCatalogo() {
		return catalogo;
	}

	public void setCatalogo(String catalogo) {
		this.catalogo = catalogo;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
	
	@Override
	public Object clone() {
		VersionCatalogoVO obj = new VersionCatalogoVO();
		obj.catalogo = this.catalogo;
		obj.version = this.version;
		return obj;
	}
	
	@Override
	public String toString() {
		return "VersionCatalogoVO [catalogo=" + catalogo + ", version=" + version + "]";
	}
}
