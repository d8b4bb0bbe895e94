/*
 * Collects one seller's per-sale commission summaries in a map keyed by Long and derives the
 * seller's paid and calculated totals from it.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.to.VendedorTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendedorPagoComisionVO 
{
	private VendedorTO vendedor;
	private BigDecimal total;
	private Map<Long,PagoComisionVO> comisionesPorVenta;
	
	public VendedorPagoComisionVO() 
	{
	}
	
	/**
	 * Only this constructor creates the map; the no-argument one leaves it null, so the list and
	 * total methods throw until setComisionesPorVenta is called.
	 */
	public VendedorPagoComisionVO(VendedorTO vendedor) 
	{
		this.vendedor = vendedor;
		this.comisionesPorVenta = new HashMap<Long,PagoComisionVO>();
	}

	public VendedorTO getVendedor() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor = vendedor;
	}

	public Map<Long, PagoComisionVO> getComisionesPorVenta() {
		return comisionesPorVenta;
	}

	public void setComisionesPorVenta(Map<Long, PagoComisionVO> comisionesPorVenta) {
		this.comisionesPorVenta = comisionesPorVenta;
	}
	
	/**
	 * Returns a copy of the map's values in no fixed order, so changing the list does not touch
	 * the map.
	 */
	public List<PagoComisionVO> getVentas()
	{
		return new ArrayList<>(this.comisionesPorVenta.values());
	}
	
	/**
	 * Sums paid amounts starting from zero: an empty map gives 0, and two sales paid 30 and 20
	 * give 50.
	 */
	public BigDecimal getTotalPagado()
	{
		return comisionesPorVenta.values().stream().map(PagoComisionVO::getComisionPagada).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public BigDecimal getTotalTeorico()
	{
		return comisionesPorVenta.values().stream().map(PagoComisionVO::getTotalComision).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
}
