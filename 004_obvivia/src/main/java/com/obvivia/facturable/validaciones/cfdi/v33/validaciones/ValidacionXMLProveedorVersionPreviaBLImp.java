/*
 * Records the outcome of validating a supplier's CFDI 3.3 voucher against a stored registro by
 * writing result rows per check and setting the registro's status. validaComprobante either
 * replays findings already carried in the ResultadoValidacion (status 0) or runs a fixed chain:
 * general CFDI 3.3 checks, supplier checks, comercio exterior checks, RFC match, then
 * previous-import detection. Each step writes through insertaResultadoValidaciones and
 * actualizaRegistro on the same DBSessionTO. Each status write replaces the previous one, so the
 * order of the steps decides the final status.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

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
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.ValidacionComercioExteriorBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.ValidacionGeneralesBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.ValidacionProveedoresBLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionImportadoPrevio;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionRFC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; every helper builds its own BL objects per call, so one instance can be reused.
 */
public class ValidacionXMLProveedorVersionPreviaBLImp {

	/**
	 * When the incoming status is not 0, getOriginal() and getComprobante() are dereferenced and
	 * must be non-null.
	 */
	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session) {
		boolean depurar;
		ValidacionGeneralesBLImp validacionesCfdi33;
		ValidacionProveedoresBLImp validacionesAdicionales;
		ArrayList<String> alErrores;		
		ValidacionComercioExteriorBLImp validacionesCE;
		ArrayList<String> alErroresCE;
		boolean importadoPrevio = false;
		ComprobanteData input;
		ValidacionRFC validaRFC;
		ResultadoWS resultadoValidaRFC;
		HashMap<String, Object> parametros;
		ValidacionImportadoPrevio validaImpPrevio;
		ResultadoWS resultadoPrevio;

		// Status 0 means the incoming result already failed, so its findings are written as
		// invalid rows and the registro ends in OBSERVACIONES without running any checker.
		if(resultadoValidacion.getEstatus() == 0){
			depurar = true;
			if(resultadoValidacion.getResultados() !=null && resultadoValidacion.getResultados().size() > 0){
				for(ValidacionVO error:resultadoValidacion.getResultados()){
					// For CFDIV33 findings only the first insert purges earlier rows of that type,
					// so all such findings stay; for any other type every insert purges, so only
					// the last finding of each type remains, e.g. two ESTRUCTURA findings leave
					// just the second.
					if(TipoValidacion.fromInt(error.getIdTipoValidacion()).equals(TipoValidacion.VALIDACIONES_CFDIV33)){
						insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), Boolean.FALSE, depurar, session);
						depurar = false;
					}else{
						insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.fromInt(error.getIdTipoValidacion()), Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error.getValidacion(), Boolean.FALSE, Boolean.TRUE, session);
					}		
				}
			}
			actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);					
		}else{
			// Wipes every earlier result of this registro so a rerun starts from an empty set;
			// VERSION and ESTRUCTURA are then recorded as passed unconditionally.
			limpiarValidaciones(resultadoValidacion.getIdRegistro(),session);
			insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VERSION, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", Boolean.TRUE, Boolean.TRUE, session);
			insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", Boolean.TRUE, Boolean.TRUE, session);


			// The same ComprobanteData, holding the voucher and the company id of the original
			// document, is passed to the general, supplier and comercio exterior checkers.
			input = new ComprobanteData();
			input.setComprobante(resultadoValidacion.getComprobante());
			input.setIdEmpresa(resultadoValidacion.getOriginal().getIdEmpresa());

			validacionesCfdi33 = new ValidacionGeneralesBLImp();
			
			alErrores = validacionesCfdi33.validaComprobante(input, session);

			depurar = true;
			// A failure in the general checks ends the chain here: only OBSERVACIONES is set, and
			// no supplier, RFC or previous-import check runs.
			if(alErrores != null && alErrores.size() > 0){
				for(String error:alErrores){
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error, Boolean.FALSE, depurar, session);
					depurar = false;
				}
				actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
			}else{
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", Boolean.TRUE, Boolean.TRUE, session);


				validacionesAdicionales = new ValidacionProveedoresBLImp();
				// Supplier errors are read as "typeId@message"; entries without "@" are not stored
				// but still make the list non-empty, so the status still becomes OBSERVACIONES.
				alErrores = validacionesAdicionales.validaComprobante(input,session);				
				if(alErrores != null && alErrores.size() > 0){
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
					for(String error:alErrores){
						if(error.contains("@")){
							String[] errorInfo = error.split("@");
							// A non-numeric prefix makes parseInt throw NumberFormatException, and
							// an id for which fromInt gives null is skipped without a row.
							TipoValidacion tipoValidacion = TipoValidacion.fromInt(Integer.parseInt(errorInfo[0]));
							if(tipoValidacion!=null){
								// Passing true purges per type, so of several errors sharing a
								// type id only the last message is kept.
								insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), tipoValidacion , Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), errorInfo[1], Boolean.FALSE, true, session);
								// A previous-import error from the supplier checker sets
								// IMPORTADO_PREVIAMENTE now and raises importadoPrevio, which the
								// last step uses to restore that status instead of OBSERVACIONES.
								if(tipoValidacion.getIdValidacion() == TipoValidacion.IMPORTACION_PREVIA.getIdValidacion()){
									actualizaRegistro(resultadoValidacion.getIdRegistro(),EstatusRegistro.IMPORTADO_PREVIAMENTE, session);
									importadoPrevio = true;
								}
							}
						}
					}
				}

				validacionesCE = new ValidacionComercioExteriorBLImp();
				// The comercio exterior errors are added to the supplier errors. Later status
				// decisions look at both plus the RFC marker.
				alErroresCE = validacionesCE.validaComprobanteProveedor(input);
				if(alErroresCE != null && alErroresCE.size() > 0){
					for(String error:alErroresCE){
						// depurar is still true here because the general checks returned no
						// errors, so the first comercio exterior error deletes the
						// VALIDACIONES_CFDIV33 row written above as passed; two CE errors thus
						// leave exactly two invalid rows of that type.
						insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(),TipoValidacion.VALIDACIONES_CFDIV33 ,Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), error, Boolean.FALSE, depurar, session);
						depurar = false;
					}
					actualizaRegistro(resultadoValidacion.getIdRegistro(),EstatusRegistro.OBSERVACIONES, session);
				}
				// The copy makes the list non-null for the later add and contains calls and leaves
				// the supplier checker's returned list unchanged.
				alErrores = (alErrores == null) ? new ArrayList<String>() : new ArrayList<String>(alErrores);
				if(alErroresCE != null) alErrores.addAll(alErroresCE);

				//Validacion de RFC
				validaRFC = new ValidacionRFC();
				parametros = new HashMap<String, Object>();
				// The RFC check receives the original's origin document type as
				// tipoUsuarioValidador.
				parametros.put("tipoUsuarioValidador", resultadoValidacion.getOriginal().getTipoOrigenDocumento());
				resultadoValidaRFC = validaRFC.validar(resultadoValidacion.getComprobante(), session, parametros);
				// A result of 0 means the RFC did not match; the marker message appended to
				// alErrores lets the last step leave RFC_NO_COINCIDE in place.
				if(resultadoValidaRFC.getResultado() == 0){
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), resultadoValidaRFC.getMensaje(), Boolean.FALSE, Boolean.TRUE, session);
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.RFC_NO_COINCIDE, session);
					alErrores.add(EstatusRegistro.RFC_NO_COINCIDE.getMensaje());
				}else{
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDO), "", Boolean.TRUE, Boolean.TRUE, session);

					// With a matching RFC the status so far is OBSERVACIONES if any supplier or CE
					// error exists, otherwise VALIDO; the next step may still override it.
					if(alErrores != null && alErrores.size()>0){
						actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.OBSERVACIONES, session);
					}else{
						actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
					}
				}

				//Validacion de Importacion Previa                        
				validaImpPrevio = new ValidacionImportadoPrevio();
				resultadoPrevio = validaImpPrevio.validar(resultadoValidacion.getComprobante(),resultadoValidacion.getIdRegistro(), session);
				// A previous import found here overrides every earlier status, RFC_NO_COINCIDE
				// included.
				if (resultadoPrevio.getResultado() == 0){
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_SI), resultadoPrevio.getMensaje(), Boolean.FALSE, Boolean.TRUE, session);                            
					actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.IMPORTADO_PREVIAMENTE, session);       
				}else{
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_NO), "", Boolean.TRUE, Boolean.TRUE, session);
					if(alErrores != null && alErrores.size()>0){
						// The whole list is searched for the RFC marker, so RFC_NO_COINCIDE is
						// kept whenever the marker is present, for example [e1, marker].
						if(!alErrores.contains(EstatusRegistro.RFC_NO_COINCIDE.getMensaje())){
							// Example: a supplier IMPORTACION_PREVIA error, a matching RFC and no
							// import found here end in IMPORTADO_PREVIAMENTE, undoing the
							// OBSERVACIONES the RFC step had just written.
							actualizaRegistro(resultadoValidacion.getIdRegistro(), importadoPrevio ? EstatusRegistro.IMPORTADO_PREVIAMENTE : EstatusRegistro.OBSERVACIONES, session);
						}
					}else{
						// An empty list here means no supplier or CE error and a matching RFC,
						// since a mismatch would have added the marker.
						actualizaRegistro(resultadoValidacion.getIdRegistro(), EstatusRegistro.VALIDO, session);
					}	
				}
			}
		}
	}

	/**
	 * Inserta en la base de datos un resultado de validacion. La opción de depurar permite especificar que se borren primero todos los resultados del tipo de validación.
	 * Este procedimiento es muy conveniente para no tener que eliminar antes de insertar, solo una vez borre tods los del tipo.
	 * 
	 * @param idRegistro ID del registro de comprobante a evaluar.
	 * @param tipoValidacion Tipo de validacion del resusltado.
	 * @param mensaje Mensaje a mostrar en la validación.
	 * @param detalle Detalle de la evaluación de la validación.
	 * @param exitoso Bandera de validez del resultado, true: validación exitosa, false: no exitosa.
	 * @param depurar Booleano que permite limpiar previametne los resultados del mismo tipo.
	 * @param session DAO abierto.
	 */
	private void insertaResultadoValidaciones(Integer idRegistro, TipoValidacion tipoValidacion, String mensaje, String detalle, Boolean exitoso, Boolean depurar, DBSessionTO session){
		ResultadoValidadorBLImp resultadoValidadorBL;
		ResultadoValidadorTO validacion;

		resultadoValidadorBL = new ResultadoValidadorBLImp();
		if(depurar) resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, tipoValidacion.getIdValidacion(), session);

		validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(tipoValidacion.getIdValidacion());
		validacion.setMensaje(mensaje);
		validacion.setDetalle(detalle);
		validacion.setExito(exitoso);

		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}

	/**
	 * Unlike the typed purge in insertaResultadoValidaciones, this call passes no type and so
	 * clears results of every type for the registro.
	 */
	private void limpiarValidaciones(Integer idRegistro, DBSessionTO session){
		ResultadoValidadorBLImp resultadoValidadorBL;
		resultadoValidadorBL = new ResultadoValidadorBLImp();
		resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, session);
	}

	/**
	 * Each call re-reads the registro and writes only its status, so successive calls in
	 * validaComprobante overwrite one another and the last wins; if getById returns null,
	 * setEstatus throws NullPointerException.
	 */
	private void actualizaRegistro(Integer idRegistro, EstatusRegistro estatusRegistro, DBSessionTO session){
		RegistroBL registroBL;
		RegistroTO registro;

		registroBL = new RegistroBLImp();
		registro = registroBL.getById(idRegistro, session);
		registro.setEstatus(estatusRegistro.getEstatus());
		registroBL.updateEstatus(registro, session);
	}
}
