/*
 * Resolves the configured folio series for a folio type and branch through FolioBLImp, then hands
 * the first match to a generator from GeneradorSerieFactory or back to FolioBLImp. obtenFolio
 * issues a new folio, verFolio calls verFolioNuevo on the same kind of generator, and
 * actualizarFolio updates the matched series by id. All three build the same filter, search, retry
 * with branch 0 on an empty result, and throw FolioException when nothing is found. The
 * two-argument overloads pass branch 0.
 */
package com.obvivia.facturable.folios.helpers;

import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.blImp.series.GeneradorSerieFactory;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class FolioHelper {

	public String obtenFolio(TipoFolio tipo, DBSessionTO dbSessionTO) throws FolioException {
		return this.obtenFolio(tipo, 0, dbSessionTO);
	}

	
	public String verFolio(TipoFolio tipo, DBSessionTO dbSessionTO) throws FolioException {
		return this.verFolio(tipo,0, dbSessionTO);
	}

	
	public String obtenFolio(TipoFolio tipo, int idSucursal, DBSessionTO dbSessionTO) throws FolioException {
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO to = new FiltroFolioTO();
		to.setIdSucursal(idSucursal);
		to.getIdTipoFolio().add(tipo.getTipo());
		List<FolioTO> tos = bl.getFoliosBySearch(to, dbSessionTO);
		// An empty list from the branch search repeats the search with the branch reset to 0,
		// keeping the same type filter.
		if(idSucursal>0 && tos==null ||tos.size() <=0){
		to.setIdSucursal(0);
		tos = bl.getFoliosBySearch(to, dbSessionTO);
		}
		// Only the first series returned is used, so the order from getFoliosBySearch decides
		// which one applies when several match.
		if(tos!=null && tos.size()>0){
			GeneradorSerieFactory factory =  new GeneradorSerieFactory();
			return factory.getGenerador(tos.get(0), dbSessionTO).generaFolioNuevo("0", dbSessionTO);
		}
		else
			throw new FolioException("No se encontró una serie configurada");
	}
	
	
	public String verFolio(TipoFolio tipo, int idSucursal, DBSessionTO dbSessionTO) throws FolioException {
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO to = new FiltroFolioTO();
		to.setIdSucursal(idSucursal);
		to.getIdTipoFolio().add(tipo.getTipo());
		List<FolioTO> tos = bl.getFoliosBySearch(to, dbSessionTO);
		if(idSucursal>0 && tos==null ||tos.size() <=0){
		to.setIdSucursal(0);
		tos = bl.getFoliosBySearch(to, dbSessionTO);
		}
		if(tos!=null && tos.size()>0){
			GeneradorSerieFactory factory =  new GeneradorSerieFactory();
			return factory.getGenerador(tos.get(0), dbSessionTO).verFolioNuevo("0", dbSessionTO);
		}
		else
			throw new FolioException("No se encontró una serie configurada");
	}
	
	
	/**
	 * Returns whatever actualizarNuevoFolio reports for the matched series id, rather than a folio
	 * string.
	 */
	public ResultadoWS actualizarFolio(TipoFolio tipo, int idSucursal, DBSessionTO dbSessionTO) throws FolioException {
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO to = new FiltroFolioTO();
		to.setIdSucursal(idSucursal);
		to.getIdTipoFolio().add(tipo.getTipo());
		List<FolioTO> tos = bl.getFoliosBySearch(to, dbSessionTO);
		if(idSucursal>0 && tos==null || tos.size() <=0){
		to.setIdSucursal(0);
		tos = bl.getFoliosBySearch(to, dbSessionTO);
		}
		if(tos!=null && tos.size()>0){
			return bl.actualizarNuevoFolio(tos.get(0).getidFolio(), dbSessionTO);
		}
		else
			throw new FolioException("No se encontró una serie configurada");
	}

	

	
}
