/*
 * Declares the data-access contract for CfdClienteTO records on top of the GenericDAO operations.
 * It adds lookups by integer id, by UUID string, by filter object, by poliza id with poliza type
 * and by registro id, plus a UUID existence check. Every method takes a DBSessionTO. List lookups
 * return ResultadoCfdClienteVO rows instead of full transfer objects, and writes report through
 * ResultadoWS.
 */
package com.obvivia.facturable.importacion.dao;

import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdClienteDAO extends GenericDAO<CfdClienteTO> {

	public CfdClienteTO getNominaById(Integer id, DBSessionTO session);

	public boolean existe(String UUID, DBSessionTO session);

	public ArrayList<ResultadoCfdClienteVO> getByFiltro(FiltroImportacionVO filtroVO,
			DBSessionTO session);

	public ArrayList<ResultadoCfdClienteVO> getNominaByFiltro(FiltroImportacionVO filtroVO,
															  DBSessionTO session);

	public CfdClienteTO getByUUID(String uuid, DBSessionTO session);

	public ArrayList<ResultadoCfdClienteVO> getByIdPoliza(Integer id,
			Integer idTipoPoliza, DBSessionTO session);

	public ArrayList<ResultadoCfdClienteVO> getByIdRegistro(Integer id,
			DBSessionTO session);

	public ResultadoWS updatePolizas(CfdClienteTO cfd, DBSessionTO dbSessionTO);

	/**
	 * Takes a bare Integer id, so it overloads the entity-based delete inherited from GenericDAO
	 * instead of replacing it.
	 */
	public ResultadoWS delete(Integer id, DBSessionTO dbSessionTO);

	public ResultadoWS updateCfdCancelacion(CfdClienteTO cfd,
			DBSessionTO dbSessionTO);

	public ResultadoWS updateEstatus(Integer IdCfdCliente, Integer Status,
									 DBSessionTO session);
}
