/*
 * Business rules for accounting policies (pólizas) sit on top of PolizaDAOImp: folio numbering,
 * search filters, processing and unprocessing with balance checks, deletion, auditing and the
 * monthly SAT export report. Insert and renumbering get a folio generator from
 * GeneraFolioPolizaFactory, chosen by the folioPolizaContabTipo setting, and then hand the
 * numbered entity to the DAO. Updating or deleting a processed policy first calls procesar to
 * reverse it, and the row change and audit entry happen only if that reversal returns a nonzero
 * result. procesar reads the balance tolerance from cuadre.poliza.contable, checks that the month
 * is open, changes the status through the DAO, applies account balances, and writes the previous
 * status back if the balance step fails. Every method shares one DAO, one ConfiguracionBLImp and
 * one GeneralUtils, created in the constructor.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.dao.PolizaDAO;
import com.obvivia.facturable.contabilidad.daoImp.PolizaDAOImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.FolioPolizaTipo;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.foliosPoliza.GeneraFolioPolizaFactory;
import com.obvivia.facturable.contabilidad.foliosPoliza.IGeneraFolioPoliza;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReportePolizasVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.proceso.to.PEPolizaTo;
import com.obvivia.facturable.proceso.to.PEResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GenericBL for PolizaTO. Most methods return a ResultadoWS in which a result of 0
 * means failure or no change and a nonzero result means success, and callers here branch on that
 * value.
 */
public class PolizaBLImp extends AbstractBL implements GenericBL<PolizaTO>{
	//DECIMALES SAT TIENE 4 DECIMALES. 
	private static final int MAX_DEC_SAT = 4;
	/**
	 * Half-up rounding, paired with MAX_DEC_SAT for the movement sums.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;

	private static final Logger log = LoggerFactory.getLogger(PolizaBLImp.class);

	/**
	 * Shared DAO for most methods. The lookups by origin and date create their own local
	 * PolizaDAOImp instead.
	 */
	private final PolizaDAOImp dao;
	private final GeneralUtils generalUtils;
    /**
     * Source of the settings read here: folioPolizaContabLen, folioPolizaContabTipo,
     * cuadre.poliza.contable and utilizarUNCC.
     */
    private final ConfiguracionBLImp confBl;
	
	/**
	 * Builds every collaborator directly, so each business-layer instance has its own DAO and
	 * configuration reader.
	 */
	public PolizaBLImp(){
		this.generalUtils = new GeneralUtils();
		this.confBl = new ConfiguracionBLImp();
		dao = new PolizaDAOImp();
	}

	/**
	 * Straight pass-through to the DAO. Any IOException goes to the caller.
	 */
	public ArrayList<PolizaTO> getPolizaContableRespaldo(DBSessionTO session) throws IOException {
		return dao.getPolizaContableRespaldo(session);
	}
	
	
	/**
	 * Loads the export's policies for the month and then makes one movement query per policy,
	 * keyed by both the export id and the policy id, so the number of calls grows with the number
	 * of policies.
	 */
	public ArrayList<DetallePolizaTO> getPolizasMesExportacion(Integer idExportacion, Integer idEmpresa, Integer idEjercicio, String mes, DBSessionTO session){
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		ArrayList<DetallePolizaTO> resultado = dao.getPolizasExportacion(idExportacion, idEjercicio, mes, session);
		for(DetallePolizaTO poliza : resultado) {
			poliza.setMovimientos(movimientoBL.getMovimientosExportacionFullByIdPoliza(idExportacion, poliza.getIdPoliza(), session));
		}
		return resultado;
	}
	

	/**
	 * Expects the DAO to find the policy. A null result would fail when its movements are
	 * attached.
	 */
	public DetallePolizaTO getPolizasMovimientosReporte(Integer idPoliza, DBSessionTO session){
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		DetallePolizaTO resultado = dao.getPolizasMovimientosReporte(idPoliza, session);
            
		resultado.setMovimientos(movimientoBL.getMovimientosByIdPoliza(idPoliza, session));
		return resultado;
	}
	
	/**
	 * Same DAO query as getListadoPolizas, but each policy also gets its movements through a
	 * separate call per policy.
	 */
	public ArrayList<DetallePolizaTO> getPolizasMes(Integer idEjercicio, String mes, Integer tipoPoliza, DBSessionTO session){
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		ArrayList<DetallePolizaTO> resultado = dao.getPolizasMes(idEjercicio, mes, tipoPoliza, session);
		for(DetallePolizaTO poliza : resultado) {
			poliza.setMovimientos(movimientoBL.getMovimientosByIdPoliza(poliza.getIdPoliza(), session));
		}
		return resultado;
	}
	
	/**
	 * Header-only version of getPolizasMes: the policies come back without movement lists.
	 */
	public ArrayList<DetallePolizaTO> getListadoPolizas(Integer idEjercicio, String mes, Integer tipoPoliza, DBSessionTO session){
		return dao.getPolizasMes(idEjercicio, mes, tipoPoliza, session);
	}
	
	
	/**
	 * Builds an account filter from the range idCuenta to idCuenta2. It is stored on filtroObj
	 * only when the caller gave no filter and the generated one is not empty, so a filter supplied
	 * by the caller always takes precedence. The filter object is changed in place.
	 */
	public ArrayList<AuxiliarMovimientosVO> getAuxiliarMovimientosCuenta(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
		String filtroCuentas = cuentaBL.generarFiltroCuentasAuxiliar(filtroObj.getIdCuenta(), filtroObj.getIdCuenta2(),session);
		if((filtroObj.getFiltroCuentas() == null || filtroObj.getFiltroCuentas().length() <= 0) && (filtroCuentas != null && filtroCuentas.length() > 0)){
			filtroObj.setFiltroCuentas(filtroCuentas);
		}
		return dao.getAuxiliarMovimientosCuenta(filtroObj, session);
	}
	
