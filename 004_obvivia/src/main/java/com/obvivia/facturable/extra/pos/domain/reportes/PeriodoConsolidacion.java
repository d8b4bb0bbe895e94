/*
 * Holds, per reporting period, three MySQL-style SQL fragments over a column named fecha: the
 * select label, the GROUP BY expression and the ORDER BY expression.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

public enum PeriodoConsolidacion {

	HORA("hour(fecha)", "hour(fecha)","hour(fecha)"),
	DIARIO("date(fecha)", "date(fecha)","fecha"),
	/**
	 * floor(yearweek(fecha,3)/100) takes the year, e.g. 202501 gives 2025, so the select label
	 * reads like '2025-1'.
	 */
	SEMANAL("concat(floor(yearweek(fecha,3)/100),'-',week(fecha,3))", "floor(yearweek(fecha,3)/100),week(fecha,3)","fecha"),
	MENSUAL("concat(year(fecha),'-',month(fecha))", "year(fecha),month(fecha)","fecha");

	private final String select;
	private final String groupBy;
	private final String orderBy;

	PeriodoConsolidacion(final String select,final String groupBy,final String orderBy) {
		this.select = select;
		this.groupBy = groupBy;
		this.orderBy = orderBy;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getSelect() {
		return select;
	}
}
