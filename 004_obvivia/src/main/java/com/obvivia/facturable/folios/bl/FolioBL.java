/*
 * Contract for reading and maintaining folio series: lookups by id, by the session's company, by
 * type or by serie; insert, update and delete that return a ResultadoWS; and getNuevoFolio, which
 * hands out the next number. FolioBLImp implements it by delegating to the folio DAO and, on
 * insert and update, to FolioControlBL.
 */
package com.obvivia.facturable.folios.bl;

import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.DetalleConsumoVO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface FolioBL {

	public FolioVO getFoliosById(Integer idFolio, DBSessionTO session);
	/**
	 * In FolioBLImp the result has one entry per folio, with every unit count at zero.
	 */
	public List<DetalleConsumoVO> getFoliosByUsuario(Integer idEmpresa, DBSessionTO session);
	public List<FolioTO> getSerieByTipoFolio(Integer IdEmpresa, TipoFolio folioTipo, DBSessionTO session);
	public FolioTO getFolioIlimitadoByTipo(Integer idTipoFolio, DBSessionTO session);
	public List<FolioTO> getAllSeries(DBSessionTO session);
	/**
	 * Any number of types may be given. insertFolio passes a single type when it checks for a
	 * duplicate serie.
	 */
	public List<FolioTO> getFoliosBySerieYTipo(String serie, DBSessionTO session, TipoFolio... tiposFolio);
	public List<FolioTO> getFoliosBySearch(FiltroFolioTO folio, DBSessionTO session);
	/**
	 * Failures come back as resultado 0 with a message rather than as exceptions.
	 */
	public ResultadoWS insertFolio(FolioVO folio, DBSessionTO session);
	public ResultadoWS updateFolio(FolioVO folio, DBSessionTO session);
	public ResultadoWS deleteFolio(FolioTO folio, DBSessionTO session);
	/**
	 * The only method here declared to throw. It fails when the id is null or no next number can
	 * be found.
	 */
	public FolioTO getNuevoFolio(Integer idFolio, DBSessionTO session) throws FolioException;
	public FolioTO getFoliosRestantesBySerie(String serie, DBSessionTO session);
	
	
}
