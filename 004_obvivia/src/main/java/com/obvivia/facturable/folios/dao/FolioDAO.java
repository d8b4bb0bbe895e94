/*
 * Declares data access for folio definitions: lookups by id, company, type, user, series or search
 * filter, plus insert, update, delete and drawing the next folio number.
 */
package com.obvivia.facturable.folios.dao;

import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface FolioDAO {

	public FolioVO getFoliosById(Integer foliosId, DBSessionTO session);

	public List<FolioTO> getFoliosByEmpresa(DBSessionTO session);

	public List<FolioTO> getFoliosByTipo(TipoFolio tipoFolio, DBSessionTO session);
	
	public List<FolioTO> getFoliosByFolio(FolioTO folio, DBSessionTO session);
	
	public List<FolioTO> getFoliosByUsuario(DBSessionTO session);
	
	/**
	 * Overload of the list method: given a series it returns a single FolioTO instead of a list.
	 */
	public FolioTO getFoliosByUsuario(String serie, DBSessionTO session);

	public List<FolioTO> getFoliosBySearch(FiltroFolioTO filtroDatosFiscalesTO, DBSessionTO session);
	
	/**
	 * The trailing varargs take any number of TipoFolio values to match along with the series.
	 */
	public List<FolioTO> getFoliosBySerieYTipo(String serie, DBSessionTO session, TipoFolio... tipos);
	
	public FolioTO getFolioBySerie(String serie, DBSessionTO session);
	
	public ResultadoWS insertFolio(FolioTO folioTO, DBSessionTO session);

	public ResultadoWS updateFolio(FolioTO folioTO, DBSessionTO session);
	
	public ResultadoWS deleteFolio(FolioTO folioTO, DBSessionTO session);

	/**
	 * The only method here that declares FolioException, so callers must handle it or pass it on.
	 */
	public FolioTO getNuevoFolio(Integer idFolio, DBSessionTO session) throws FolioException;
	
}
