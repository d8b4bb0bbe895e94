/*
 * Turns a parse result into stored validation rows and a status for its record (registro). A parse
 * failure (estatus 0) records each reported error and marks the record INVALIDO. Otherwise it
 * records a structure pass and runs the catalog rules: always facturacion and proveedores, plus
 * pagos for type P or nomina for type N. Any rule failure ends with OBSERVACIONES and skips the
 * later stages. If every rule passes, it runs the further provider checks and then the RFC check.
 * Those two stages decide among OBSERVACIONES, IMPORTADO_PREVIAMENTE and VALIDO.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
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
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.ValidacionFacturacionBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.ValidacionNominaBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.ValidacionPagosBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.ValidacionProveedoresBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionRFC;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidacionComprobanteBLImp {

	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session) {

		if( resultadoValidacion.getEstatus() == 0) {
			boolean depurar = true;
			for (ValidacionVO error : resultadoValidacion.getResultados()) {
				// For VALIDACIONES_CFDIV33 only the first row clears earlier rows, so all of them
				// are kept. Rows of other types clear on every insert, so if a type repeats, only
				// its last error remains.
				if((TipoValidacion.fromInt(error.getIdTipoValidacion())).equals(TipoValidacion.VALIDACIONES_CFDIV33)) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
							error.getValidacion(), false, depurar, session);
					depurar = false;
				} else {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
						error.getValidacion(), false, true, session);
				}
			}
			actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.INVALIDO, session);
		} else {
			insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA),"", true, true, session);
			
			// Carries the comprobante and the company id of the original document. It is read only
			// by the further provider checks below.
			ComprobanteData input = new ComprobanteData();
			input.setComprobante(resultadoValidacion.getComprobante());
			input.setIdEmpresa(resultadoValidacion.getOriginal().getIdEmpresa());
			Comprobante comprobante = resultadoValidacion.getComprobante();
						
			
			ArrayList<IValidacion> validaciones = new ArrayList<IValidacion>();
			
			ValidacionFacturacionBLImp validacionFacturacionBl = new ValidacionFacturacionBLImp();
			validaciones.addAll(validacionFacturacionBl.validacionCatalogo());
			
			ValidacionProveedoresBLImp validacionProveedorBl = new ValidacionProveedoresBLImp();
			validaciones.addAll(validacionProveedorBl.validacionCatalogo());
			
			// Only payment (P) and payroll (N) vouchers add rule sets; any other type runs just
			// the two common sets.
			if(CTipoDeComprobante.P == comprobante.getTipoDeComprobante()) {
				ValidacionPagosBLImp validacionPagoBl = new ValidacionPagosBLImp();
				validaciones.addAll(validacionPagoBl.validacionCatalogo());
			} else if(CTipoDeComprobante.N == comprobante.getTipoDeComprobante()) {
				ValidacionNominaBLImp validacionNominaBl = new ValidacionNominaBLImp();
				validaciones.addAll(validacionNominaBl.validacionCatalogo());
			}
			
			ResultadoWS resultado;
			ArrayList<String> errores = new ArrayList<String>();	
			for(IValidacion validacion: validaciones) {
				// Each rule gets null parameters. A resultado of 0 means failure, and its message
				// is collected; any other value counts as a pass.
				resultado = validacion.validar(comprobante, session, null);
				if (resultado.getResultado() == 0){
					errores.add(resultado.getMensaje());
				}
			}
			
			boolean depurar = true;
			// Once any rule fails, the further provider checks and the RFC check do not run for
			// this record.
			if (errores != null && errores.size() > 0) {
				for(String error: errores) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
							error, false, depurar, session);
					depurar = false;
				}
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
			} else {
				ValidacionProveedoresBLImp validacionesAdicionales = new ValidacionProveedoresBLImp();
				boolean importadoPreviamente = false;
				// Reuses the errores variable. From here it holds the further provider check
				// results, which the RFC branch below reads.
				errores = validacionesAdicionales.validaComprobante(input, session);
				
				if (errores != null && errores.size() > 0) {
					// Set before the loop, so a matching IMPORTACION_PREVIA entry can still
					// replace it with IMPORTADO_PREVIAMENTE.
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
					for(String error: errores) {
						// Entries without "@" are skipped: no row and no status change, though
						// OBSERVACIONES is already set. A prefix that is not an integer makes
						// Integer.parseInt throw.
						if (error.contains("@")) {
							
							// Formato del error: "<idTipoValidacion>@<detalle>"
							String errorInfo[] = error.split("@");
							TipoValidacion tipoValidacion = TipoValidacion.fromInt(Integer.parseInt(errorInfo[0]));
							
							if (tipoValidacion != null) {
								// Clears earlier rows for each entry's type, so if a type repeats,
								// only its last detail is stored.
								insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), tipoValidacion, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
										errorInfo[1], false, true, session);						
								if ( tipoValidacion.getIdValidacion() == TipoValidacion.IMPORTACION_PREVIA.getIdValidacion()) {
									actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.IMPORTADO_PREVIAMENTE, session);
									importadoPreviamente = true;
								}
							}
							
						}
					}	
				}
			
					ValidacionRFC validaRFC = new ValidacionRFC();
					HashMap<String, Object> parametros = new HashMap<>();
					// The RFC check receives the original document's origin type under the key
					// "tipoUsuarioValidador".
					parametros.put("tipoUsuarioValidador", resultadoValidacion.getOriginal().getTipoOrigenDocumento());
					ResultadoWS resultadoValidaRFC = validaRFC.validar(resultadoValidacion.getComprobante(), session,parametros);
					if (resultadoValidaRFC.getResultado() == 0) {
						insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
								resultadoValidaRFC.getMensaje(), false, true, session);
						// Overwrites any IMPORTADO_PREVIAMENTE status set above.
						actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
					} else {
						insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO),
								resultadoValidaRFC.getMensaje(), true, true, session);	
						
						// A passing RFC gives VALIDO only if the further provider checks returned
						// nothing; otherwise the record stays OBSERVACIONES, or keeps an
						// IMPORTADO_PREVIAMENTE set earlier.
						if ((errores != null) && (errores.size() > 0)) {
							if (!importadoPreviamente) {
								actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
							}
						} else {
							actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
						}
					}
			}
		}

	}
	
	/**
	 * Writes one result row for the record. When depurar is true, it first deletes every earlier
	 * row with the same record and validation id. Callers that pass true on every insert keep only
	 * one row per type. Callers that pass true only on the first insert keep a whole batch.
	 */
	private void insertaResultadoValidaciones(Integer idRegistro, TipoValidacion tipoValidacion, String mensaje, String detalle,
			Boolean exitoso, Boolean depurar, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		// Elimina resultados previos del mismo tipo de validacion
		if(depurar)
			resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, tipoValidacion.getIdValidacion(), session);
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(tipoValidacion.getIdValidacion());
		validacion.setMensaje(mensaje);
		validacion.setDetalle(detalle);
		validacion.setExito(exitoso);
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}
	
	/**
	 * Reads the record, sets only its status code and writes it back. A later call overwrites an
	 * earlier one, so the last call in validaComprobante decides the final status.
	 */
	private void actualizaRegistro(Integer idRegistro, EstatusRegistro estatusRegistro, DBSessionTO session ) {
		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(idRegistro, session);
		registro.setEstatus(estatusRegistro.getEstatus());
		registroBL.updateEstatus(registro, session);
	}

}
