/*
 * Fetches a stamping response for a token through FactureHoy40.recuperar, then builds the cadena
 * original of its TimbreFiscalDigital with GeneradorCadenaOriginal40 from a JAXBSource and stores
 * it in the response.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FactureHoy40;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.util.JAXBSource;

public class VerificaTokenFhoy {

	public RespuestaTimbrado recuperar(String usuario, String clave, String token) {
		FactureHoy40 factureHoy40 = new FactureHoy40();
		RespuestaTimbrado respuesta = factureHoy40.recuperar(usuario, clave, token);
		try {
			// The context covers only the timbre fiscal package because only getTfd() is
			// marshalled; a JAXBException becomes an unchecked TimbradoException with code "999"
			// that carries the stamped XML.
			JAXBContext context = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal");
			JAXBSource sourceTFD = new JAXBSource(context, respuesta.getTfd());
			GeneradorCadenaOriginal40 generador = new GeneradorCadenaOriginal40();
			String cadena = generador.generaCadenaOriginalTFD(sourceTFD);
			respuesta.setCadenaOriginalTimbreFiscalDigital(cadena);
			return respuesta;
		} catch (JAXBException e) {
			throw new TimbradoException("Error al general la cadena original del TFD", "999", respuesta.getXmlTimbrado());
		}
	}

}
