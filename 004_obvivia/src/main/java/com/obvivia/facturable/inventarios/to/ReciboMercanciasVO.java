/*
 * Extends a goods-receipt header with a total that the receipt itself does not carry. The copy
 * constructor copies the header fields it names from an existing receipt, and total stays null
 * until setTotal is called.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReciboMercanciasVO extends ReciboMercanciasTO implements Serializable
{
	private BigDecimal total;

	public ReciboMercanciasVO()
	{
		
	}
	/**
	 * Fields not named here keep their defaults.
	 */
	public ReciboMercanciasVO(ReciboMercanciasTO reciboMercanciasTO)
	{
		this.setIdReciboMercancias(reciboMercanciasTO.getIdReciboMercancias());
		this.setFolio(reciboMercanciasTO.getFolio());
		this.setIdProveedor(reciboMercanciasTO.getIdProveedor());
		this.setIdProveedor(reciboMercanciasTO.getIdProveedor());
		this.setEstatus(reciboMercanciasTO.getEstatus());
		this.setComentarios(reciboMercanciasTO.getComentarios());
		this.setFecha(reciboMercanciasTO.getFecha());
		this.setReferencia(reciboMercanciasTO.getReferencia());
		this.setBusqueda(reciboMercanciasTO.getBusqueda());
		this.setUsuarioId(reciboMercanciasTO.getUsuarioId());
	}

	public BigDecimal getTotal()
	{
		return total;
	}

	public void setTotal(BigDecimal totalRecibo)
	{
		this.total = totalRecibo;
	}
	
}
