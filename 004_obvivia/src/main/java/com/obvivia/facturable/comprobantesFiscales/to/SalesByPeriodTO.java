/*
 * Carries one period's sales figures: an int period number, a label, a sales amount and a real
 * sales value, plus a cached text form of the object.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class SalesByPeriodTO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int period;
	private String labelPeriod;
	private double salesAmount;
	private double salesReal;
	/**
	 * Recomputed from toString whenever getStringRepresentation is read, so it follows the current
	 * period and salesAmount.
	 */
	private String stringRepresentation;
	
	public void setPeriod(int period){
		this.period = period;
	}
	
	public int getPeriod(){
		return period;
	}

	public String getLabelPeriod() {
		return labelPeriod;
	}

	public void setLabelPeriod(String labelPeriod) {
		this.labelPeriod = labelPeriod;
	}

	public double getSalesAmount() {
		return salesAmount;
	}

	public void setSalesAmount(double salesAmount) {
		this.salesAmount = salesAmount;
	}

	public void setSalesReal(double sr){
		this.salesReal = sr;
	}
	
	public double getSalesReal(){
		return salesReal;
	}
	
	public void setStringRepresentation(String s){
		s = toString();
		stringRepresentation = s;
	}
	
	public String getStringRepresentation(){
		stringRepresentation = toString();
		return stringRepresentation;
	}
	
	/**
	 * Includes only period and salesAmount. labelPeriod and salesReal never appear, so two periods
	 * that differ only in those print the same text.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[")
			.append("Periodo = ")
			.append(period)
			.append(", ")
			.append("Monto = ")
			.append(salesAmount)
		.append("]");
		
		return sb.toString();
	}

}