	/**
	 * Fills the SAT report header from the arguments and the export record, which must exist. The
	 * request type is turned into its enum name only when it is greater than zero, and the order
	 * and procedure numbers are copied only when they are not empty; otherwise those fields keep
	 * ReportePolizasTO's defaults.
	 */
	public ReportePolizasTO getPolizaTO(Integer idExportacion, String RFC, String anio, String mes, int idEjercicio, String version, DBSessionTO session){
		ReportePolizasTO result = new ReportePolizasTO();
		ExportacionSatBLImp exportacionBL = new ExportacionSatBLImp();
		ExportacionSatTO exportacionTO = exportacionBL.getById(idExportacion, session);
		result.setAnio(anio);
		result.setMes(mes);
		result.setRfc(RFC);
		result.setVersion(version);
		if(exportacionTO.getTipoSolicitud() != null && exportacionTO.getTipoSolicitud() > 0){
			result.setTipoSolicitud(TipoSolicitudSat.fromInt(exportacionTO.getTipoSolicitud()).getNombre());
		}
		if(exportacionTO.getNumeroOrden() != null && exportacionTO.getNumeroOrden().length() > 0){
			result.setNumeroOrden(exportacionTO.getNumeroOrden());
		}
		if(exportacionTO.getNumeroTramite() != null && exportacionTO.getNumeroTramite().length() > 0){
			result.setNumeroTramite(exportacionTO.getNumeroTramite());
		}
		result.setPolizas(getPolizasMesExportacion(idExportacion, session.getIdEmpresa(), idEjercicio, mes, session));
		return result;
	}
	
	/**
	 * Wraps the result of getPolizaTO in the view object used for the export.
	 */
	public ReportePolizasVO getPolizasExport(Integer idExportacion, String RFC, String anio, String mes, int idEjercicio, String version, DBSessionTO session){
		ReportePolizasVO reportePolizasVO = new ReportePolizasVO();
		ReportePolizasTO reportePolizasTO = new ReportePolizasTO();
		reportePolizasTO = getPolizaTO(idExportacion, RFC, anio, mes, idEjercicio, version, session);
		reportePolizasVO.setReportePolizas(reportePolizasTO);
		
		return reportePolizasVO;		
	}
	
	/**
	 * Pass-through. The deletion rules for the exercise and month are applied in the DAO.
	 */
	public ResultadoWS borrarPolizasAnterioresEjercicio(Integer idEjercicio, Integer mes, DBSessionTO session){
		return dao.borrarPolizasAnterioresEjercicio(idEjercicio, mes, session);
	}

	@Override
	public PolizaTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	/**
	 * Looks up a policy by its formatted folio string, the value stored in numero.
	 */
	public PolizaTO getByNumero(String numero, DBSessionTO session) {
		return dao.getByNumero(numero, session);
	}	
	/**
	 * Computes the next folio: the DAO returns the last consecutive for the type's key, numerico
	 * and annual, and the method adds 1. Example: key D, last 41 and width 3 give 42 formatted as
	 * 042, so numero is D042 when numerico is false and 042 when it is true.
	 */
	public PolizaTO siguienteFolioPoliza(PolizaTO entity, Boolean numerico, Boolean annual, DBSessionTO session) {
		
		//Primero obtengo la clave del tipo de poliza, luego el consecutivo correspondiente.
		TipoPolizaBLImp tipoPBL = new TipoPolizaBLImp();
		// The type's key is used twice: the DAO uses it to scope the consecutive, and it becomes
		// the folio prefix.
		TipoPolizaTO tipoPTO = tipoPBL.getById(entity.getIdTipoPoliza(), session);
		
		//Ahora busco el consecutivo.
		Integer ultimoFolio = dao.ultimoFolioPoliza(entity, tipoPTO.getClave(), numerico, annual, session);
		
		//Ya tengo el folio final a usar, solo añado el nuevo numero a la poliza y resuelvo
		ultimoFolio += 1;

		// Width of the zero-padded consecutive. It falls back to 3 when the setting is empty. A
		// value that is not a number would make String.format throw.
		String configTO = confBl.getConfiguracionValor("folioPolizaContabLen", session);
		
		String digitos = "3";
		if(configTO != null && configTO.length() > 0){
			digitos = configTO;
		}
		
		// The format is built at run time: width 5 gives %05d, so 42 becomes 00042. Numbers longer
		// than the width are not cut.
		String resultado = String.format("%0"+digitos+"d", ultimoFolio);
		
		// numerico is unboxed here, so a null value throws.
		if(!numerico){
			entity.setNumero(tipoPTO.getClave()+resultado);
		}else{
			entity.setNumero(resultado);
		}
		entity.setTipoPoliza(tipoPTO.getClave());
		// numeroPoliza keeps the plain integer consecutive, while numero keeps the formatted
		// folio.
		entity.setNumeroPoliza(ultimoFolio);
		return entity;		
	}

	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasContablesById(PolizaTO entity, DBSessionTO session) {
		return dao.getPolizasContablesById(entity, session);
	}

