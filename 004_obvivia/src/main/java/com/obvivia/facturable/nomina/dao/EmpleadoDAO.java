/*
 * Data-access contract for EmpleadoTO. It redeclares no GenericDAO method and instead adds lookups
 * that return view objects (EmpleadoAseguradoVO, ResultadoBusquedaEmpleadoVO,
 * EmpleadoNominaAvanzadaVO, EmpleadoBasicoVO). It also adds lookups keyed by idDocumento and an
 * update of one field.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoBasicoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EmpleadoDAO extends GenericDAO<EmpleadoTO> {

	public EmpleadoAseguradoVO getEmpleado(Integer idEmpleado, DBSessionTO dbSessionTO);
	
	/**
	 * Uses an EmpleadoTO as the search input and returns ResultadoBusquedaEmpleadoVO rows instead
	 * of full EmpleadoTO records.
	 */
	public ArrayList<ResultadoBusquedaEmpleadoVO> getEmpleadosBySearch(EmpleadoTO empleadoTO, DBSessionTO dbSessionTO);
	
	public ResultadoWS updateCuentaPago(Integer idEmpleado, Integer idCuentaPago, DBSessionTO dbSessionTO);
	
	/**
	 * Goes from an idDocumento straight to a String, so callers get the address without loading
	 * the EmpleadoTO.
	 */
	public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO dbSessionTO);
	
	public EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO dbSessionTO);
	
	/**
	 * Returns a primitive int, so there is no null result. The DBSessionTO is its only input.
	 */
	public int count(DBSessionTO dbSessionTO);
	
	public ArrayList<EmpleadoNominaAvanzadaVO> getEmpleadosNominaAvanzadaPorNomina(Integer idDocumento, DBSessionTO dbSessionTO);
	
	public ArrayList<EmpleadoBasicoVO> getEmpleadosBasicoVO(DBSessionTO dbSessionTO);
	
}
