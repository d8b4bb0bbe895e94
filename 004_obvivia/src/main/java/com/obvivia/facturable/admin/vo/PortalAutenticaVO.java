package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * @brief Clase para el login del portal
 * @details Utilizado para el regreso de la petici\u00f3n de autenticaci\u00f3n del portal
 * 
 **/
public class PortalAutenticaVO {

	// Datos del usuario
	private UsuarioAdminTO usuario;
	// Lista de empresas a las que el usuario puede acceder
	private List<PortalEmpresaVO> empresas;
	
	// Datos del tipo de cambio
	private BigDecimal tipoDeCambio;
	/**
	 * Kept next to tipoDeCambio so the current and previous exchange rates travel together in the
	 * login response.
	 */
	private BigDecimal tipoDeCambioAnterior;

	/**
	 * @return the usuario
	 */
	public UsuarioAdminTO getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario
	 *            the usuario to set
	 */
	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the empresas
	 */
	public List<PortalEmpresaVO> getEmpresas() {
		// May be null if never set; it is returned as stored, not copied.
		return empresas;
	}

	/**
	 * @param empresas
	 *            the empresas to set
	 */
	public void setEmpresas(List<PortalEmpresaVO> empresas) {
		this.empresas = empresas;
	}

	/**
	 * @return the tipoDeCambio
	 */
	public BigDecimal getTipoDeCambio() {
		return tipoDeCambio;
	}

	/**
	 * @param tipoDeCambio the tipoDeCambio to set
	 */
	public void setTipoDeCambio(BigDecimal tipoDeCambio) {
		this.tipoDeCambio = tipoDeCambio;
	}

	/**
	 * @return the tipoDeCambioAnterior
	 */
	public BigDecimal getTipoDeCambioAnterior() {
		return tipoDeCambioAnterior;
	}

	/**
	 * @param tipoDeCambioAnterior the tipoDeCambioAnterior to set
	 */
	public void setTipoDeCambioAnterior(BigDecimal tipoDeCambioAnterior) {
		this.tipoDeCambioAnterior = tipoDeCambioAnterior;
	}
	
}
