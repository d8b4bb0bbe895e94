/*
 * Extends GenericBL for ExistenciaMensualTO with three operations that each take an
 * ExistenciaMensualTO as their argument. Two report through a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.Map;

public interface ExistenciaMensualBL
extends GenericBL<ExistenciaMensualTO> {

	public ResultadoWS invalidarExistenciasDesde(ExistenciaMensualTO pExistenciaMensualTO, DBSessionTO pDBSessionTO);
	
	public ResultadoWS insertExistenciasMensuales(ExistenciaMensualTO pExistenciaMensualTO, DBSessionTO pDBSessionTO);
	
	/**
	 * Returns a Map from String keys to BigDecimal amounts; the form of the keys is set by the
	 * implementation.
	 */
	public Map<String, BigDecimal> getExistenciasAntesDe(ExistenciaMensualTO pExistenciaMensualTO, DBSessionTO pDBSessionTO);
	
}
