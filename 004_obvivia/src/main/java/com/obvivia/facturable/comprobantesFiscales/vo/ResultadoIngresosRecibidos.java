/*
 * Carries one day's income summary as separate BigDecimal buckets: contado, credito, cancellations
 * and returns, each with PUE and PPD splits, plus a total. Values are set and read independently
 * through plain accessors, with nothing computed here.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ResultadoIngresosRecibidos
{
	/**
	 * The date that all the amounts in this object refer to.
	 */
	private LocalDate	fecha;
	private BigDecimal	contado;
	private BigDecimal	credito;
	private BigDecimal	cancelaciones;
	/**
	 * The PUE and PPD fields sit beside the aggregate cancelaciones and devoluciones fields;
	 * nothing here checks that the two parts add up to the aggregate.
	 */
	private BigDecimal	cancelacionPUE;
	private BigDecimal	cancelacionPPD;
	private BigDecimal	devoluciones;
	private BigDecimal	devolucionesPUE;
	private BigDecimal	devolucionesPPD;
	/**
	 * Stored as given, not derived; with contado 100, credito 50 and cancelaciones 20, total holds
	 * whatever the caller set, not 130 or 150.
	 */
	private BigDecimal	total;

	public LocalDate getFecha()
	{
		return fecha;
	}

	public void setFecha(LocalDate fecha)
	{
		this.fecha = fecha;
	}

	public BigDecimal getContado()
	{
		return contado;
	}

	public void setContado(BigDecimal contado)
	{
		this.contado = contado;
	}

	public BigDecimal getCredito()
	{
		return credito;
	}

	public void setCredito(BigDecimal credito)
	{
		this.credito = credito;
	}

	public BigDecimal getCancelaciones()
	{
		return cancelaciones;
	}

	public void setCancelaciones(BigDecimal cancelaciones)
	{
		this.cancelaciones = cancelaciones;
	}

	public BigDecimal getCancelacionPUE()
	{
		return cancelacionPUE;
	}

	public void setCancelacionPUE(BigDecimal cancelacionPUE)
	{
		this.cancelacionPUE = cancelacionPUE;
	}

	public BigDecimal getCancelacionPPD()
	{
		return cancelacionPPD;
	}

	public void setCancelacionPPD(BigDecimal cancelacionPPD)
	{
		this.cancelacionPPD = cancelacionPPD;
	}

	public BigDecimal getDevoluciones()
	{
		return devoluciones;
	}

	public void setDevoluciones(BigDecimal devoluciones)
	{
		this.devoluciones = devoluciones;
	}

	public BigDecimal getDevolucionesPUE()
	{
		return devolucionesPUE;
	}

	public void setDevolucionesPUE(BigDecimal devolucionesPUE)
	{
		this.devolucionesPUE = devolucionesPUE;
	}

	public BigDecimal getDevolucionesPPD()
	{
		return devolucionesPPD;
	}

	public void setDevolucionesPPD(BigDecimal devolucionesPPD)
	{
		this.devolucionesPPD = devolucionesPPD;
	}

	public BigDecimal getTotal()
	{
		return total;
	}

	public void setTotal(BigDecimal total)
	{
		this.total = total;
	}

	
}
