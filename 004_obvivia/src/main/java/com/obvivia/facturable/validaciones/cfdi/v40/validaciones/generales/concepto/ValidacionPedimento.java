/*
 * Rejects a comprobante in which a concepto carries InformacionAduanera with a non-empty
 * NumeroPedimento while the comprobante also includes a ComercioExterior complement. validar walks
 * the conceptos and their aduana entries, and for each entry that has a pedimento it asks
 * contieneComplementoComercioExterior, which scans the Complemento's any list. The first match
 * returns a failure that names the partida. With no conceptos, no aduana data or no such
 * complement, the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionPedimento implements IValidacion {
	private final static Logger log = LoggerFactory.getLogger(ValidacionPedimento.class);

	private final String PEDIMENTO = "Pedimento Concepto inválido: ";

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO sesion, HashMap<String, Object> hmParametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Pedimento Concepto válido");
		// Holds the 1-based concepto position for messages; it rises for every concepto, with or
		// without aduana data, and the catch block reads it.
		int numPartida = 1;

		try {
			if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null) {
				if(comprobanteVO.getConceptos().getConcepto().size() > 0){

					for(Comprobante.Conceptos.Concepto concepto:  comprobanteVO.getConceptos().getConcepto()){

						if(concepto.getInformacionAduanera() != null && concepto.getInformacionAduanera().size() > 0){
							
							for(Comprobante.Conceptos.Concepto.InformacionAduanera info:  concepto.getInformacionAduanera()){
								
								if( (info.getNumeroPedimento() != null && info.getNumeroPedimento().length() > 0) &&
										(contieneComplementoComercioExterior(comprobanteVO) == true))  { 
							
									result.setResultado(0);
									result.setMensaje(PEDIMENTO + "El comprobante tiene un complemento de comercio exterior. Info aduanera/pedimentoPartida no debe incluir este nodo en partida " + numPartida);
									// Returns on the first offending entry, so only that partida
									// is reported.
									return result;
								}
							}
						}
						numPartida++;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.setResultado(0);
			result.setMensaje("Error al validar Pedimento en partida: [" + numPartida + "]: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns true as soon as one object in the Complemento any list is a ComercioExterior
	 * instance, and false when the Complemento or its list is null or empty.
	 */
	private Boolean contieneComplementoComercioExterior(Comprobante comprobanteVO) {
		Boolean resultado = false;

		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null){
			if(comprobanteVO.getComplemento().getAny().size() > 0){

				for(Object complemento: comprobanteVO.getComplemento().getAny()){
					if(complemento instanceof ComercioExterior){
						resultado = true;
						break;
					}
				}
			}

		}

		return resultado;

	}


}
