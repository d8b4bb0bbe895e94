/*
 * Serializable holder for an authenticated session: the admin user, the selected company, the list
 * of companies, and the current and previous exchange rates. Getters and setters store and return
 * references unchanged, and toString prints all five fields.
 */
package com.obvivia.facturable.admin.to;

import com.obvivia.facturable.empresa.to.EmpresaTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class AutenticacionTO implements Serializable{

	private static final long serialVersionUID = 1L;
	private UsuarioAdminTO usuario;
	private EmpresaTO empresa;
	/**
	 * The getter returns this same list, so changes a caller makes to it show up here.
	 */
	private ArrayList<EmpresaTO> empresas;
	/**
	 * BigDecimal keeps the rates exact. Both rate fields stay null until they are set.
	 */
	private BigDecimal tipoDeCambio;
	private BigDecimal tipoDeCambioAnterior;
		
	public AutenticacionTO() {}
	
	public UsuarioAdminTO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario = usuario;
	}

	public EmpresaTO getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaTO empresaActiva) {
		this.empresa = empresaActiva;
	}

	public ArrayList<EmpresaTO> getEmpresas() {
		return empresas;
	}

	public void setEmpresas(ArrayList<EmpresaTO> empresas) {
		this.empresas = empresas;
	}

	public BigDecimal getTipoDeCambio() {
		return tipoDeCambio;
	}

	public void setTipoDeCambio(BigDecimal tipoCambio) {
		this.tipoDeCambio = tipoCambio;
	}

	@Override
	public String toString() {
		return "AutenticacionTO{usuario=" + usuario + ", empresa=" + empresa + ", empresas=" + empresas
				+ ", tipoDeCambio=" + tipoDeCambio + ", tipoDeCambioAnterior=" + tipoDeCambioAnterior + '}';
	}

	public BigDecimal getTipoDeCambioAnterior() {
		return tipoDeCambioAnterior;
	}

	public void setTipoDeCambioAnterior(BigDecimal tipoDeCambioAnterior) {
		this.tipoDeCambioAnterior = tipoDeCambioAnterior;
	}
	
}
