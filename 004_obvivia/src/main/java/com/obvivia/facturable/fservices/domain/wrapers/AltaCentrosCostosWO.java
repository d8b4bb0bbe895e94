/*
 * Carries six lists side by side, with no logic tying them together: SucursalCentroCostoTO,
 * ProveedorCentroCostoTO and ClaveSATCentroCostoTO entries, each next to a plain list of
 * SucursalTO, ProveedorVO or String values. Every setter stores the caller's list reference and
 * every getter returns that same reference, so no copy is made and edits through either side show
 * in both.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;

import java.util.List;

public class AltaCentrosCostosWO {
	
	/**
	 * All six fields start as null until set, so a reader must check each list before iterating
	 * it.
	 */
	private List<SucursalCentroCostoTO> centrosSucursales;
	private List<SucursalTO> sucursales;
	private List<ProveedorCentroCostoTO> centrosProveedores;
	private List<ProveedorVO> proveedores;
	private List<ClaveSATCentroCostoTO> centrosClaves;
	/**
	 * Holds bare String values rather than a typed object, and nothing here checks for duplicates
	 * or empty entries.
	 */
	private List<String> claves;
	public List<SucursalCentroCostoTO> getCentrosSucursales() {
		return centrosSucursales;
	}
	public void setCentrosSucursales(List<SucursalCentroCostoTO> centrosSucursales) {
		this.centrosSucursales = centrosSucursales;
	}
	public List<SucursalTO> getSucursales() {
		return sucursales;
	}
	public void setSucursales(List<SucursalTO> sucursales) {
		this.sucursales = sucursales;
	}
	public List<ProveedorCentroCostoTO> getCentrosProveedores() {
		return centrosProveedores;
	}
	public void setCentrosProveedores(List<ProveedorCentroCostoTO> centrosProveedores) {
		this.centrosProveedores = centrosProveedores;
	}
	public List<ProveedorVO> getProveedores() {
		return proveedores;
	}
	public void setProveedores(List<ProveedorVO> proveedores) {
		this.proveedores = proveedores;
	}
	public List<ClaveSATCentroCostoTO> getCentrosClaves() {
		return centrosClaves;
	}
	public void setCentrosClaves(List<ClaveSATCentroCostoTO> centrosClaves) {
		this.centrosClaves = centrosClaves;
	}
	public List<String> getClaves() {
		return claves;
	}
	public void setClaves(List<String> claves) {
		this.claves = claves;
	}
	
	

}