	/**
	 * Interprets filtroEspecial before the search. "a,b" becomes an account-range filter,
	 * INACTIVAS becomes the exercise's inactive-account filter, DIFERENCIA_TC returns a separate
	 * exchange-difference query at once, and any other text is looked up as a special account by
	 * name.
	 */
	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasContablesBySearch(PolizaTO entity, DBSessionTO session) {

		//Primero obtengo el numero de digitos requeridos para el consecutivo de la poliza.
		String configTO = confBl.getConfiguracionValor("folioPolizaContabLen", session);
		// numeroPoliza is reused to carry the folio digit width to the DAO. Integer.parseInt
		// throws if the folioPolizaContabLen setting is missing or not a number.
		entity.setNumeroPoliza(Integer.parseInt(configTO));
		if(entity.getFiltroEspecial() != null && !entity.getFiltroEspecial().isEmpty()){
			CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
			// Both parts of the comma form must be integer account ids. Only the first two parts
			// are used.
			if(entity.getFiltroEspecial().contains(",")){
				String[] parametros = entity.getFiltroEspecial().split(",");
				entity.setFiltroEspecial(cuentaBL.generarFiltroCuentasAuxiliar(Integer.parseInt(parametros[0]), Integer.parseInt(parametros[1]), session));
			}else{
				CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
				// The keyword match ignores case because the text is upper-cased first.
				if(entity.getFiltroEspecial().toUpperCase().equals("INACTIVAS")){
					entity.setFiltroEspecial(cuentaBL.getFiltroCuentasInactivas(entity.getIdEjercicio(), session));
				}else if(entity.getFiltroEspecial().toUpperCase().equals("DIFERENCIA_TC")){
					// This branch skips the final search, and the filter is left unchanged.
					return dao.getPolizasContablesDiferenciaCambiaria(entity, session);					
				}else{
					// The special account is looked up by the raw filter text used as its name.
					CuentaEspecialTO find = new CuentaEspecialTO();
					find.setNombre(entity.getFiltroEspecial());
					CuentaEspecialTO cuentaETO = cuentaEBL.getByNombre(find, session);
					// If no account with a positive id is found, filtroEspecial keeps the raw name
					// and goes to the DAO unchanged.
					if(cuentaETO.getIdCuenta() > 0){
						entity.setFiltroEspecial(cuentaBL.generarFiltroCuentasAuxiliar(cuentaETO.getIdCuenta(), 0, session));
					}
				}
			}
		}
		//y llamo al otro metodo para que lo genere completo.
		return dao.getPolizasContablesBySearch(entity, session);
	}


	@Override
	public ArrayList<PolizaTO> getByEntity(PolizaTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}



	/**
	 * Reads the folio-generation type from settings. It defaults to "1" when the setting is empty.
	 */
	@Override
	public ResultadoWS insert(PolizaTO entity, DBSessionTO session) {
		String configTO = confBl.getConfiguracionValor("folioPolizaContabTipo", session);
		
		String strFolioTpoParam = "1";
		if(configTO != null && configTO.length() > 0){
			strFolioTpoParam = configTO;
		}
		
		return insert(entity, session, strFolioTpoParam);
	}
	
