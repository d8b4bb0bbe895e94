/*
 * Rejects a CFDI 3.3 comprobante when a concepto carries InformacionAduanera with a non-empty
 * NumeroPedimento and the comprobante also holds a ComercioExterior complemento. validar walks
 * each concepto and its aduanera entries. For each pedimento it finds, it calls
 * contieneComplementoComercioExterior and stops at the first hit. The result starts as 1 with a
 * success message and becomes 0, with the 1-based partida number, on rejection or on any
 * exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionPedimento implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionPedimento.class);
	
	private final String PEDIMENTO 		= "Pedimento Concepto inválido: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session, HashMap<String, Object> parametros){
		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Pedimento Concepto válido");
		
		// 1-based position of the current concepto. It is incremented only after all of that
		// concepto's entries are checked, so an exception message names the concepto being
		// processed.
		int numPartida=1;
		try{
			if(comprobanteVO.getConceptos()!=null&&comprobanteVO.getConceptos().getConcepto()!=null&&comprobanteVO.getConceptos().getConcepto().size()>0){
				for(Comprobante.Conceptos.Concepto concepto:comprobanteVO.getConceptos().getConcepto()){
					if(concepto.getInformacionAduanera()!=null&&concepto.getInformacionAduanera().size()>0){ 	for(com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.Conceptos.Concepto.InformacionAduanera info:concepto.getInformacionAduanera()){ 	
							if(info.getNumeroPedimento()!=null&&info.getNumeroPedimento().length()>0){
								// Without a ComercioExterior complemento, pedimentos are allowed
								// and the loop continues; for example, two conceptos with
								// pedimentos and no complemento end with result 1.
								if(this.contieneComplementoComercioExterior(comprobanteVO)) {
									resultado.setResultado(0);
									resultado.setMensaje(PEDIMENTO +"El comprobante tiene un complemento de comercio exterior. "
										+ "Info aduanera/pedimentoPartida no debe incluir este nodo en partida "+ numPartida);
									return resultado;
								} 
							}
						}
					}
					numPartida++;
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Pedimento en partida: ["+numPartida+"]: " + e.getMessage());
		}
		return resultado;
	}

	/**
	 * Scans the complemento's getAny list and returns true at the first element that is a
	 * ComercioExterior instance. It returns false when the complemento or its list is null or
	 * empty.
	 */
	private Boolean contieneComplementoComercioExterior(Comprobante comprobanteVO) {
		Boolean resultado = false;
		if(comprobanteVO.getComplemento() != null
				&& comprobanteVO.getComplemento().getAny() != null
				&& comprobanteVO.getComplemento().getAny().size() > 0) {
			for(Object complemento : comprobanteVO.getComplemento().getAny()) {
				if(complemento instanceof ComercioExterior ) {
					resultado = true;
					break;
				}
			}
		}
		return resultado;
	}
	

}
