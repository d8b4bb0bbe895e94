/*
 * Checks the emitter's certificate by passing the emitter RFC, the certificate number and the
 * issue date to ValidadorGeneral.validaCertificado. It turns the returned detail into a
 * ResultadoWS. Both a reported failure and any thrown exception give result 0 with a message of
 * the form id@prefix+detail.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.time.LocalDateTime;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionCertificado implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionCertificado.class);
	/**
	 * Text placed after the validation id and the "@" separator in every failure message of this
	 * check.
	 */
	private final String CERT_E = "Certificado Emisor inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String,Object> parametros){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Certificado Emisor válido");
		
		try {
			ValidadorGeneral validadorGral = new ValidadorGeneral();
			// The XML date text is parsed as an ISO local date-time. A value that carries a zone
			// offset, such as 2022-01-01T10:00:00-06:00, makes the parse throw, and the check then
			// fails through the catch.
			DetalleValidacionXMLVO detalle = validadorGral.validaCertificado(comprobanteVO.getEmisor().getRfc(), 
					comprobanteVO.getNoCertificado(), LocalDateTime.parse(comprobanteVO.getFecha().toXMLFormat()));

			if(!detalle.getExitosa()) {
				resultado.setResultado(0);
				resultado.setMensaje(TipoValidacion.CERTIFICADO.getIdValidacion() + "@" + CERT_E + detalle.getDetalle());			
			}
		} catch (Exception e) {
			// Any exception, including a null emitter, is logged and reported as a failed
			// certificate, so the caller never receives an exception.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(TipoValidacion.CERTIFICADO.getIdValidacion() + "@" + CERT_E + e.getMessage());
		}

		return resultado;
	}
	
}
