/*
 * Stamps a CFDI 4.0 document through the FactureHoy service and turns the reply into a
 * RespuestaTimbrado; it can also recover an earlier stamp by token through the verification
 * service. timbraCFDI gets the cached, environment-specific client from
 * TimbradoAmbientesFactories, while recuperar builds a new WsVerificacionService on each call.
 * Both replies go through the same steps. A PAC error flag or a missing XML becomes a
 * TimbradoException. Otherwise the stamped XML is decoded as UTF-8, and a TimbreFiscalDigital is
 * assembled from reply fields plus two pieces of the pipe-separated original string.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion.WsResponseConsultaBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion.WsVerificacionService;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy40;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.xml.datatype.DatatypeConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FactureHoy40 implements Timbrado40 {

	private static final Logger log = LoggerFactory.getLogger(FactureHoy40.class);

	@Override
	public RespuestaTimbrado timbraCFDI(String usuario, String clave, String xml, String uuid) {

		// The service id comes from configuration and is sent with every request alongside the
		// credentials.
		int idServicio = FacturableProperties.INSTANCE.PAC_FACTUREHOY_SERVICIO;

		log.info("******------Timbrando mediante FHOY DIRECTO 4.0--------*******");
		log.info("XML a timbrar: {}", xml);

		try {
			// Returns the client cached for the configured environment, which is created on first
			// use.
			IFactureHoy40 ws = TimbradoAmbientesFactories.getFHOY40Instance();
			// The XML is sent as UTF-8 bytes, matching the decoding of the stamped XML coming
			// back below.
			WsResponseBO result = ws.emitirTimbrar(usuario,
					clave,
					idServicio,
					xml.getBytes(StandardCharsets.UTF_8));
			// The original XML is passed along only so it can be attached to any
			// TimbradoException.
			return procesaRespuesta(result, xml);
		} catch (EmisionTimbradoException_Exception e) {
			log.error(e.getMessage(), e);
			// A PAC emission fault is logged with its stack trace and reported to callers as a
			// connectivity error with code 9999.
			throw new TimbradoException("ERROR TIMBRADO: Conectividad", "9999", xml);
		} catch (UnsupportedEncodingException e) {
			//No debe llegar aqui nunca!!!!!
			log.error("No debe llegar aqui nunca!!!!!");
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Encoding ", "9999", xml);
		}

	}

	private RespuestaTimbrado procesaRespuesta(WsResponseBO respuestaPac, String xml) throws UnsupportedEncodingException {

		RespuestaTimbrado respuesta = new RespuestaTimbrado();
		// isIsError is inverted, so exito is true exactly when the PAC reported no error.
		respuesta.setExito(!respuestaPac.isIsError());

		if (!respuesta.isExito()) {
			String codigoRespuesta = String.valueOf(respuestaPac.getCodigoError());
			String mensajeError = respuestaPac.getMessage();
			log.error("codigo: {} mensaje: {}", codigoRespuesta, mensajeError);

			// The PAC's numeric error code becomes the exception code as a string; for example,
			// 301 becomes "301".
			throw new TimbradoException(mensajeError, codigoRespuesta, xml);
		}

		if (respuestaPac.getXML() == null) {
			log.error("No viene el xml entonces es asincrono");
			// A reply without stamped XML still counts as a failure here, marked with code -1 to
			// separate it from the PAC's own codes.
			throw new TimbradoException(respuestaPac.getMessage(), "-1", xml);
		}

		respuesta.setXmlTimbrado(new String(respuestaPac.getXML(), StandardCharsets.UTF_8));

		log.info("uuid: {}", respuestaPac.getFolioUDDI());

		//Se parsea manual la cadena original separada por '|'
		String[] cadena = respuestaPac.getCadenaOriginalTimbre().split("\\|");

		TimbreFiscalDigital tfd = new TimbreFiscalDigital();

		tfd.setVersion("1.1");
		tfd.setFechaTimbrado(respuestaPac.getFechaHoraTimbrado());
		// Clearing the timezone and the milliseconds makes the XMLGregorianCalendar serialize as a
		// plain date-time without an offset or fraction. This requires the PAC to have returned a
		// non-null timestamp.
		tfd.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
		tfd.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		// The split keeps leading empty fields and drops trailing ones. For "||A|B|C|D|E|F|G||"
		// the array is ["", "", "A", "B", "C", "D", "E", "F", "G"], so index 7 is "F" and index 5
		// is "D". A string with fewer than eight pieces throws ArrayIndexOutOfBoundsException,
		// which nothing here catches.
		tfd.setNoCertificadoSAT(cadena[7]);
		tfd.setSelloCFD(respuestaPac.getSelloDigitalEmisor());
		tfd.setSelloSAT(respuestaPac.getSelloDigitalTimbreSAT());
		tfd.setUUID(respuestaPac.getFolioUDDI());
		// Index 5 of the same split supplies the certifying provider's RFC.
		tfd.setRfcProvCertif(cadena[5]);

		respuesta.setTfd(tfd);

		return respuesta;
	}

	/**
	 * Unlike in timbraCFDI, the verification client is created fresh here and is not chosen by
	 * environment. Any exception from the call itself is raised outside the try block and
	 * propagates.
	 */
	public RespuestaTimbrado recuperar(String usuario, String clave, String token) {

		int idServicio = FacturableProperties.INSTANCE.PAC_FACTUREHOY_SERVICIO;

    WsVerificacionService ws = new WsVerificacionService();
    WsResponseConsultaBO response = ws.getWsVerificacionPort().verificarCFDIToken(usuario, clave, idServicio, token);

		try {
			return procesaRespuestaRecuperar(response, token);
		} catch (UnsupportedEncodingException e) {
			//No debe llegar aqui nunca!!!!!
			log.error("No debe llegar aqui nunca!!!!!");
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Encoding ", "9999", token);
		}
	}

	/**
	 * Mirrors procesaRespuesta for the verification reply.
	 */
	private RespuestaTimbrado procesaRespuestaRecuperar(WsResponseConsultaBO respuestaPac, String token) throws UnsupportedEncodingException {

		RespuestaTimbrado respuesta = new RespuestaTimbrado();
		respuesta.setExito(!respuestaPac.isIsError());

		if (!respuesta.isExito()) {
			String codigoRespuesta = String.valueOf(respuestaPac.getCodigoError());
			String mensajeError = respuestaPac.getMessage();
			log.error("codigo: {} mensaje: {}", codigoRespuesta, mensajeError);

			// On this path the token, not an XML document, is attached to every exception.
			throw new TimbradoException(mensajeError, codigoRespuesta, token);
		}

		if (respuestaPac.getXML() == null) {
			log.error("No viene el xml entonces es asincrono");
			throw new TimbradoException(respuestaPac.getMessage(), "-1", token);
		}

		respuesta.setXmlTimbrado(new String(respuestaPac.getXML(), StandardCharsets.UTF_8));

		log.info("uuid: {}", respuestaPac.getFolioUDDI());

		//Se parsea manual la cadena original separada por '|'
		String[] cadena = respuestaPac.getCadenaOriginal().split("\\|");

		TimbreFiscalDigital tfd = new TimbreFiscalDigital();

		tfd.setVersion("1.1");
		tfd.setFechaTimbrado(respuestaPac.getFechaHoraTimbrado());
		tfd.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
		tfd.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		// The certificate number and provider RFC come from indexes 7 and 5 of getCadenaOriginal,
		// the same positions used for the stamping reply.
		tfd.setNoCertificadoSAT(cadena[7]);
		tfd.setSelloCFD(respuestaPac.getSelloDigitalEmisor());
		tfd.setSelloSAT(respuestaPac.getSelloDigitalTimbreSAT());
		tfd.setUUID(respuestaPac.getFolioUDDI());
		tfd.setRfcProvCertif(cadena[5]);

		respuesta.setTfd(tfd);

		return respuesta;
	}
}