	/**
	 * configuracion must parse to an integer that FolioPolizaTipo accepts. The factory picks the
	 * generator, and the entity it returns, now carrying its folio, is what gets inserted.
	 */
	public ResultadoWS insert(PolizaTO entity, DBSessionTO session, String configuracion) {
		IGeneraFolioPoliza generadorFolio = null;
		//El folio.
		GeneraFolioPolizaFactory factory = new GeneraFolioPolizaFactory();
		FolioPolizaTipo folioTipo = FolioPolizaTipo.fromInt(Integer.parseInt(configuracion));
		generadorFolio = factory.getGenerador(folioTipo);
		entity = generadorFolio.generaFolioPoliza(folioTipo, entity, session);
			
		ResultadoWS resultado = dao.insert(entity, session);
		// The audit entry pairs the value returned by the DAO insert with the new folio. It is
		// written whatever the insert result is.
		Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(resultado.getValor(), entity.getNumero()), Accion.ALTA);
		AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
		auditoriaBL.insert(auditoria, session);
		return resultado;		
	}	


	/**
	 * A processed policy is first unprocessed through procesar, using a fresh copy from the
	 * database. If the stored row is already unprocessed, procesar returns 0, and the update and
	 * audit are skipped.
	 */
	@Override
	public ResultadoWS update(PolizaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		if(entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
			//Primer caso, procesada y me quieren desafectar. La desprocesoy afecto. 
			PolizaTO polizaDB = dao.getById(entity.getIdPoliza(), session);
			// Both the incoming entity and the stored copy are set to unprocessed, so the row
			// saved afterwards keeps the unprocessed status.
			entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
			polizaDB.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
			
			resultado = procesar(polizaDB, session);
		}else {
			// A policy that is not processed needs no reversal, so the result is set to 1 to let
			// the update go ahead.
			resultado.setResultado(1);
		}
		if (resultado.getResultado() != 0){
			// Renumbering runs before the main update, so a change of type, month or exercise gets
			// its new folio written first.
			entity = actualizaNumeroPoliza(entity, session);
			resultado = dao.update(entity, session);
			Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(entity.getIdPoliza(), entity.getNumero()), Accion.CAMBIO);
			AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
			auditoriaBL.insert(auditoria, session); 
		}
		return resultado;
	}

	/**
	 * Compares the entity with its stored row. A change of type, month or exercise gets a new
	 * folio through the same settings and factory path as insert, and that folio is saved with
	 * updatePolizaNumero. With no change, only the type key is filled in when it is missing.
	 */
	private PolizaTO actualizaNumeroPoliza(PolizaTO entity, DBSessionTO session) {
		//Si hubo un cambio en el tipo, el mes o el ejercicio se debe de generar un nuevo numero.
		PolizaTO polizaTO = dao.getById(entity.getIdPoliza(), session);
		if(entity.getIdTipoPoliza() != polizaTO.getIdTipoPoliza() || entity.getMes() != polizaTO.getMes() || entity.getIdEjercicio() != polizaTO.getIdEjercicio()) {
			String configTO = confBl.getConfiguracionValor("folioPolizaContabTipo", session);

			String strFolioTpoParam = "1";
			if(configTO != null && configTO.length() > 0){
				strFolioTpoParam = configTO;
			}
			//Genera el folio correspondiente.
			IGeneraFolioPoliza generadorFolio = null;
			GeneraFolioPolizaFactory factory = new GeneraFolioPolizaFactory();
			FolioPolizaTipo folioTipo = FolioPolizaTipo.fromInt(Integer.parseInt(strFolioTpoParam));
			generadorFolio = factory.getGenerador(folioTipo);
			entity = generadorFolio.generaFolioPoliza(folioTipo, entity, session);
			
			//Ahora si, cambio lo que se tenga que cambiar
			dao.updatePolizaNumero(entity, session);
		}else {
			// The stored type key is copied when the caller sent none, so later saves do not clear
			// it.
			if(entity.getTipoPoliza() == null || entity.getTipoPoliza().length() <= 0) {
				entity.setTipoPoliza(polizaTO.getTipoPoliza());
			}
		}
		return entity;
	}

	/**
	 * Removes a policy and its movements. A processed policy is unprocessed first, and each later
	 * step runs only if the one before it returned nonzero. An id that is not found returns 1, the
	 * same as success.
	 */
	public ResultadoWS deletePoliza(Integer idPoliza, Boolean procesado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaTO entity = this.getById(idPoliza, session);
		
		if(entity != null) {
			// Reverses the processed status first, because delete refuses processed policies.
			if(entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
				//Primer caso, procesada y me quieren desafectar. La desprocesoy afecto. 
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				
				resultado = procesar(entity, session);
				if(resultado.getResultado() != 0){
					resultado = delete(entity, session);
					// Movements are removed only after the policy row is deleted successfully.
					if(resultado.getResultado() != 0){
						MovimientoBLImp movimientoBL = new MovimientoBLImp();
						movimientoBL.deleteMovimientosPoliza(entity, session);
					}
				}
			}else {
				resultado = delete(entity, session);
				if(resultado.getResultado() != 0){
					MovimientoBLImp movimientoBL = new MovimientoBLImp();
					movimientoBL.deleteMovimientosPoliza(entity, session);
				}
			}	
		}else {
			// A missing policy counts as nothing left to delete.
			resultado.setResultado(1);
		}
		return resultado;
	}		
	
	/**
	 * Deletes only when the status is set and is not PROCESADA. A null status gets the same
	 * refusal message as a processed one. Exceptions are logged and their message is returned with
	 * the default result.
	 */
	@Override
	public ResultadoWS delete(PolizaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			// The status check comes before any database change, so a refused delete touches
			// nothing and writes no audit entry.
			if(entity.getProcesado() != null && entity.getProcesado() != EstatusPoliza.PROCESADA.getId()) {
				resultado = dao.delete(entity, session);	
				
				Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(entity.getIdPoliza(),entity.getNumero()), Accion.BAJA);
				AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
				auditoriaBL.insert(auditoria, session);
			}else{
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_ELIMINAR_POLIZA_AFECTADA));
			}
		}catch(Exception e){
			// Turns the failure into a message on the result instead of throwing it to the caller.
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	
	/**
	 * Método que obtiene las sumas de cargos y abonos de un movimiento y los actualiza en la poliza. 
	 * 
	 * @param idPoliza El id de la póliza.
	 */
	public ResultadoWS calcularTotalesPoliza(Integer idPoliza, DBSessionTO session){
		// Value 0 marks the error path. On success the DAO's result is returned as it is.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try{
			return dao.recalcularTotalesPoliza(idPoliza, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	
	/**
	 * Before processing, closes a small gap with an automatic adjusting movement. Example: charges
	 * 100.0005, credits 100.0000 and tolerance 0.001 leave a gap of 0.0005, so a credit of 0.0005
	 * is posted to the special account and then procesar runs.
	 */
	public ResultadoWS procesarConCuadre(PolizaTO entity, DBSessionTO session) {
		// Unboxed to int, so a policy with a null status throws here.
		int procesado = entity.getProcesado();
		
		String configTO = confBl.getConfiguracionValor("cuadre.poliza.contable", session);
		// The tolerance starts at 0.001 and is replaced only by a setting greater than zero. A
		// setting that is not a number makes the BigDecimal constructor throw.
		BigDecimal tolerancia = new BigDecimal(0.001);
		if(configTO != null && configTO.length() > 0 && (new BigDecimal(configTO)).compareTo(BigDecimal.ZERO) > 0){
			tolerancia = new BigDecimal(configTO);
		}
		
		//obtengo la cuenta especial para el caso.
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("DIFERENCIA DE CUADRE POLIZA");
		// The special account that receives adjustments. If it has no positive id, no adjustment
		// is made.
		CuentaEspecialTO cuentaEspecial = cuentaEBL.getByNombre(find, session);
		
		//se continua el flujo con la revisión de los movimientos de la poliza.
		MovimientoBLImp movBL = new MovimientoBLImp();
		ArrayList<MovimientoPolizaTO> movs = movBL.getMovimientosByIdPoliza(entity.getIdPoliza(), session);
		
		// Both sums are rounded to four decimals before the comparison, so gaps smaller than that
		// scale are treated as zero.
		BigDecimal cargos = movs.stream().map(movimientoPolizaTO->movimientoPolizaTO.getMovimiento().getCargo()).reduce(BigDecimal.ZERO, (a,b)->a.add(b)).setScale(MAX_DEC_SAT, RM);
		BigDecimal abonos = movs.stream().map(movimientoPolizaTO->movimientoPolizaTO.getMovimiento().getAbono()).reduce(BigDecimal.ZERO, (a,b)->a.add(b)).setScale(MAX_DEC_SAT, RM);
				
		// Adjusts only when processing is requested, the gap is greater than zero and no larger
		// than the tolerance, and the special account exists. Larger gaps go to procesar unchanged
		// and are rejected there.
		if(procesado == EstatusPoliza.PROCESADA.getId() && Math.abs(cargos.doubleValue() - abonos.doubleValue()) > 0 && Math.abs(cargos.doubleValue() - abonos.doubleValue()) <= tolerancia.doubleValue() && cuentaEspecial.getIdCuenta() > 0){
			MovimientoTO movAJuste = new MovimientoTO();
			
			// Posts on the side that is smaller, so after the insert the charges equal the
			// credits.
			if(cargos.compareTo(abonos) > 0){
				//el cargo es mayor, mandar un abono. 
				movAJuste.setAbono(new BigDecimal(Math.abs(cargos.doubleValue() - abonos.doubleValue())));
			}else{
				//mandar cargo
				movAJuste.setCargo(new BigDecimal(Math.abs(cargos.doubleValue() - abonos.doubleValue())));
			}
			movAJuste.setIdCuenta(cuentaEspecial.getIdCuenta());
			movAJuste.setIdPoliza(entity.getIdPoliza());
			movAJuste.setReferencia("cuadre automatico");
			//moneda y tipo de cambio las mas simples posibles. 
			movAJuste.setIdMoneda(1);
			movAJuste.setTipoCambio(BigDecimal.ONE);
						
			// Project and cost centre are set to 0 on the adjustment.
			movAJuste.setIdProyecto(0);
			movAJuste.setIdCentro(0);
			movBL.insert(movAJuste, session);
			// Totals are recomputed so that the stored cargo and abono include the new movement.
			calcularTotalesPoliza(entity.getIdPoliza(), session);
			// Reloads the policy to pick up the new totals. The reloaded row still has its stored
			// status, so the requested status is set back right after.
			entity = dao.getById(entity.getIdPoliza(), session);
			entity.setProcesado(procesado);
		}
		
		// Reached whether or not an adjustment was posted.
		return procesar(entity, session);
	}

	
	/**
	 * Método para procesar una poliza contable.
	 * 
	 * @param entity La poliza contable a procesar.
	 * @param session La sesion de la aplicacion.
	 * @return Un resultado WS que indique si la poliza contable fue afectada.
	 */
	public ResultadoWS procesar(PolizaTO entity, DBSessionTO session) {
		// The default result of 0 stands for each early return below: no change, unbalanced, no
		// movements.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		// The stored row is the reference both for the no-change check and, in most cases, for the
		// totals used below.
		PolizaTO polizaDB = dao.getById(entity.getIdPoliza(), session);
		
		/*
		 * Aqui me pueden canbiar el procesado, pero el mensaje sera que ya fue procesado. 
		 */
		if( polizaDB.getProcesado().equals(entity.getProcesado()) ) {
			// The requested status equals the stored one, so nothing changes and the result stays
			// 0.
			resultado.setMensaje("La P\u00f3liza ya ha sido "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+".");
			resultado.setResultado(0);
			resultado.setValor(0);
			return resultado;
		}
		
		/*
		 * Obtengo la tolerancia sobre la diferencia de cuadre. 
		 * Si la diferencia de cargos menos abonos es menor o igual a esta tolerancia, se pueden afectar las polizas.
		 */
		String configTO = confBl.getConfiguracionValor("cuadre.poliza.contable", session);
		// Same tolerance rule as procesarConCuadre: 0.001 unless the setting is greater than zero.
		BigDecimal tolerancia = new BigDecimal(0.001);
		if(configTO != null && configTO.length() > 0 && (new BigDecimal(configTO)).compareTo(BigDecimal.ZERO) > 0){
			tolerancia = new BigDecimal(configTO); 
		}			

		// Processing a policy that has a folio may renumber it and keeps the caller's entity, with
		// its totals. Any other request switches to the stored row with the requested status. So
		// the balance checks below use either the caller's totals or the stored ones.
		if(entity.getNumero() != null && entity.getNumero().length() > 0 && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
			/*
			 * Si el tipo, mes, o ejercicio cambio, actualizar el numero de la poliza y la posicion correspondiente.
			 */
			entity = actualizaNumeroPoliza(entity, session);
		}else {
			polizaDB.setProcesado(entity.getProcesado());
			entity = polizaDB;
		}

		//Si es procesado, debo revisar las fechas. Para las desprocesadas nomi tanto.
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		// Month validation uses a cloned session whose transaction token is cleared, leaving the
		// caller's session unchanged.
		DBSessionTO sessionEjercicio = (DBSessionTO)session.clone();
		sessionEjercicio.setTokenTransaccion(null);
		// The third argument tells the validation whether this is processing or unprocessing. A
		// closed month goes to the final else branch.
		if(ejercicioBL.validarMesEjercicio(entity.getIdEjercicio(), entity.getMes(), entity.getProcesado() == EstatusPoliza.PROCESADA.getId(), sessionEjercicio)){
			// Example: cargo 500.00, abono 499.99 and tolerance 0.001 give a gap of 0.01, which is
			// larger than the tolerance, so processing is refused.
			if(entity.getProcesado() == EstatusPoliza.PROCESADA.getId() && Math.abs(entity.getCargo().doubleValue() - entity.getAbono().doubleValue()) > tolerancia.doubleValue()){
				resultado.setMensaje("La p\u00f3liza no est\u00e1 cuadrada. Por lo tanto no puede ser "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+".");
				
				return resultado;
			}else{
				// A policy with zero charges or zero credits cannot be processed, even if the two
				// are balanced.
				if(entity.getProcesado() == EstatusPoliza.PROCESADA.getId() && (entity.getCargo().doubleValue() == 0 || entity.getAbono().doubleValue() == 0)){
					resultado.setMensaje("La p\u00f3liza no tiene movimientos. Por lo tanto no puede ser "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+".");
					
					// Returns the default result 0 with the message about missing movements.
					return resultado;					
				}else if(entity.getProcesado() != EstatusPoliza.PROCESADA.getId() && Math.abs(entity.getCargo().doubleValue() - entity.getAbono().doubleValue()) > tolerancia.doubleValue()){
					//esto, por si alguna vez me llegan a mandar a desprocesar una poliza descuadrada.
					return dao.procesarCancelarPoliza(entity, session);
				}else{
					// Reached for a balanced request in either direction. Unlike the
					// unbalanced-unprocessing branch above, which only changes the status, this
					// path also applies account balances.
					resultado = dao.procesarCancelarPoliza(entity, session);
					if(resultado.getResultado() > 0){
						//Afecto la cuenta contable!
						CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
						// The balance update's result replaces the status result, so a failure
						// here leads to the same status rollback below.
						resultado = cuentaSaldoBL.afectarSaldosCuentasContables(entity, session);
					}
					// A failed balance update falls into the same rollback as a failed status change.
					if(resultado.getResultado() > 0){
						// Unit and cost-centre balances are applied only when utilizarUNCC is on.
						// Their result does not change resultado.
						if(confBl.getConfiguracionBool("utilizarUNCC", session)){
							UnidadNCentroCSaldoBLImp UNCCSaldoBL = new UnidadNCentroCSaldoBLImp();
							UNCCSaldoBL.afectarSaldosCuentasContables(entity, session);
						}
						

						// Success message, built from the requested status.
						resultado.setMensaje("La P\u00f3liza fue "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+" exitosamente.");
						log.debug(resultado.getMensaje());
					}else{
						// Adds the failing step's message to the error text.
						resultado.setMensaje("Error al "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+" la p\u00f3liza. "+resultado.getMensaje());
						
						//si no pudo afectar, lo dejo como estaba.
						if(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()){
							entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
						}else{
							entity.setProcesado(EstatusPoliza.PROCESADA.getId());
						}
						dao.procesarCancelarPoliza(entity, session);
						
						log.error("Error al "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+" la p\u00f3liza. "+resultado.getMensaje());
					}
				}
			}				
		}else{
			//si no pudo afectar, lo dejo como estaba.
			resultado = new ResultadoWS();
			// Closed month: a new result with 0 and no database change.
			resultado.setResultado(0);
			resultado.setValor(0);
			resultado.setMensaje("La p\u00f3liza no puede ser "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+" porque el mes ya est\u00e1 cerrado.");
			log.error("La p\u00f3liza no puede ser "+(entity.getProcesado() == EstatusPoliza.PROCESADA.getId()?"Afectada":"desAfectada")+" porque  el mes ya est\u00e1 cerrado.");
		}	
		return resultado;
	}	

	@Deprecated
	public ResultadoWSListVO procesarPolizasMultiple(List<PolizaTO> polizas, Boolean procesar, DBSessionTO session) {
		ResultadoWSListVO resultado = new ResultadoWSListVO();
		ArrayList<ResultadoWS> resultados = new ArrayList<ResultadoWS>();
		int errores = 0;
		for(PolizaTO poliza : polizas) {

			ResultadoWS resws = procesarConCuadre(poliza, session);
		    resultados.add(resws);
		    // A result of zero or less counts as an error for the summary message.
		    if(resws.getResultado() <= 0){
		      errores++;
		    }
		}
		resultado.setResultados(resultados);
		if (errores == 0) {
			if(procesar) {
				resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_PROCESAMIENTO_MULTIPLE_TODOS_AFECTADOS));
			}else {
				resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_PROCESAMIENTO_MULTIPLE_TODOS_DESAFECTADOS));
			}

		} else {
			if(procesar) {
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PROCESAMIENTO_MULTIPLE_ERRORES_AFECTACION));
			}else {
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PROCESAMIENTO_MULTIPLE_ERRORES_DESAFECTACION));
			}
		}
		return resultado;
	}

	@Deprecated
	public ResultadoWSListVO borrarPolizaMultiple(List<PolizaTO> polizas, DBSessionTO session) {
		ResultadoWSListVO resultado = new ResultadoWSListVO();
		ArrayList<ResultadoWS> resultados = new ArrayList<ResultadoWS>();
		int errores = 0;
		for(PolizaTO poliza : polizas) {

			ResultadoWS resws = delete(poliza, session);
		    resultados.add(resws);
		    if(resws.getResultado() <= 0){
		      errores++;
		    }
		}
		resultado.setResultados(resultados);
		if (errores == 0) {
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_ELIMINADO_MULTIPLE));
		} else {
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_ELIMINADO_MULTIPLE));
		}
		return resultado;
	}

	/**
	 * Writes the audit entry only when the DAO reports a nonzero result, pairing the policy id
	 * with the given description.
	 */
	public ResultadoWS updatePolizaCancelacion(Integer idPoliza, String descripcion, DBSessionTO session) {
		ResultadoWS resultado = dao.updatePolizaCancelacion(idPoliza, descripcion, session);
		if (resultado.getResultado() != 0){
			Auditoria auditoria = new Auditoria(Submodulo.POLIZAS_CONTABLES, new AbstractMap.SimpleEntry<>(idPoliza, descripcion), Accion.ALTA);
			AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
			auditoriaBL.insert(auditoria, session); 
		}
		return resultado;
	}
		
	/**
	 * Pass-through to the DAO.
	 */
	public ResultadoWS updateAplicaDiotPoliza(PolizaTO entity, DBSessionTO session) {
		return dao.updateAplicaDiotPoliza(entity, session);
	}
	
	/**
	 * Método para desprocesar las polizas descuadradas de un ejercicio en un mes especifico.
	 */
	public ResultadoWS desprocesarPolizasDescuadradas(Integer idEJercicio, Integer mes, DBSessionTO session) {
		// Uses the same setting key as procesar, so policies are judged unbalanced here by the
		// same limit that blocks processing.
		String configTO = confBl.getConfiguracionValor("cuadre.poliza.contable", session);
		BigDecimal tolerancia = new BigDecimal(0.001);
		// The tolerance passed to the DAO defaults to 0.001 and is replaced only when the setting
		// parses to a value greater than zero.
		if(configTO != null && configTO.length() > 0 && (new BigDecimal(configTO)).compareTo(BigDecimal.ZERO) > 0){
			tolerancia = new BigDecimal(configTO); 
		}	
		
		return dao.desprocesarPolizasDescuadradas(idEJercicio, mes, tolerancia, session);
	}



	/**
	 * Finds the single policy for a receipt's origin, type and creation date. The date's year
	 * picks the exercise, and its month and day narrow the search. No match logs and returns null;
	 * more than one match throws.
	 */
	public PolizaTO getPolizaParaCancelacionComprobante(Integer origenPoliza, Integer idOrigen, LocalDate fechaCreacionCfd, Integer idTipoPoliza, DBSessionTO session) throws Exception{
		GeneralUtils generalUtils = new GeneralUtils();
		PolizaTO poliza = null;
		EjercicioBLImp ejercicioBl = new EjercicioBLImp();
		// Expects an exercise for that year. If it returns null, reading its id below fails.
		EjercicioTO ejercicio = ejercicioBl.getByYear(fechaCreacionCfd.getYear(), session);
		int mes = fechaCreacionCfd.getMonthValue();
		int dia = fechaCreacionCfd.getDayOfMonth();
		// A local DAO that shadows the field.
		PolizaDAO dao = new PolizaDAOImp();
		ArrayList<PolizaTO> polizas = dao.getPolizasPorFechayIdOrigenMovimientos(origenPoliza, idOrigen, idTipoPoliza, ejercicio.getIdEjercicio(), mes, dia, session);
		
		if(!generalUtils.listIsEmpty(polizas) ) {
			// Only one policy may match. Two or more cannot be told apart here, so the method
			// throws.
			if(polizas.size() == 1) {
				poliza = polizas.get(0);
			}else {
				throw new Exception("Se obtuvieron m\u00e1s de una p\u00f3liza para la cancelaci\u00f3n del comprobante");
			}
		}
		else {
			log.debug("No se obtuvo ninguna p\u00f3liza para la cancelaci\u00f3n del comprobante (idOrigen): "+idOrigen+" origenPoliza: "+origenPoliza+" idEjercicio: "+ejercicio.getIdEjercicio()+" mes: "+mes+" dia: "+dia+" idTipoPoliza: "+idTipoPoliza);
		}
		
		return poliza;
	}
	

	/**
	 * Passes 0 for exercise, month and day, unlike the dated variant below, which fills them from
	 * a date.
	 */
	public ArrayList<PolizaTO> getPolizasPorIdOrigenMovimientos(Integer origenPoliza, Integer idOrigen, Integer idTipoPoliza, DBSessionTO session) {
		
		PolizaDAO dao = new PolizaDAOImp();
		return dao.getPolizasPorFechayIdOrigenMovimientos(origenPoliza, idOrigen, idTipoPoliza, 0, 0, 0, session);
	}
	
	/**
	 * The date is split into the exercise found by its year, plus its month and day, for the same
	 * DAO query.
	 */
	public ArrayList<PolizaTO> getPolizasPorFechayIdOrigenMovimientos(Integer origenPoliza, Integer idOrigen, LocalDate fechaCreacionPago, Integer idTipoPoliza,  DBSessionTO session) {
		EjercicioBLImp ejercicioBl = new EjercicioBLImp();
		EjercicioTO ejercicio = ejercicioBl.getByYear(fechaCreacionPago.getYear(), session);
		Integer mes = fechaCreacionPago.getMonthValue();
		Integer dia = fechaCreacionPago.getDayOfMonth();
		PolizaDAO dao = new PolizaDAOImp();
		return dao.getPolizasPorFechayIdOrigenMovimientos(origenPoliza, idOrigen, idTipoPoliza, ejercicio.getIdEjercicio(), mes, dia, session);
	}
	
	/**
	 * Keeps only policies with charges or credits above zero. Example: cargo 0 and abono 150 is
	 * kept; cargo 0 and abono 0 is dropped.
	 */
	public ArrayList<PolizaTO> getPolizasParaCancelacionPagos(Integer origenPoliza, Integer idOrigen, LocalDate fechaCreacionPago, Integer idTipoPoliza,  DBSessionTO session) {
		
		ArrayList<PolizaTO> polizas = getPolizasPorFechayIdOrigenMovimientos(origenPoliza, idOrigen, fechaCreacionPago, idTipoPoliza, session);
		ArrayList<PolizaTO> polizasFiltradas = new ArrayList<>();
		for(PolizaTO p: polizas) {
			//solo las polizas con cargos o abonos positivos
			if(p.getCargo().compareTo(BigDecimal.ZERO) == 1 || p.getAbono().compareTo(BigDecimal.ZERO) == 1) {
				polizasFiltradas.add(p);
			}
		}
		return polizasFiltradas;
	}
	
	
	/**
	 * Gathers all policies linked to an origin, with no type filter, and gets their search rows by
	 * id. No linked policies gives an empty list.
	 */
	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasLigadasCfdi(Integer origenPoliza, Integer idOrigen, DBSessionTO session) {
		ArrayList<ResultadoBusquedaPolizaContableVO> resultado = new ArrayList<>();

		ArrayList<PolizaTO> polizas = getPolizasPorIdOrigenMovimientos(origenPoliza, idOrigen, null, session);
		GeneralUtils utils = new GeneralUtils();						
		if(!utils.listIsEmpty(polizas)) {
			PolizaTO filtro = new PolizaTO();
			for(PolizaTO polizaTo : polizas) {
				// Builds a comma-separated id list, so ids 7, 9 and 12 become "7,9,12" in
				// filtroEspecial.
				filtro.setFiltroEspecial( (filtro.getFiltroEspecial() != null && filtro.getFiltroEspecial().length() > 0 ? filtro.getFiltroEspecial()+","+polizaTo.getIdPoliza() : polizaTo.getIdPoliza()+"") );
			}
			resultado = getPolizasContablesById(filtro, session);
		}
		return resultado;
	}
	

	/**
	 * Pass-through. The DAO decides the day returned as a string.
	 */
	public String ultimoDiaPolizasMes(PolizaTO entity, DBSessionTO session) {
		return dao.ultimoDiaPolizasMes(entity, session);
	}


	/**
	 * Only the id and processed status of each policy are carried over.
	 */
	public ArrayList<PEPolizaTo> convertArraylistPolizaTOToArraylistPEPolizaTo(ArrayList<PolizaTO> polizas) {
		ArrayList<PEPolizaTo> convertidos = new ArrayList<>();
		
		for(PolizaTO poliza : polizas) {
			PEPolizaTo p = new PEPolizaTo(poliza.getIdPoliza(), poliza.getProcesado());
			convertidos.add(p);
		}
		
		return convertidos;
	}


	/**
	 * Copies only the identifying and date fields for each search row. Totals and descriptions are
	 * left out.
	 */
	public ArrayList<PEResultadoBusquedaPolizaContableVO> convertArraylistResultadoBusquedaPolizaContableVOToArraylistPEResultadoBusquedaPolizaContableVO(	ArrayList<ResultadoBusquedaPolizaContableVO> polizas) {
		ArrayList<PEResultadoBusquedaPolizaContableVO> convertidos = new ArrayList<>();
		
		for(ResultadoBusquedaPolizaContableVO poliza : polizas) {
			PEResultadoBusquedaPolizaContableVO p = new PEResultadoBusquedaPolizaContableVO(poliza.getIdPoliza(), poliza.getIdOrigen(), poliza.getOrigenPoliza(), poliza.getIdPagoMultiple(), poliza.getEjercicio(), poliza.getMes(), poliza.getDia(), poliza.getTipoPolizaClave());
			convertidos.add(p);
		}

		return convertidos;
	}
	
	//Sin uso; regresa la poliza sin cambios.
	private PolizaTO cuadreDiferenciaMinimaPoliza(PolizaTO poliza, DBSessionTO session) {
		return poliza;
	}



	/**
	 * The DAO is called only with a non-empty list and two positive account ids. Otherwise the
	 * message lists what is wrong. Example: an empty list, old id 5 and new id 0 add "No hay
	 * polizas seleccionadas." and "Cuenta Nueva Invalida".
	 */
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> polizas, int idCuentaAnterior, int idCuentaActual, DBSessionTO session) {
		if(polizas != null && !polizas.isEmpty() && idCuentaAnterior > 0 && idCuentaActual > 0) {
			return dao.remplazarCuentaContablePoliza(polizas, idCuentaAnterior, idCuentaActual, session); 
		}
		return new ResultadoWS(0, 0, "Parametros insuficientes para el remplazo."+ (polizas != null && polizas.size() > 0?"":" No hay polizas seleccionadas.") + (idCuentaAnterior == 0? " Cuenta Anterior Invalida":"" ) + (idCuentaActual == 0? " Cuenta Nueva Invalida":"") );
	}
	
		
}
