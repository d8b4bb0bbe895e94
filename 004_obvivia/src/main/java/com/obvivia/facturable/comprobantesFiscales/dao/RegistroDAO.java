/*
 * Declares data access for RegistroTO records keyed by idDescargaMasiva: count, fetch, example and
 * filter searches, and a lookup by file name. It also declares an existence check on a JSON
 * string, plus insert, update, detail update and delete.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface RegistroDAO {

	public int count(DBSessionTO dbSessionTO);

	public RegistroTO getById_2(Integer idDescargaMasiva, DBSessionTO dbSessionTO);

	public ArrayList<RegistroTO> getByEntity(RegistroTO registroTO, DBSessionTO dbSessionTO);

	/**
	 * Unlike getByEntity, it returns ResultadoRegistroVO rows instead of RegistroTO.
	 */
	public ArrayList<ResultadoRegistroVO> getByFiltro(FiltrosRegistroVO filtrosRegistroVO, DBSessionTO dbSessionTO);

	public ResultadoWS updateDetalleRegistro(RegistroTO registroTO, DBSessionTO dbSessionTO);

	public RegistroTO getByArchivo(String fileName, DBSessionTO dbSessionTO);

	/**
	 * Returns a primitive boolean for a JSON string, so it reports presence without returning the
	 * record.
	 */
	boolean existe(String json, DBSessionTO dbSessionTO);

	ResultadoWS insert(RegistroTO registroTO, DBSessionTO dbSessionTO);

	public ResultadoWS update(RegistroTO registro, DBSessionTO dbSessionTO);

	ResultadoWS delete(Integer idDescargaMasiva, DBSessionTO dbSessionTO);

}
