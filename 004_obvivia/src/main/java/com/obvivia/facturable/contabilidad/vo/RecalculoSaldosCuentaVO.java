package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoTO;
import java.math.BigDecimal;

/**
 * Adds a saldo row id and totals of charges and credits to the inherited balance fields. All three
 * are null until set.
 */
public class RecalculoSaldosCuentaVO extends CuentaContableSaldoTO {

	private Integer idCuentaSaldo;
	private BigDecimal totalAbonos;
	private BigDecimal totalCargos;

	public Integer getIdCuentaSaldo() {
		return idCuentaSaldo;
	}
	public void setIdCuentaSaldo(Integer idCuentaSaldo) {
		this.idCuentaSaldo = idCuentaSaldo;
	}
	public BigDecimal getTotalAbonos() {
		return totalAbonos;
	}
	public void setTotalAbonos(BigDecimal totalAbonos) {
		this.totalAbonos = totalAbonos;
	}
	public BigDecimal getTotalCargos() {
		return totalCargos;
	}
	public void setTotalCargos(BigDecimal totalCargos) {
		this.totalCargos = totalCargos;
	}
}
