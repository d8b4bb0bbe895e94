package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.Foliado;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Common view of a fiscal document, extending Foliado (an IEntity with folio and fecha);
 * getFolio and getFecha override that contract.
 */
public interface IDocumento extends Foliado {

	@Override
	public String getFolio();

	public String getSerie();

	/**
	 * Fecha de expedición del documento
	 */
	@Override
	public LocalDateTime getFecha();

	public BigDecimal getTotal();

	public BigDecimal getSubTotal();

	public int getFormaPagoId();

	public MonedaTO getMoneda();

	/**
	 * Taxes keyed by an Integer id, unlike IDocPartida, which returns a list per line.
	 */
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos();

	public int getClienteId();
	
	public long getComprobanteId();
}
