/*
 * Checks that SubTotal fits the comprobante type. Types P and T must carry zero. For types I, E
 * and N, SubTotal is compared with the sum of the concept amounts by the inherited
 * diferenciaSignificativa, which also receives the currency code and the session. Other types pass
 * unchecked. Any exception is logged and reported as a failed result carrying its message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionSubTotal extends AbstractValidacion implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionSubTotal.class);
	
	private final String SUBTOTAL = "Subtotal inválido: ";
	
	/** {@inheritDoc} */
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Subtotal válido");
		
		try {
			// A null SubTotal passes here. Zero in any scale (0 or 0.00) also passes, because
			// doubleValue() is compared. For example, type P with 10.00 fails.
			if((CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante() || CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante()) &&
					(comprobanteVO.getSubTotal() != null && comprobanteVO.getSubTotal().doubleValue() != 0)) {
				resultado.setResultado(0);
				resultado.setMensaje(SUBTOTAL + "Para el tipo de comprobante debe ser 0 o 0.00");
				
			} else if(CTipoDeComprobante.I == comprobanteVO.getTipoDeComprobante() ||
					CTipoDeComprobante.E == comprobanteVO.getTipoDeComprobante() ||
					CTipoDeComprobante.N == comprobanteVO.getTipoDeComprobante()) {
				
				// The sum is built only for these three types, so the other types never read
				// conceptos.
				BigDecimal importeTotalConceptos = this.getPartidasImporteTotal(comprobanteVO);
				
				// getMoneda().value() throws when Moneda is null, which ends in the catch-all
				// error below rather than in a comparison.
				if(diferenciaSignificativa(comprobanteVO.getSubTotal(), importeTotalConceptos, comprobanteVO.getMoneda().value(), session)) {
					resultado.setResultado(0);
					resultado.setMensaje(SUBTOTAL + "(" + comprobanteVO.getSubTotal().toPlainString() + ") No corresponde a la suma de los importes de las partidas (" + importeTotalConceptos + ")");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Subtotal: " + e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Sums Importe over all concepts, skipping null, zero and negative amounts. For example,
	 * importes 100.00, 50.50 and -5 give 150.50. Returns zero when there are no concepts.
	 */
	private BigDecimal getPartidasImporteTotal(Comprobante comprobanteVO) {
		BigDecimal resultado = BigDecimal.ZERO;
		
		if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null
				&& comprobanteVO.getConceptos().getConcepto().size() > 0) {
			
			for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto() ) {
				if(concepto.getImporte() != null && concepto.getImporte().doubleValue() > 0) {
					resultado = resultado.add(concepto.getImporte());
				}
			}
			
		}
		
		return resultado;
	}

}
