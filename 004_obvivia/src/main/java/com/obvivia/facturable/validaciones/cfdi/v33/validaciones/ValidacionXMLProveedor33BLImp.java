/*
 * Prepares a provider CFDI 3.3 for import after the shared validation in
 * ValidacionXMLProveedorVersionPreviaBLImp has run on the same result. When a comprobante is
 * present, it is converted into a CfdImportacionTO with its complements, and an esquema is chosen
 * for credit notes and payments. The serialized copy is stored once per provider record. Summary
 * fields come from receptor, emisor, conceptos and the fiscal stamp (timbre) and go into a
 * DetalleRegistroTO. A local errores flag is shared across the stages: it stops the detail insert
 * and decides whether the timbre error clears earlier rows.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertComprobanteToCfdTo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.json.NullIntegerKeySerializer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionXMLProveedor33BLImp {

	private final static Logger log = LoggerFactory.getLogger(ValidacionXMLProveedor33BLImp.class);

	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session) {
		// Set by a serialization failure, a field extraction failure or a missing timbre. When
		// true, no detail row is inserted and the record is not linked.
		boolean errores = false;

		// Runs first, on the same result and session, before any import data is built here.
		ValidacionXMLProveedorVersionPreviaBLImp validaPrevio = new ValidacionXMLProveedorVersionPreviaBLImp();
		validaPrevio.validaComprobante(resultadoValidacion, session);

		// A null comprobante leaves this method with no further writes.
		if (resultadoValidacion.getComprobante() != null) {
			ConvertComprobanteToCfdTo converter = new ConvertComprobanteToCfdTo();
			CfdTO cfdTO = converter.convertir(resultadoValidacion.getComprobante(), session);
			// The cadena original is set on cfdTO before the import wrapper is built from it.
			cfdTO.setcadenaOriginal(resultadoValidacion.getCadenaOriginalCFDI());
			CfdImportacionTO cfd = new CfdImportacionTO(cfdTO);

			cfd.setCfdNominaComplementoTO(converter.convertirComplementoNomina12(resultadoValidacion.getComprobante()));
			cfd.setRecepcionPagoComplementoVO(converter.convertComplementoPagos(resultadoValidacion.getComprobante()));
			cfd.setImpuestosLocalesVO(converter.convertirComplementoImpuestosLocales(resultadoValidacion.getComprobante()));
			cfd.setEdoCtaCombComplementoVO(converter.convertirComplementoEstadoDeCuentaCombustible(resultadoValidacion.getComprobante()));
			
			/* Si una NC especifica facturas relacionadas 
				(CfdiRelacionados), se registran sus UUID 
				como CFDI relacionados de la NC 
			*/
			if(cfd.getCfdNominaComplementoTO() == null && cfd.getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo()) {
				
				cfd.setEsquema(TiposComprobante.NOTA_CREDITO_33.getTipo());
				
				if( (resultadoValidacion.getComprobante().getCfdiRelacionados() != null) && 
						(resultadoValidacion.getComprobante().getCfdiRelacionados().getCfdiRelacionado() != null) &&
						(resultadoValidacion.getComprobante().getCfdiRelacionados().getCfdiRelacionado().size() > 0)  ) {
					
					cfd.setCfdiRelacionado(new ArrayList<String>(resultadoValidacion.getComprobante().getCfdiRelacionados().getCfdiRelacionado()
							.stream().map(c -> c.getUUID()).collect(Collectors.toList())));
				}
				
			}
			
			// Checked after the credit-note rule, so CFDI_PAGO wins if both conditions hold. A
			// non-empty payment complement is enough even when the type is not PAGO.
			if ( (cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0) 
					|| cfd.getIdTipoComprobante() == TipoComprobante.PAGO.getTipo()) {
				
				cfd.setEsquema(TiposComprobante.CFDI_PAGO.getTipo());
			}

			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(resultadoValidacion.getIdRegistro(), session);
			// The import row is created only when none exists for this provider record (null, or
			// id 0). An existing row is left untouched.
			if (registroImpTO == null || registroImpTO.getIdRegistroImportacion() == 0) {
				String json = "";
				ObjectMapper mapper = new ObjectMapper();
				// Date sets the format for java.util.Date values, JavaTimeModule handles java.time
				// types, and null map keys are written by NullIntegerKeySerializer.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				mapper.getSerializerProvider().setNullKeySerializer(new NullIntegerKeySerializer());
				try {
					// If serialization throws, json stays "" and the row below is still inserted
					// with an empty importacion.
					json = mapper.writeValueAsString(cfd);
				} catch (Exception  e) {
					log.error(e.getMessage(), e);
					log.info(cfd.toString());
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33,
							Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),"Error al Guardar Objeto Serializado Comprobante", false, true, session);
					errores = true;
				}

				registroImpTO = new RegistroImportacionTO();
				registroImpTO.setIdRegistroProveedor(resultadoValidacion.getIdRegistro());
				registroImpTO.setImportacion(json);
				registroImpTO.setCadenaOriginalCFDI(resultadoValidacion.getCadenaOriginalCFDI());
				registroImpTO.setCadenaOriginalTimbre(resultadoValidacion.getCadenaOriginalTimbre());
				registroImpBL.insert(registroImpTO, session);
			}

			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = new DetalleRegistroTO();
			// Any exception here, such as a null receptor, emisor or moneda, skips the remaining
			// fields and becomes one generic error row. LocalDateTime.parse accepts only a local
			// date-time, so an XML date that carries a zone offset also ends up in the catch.
			try {
				detalleTO.setRfcReceptor(resultadoValidacion.getComprobante().getReceptor().getRfc());
				detalleTO.setRazonSocialReceptor(resultadoValidacion.getComprobante().getReceptor().getNombre());
				detalleTO.setRazonSocialEmisor(resultadoValidacion.getComprobante().getEmisor().getNombre());
				detalleTO.setVersion(VersionComprobante.VersionesComprobante.CFDv33.toString());
				detalleTO.setTotal(resultadoValidacion.getComprobante().getTotal());
				detalleTO.setFechaExpedicionComprobante(LocalDateTime.parse(resultadoValidacion.getComprobante().getFecha().toXMLFormat()));
				detalleTO.setMoneda(resultadoValidacion.getComprobante().getMoneda().value());
				detalleTO.setIdTipoComprobante(TipoComprobante.getTipo33(resultadoValidacion.getComprobante().getTipoDeComprobante().value()));
				detalleTO.setConceptos(getConceptosComprobante(resultadoValidacion.getComprobante()));
			} catch (Exception e) {
				errores = true;
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(),
						TipoValidacion.VALIDACIONES_CFDIV33,
						Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
						"Error al Obtener Informaci\u00f3n Comprobante", false, true, session);
			}

			ComplementoHelper complementoHelper = new ComplementoHelper();
			// The complement is cast directly to TimbreFiscalDigital; null means no stamp was
			// found.
			TimbreFiscalDigital timbreFiscal = (TimbreFiscalDigital) complementoHelper.getComplemento(resultadoValidacion.getComprobante(),
					Complemento.TIMBRE_FISCAL_DIGITAL, false);
			if (timbreFiscal != null) {
				detalleTO.setUuid(timbreFiscal.getUUID());
				// Converts XMLGregorianCalendar to GregorianCalendar to ZonedDateTime, then drops
				// the zone and keeps the stamp's wall-clock time.
				detalleTO.setFechaTimbrado(timbreFiscal.getFechaTimbrado().toGregorianCalendar().toZonedDateTime().toLocalDateTime());
				detalleTO.setNoCertificado(timbreFiscal.getNoCertificadoSAT());
			} else {
				// Solo depura resultados previos si no se registro otro error antes
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(),
						TipoValidacion.VALIDACIONES_CFDIV33,
						Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA),
						"Error al Obtener Informaci\u00f3n Comprobante (Timbre)", false, !errores, session);
				errores = true;
			}

			if (!errores) {
				// A nonzero resultado means the insert succeeded, and getValor carries the new
				// detail id. The emisor RFC and that id are then written to the record by two
				// separate updates on the same object.
				ResultadoWS resultadoDetalle = detalleBL.insert(detalleTO, session);
				if (resultadoDetalle.getResultado() != 0) {
					RegistroBLImp registroBL = new RegistroBLImp();
					RegistroTO registroTO = registroBL.getById(resultadoValidacion.getIdRegistro(), session);
					registroTO.setRfc(resultadoValidacion.getComprobante().getEmisor().getRfc());
					registroTO.setIdDetalleRegistro(resultadoDetalle.getValor());
					registroBL.updateRfc(registroTO, session);
					log.debug("Actualiza rfc idDetalleRegistro Final Validaciones 33");
					registroBL.updateDetalleRegistro(registroTO, session);
				}
			}
		}
	}

	private void insertaResultadoValidaciones(Integer idRegistro, TipoValidacion tipoValidacion, String mensaje,
			String detalle, Boolean exitoso, Boolean depurar, DBSessionTO session) {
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
	 * Builds a comma-separated list of the distinct non-empty ClaveProdServ values. A key found in
	 * the catalog is written as "clave-descripcion"; a key that is not found is written bare. With
	 * conceptos keyed K1, K1, K2 and only K1 in the catalog, the result is "K1-desc,K2" in either
	 * order, because HashMap iteration order is not defined.
	 */
	private String getConceptosComprobante(Comprobante comprobante) {
		HashSet<String> clavesSet = new HashSet<String>();
		// Returned unchanged when the comprobante has no conceptos. If conceptos exist but none
		// has a key, the builder is reset and the result is an empty string.
		StringBuilder claves = new StringBuilder("No se encontraron claves de producto");

		try {
			if (comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null
					&& comprobante.getConceptos().getConcepto().size() > 0) {
				CSClaveProdServAdminBLImp csClaveProdServAdminBl = new CSClaveProdServAdminBLImp();
				claves = new StringBuilder("");
				HashMap<String, String> clavesUnicas = new HashMap<>();
				for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
					if( (concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0) &&
						!clavesUnicas.containsKey(concepto.getClaveProdServ()))
						clavesUnicas.put(concepto.getClaveProdServ(), "");
				}
				
				if(clavesUnicas.size() > 0) {
					// One catalog lookup per distinct key, since duplicates were already merged
					// into clavesUnicas.
					for (String clave: clavesUnicas.keySet()) {
						CSClaveProdServVO claveVo = csClaveProdServAdminBl.getByClave(clave);
						if (claveVo != null) {
							if (!clavesSet.contains(clave)) {
								claves.append(clave).append("-").append(claveVo.getDescripcion()).append(",");
							}							
						} else {
							if (!clavesSet.contains(clave)) {
								claves.append(clave).append(",");
							}						
						}
					}
					// Quita la ultima coma
					claves.setLength(claves.toString().length() - 1);
				}
			}
		} catch (Exception e) {
			// The exception is only logged; whatever text was built so far is returned, possibly
			// with its trailing comma.
			log.error("No se encontraron conceptos en el comprobante - " + e, e);
		}
		return claves.toString();
	}
	
	
}
