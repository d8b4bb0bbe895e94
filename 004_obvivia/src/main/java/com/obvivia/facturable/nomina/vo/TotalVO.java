package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

/**
 * An id with two amounts. Which value each amount holds is decided by the code that fills it. Both
 * may be null.
 */
public class TotalVO {

	private int id;
	private BigDecimal importe1;
	private BigDecimal importe2;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public BigDecimal getImporte1() {
		return importe1;
	}
	public void setImporte1(BigDecimal importe1) {
		this.importe1 = importe1;
	}
	public BigDecimal getImporte2() {
		return importe2;
	}
	public void setImporte2(BigDecimal importe2) {
		this.importe2 = importe2;
	}
}
