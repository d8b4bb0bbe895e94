/*
 * Stamps a retentions XML through FhoyRetsTest and turns the reply into a RespuestaTimbrado.
 * timbraRetenciones sends the XML as UTF-8 bytes. procesaRespuesta then either throws a
 * TimbradoException with code 8888 when the reply reports an error, or returns the stamped XML
 * decoded as UTF-8 together with a TimbreFiscalDigital. That TimbreFiscalDigital is filled from
 * the reply and from fields of its original string. Other runtime failures, including those raised
 * while reading the reply, become code 9999.
 */
package com.obvivia.facturable.comprobantes.retenciones.timbrado.impl.fhoy;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.retenciones.timbrado.stubs.WsResponseBO;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FHoyRetenciones {
	
	private static final Logger log = LoggerFactory.getLogger(FHoyRetenciones.class);

	public RespuestaTimbrado timbraRetenciones(String usuario, String clave, String xml, String uuid) {
		
		log.info("******------Timbrando Retenciones 2.0 FHOY --------*******");
		log.info("XML a timbrar: {}", xml);
		
		//Timbrado
		try {
			FhoyRetsTest ws = new FhoyRetsTest();
			// The XML is encoded as UTF-8, the same encoding used to decode the response
			// XML below.
			WsResponseBO result = ws.timbraRetenciones(usuario, clave, xml.getBytes(StandardCharsets.UTF_8));

			return procesaRespuesta(result, xml);

		} catch(TimbradoException e) {
			// Rethrown as is so that the 8888 rejection is not rewritten into a connectivity error
			// by the broader RuntimeException handler below.
			throw e;
		} catch(RuntimeException e) {
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Conectividad", "9999", xml);
		} catch (UnsupportedEncodingException e) {
			log.error("No debe llegar aqui nunca!!!!!");
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Encoding ", "9999", xml);
		}

    }

	private RespuestaTimbrado procesaRespuesta(WsResponseBO respuestaPac, String xml) throws UnsupportedEncodingException {

		RespuestaTimbrado respuesta = new RespuestaTimbrado();
		respuesta.setExito(!respuestaPac.isIsError());

		if (!respuesta.isExito()) {
			String codigoRespuesta = "8888";
			String mensajeError = respuestaPac.getMessage();
			log.error("codigo: {} mensaje: {}", codigoRespuesta, mensajeError);
			throw new TimbradoException(mensajeError, codigoRespuesta, xml);
		}

		// timbrado exitoso

		respuesta.setXmlTimbrado(new String(respuestaPac.getXML(), StandardCharsets.UTF_8));

		log.info("uuid: {}", respuestaPac.getFolioUDDI()); //Id

		// Campos de la cadena original separados por '|'
		String [] cadena  = respuestaPac.getCadenaOriginal().split("\\|");

		TimbreFiscalDigital tfd = new TimbreFiscalDigital();
		tfd.setVersion("1.1");
		tfd.setFechaTimbrado(respuestaPac.getFechaHoraTimbrado());
		// Integer.MIN_VALUE is the undefined marker for these calendar fields, so the stored
		// timestamp carries no zone offset or fraction of a second.
		tfd.getFechaTimbrado().setTimezone(Integer.MIN_VALUE);
		tfd.getFechaTimbrado().setMillisecond(Integer.MIN_VALUE);
		// Indexes 7 and 5 count from zero over the pipe-split fields, with leading and interior
		// empty fields included. A string with fewer than eight fields throws here and surfaces as
		// the 9999 connectivity error.
		tfd.setNoCertificadoSAT(cadena[7]);
		tfd.setSelloCFD(respuestaPac.getSelloDigitalEmisor());
		tfd.setSelloSAT(respuestaPac.getSelloDigitalTimbreSAT());
		tfd.setUUID(respuestaPac.getFolioUDDI());
		tfd.setRfcProvCertif(cadena[5]);

		respuesta.setTfd(tfd);

		return respuesta;
	}
}
