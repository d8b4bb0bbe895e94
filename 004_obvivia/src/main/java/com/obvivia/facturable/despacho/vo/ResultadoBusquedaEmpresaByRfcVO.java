/*
 * Carries the outcome of an RFC lookup as a serializable bean: the EmpresaTO found, a message, and
 * whether that empresa is available, each with a plain getter and setter.
 */
package com.obvivia.facturable.despacho.vo;

import com.obvivia.facturable.empresa.to.EmpresaTO;

import java.io.Serializable;

public class ResultadoBusquedaEmpresaByRfcVO implements Serializable {


	private static final long serialVersionUID = -88677312951275018L;
	
	private EmpresaTO empresa;
	private String mensaje;
	private Boolean empresaDisponible;
	
	/**
	 * Starts availability at false so a fresh result reads as not available rather than null;
	 * setEmpresaDisponible can still store null.
	 */
	public ResultadoBusquedaEmpresaByRfcVO() {
		this.empresaDisponible = false;
	}
	
	public EmpresaTO getEmpresa() {
		return empresa;
	}
	public void setEmpresa(EmpresaTO empresa) {
		this.empresa = empresa;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public Boolean getEmpresaDisponible() {
		return empresaDisponible;
	}
	public void setEmpresaDisponible(Boolean empresaDisponible) {
		this.empresaDisponible = empresaDisponible;
	}

	@Override
	public String toString() {
		return "ResultadoBusquedaEmpresaByRfcVO [empresa=" + empresa + ", mensaje=" + mensaje + ", empresaDisponible="
				+ empresaDisponible + "]";
	}	
	
	
}
