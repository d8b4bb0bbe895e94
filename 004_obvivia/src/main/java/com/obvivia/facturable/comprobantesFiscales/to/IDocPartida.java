/*
 * Common read-only view of a document line item. It exposes description, quantity, unit value,
 * amount, manual and policy discounts, SAT key, tax object, product and unit data, and the item's
 * taxes. Implementations supply every value, and none are derived here.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;

import java.math.BigDecimal;
import java.util.List;

public interface IDocPartida {
		
	public String getDescripcion();
	
	public BigDecimal getCantidad();

	public BigDecimal getValorUnitario();
	
	public BigDecimal getImporte();

	public BigDecimal getDescuentoManual();

	public BigDecimal getDescuentoPolitica();

	public String getClaveSat();

	public ObjetoDeImpuesto getObjetoImpuesto();

	public String getNoIdentificacion();
	
	public int getProductoId();
	
	public int getTipoProductoId();
	
	public UnidadTO getUnidadTO();
	
	public List<ImpuestoConceptoDTO> getImpuestos();
}
