package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import java.io.Serializable;

public class SucursalEdicionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sucursal;
	/**
	 * Unlike SucursalTO, the address has no default and stays null until set.
	 */
	private DireccionDTO direccion;
	private Integer idEmpresa;

	public String getSucursal() {
		return sucursal;
	}

	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public DireccionDTO getDireccion() {
		return direccion;
	}

	public void setDireccion(DireccionDTO direccion) {
		this.direccion = direccion;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
