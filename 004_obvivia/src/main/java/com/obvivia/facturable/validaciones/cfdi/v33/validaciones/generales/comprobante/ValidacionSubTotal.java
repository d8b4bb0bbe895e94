/*
 * Checks the Comprobante subtotal by document type. P and T must carry zero, and I, E and N must
 * agree with the sum of concept importes as judged by the inherited diferenciaSignificativa. Other
 * types pass unchecked. The result is a ResultadoWS with 1 when valid, or 0 and a message, and any
 * exception is logged and turned into an error message.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionSubTotal extends AbstractValidacion implements
		IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionSubTotal.class);
	private final String SUBTOTAL = "Subtotal inv\u00e1lido: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Subtotal válido");
		try{
			// For P and T the subtotal may be absent or numerically zero. doubleValue makes 0 and
			// 0.00 compare equal, so both pass.
			if((CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante() ||
					CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante())
					 && (comprobanteVO.getSubTotal() != null 
					&& comprobanteVO.getSubTotal().doubleValue()!= 0)){
				resultado.setResultado(0);
				resultado.setMensaje(SUBTOTAL + "Para el tipo de comprobante debe ser 0 o 0.00");
				return resultado;
			}
			if(CTipoDeComprobante.I == comprobanteVO.getTipoDeComprobante() ||
					CTipoDeComprobante.E == comprobanteVO.getTipoDeComprobante() || 
					CTipoDeComprobante.N == comprobanteVO.getTipoDeComprobante()){
				BigDecimal importeTotalConceptos = getPartidasImporteTotal(comprobanteVO);
				// diferenciaSignificativa comes from AbstractValidacion and also receives the
				// currency code and the session; true marks a failure. A null Moneda throws here
				// and ends in the catch.
				if(diferenciaSignificativa(comprobanteVO.getSubTotal(), importeTotalConceptos, comprobanteVO.getMoneda().value(), session)){
					resultado.setResultado(0);
					resultado.setMensaje(SUBTOTAL + "(" + comprobanteVO.getSubTotal().toPlainString() +
							") No corresponde a la suma de los importes de las partidas (" + importeTotalConceptos + ")");
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Subtotal: " + e.getMessage());
		}
		return resultado;
	}

	/**
	 * Adds up the Importe of every concept, skipping null and non-positive ones. For example,
	 * importes 100, 0 and 50.5 give 150.5, and a document without concepts gives zero.
	 */
	private BigDecimal getPartidasImporteTotal(Comprobante comprobanteVO) {
		BigDecimal resultado = BigDecimal.ZERO;
		if(comprobanteVO.getConceptos() != null && 
				comprobanteVO.getConceptos().getConcepto() != null &&
				comprobanteVO.getConceptos().getConcepto().size() > 0){
			for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()){
				if(concepto.getImporte() != null && concepto.getImporte().doubleValue() > 0){
					resultado = resultado.add(concepto.getImporte());
				}
			}
		}
		return resultado;
	}

}
