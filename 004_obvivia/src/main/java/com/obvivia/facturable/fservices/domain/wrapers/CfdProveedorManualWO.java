/*
 * Holds a CfdProveedorTO together with an ImportacionAvanzada, passing both as one object through
 * plain accessors.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;

public class CfdProveedorManualWO {
	
	/**
	 * Both fields are null until set, and each setter keeps the exact reference passed in.
	 */
	private CfdProveedorTO cfdProveedorVO;
	private ImportacionAvanzada importacionVO;
	public CfdProveedorTO getCfdProveedorVO() {
		return cfdProveedorVO;
	}
	public void setCfdProveedorVO(CfdProveedorTO cfdProveedorVO) {
		this.cfdProveedorVO = cfdProveedorVO;
	}
	public ImportacionAvanzada getImportacionVO() {
		return importacionVO;
	}
	public void setImportacionVO(ImportacionAvanzada importacionVO) {
		this.importacionVO = importacionVO;
	}
	
	

}
