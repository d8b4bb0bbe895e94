/*
 * Turns a structural validation result into stored validation rows and a final estatus for the
 * registro. When the structure failed (estatus 0), it stores the reported results and marks the
 * record INVALIDO. Otherwise it runs the supplier catalogue rules (plus payroll rules for type N),
 * then the additional supplier checks, then an RFC check. Each step writes result rows through
 * insertaResultadoValidaciones and the estatus through actualizaRegistro. Because
 * actualizaRegistro replaces the estatus on every call, the last call made in this sequence
 * decides the stored estatus.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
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
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.ValidacionNominaBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.ValidacionProveedoresBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionRFC;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidacionComprobanteBLImp {

	public ValidacionComprobanteBLImp() {
		super();
	}
	
	/**
	 * getComprobante40 must be set whenever getEstatus is not 0, because the second branch reads
	 * its tipo de comprobante without a null check.
	 */
	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session){
		if(resultadoValidacion.getEstatus() == 0) {
			boolean depurar = true;
			for(ValidacionVO error : resultadoValidacion.getResultados()) {
				// Only the first VALIDACIONES_CFDIV33 result gets depurar true, so
				// eliminarResultadosValidacion runs once for that type and the later rows are just
				// inserted. Results of any other type pass true every time. With three CFDIV33
				// errors, only the first insert triggers the call.
				if(TipoValidacion.fromInt(error.getIdTipoValidacion()).equals(TipoValidacion.VALIDACIONES_CFDIV33) ) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), false, depurar, session);
					depurar = false;
				} else {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), false, true, session);
				}
			}
			actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.INVALIDO, session);
		} else {
			// The structure passed, so the ESTRUCTURA row is stored as a success before any other
			// rule runs.
			insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true, true, session);
			
			// input is used only by the additional supplier checks below; every rule validates
			// comprobante, the 4.0 object.
			ComprobanteData input = new ComprobanteData();
			input.setComprobante(resultadoValidacion.getComprobante());
			
			input.setIdEmpresa(resultadoValidacion.getOriginal().getIdEmpresa());
			Comprobante comprobante = resultadoValidacion.getComprobante40();
			
			ArrayList<IValidacion> validaciones = new ArrayList<>();
			
			ValidacionProveedoresBLImp validacionProveedorBl = new ValidacionProveedoresBLImp();
			
			validaciones.addAll( validacionProveedorBl.validacionCatalogo() );
			
			// Payroll rules are added only for type N; P and every other type run just the
			// supplier catalogue. The outer P test never changes the outcome, since N is not P.
			if( CTipoDeComprobante.P != comprobante.getTipoDeComprobante() ) {
				if( CTipoDeComprobante.N == comprobante.getTipoDeComprobante() ) {
					ValidacionNominaBLImp validacionNominaBl = new ValidacionNominaBLImp();
					validaciones.addAll( validacionNominaBl.validacionCatalogo() );
				}
			}
			
			ArrayList<String> errores = new ArrayList<>();
			
			for(IValidacion validacion : validaciones ){
				// Rules get null parameters here. A resultado of 0 means the rule failed and its
				// mensaje is kept; any other value counts as a pass.
				com.obvivia.facturable.toolkit.to.ResultadoWS resultado = validacion.validar(comprobante, session, null);
				if(resultado.getResultado() == 0) { 
					errores.add(resultado.getMensaje());
				}
			}
			
			boolean depurar = true;
			// Catalogue failures are stored under VALIDACIONES_CFDIV33, with depurar true only on
			// the first, and give OBSERVACIONES. This path skips both the additional checks and
			// the RFC check.
			if( errores != null && errores.size() > 0 ) {
				for(String error : errores) {
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error, false, depurar, session);
					depurar = false;
				}
				
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
				
			} else {
				
				ValidacionProveedoresBLImp validacionesAdicionales = new ValidacionProveedoresBLImp();
				boolean importadoPreviamente = false;
				errores = validacionesAdicionales.validaComprobante(input, session);
				
				if( errores != null && errores.size() > 0 ) {
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
					
					for(String error : errores) {
						// Only messages shaped as '<type id>@<detail>' are stored; a message
						// without '@' changes nothing beyond the OBSERVACIONES already set. A
						// non-numeric prefix makes parseInt throw out of this method, and text
						// after a second '@' is dropped because only index 1 is kept.
						if(error.contains("@")) {
							String[] errorInfo = error.split("@");
							TipoValidacion tipoValidacion = TipoValidacion.fromInt( Integer.parseInt(errorInfo[0] ) );
							// Ids that fromInt maps to null are skipped without a row. Every
							// stored message passes depurar true.
							if( tipoValidacion != null ) {
								insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), tipoValidacion, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), errorInfo[1], false, true, session);
								if( tipoValidacion.getIdValidacion() == TipoValidacion.IMPORTACION_PREVIA.getIdValidacion()) {
									// IMPORTACION_PREVIA overrides the OBSERVACIONES set just
									// above. Only a failing RFC step overwrites the estatus
									// afterwards.
									actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.IMPORTADO_PREVIAMENTE, session);
									importadoPreviamente = true;
								}
							}
						}
					}
				
				}
				
				{
					//VALIDAR RFC
					{
							ValidacionRFC validaRFC = new ValidacionRFC();
							
							HashMap<String, Object> parametros = new HashMap<>();
							
							// The RFC rule is the only rule given parameters: the original
							// document's origin type, under the key tipoUsuarioValidador.
							parametros.put( "tipoUsuarioValidador", resultadoValidacion.getOriginal().getTipoOrigenDocumento() );
							com.obvivia.facturable.toolkit.to.ResultadoWS resultadoValidaRFC = validaRFC.validar(resultadoValidacion.getComprobante40(), session, parametros);
							
							// A failed RFC check gives OBSERVACIONES. A passing one gives VALIDO
							// only if no supplier errors were found; otherwise OBSERVACIONES, or
							// it keeps an IMPORTADO_PREVIAMENTE set earlier.
							if(resultadoValidaRFC.getResultado() == 0) {
								insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), resultadoValidaRFC.getMensaje(), false, true, session);
								actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
							} else {
								insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO), resultadoValidaRFC.getMensaje(), true, true, session);
								if( errores != null && errores.size() > 0 ) {
									if( !importadoPreviamente ) {
										actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
									}
								} else {
									actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
								}
							}
					}
				}
			}
		}
	}
	
	/**
	 * Stores one result row for idRegistro under the given type; exitoso becomes the row's success
	 * flag. When depurar is set, it first calls eliminarResultadosValidacion for that registro and
	 * type.
	 */
	private void insertaResultadoValidaciones(Integer idRegistro, TipoValidacion tipoValidacion, String mensaje, String detalle, Boolean exitoso, Boolean depurar, DBSessionTO session){
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		
		if(depurar) {
			resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, tipoValidacion.getIdValidacion(), session);
		}
		
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(tipoValidacion.getIdValidacion());
		validacion.setMensaje(mensaje);
		validacion.setDetalle(detalle);
		validacion.setExito(exitoso);
		
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}
	
	/**
	 * Reads the registro and writes back only its estatus, so each call replaces the one before.
	 * getById must find the id, because its result is used without a null check.
	 */
	private void actualizaRegistro(Integer idRegistro, EstatusRegistro estatusRegistro, DBSessionTO session){
		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(idRegistro, session);
		
		registro.setEstatus(estatusRegistro.getEstatus());
		registroBL.updateEstatus(registro, session);
	}
	
}
