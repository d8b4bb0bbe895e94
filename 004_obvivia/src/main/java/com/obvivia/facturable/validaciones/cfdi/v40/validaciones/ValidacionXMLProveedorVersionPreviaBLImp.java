/*
 * Runs the validation pipeline for a supplier CFDI 4.0 document whose schema errors are already
 * known, storing result rows per validation type for the registro and updating the registro's
 * status as each stage ends. Schema errors are stored first, then version and structure are
 * recorded as passed, then the general CFDI 4.0 checks run. If those checks report errors, the
 * supplier notification is sent and processing stops. Otherwise the supplier checks, the RFC check
 * and the previous-import check run in that order, and each can write a new status, so the status
 * written last is the one that remains.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.ValidacionVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.ValidacionGeneralesBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.ValidacionProveedoresBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionImportadoPrevio;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionRFC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Collectors;

public class ValidacionXMLProveedorVersionPreviaBLImp {

	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session) {
		// depurar says whether the next insert should first delete that type's stored results; it
		// is cleared after the first CFDI 3.3 schema error and after the first CFDI 4.0 error, so
		// later errors of those types are added next to the first instead of replacing it.
		boolean depurar = true;
		
		//Valida Schema
		if( resultadoValidacion.getResultados() != null && resultadoValidacion.getResultados().size() > 0 )
			for(ValidacionVO error: resultadoValidacion.getResultados() ) {
				// Only the first CFDI 3.3 schema error clears old rows of its type; errors of any
				// other type pass true, so each of their inserts first deletes that type's stored
				// results for this registro.
				if( TipoValidacion.fromInt(error.getIdTipoValidacion()).equals(TipoValidacion.VALIDACIONES_CFDIV33) ) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), false, depurar, session);
					depurar = false;
				}
				else
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), false, true, session);
			}
		// The status is set to OBSERVACIONES here whether or not schema errors exist; later stages
		// overwrite it with their own outcome.
		actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
		//Valida version
		insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VERSION, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true, true, session);
		//Valida estructura
		insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true, true, session);
		//Valida Comprobante
		ComprobanteData input = new ComprobanteData();
		input.setComprobante40(resultadoValidacion.getComprobante40() );
		input.setIdEmpresa( resultadoValidacion.getOriginal().getIdEmpresa() );
		
		//##################### Valida Cfdi 4.0 #####################
		ValidacionGeneralesBLImp validacionesCfdi40 = new ValidacionGeneralesBLImp();
		ArrayList<String> alErrores = validacionesCfdi40.validaComprobante(input, session);
		
		// A null or empty list means the CFDI 4.0 checks passed; with any error, the supplier, RFC
		// and previous-import checks are skipped for this document.
		if( alErrores != null && alErrores.size() > 0 ) {
			for (String error : alErrores) {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV40, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error, false, depurar, session);
				depurar = false;
			}
			actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
		    Notifier notifier = new Notifier();
		    // The notification body is the errors joined with a comma and a space, so ["a", "b"]
		    // becomes "a, b".
		    notifier.sendNotification(SNSTopics.ERROR_WS, "Xml Proveedores Invalido Empresa: " + session.getIdEmpresa() + " idRegistro: " + resultadoValidacion.getIdRegistro(), 
		    		alErrores.stream().collect(Collectors.joining(", ")) );
		}else {
			insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV40, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true, true, session);
			//##################### Validaciones Proveedores #####################
			ValidacionProveedoresBLImp validacionesAdicionales = new ValidacionProveedoresBLImp();
			alErrores = validacionesAdicionales.validaComprobante(input, session);
			
			if( alErrores != null && alErrores.size() > 0 ) {
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
				for (String error : alErrores) {
					// Supplier errors have the form "id@detalle": the first part is parsed as a
					// validation type id and the second part is stored as the detail. For "7@x@y",
					// split gives ["7","x","y"], so the type with id 7 gets detail "x" and "y" is
					// dropped. Entries without '@', or with an id that maps to no TipoValidacion,
					// are not stored.
					if( error.contains("@") ) {
						String[] errorInfo = error.split("@");
						TipoValidacion tipoValidacion = TipoValidacion.fromInt(Integer.parseInt(errorInfo[0]));
						if( tipoValidacion != null ) {
							insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), tipoValidacion, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), errorInfo[1], false, true, session);	
							// A previous import reported by the supplier checks sets
							// IMPORTADO_PREVIAMENTE at once; the RFC and previous-import stages
							// below may still overwrite it.
							if( tipoValidacion.getIdValidacion() == TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() )
								actualizaRegistro(resultadoValidacion.getIdRegistro(),  EstatusRegistro.IMPORTADO_PREVIAMENTE, session);
						}
					}
				}
			}
		
			// The list is replaced with a new empty one; erroresProveedor keeps whether the supplier
			// stage found errors, so the registro is not marked VALIDO. The block that follows never runs.
			boolean erroresProveedor = alErrores != null && alErrores.size() > 0;
			alErrores = new ArrayList<String>();
			
			if( alErrores != null && alErrores.size() > 0 ) {
				for (String error : alErrores) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV40, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error, false, depurar, session);
					depurar = false;
				}
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
			}
			
			//##################### Valida RFC #####################
			ValidacionRFC validaRFC = new ValidacionRFC();
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			// ValidacionRFC receives the document's origin type under the key
			// tipoUsuarioValidador.
			parametros.put("tipoUsuarioValidador", resultadoValidacion.getOriginal().getTipoOrigenDocumento() );
			ResultadoWS resultadoValidaRFC = validaRFC.validar(resultadoValidacion.getComprobante40(), session, parametros);
			if( resultadoValidaRFC.getResultado() == 0 ) {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), resultadoValidaRFC.getMensaje(), false, true, session);
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.RFC_NO_COINCIDE, session);
				// The RFC message is added to alErrores so that the previous-import stage can see
				// RFC_NO_COINCIDE was set and leave that status in place.
				alErrores.add(EstatusRegistro.RFC_NO_COINCIDE.getMensaje());
			}else {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO), "", true, true, session);
				// alErrores was reset above and this branch adds nothing to it, so whether the
				// registro becomes VALIDO depends on erroresProveedor.
				if( alErrores != null && alErrores.size() > 0 )
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
				else if( !erroresProveedor )
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
			}
			
			//##################### Validar XML previamente #####################
			ValidacionImportadoPrevio validaImpPrevio = new ValidacionImportadoPrevio();
			ResultadoWS resultadoPrevio = validaImpPrevio.validar(resultadoValidacion.getComprobante40(), resultadoValidacion.getIdRegistro(), session);
			// A resultado of 0 means the comprobante was imported before; IMPORTADO_PREVIAMENTE is
			// then the last status written, so it overrides any status set by earlier stages.
			if( resultadoPrevio.getResultado() == 0 ) {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_SI), resultadoPrevio.getMensaje(), false, true, session);
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.IMPORTADO_PREVIAMENTE, session);
			}else {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_NO), "", true, true, session);
				if( alErrores != null && alErrores.size() > 0 ) {
					// The RFC message is the only entry that can reach alErrores, so this
					// comparison keeps RFC_NO_COINCIDE instead of replacing it with OBSERVACIONES.
					if( alErrores.get(0).compareTo(EstatusRegistro.RFC_NO_COINCIDE.getMensaje()) != 0 )
						actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
				}else if( !erroresProveedor )
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
			}
		}
	}

	/**
	 * Stores one result row for the registro. When depurar is true it first deletes every stored
	 * result of the same validation type, so re-running validation replaces old rows instead of
	 * adding to them. exitoso marks pass or fail, and detalle holds the error text, which is empty
	 * for passes.
	 */
	private void insertaResultadoValidaciones(Integer idRegistro, TipoValidacion tipoValidacion, String mensaje, String detalle, Boolean exitoso, Boolean depurar, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		if( depurar )
			resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, tipoValidacion.getIdValidacion(), session);
		
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(tipoValidacion.getIdValidacion() );
		validacion.setMensaje(mensaje);
		validacion.setDetalle(detalle);
		validacion.setExito(exitoso);
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}

	/**
	 * Deletes the stored results of every validation type for the registro, unlike the per-type
	 * delete in insertaResultadoValidaciones.
	 */
	private void limpiarValidaciones(Integer idRegistro, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, session);
	}

	/**
	 * Loads the registro by id and writes only its new status; each call is a separate read and
	 * update, so when several stages call it the last call decides the stored status.
	 */
	private void actualizaRegistro(Integer idRegistro, EstatusRegistro estatusRegistro, DBSessionTO session) {
		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(idRegistro, session);
		registro.setEstatus(estatusRegistro.getEstatus());
		registroBL.updateEstatus(registro, session);
	}
}
