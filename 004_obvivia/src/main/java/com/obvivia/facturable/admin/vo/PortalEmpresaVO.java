package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import com.obvivia.facturable.empresa.to.EmpresaTO;

/**
 * @brief Representaci\u00f3n de una empresa para el portal
 * 
 **/
public class PortalEmpresaVO {

	// Datos de la empresa
	private EmpresaTO empresa;
	// Identifica si es un cliente o proveedor
	private TipoEntidadPortal tipo;
	// Identifica el id local de la relacion cliente o proveedor
	private int localId;
	
	/**
	 * Default constructor
	 **/
	public PortalEmpresaVO(){
		
	}
	
	/**
	 * Complete constructor
	 **/
	public PortalEmpresaVO(EmpresaTO empresa, TipoEntidadPortal tipo, int localId){
		// The constructor stores the references as given, with no null checks.
		this.empresa = empresa;
		this.tipo = tipo;
		this.localId = localId;
	}
	
	/**
	 * @return the empresa
	 */
	public EmpresaTO getEmpresa() {
		return empresa;
	}

	/**
	 * @param empresa the empresa to set
	 */
	public void setEmpresa(EmpresaTO empresa) {
		this.empresa = empresa;
	}

	/**
	 * @return the tipo
	 */
	public TipoEntidadPortal getTipo() {
		return tipo;
	}

	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(TipoEntidadPortal tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return the localId
	 */
	public int getLocalId() {
		return localId;
	}

	/**
	 * @param localId the localId to set
	 */
	public void setLocalId(int localId) {
		this.localId = localId;
	}

}
