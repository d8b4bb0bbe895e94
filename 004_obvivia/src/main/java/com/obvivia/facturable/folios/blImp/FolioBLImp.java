/*
 * Business layer for folio series. Most methods pass the call straight to a new FolioDAOImp, while
 * insertFolio, updateFolio and getNuevoFolio coordinate folio rows with their folio control rows
 * and alerts. No instance state is kept: each call builds its own DAO and helpers and works
 * through the DBSessionTO it is given. Write methods report through ResultadoWS, with resultado 0
 * and the exception message on failure, whereas getNuevoFolio and generaFolioByTipo throw
 * FolioException. Number generation goes through GeneradorSerieFactory, which picks an
 * IGeneradorSerie from the folio's data.
 */
package com.obvivia.facturable.folios.blImp;

import com.obvivia.facturable.folios.alertas.blImp.AlertaFolioBLImp;
import com.obvivia.facturable.folios.alertas.to.AlertaFolioTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.bl.FolioControlBL;
import com.obvivia.facturable.folios.blImp.series.GeneradorSerieFactory;
import com.obvivia.facturable.folios.blImp.series.IGeneradorSerie;
import com.obvivia.facturable.folios.dao.FolioDAO;
import com.obvivia.facturable.folios.daoImp.FolioDAOImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.DetalleConsumoVO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolioBLImp implements FolioBL {

	/**
	 * Used only in insertFolio's catch block; the other methods do not log.
	 */
	private static final Logger _log = LoggerFactory.getLogger(FolioBLImp.class);

	@Override
	public FolioVO getFoliosById(Integer idFolio, DBSessionTO session) {
		FolioDAO folioDAO = new FolioDAOImp();

		return folioDAO.getFoliosById(idFolio, session);
	}
	
	@Override
	public List<FolioTO> getFoliosBySerieYTipo(String serie, DBSessionTO session, TipoFolio... tiposFolio) {
		FolioDAO folioDAO = new FolioDAOImp();
		return folioDAO.getFoliosBySerieYTipo(serie, session, tiposFolio);
	}
	
	@Override
	public FolioTO getFolioIlimitadoByTipo(Integer idTipoFolio, DBSessionTO session) {
		FolioDAOImp dao = new FolioDAOImp();
		return dao.getFolioIlimitadoByTipo(idTipoFolio, session);
	}
	
	@Override
	public List<FolioTO> getAllSeries(DBSessionTO session) {
		FolioDAO folioDAO = new FolioDAOImp();				
		return folioDAO.getFoliosByEmpresa(session);
	}
	
	@Override
	public List<FolioTO> getSerieByTipoFolio(Integer IdEmpresa, TipoFolio tipoFolio, DBSessionTO session) {
		// Only the folio type and the session reach the DAO; the company id parameter is not
		// passed on.
		FolioDAO folioDAO = new FolioDAOImp();
		return folioDAO.getFoliosByTipo(tipoFolio, session);
	}
	
	@Override
	public List<DetalleConsumoVO> getFoliosByUsuario(Integer idTipoUsuario, DBSessionTO session) {
		// Por ahora no se ocupa el consumo, asi que regreso un registro con ceros por cada folio
		ArrayList<DetalleConsumoVO> resultado = new ArrayList<DetalleConsumoVO>();
		
		//DAO INSTANCE
		FolioDAO folioDAO = new FolioDAOImp();
		
		//LEO FOLIOS
		List<FolioTO> folios = folioDAO.getFoliosByUsuario(session);
		
		// The folio list depends on the session alone, and idTipoUsuario is not read. An empty
		// list gives an empty result.
		for (FolioTO folio : folios) {
		
			DetalleConsumoVO detalle = new DetalleConsumoVO();
			detalle.setUnidadesUsadas(0);
			detalle.setUnidadesTotales(0);
			detalle.setUnidadesDisponibles(0);
			// Each entry is named after its folio's serie, so the entries follow the DAO's order.
			detalle.setNombre(folio.getserie());
			
			resultado.add(detalle);
		}
		
		return resultado;
	}
	
	@Override
	public FolioTO getFoliosRestantesBySerie(String serie, DBSessionTO session) {
		// Calls the serie overload of the DAO's getFoliosByUsuario and returns its FolioTO
		// unchanged.
		FolioDAO dao =  new FolioDAOImp();
		return dao.getFoliosByUsuario(serie, session);
	}
	
	@Override
	public List<FolioTO> getFoliosBySearch(FiltroFolioTO folio, DBSessionTO session) {
		FolioDAOImp folioDAO = new FolioDAOImp();
		
		return folioDAO.getFoliosBySearch(folio, session);
	}

	@Override
	public ResultadoWS insertFolio(FolioVO folio, DBSessionTO session) {
		FolioDAO folioDAO = new FolioDAOImp();
		FolioControlBL folioControlBL = new FolioControlBLImp();
		FolioControlTO folioControl = new FolioControlTO();
		ResultadoWS resultadoWS;
		ResultadoWS resultadoWSRetorno = new ResultadoWS();
		int idFolio;
		FolioTO to = new FolioTO(folio);

		try {
			// The duplicate check matches both serie and type, so the same serie name under
			// another type is allowed.
			List<FolioTO> foliosBySerie = folioDAO.getFoliosBySerieYTipo(folio.getSerie(), session, folio.getTipoFolio());
			if (foliosBySerie.size() > 0) {
				// Exceptions thrown here are caught below and become resultado 0 with this
				// message, so the caller never receives the exception.
				throw new Exception("Ya existe una serie con este nombre.");
			}
			
			resultadoWS = folioDAO.insertFolio(to, session);
			if (resultadoWS.getResultado() == 0) {
				throw new Exception("ERROR: No se ha podido agregar el folio");
			}
			
			// The new folio's generated id arrives in valor. It is kept here because resultadoWS
			// is reused for the control insert.
			idFolio = resultadoWS.getValor();
			
			// A null folioActual becomes 0, so the +1 below cannot unbox null.
			if ( folio.getFolioActual( ) != null )
				folio.setFolioActual( folio.getFolioActual() );
			else
				folio.setFolioActual( 0 );
			
			// The returned object is the folio insert's own result, so the later message and valor
			// changes land on it.
			resultadoWSRetorno = resultadoWS;
			
			// This always holds here, because a non-empty list has already thrown, so every new
			// folio gets a control row.
			if (foliosBySerie.size() == 0) {
				folioControl.setIdFolio(resultadoWS.getValor());
				folioControl.setSerie(folio.getSerie());
				// The control row starts one past the folio's current number: folioActual 0 gives
				// 1, and 150 gives 151.
				folioControl.setFolioActual(folio.getFolioActual() + 1);
				setFolioControlDateInfo(folioControl);
				resultadoWS = folioControlBL.insertFolioControl(folioControl, session);
			}
			
			// resultadoWS now holds the result of the control insert, not the folio insert.
			if (resultadoWS.getResultado() == 0) {
				throw new Exception("ERROR: No se ha podido agregar el folio control");
			}
			
			resultadoWSRetorno.setMensaje("La información se insertó correctamente.");
			resultadoWSRetorno.setValor(idFolio);
		} catch (Exception e) {
			// If the failure came before the folio insert returned, this is still the fresh, empty
			// ResultadoWS.
			resultadoWSRetorno.setResultado(0);
			resultadoWSRetorno.setMensaje(e.getMessage());
			_log.error(e.getMessage(), e);
		}
		
		return resultadoWSRetorno;
	}

	@Override
	public ResultadoWS updateFolio(FolioVO folio, DBSessionTO session) {
		FolioDAO folioDAO = new FolioDAOImp();
		FolioControlTO folioControl = new FolioControlTO();
		FolioControlBL folioControlBL= new FolioControlBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		AlertaFolioBLImp alertaBL = new AlertaFolioBLImp();
		
		// FOLIO VO -> FOLIOTO
		FolioTO to = new FolioTO(folio);
		
		// ALERTA
		AlertaFolioTO alerta = new AlertaFolioTO();

		try {
			resultado = folioDAO.updateFolio(to, session);
			if (resultado.getResultado() == 0) {
				throw new Exception("ERROR: No se ha podido agregar el folio");
			}

			folioControl.setIdFolio(folio.getIdFolio());
			// Looks up the control row by folio id. Only the serie is copied onto it; the stored
			// current number is left as it is.
			FolioControlTO fc = folioControlBL.getFolioControlByFolio(folioControl, session);
			
			// When no matching control row exists, resultado keeps the folio update's result, so
			// the check below passes and the update still succeeds.
			if (fc != null && fc.getIdFolio() == folio.getIdFolio()) {
				fc.setSerie(folio.getSerie());
				resultado = folioControlBL.updateFolioControl(fc, session);
			}
			if (resultado.getResultado() == 0) {
				throw new Exception("ERROR: No se ha podido actualizar el folio control");
			}
						
			// ACTUALIZACION DE ALERTA FOLIO
			if(folio.getIdTipoAlerta() != null && folio.getIdTipoAlerta() > 0) {
				// The alert is updated only for a positive alert type and carries just the folio
				// id, the type and parametro. idAlerta, idEmpresa and serie stay at their
				// defaults.
				alerta.setIdFolio(folio.getIdFolio());
				alerta.setIdTipoAlerta(folio.getIdTipoAlerta());
				alerta.setParametro(folio.getParametro());
				
				resultado = alertaBL.update(alerta, session);
				
				if (resultado.getResultado() == 0) {
					throw new Exception("ERROR: No se ha podido agregar el folio");
				}
			}
		} catch (Exception e) {
			// Unlike insertFolio, failures here are not logged. The message goes onto whichever
			// ResultadoWS was assigned last.
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS deleteFolio(FolioTO folio, DBSessionTO session) {
		FolioDAO folioDAO = new FolioDAOImp();

		return folioDAO.deleteFolio(folio, session);
	}
	
	@Override
	public FolioTO getNuevoFolio(Integer idFolio, DBSessionTO session) throws FolioException {
		FolioDAO folioDAO = new FolioDAOImp();
		FolioTO resultado = null;
		FolioControlTO folioControlTO = null;
		
		// A null id is rejected before any database access.
		if (idFolio == null)  {
			throw new FolioException("No se asigno serie");
		}
		
		FolioVO folio = folioDAO.getFoliosById(idFolio, session);
		
		final GeneradorSerieFactory factory = new  GeneradorSerieFactory();		
		
		// A missing folio, no generator from the factory or no control row each leave
		// folioControlTO null. Each of these ends in the not-found FolioException below.
		if(folio != null) {
			IGeneradorSerie generador = factory.getGenerador(folio.toFolioTO(), session);
			
			if(generador != null) {
				folioControlTO = generador.obtieneFolioControl(session);
			}
		}
		
		if (folioControlTO != null) {
			// The new number is read by the control row's id, not by the folio id.
			resultado = folioDAO.getNuevoFolio(folioControlTO.getIdFolioControl(), session);
		}
		if (resultado == null) {
			throw new FolioException(Bundle.get(FacturacionBundle.INFO_FOLIOS_FISCALES_NO_ENCONTRADOS));		}
		
		return resultado;
	}
	
	/**
	 * Public but not part of FolioBL, so callers must hold a FolioBLImp. It delegates directly to
	 * the DAO.
	 */
	public FolioTO verNuevoFolio(int idFolio, DBSessionTO session) throws FolioException{
		FolioDAOImp folioDAO = new FolioDAOImp();
		return folioDAO.verNuevoFolio(idFolio, session);
	}
	
	/**
	 * Also outside FolioBL; returns the DAO's ResultadoWS unchanged.
	 */
	public ResultadoWS actualizarNuevoFolio(int idFolio, DBSessionTO session){
		FolioDAOImp folioDAO = new FolioDAOImp();
		return folioDAO.actualizaNuevoFolio(idFolio, session);
	}
	
	/**
	 * Searches a separate FolioBLImp for series of the given type and takes the first match in the
	 * returned order. That match's generator builds the new folio string from ddefault. No match
	 * throws FolioException.
	 */
	public String generaFolioByTipo(TipoFolio tipo, String ddefault, DBSessionTO session) throws FolioException{
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO to = new FiltroFolioTO();
		to.getIdTipoFolio().add(tipo.getTipo());
		
		List<FolioTO> tos = bl.getFoliosBySearch(to, session);
		if(tos == null || tos.size()==0){
			throw new FolioException("No se encontro ninguna serie del tipo: "+tipo.toString());
		}
		GeneradorSerieFactory factory = new GeneradorSerieFactory();
		return factory.getGenerador(tos.get(0),session).generaFolioNuevo(ddefault, session);
	}
	
	// ------------- Metodos Auxiliares ------------- // 
	private void setFolioControlDateInfo(FolioControlTO folioControl) {
		// Uses the JVM's current date, time zone and default locale, so the stored values follow
		// the server's settings.
		LocalDate fechaActual = LocalDate.now();
		
		folioControl.setAnio(fechaActual.getYear());
		folioControl.setMes(fechaActual.getMonthValue());
		folioControl.setDia(fechaActual.getDayOfMonth());
	    // Week numbering follows the default locale's WeekFields, whose first day and minimum
	    // first-week length vary by locale. As a result, a day at the very end of a year can count
	    // as week 1 of the next week-based year.
	    TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
	    int numeroSemana = fechaActual.get(woy);
	    folioControl.setSemana(numeroSemana);
	}

	/**
	 * Not part of FolioBL. Returns series whose type is either INDISTINTO or FACTURA by putting
	 * both type ids in one filter.
	 */
	public List<FolioTO> getSeriesFacturacion(DBSessionTO session) {
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO filtro = new FiltroFolioTO();
		filtro.getIdTipoFolio().add(TipoFolio.INDISTINTO.getTipo());
		filtro.getIdTipoFolio().add(TipoFolio.FACTURA.getTipo());
		return bl.getFoliosBySearch(filtro, session);
	}
}
