/*
 * Groups what is known about one supplier invoice: its import record, its fiscal document result,
 * the supplier and the validation results from registration. Each field is a plain reference with
 * a getter and setter, null until set, and none is checked or copied.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;

public class FacturaProveedorDetailVO {

	private CfdImportacionTO registroImportacion;
	private CfdProveedorResultadoVO cfdProveedor;
	private ProveedorVO proveedor;
	private ResultadoRegistroVO validaciones;
	
	public CfdImportacionTO getRegistroImportacion() {
		return registroImportacion;
	}
	public void setRegistroImportacion(CfdImportacionTO registroImportacion) {
		this.registroImportacion = registroImportacion;
	}
	
	public CfdProveedorResultadoVO getCfdProveedor() {
		return cfdProveedor;
	}
	public void setCfdProveedor(CfdProveedorResultadoVO cfdProveedor) {
		this.cfdProveedor = cfdProveedor;
	}
	public ProveedorVO getProveedor() {
		return proveedor;
	}
	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor = proveedor;
	}
	public ResultadoRegistroVO getValidaciones() {
		return validaciones;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in validaciones and
	 * returned by getValidaciones.
	 */
	public void setValidaciones(ResultadoRegistroVO resultadoRegistroVO) {
		this.validaciones = resultadoRegistroVO;
	}
	
	
}
