/*
 * Prepares a validated CFDI 4.0 supplier document for storage, after the previous-version
 * validator has run on the same result. It converts the comprobante, with its complements, to a
 * CfdImportacionTO and picks the schema for credit notes and payments. It stores a JSON snapshot
 * once per registro, then builds a summary DetalleRegistroTO from the comprobante and its timbre
 * fiscal. A local errores flag tracks whether any step recorded a VALIDACIONES_CFDIV33 failure.
 * Only when none did is the detail inserted and the registro linked to it with the emisor RFC.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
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
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.json.NullIntegerKeySerializer;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante.ValidacionVigenciaSAT;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionXMLProveedor40BLImp {
	private static final Logger log = LoggerFactory.getLogger(ValidacionXMLProveedor40BLImp.class);
	
	public void validaComprobante(ResultadoValidacion resultadoValidacion, DBSessionTO session){
		
		boolean errores = false;
		
		// Runs first, on the same resultadoValidacion, before anything here reads it. If
		// getComprobante40 is null, nothing else happens.
		ValidacionXMLProveedorVersionPreviaBLImp validaPrevio = new ValidacionXMLProveedorVersionPreviaBLImp();
		validaPrevio.validaComprobante(resultadoValidacion, session);
		
		if( resultadoValidacion.getComprobante40() != null ) {
			
			ValidacionVigenciaSAT validaVigencia = new ValidacionVigenciaSAT();
			
			HashMap<String, Object> parametros = new HashMap<>();
			parametros.put("idRegistro", resultadoValidacion.getIdRegistro());
			
			//convertir el comprobante a CfdTO
			ConvertComprobanteToCfdTo converter = new ConvertComprobanteToCfdTo();
			// The converter receives only the comprobante, so the cadena original is copied onto
			// the result from the validation result.
			CfdTO cfdTO = converter.convertir( resultadoValidacion.getComprobante40(), session );
			
			cfdTO.setcadenaOriginal(resultadoValidacion.getCadenaOriginalCFDI() );
			CfdImportacionTO cfd = new CfdImportacionTO(cfdTO);
			
			//Nomina
			cfd.setCfdNominaComplementoTO( converter.convertirComplementoNomina12(resultadoValidacion.getComprobante40()) );
			
			//Pagos
			cfd.setRecepcionPagoComplementoVO( converter.convertComplementoPagos(resultadoValidacion.getComprobante40() ) );
			
			//Implocrales
			cfd.setImpuestosLocalesVO( converter.convertirComplementoImpuestosLocales( resultadoValidacion.getComprobante40() ) );
			
			//SDC Combustible
			cfd.setEdoCtaCombComplementoVO( converter.convertirComplementoEstadoDeCuentaCombustible( resultadoValidacion.getComprobante40() ) );
			
			// The credit-note schema applies only to EGRESO documents without a payroll
			// complement, so a payroll EGRESO keeps the schema set by the conversion. Related
			// UUIDs come from the first CfdiRelacionados group only: groups of 2 and 3 related
			// CFDIs give a list of 2.
			if( cfd.getCfdNominaComplementoTO() == null ) {
				if( cfd.getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo() ) {
					//Cambiar esquema para las notas de credito
					cfd.setEsquema( TiposComprobante.NOTA_CREDITO_40.getTipo() );
					//Copiar el valor del CfdiRelacionado para el Cfdi[0] (Solo si Egreso, no Nomina)
					if( resultadoValidacion.getComprobante40().getCfdiRelacionados() != null && resultadoValidacion.getComprobante40().getCfdiRelacionados().size() > 0 &&
							resultadoValidacion.getComprobante40().getCfdiRelacionados().get(0).getCfdiRelacionado() != null && resultadoValidacion.getComprobante40().getCfdiRelacionados().get(0).getCfdiRelacionado().size() > 0 ) {
						cfd.setCfdiRelacionado( new ArrayList<>( resultadoValidacion.getComprobante40().getCfdiRelacionados().get( 0 ).getCfdiRelacionado().stream().map( c -> c.getUUID() ).collect( Collectors.toList() ) ) );
					}
				}
			}
			
			// This check runs after the credit-note step, so a document that has a payment
			// complement or is of type PAGO ends with the payment schema, even if it is EGRESO.
			if( ( cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0 ) || cfd.getIdTipoComprobante() == TipoComprobante.PAGO.getTipo() ) {
				//Cambiar esquema para los pagos
				cfd.setEsquema( TiposComprobante.CFDI_40_PAGO_20.getTipo() );
			}
			
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(resultadoValidacion.getIdRegistro(), session);
			
			// The JSON snapshot is written only when no import row exists for this registro (null,
			// or id 0). An existing row is left unchanged on later runs.
			if(registroImpTO == null || registroImpTO.getIdRegistroImportacion() == 0) {
				// Passing the ObjectMapper object to writeValueAsString
				// method to convert into JSON
				String json = "";
				ObjectMapper mapper = new ObjectMapper();
				
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI)
				.registerModule( new JavaTimeModule() );
				// Jackson rejects null map keys by default; this serializer lets maps with null
				// keys be written.
				mapper.getSerializerProvider().setNullKeySerializer(new NullIntegerKeySerializer());
				// If serialization fails, the error is recorded and errores is set, but the import
				// row is still inserted below with an empty importacion.
				try {
					json = mapper.writeValueAsString(cfd);
				} catch( Exception e ) {
					log.error( e.getMessage(), e );
					log.info( cfd.toString() );
					insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), "Error al Guardar Objeto Serializado Comprobante", false, true, session);
					errores = true;
				}
				
				registroImpTO = new RegistroImportacionTO();
				registroImpTO.setIdRegistroProveedor(resultadoValidacion.getIdRegistro());
				registroImpTO.setImportacion(json);
				registroImpTO.setCadenaOriginalCFDI( resultadoValidacion.getCadenaOriginalCFDI() );
				registroImpTO.setCadenaOriginalTimbre( resultadoValidacion.getCadenaOriginalTimbre() );
				
				registroImpBL.insert(registroImpTO, session);
			}
			
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = new DetalleRegistroTO();
			
			// Any exception while reading these fields, such as a missing receptor, emisor or
			// moneda, is recorded and sets errores. Fields set before the failure stay on
			// detalleTO, but detalleTO is then never inserted.
			try {
				detalleTO.setRfcReceptor( resultadoValidacion.getComprobante40().getReceptor().getRfc() );
				detalleTO.setRazonSocialReceptor( resultadoValidacion.getComprobante40().getReceptor().getNombre() );
				detalleTO.setRazonSocialEmisor( resultadoValidacion.getComprobante40().getEmisor().getNombre() );
				detalleTO.setVersion( VersionComprobante.VersionesComprobante.CFDv40.toString() );
				detalleTO.setTotal( resultadoValidacion.getComprobante40().getTotal() );
				// LocalDateTime.parse accepts only a local date-time text, so a Fecha whose XML
				// form carries a zone offset throws here and ends in the catch.
				detalleTO.setFechaExpedicionComprobante( LocalDateTime.parse( resultadoValidacion.getComprobante40().getFecha().toXMLFormat() ) );
				detalleTO.setMoneda( resultadoValidacion.getComprobante40().getMoneda().value() );
				detalleTO.setIdTipoComprobante( TipoComprobante.getTipo33( resultadoValidacion.getComprobante40().getTipoDeComprobante().value() ) );
				
				detalleTO.setConceptos( getConceptosComprobante( resultadoValidacion.getComprobante40() ) );
				
			} catch( Exception e ) {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), "Error al Obtener Información Comprobante", false, true, session);
				errores = true;
			}
			
			ComplementoHelper complementoHelper = new ComplementoHelper();
			
			TimbreFiscalDigital timbreFiscal = (TimbreFiscalDigital) complementoHelper.getComplemento(resultadoValidacion.getComprobante40(), Complemento.TIMBRE_FISCAL_DIGITAL, false);
			
			// When there is no timbre, depurar is passed as !errores, so
			// eliminarResultadosValidacion is not called if an earlier step of this run already
			// stored a VALIDACIONES_CFDIV33 row.
			if( timbreFiscal != null ) {
				detalleTO.setUuid( timbreFiscal.getUUID() );
				// The conversion goes through the calendar's own zone: the XML offset if present,
				// otherwise the JVM default. The result is the wall-clock time in that zone.
				detalleTO.setFechaTimbrado( timbreFiscal.getFechaTimbrado().toGregorianCalendar().toZonedDateTime().toLocalDateTime() );
				detalleTO.setNoCertificado( timbreFiscal.getNoCertificadoSAT() );
			} else {
				insertaResultadoValidaciones(resultadoValidacion.getIdRegistro(), TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), "Error al Obtener Información Comprobante (Timbre)", false, !errores, session);
				errores = true;
			}
			
			// The detail and the registro link are written only when serialization, field
			// extraction and the timbre lookup all succeeded.
			if(!errores) {
				com.obvivia.facturable.toolkit.to.ResultadoWS resultadoDetalle = detalleBL.insert(detalleTO, session);
				
				// A resultado other than 0 means the insert worked; getValor is then taken as the
				// new detail id and stored on the registro.
				if(resultadoDetalle.getResultado() != 0) {
					RegistroBLImp registroBL = new RegistroBLImp();
					
					//actualizar rfc y idDetalleRegistro en el Registros
					RegistroTO registroTO = registroBL.getById( resultadoValidacion.getIdRegistro(), session );
					
					registroTO.setRfc(resultadoValidacion.getComprobante40().getEmisor().getRfc());
					registroTO.setIdDetalleRegistro( resultadoDetalle.getValor() );
					
					// Two separate updates persist the emisor RFC and the detail id, both from the
					// same freshly read registroTO.
					registroBL.updateRfc(registroTO, session);
					log.debug("Actualiza rfc idDetalleRegistro Final Validaciones 33");
					
					registroBL.updateDetalleRegistro(registroTO, session);
				}
			}
			
		}
	}
	
	/**
	 * Stores one result row under the given type. When depurar is set, it first calls
	 * eliminarResultadosValidacion for that registro and type.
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
	 * Builds a comma-separated list of the comprobante's distinct product keys. Each key appears
	 * as 'clave-descripcion' when the catalogue lookup finds it, or as just 'clave' when it does
	 * not. With no concepts, the default message is returned. When every concept lacks a clave,
	 * the result is an empty string, because the builder was already reset.
	 */
	private String getConceptosComprobante( Comprobante comprobante ) {
		HashSet<String> clavesSet = new HashSet<>();
		StringBuilder claves = new StringBuilder("No se encontraron claves de producto");
		try {
			if( comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0 ) {
    			CSClaveProdServAdminBLImp csClaveProdServAdminBl = new CSClaveProdServAdminBLImp();
    			claves = new StringBuilder("");
    			HashMap<String, String> clavesUnicas = new HashMap<>();
    			// Null or empty claves are skipped and repeats collapse into one key, so three
    			// concepts with keys A, A, B produce two lookups.
    			for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
    				if( concepto.getClaveProdServ() != null && concepto.getClaveProdServ().length() > 0 ) {
    					if( !clavesUnicas.containsKey( concepto.getClaveProdServ() ) ) {
    						clavesUnicas.put( concepto.getClaveProdServ(), "" );
    					}
    				}
    			}
    			// Each entry appends a trailing comma, which is cut after the loop. A found and B
    			// not found gives 'A-descA,B,', trimmed to 'A-descA,B'. The order follows the
    			// HashMap, not the concepts.
    			if( clavesUnicas.size() > 0 ) {
    				for( String clave : clavesUnicas.keySet() ) {
    					CSClaveProdServVO claveVo = csClaveProdServAdminBl.getByClave(clave);
						if( claveVo != null ) {
							if( !clavesSet.contains(clave))
								claves.append(clave).append("-").append(claveVo.getDescripcion()).append(",");
						}
						else {
							if( !clavesSet.contains(clave))
								claves.append(clave).append(",");
						}
    				}
    				//eliminar ultima coma (,)
        			claves.setLength(claves.toString().length() -1);
    			}
    		}
		} catch( Exception e ) {
			// Any exception, such as a failed catalogue lookup, is only logged. The text built so
			// far is returned, possibly still ending in a comma.
			log.error( "No se encontraron conceptos en el comprobante - " + e, e );
		}
		return claves.toString();
	}
}
