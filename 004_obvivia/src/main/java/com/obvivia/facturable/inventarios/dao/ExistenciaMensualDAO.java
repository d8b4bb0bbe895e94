/*
 * Declares data access for ExistenciaMensualTO records. Its queries take an ExistenciaMensualTO as
 * criteria and return BigDecimal amounts keyed by String, or a single matching record, and
 * invalidar reports its outcome as a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.Map;

public interface ExistenciaMensualDAO extends GenericDAO<ExistenciaMensualTO> {

	/**
	 * Returns BigDecimal totals keyed by String, with the dates and fields taken from the given
	 * ExistenciaMensualTO.
	 */
	Map<String, BigDecimal> getSalidasByFecha(ExistenciaMensualTO existencia, DBSessionTO session);

	/**
	 * Has the same shape as getSalidasByFecha, so callers can combine the two maps key by key.
	 */
	Map<String, BigDecimal> getEntradasByFecha(ExistenciaMensualTO existencia, DBSessionTO session);

	/**
	 * Reads its cutoff from the criteria TO and returns amounts keyed by String.
	 */
	Map<String, BigDecimal> getExistenciasAntesDe(ExistenciaMensualTO criterios, DBSessionTO session);

	/**
	 * Counterpart of getExistenciasAntesDe with the same argument and map types.
	 */
	Map<String, BigDecimal> getExistenciasAPartirDe(ExistenciaMensualTO criterios, DBSessionTO session);

	/**
	 * Returns a single ExistenciaMensualTO instead of a map.
	 */
	ExistenciaMensualTO getExistenciaEspecifica(ExistenciaMensualTO criterios, DBSessionTO session);

	/**
	 * Takes the record to invalidar and returns a ResultadoWS rather than a boolean.
	 */
	ResultadoWS invalidar(ExistenciaMensualTO existencia, DBSessionTO session);

}
