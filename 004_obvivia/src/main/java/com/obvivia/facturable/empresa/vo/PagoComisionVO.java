/*
 * Sums the commission calculated and paid for one sale: the ComisionTO constructor seeds dates,
 * folio, type and amounts from a first record, and addComision adds further records' amounts onto
 * the same totals. getDescuentoComision reports the gap between them.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.to.ComisionTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PagoComisionVO 
{
	private LocalDateTime fechaPago;
	private LocalDateTime fechaVenta;
	private String folioVenta;
	private BigDecimal totalComision;
	private BigDecimal comisionPagada;
	private TipoVendedor tipoComision;
	
	public PagoComisionVO() 
	{
	}

	/**
	 * Copies the first record; a null paid amount becomes BigDecimal.ZERO so later additions and
	 * the subtraction in getDescuentoComision work on a number.
	 */
	public PagoComisionVO(ComisionTO comision) 
	{
		this.fechaPago = comision.getFechaPago();
		this.fechaVenta = comision.getFechaVenta();
		this.folioVenta = comision.getFolioVenta();
		this.totalComision = comision.getComisionCalculada();
		this.tipoComision = comision.getTipoComision();
		if(comision.getComisionPagada() != null)
			this.comisionPagada = comision.getComisionPagada();
		else
			this.comisionPagada = BigDecimal.ZERO;
	}
	
	/**
	 * Needs totalComision and comisionPagada already set, as after the ComisionTO constructor; a
	 * null paid amount on the incoming record is skipped, leaving the paid total unchanged.
	 */
	public void addComision(ComisionTO to)
	{
		this.totalComision = this.totalComision.add(to.getComisionCalculada());
		if(to.getComisionPagada() != null)
			this.comisionPagada = this.comisionPagada.add(to.getComisionPagada());
	}

	public LocalDateTime getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDateTime fechaPago) {
		this.fechaPago = fechaPago;
	}

	public LocalDateTime getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(LocalDateTime fechaVenta) {
		this.fechaVenta = fechaVenta;
	}

	public String getFolioVenta() {
		return folioVenta;
	}

	public void setFolioVenta(String folioVenta) {
		this.folioVenta = folioVenta;
	}

	public BigDecimal getTotalComision() {
		return totalComision;
	}

	public void setTotalComision(BigDecimal totalComision) {
		this.totalComision = totalComision;
	}
	
	/**
	 * Calculated minus paid: 150 calculated and 100 paid gives 50; a negative result means more
	 * was paid than calculated.
	 */
	public BigDecimal getDescuentoComision()
	{
		return totalComision.subtract(comisionPagada);
	}

	public BigDecimal getComisionPagada() {
		return comisionPagada;
	}

	public void setComisionPagada(BigDecimal comisionPagada) {
		this.comisionPagada = comisionPagada;
	}

	public TipoVendedor getTipoComision() {
		return tipoComision;
	}

	public void setTipoComision(TipoVendedor tipoComision) {
		this.tipoComision = tipoComision;
	}
}
