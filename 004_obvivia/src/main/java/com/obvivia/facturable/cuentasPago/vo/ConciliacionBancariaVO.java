/*
 * Bundles a reconciliation header with its list of detail lines and an account text, as one
 * Serializable object. The two-argument constructor pairs a header with its details and leaves
 * cuentaPago null, to be set through its setter.
 */
package com.obvivia.facturable.cuentasPago.vo;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConciliacionBancariaVO implements Serializable {
	
	private static final long serialVersionUID = -1040886074919882554L;
	private String cuentaPago;
	private ConciliacionBancariaTO conciliacionBancaria;
	private List<ConciliacionBancariaDetalleTO> detalles;
	
	/**
	 * Leaves all three fields null, including detalles, so callers must set the list before
	 * iterating getDetalles.
	 */
	public ConciliacionBancariaVO() {
		
	}
	
	/**
	 * Stores the given list reference as is, so later changes the caller makes to that ArrayList
	 * show through getDetalles. cuentaPago is not set here and stays null.
	 */
	public ConciliacionBancariaVO(ConciliacionBancariaTO conciliacionBancaria, ArrayList<ConciliacionBancariaDetalleTO> detalles) {
		this.conciliacionBancaria = conciliacionBancaria;
		this.detalles = detalles;
	}
	
	public String getCuentaPago() {
		return cuentaPago;
	}
	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	public ConciliacionBancariaTO getConciliacionBancaria() {
		return conciliacionBancaria;
	}
	public void setConciliacionBancaria(ConciliacionBancariaTO conciliacionBancaria) {
		this.conciliacionBancaria = conciliacionBancaria;
	}
	public List<ConciliacionBancariaDetalleTO> getDetalles() {
		return detalles;
	}
	public void setDetalles(List<ConciliacionBancariaDetalleTO> detalles) {
		this.detalles = detalles;
	}
	
	@Override
	public String toString() {
		return "ConciliacionBancariaVO [cuentaPago=" + cuentaPago + ", conciliacionBancaria=" + conciliacionBancaria
				+ ", detalles=" + detalles + "]";
	}

}
