package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionFormaPago implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionFormaPago.class);
	private final String F_PAGO = "Forma de pago inválida: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Forma de pago válida");
		try {
			
			// The enum constants are compared by identity, which is sound for enum values.
			if (CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante()
					|| CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante()) {
				if (comprobanteVO.getFormaPago() != null && comprobanteVO.getFormaPago().length() > 0) {
					resultado.setResultado(0);
					resultado.setMensaje(F_PAGO + "No debe existir para el tipo de comprobante");
				}
				// Returning here skips the catalogue lookup, so a null or empty form for P or T
				// stays valid.
				return resultado;
			}

			try {
				// The return value is ignored; only an exception from the lookup marks the form as
				// not in the catalogue.
				XFormaPago.fromValue(comprobanteVO.getFormaPago());
			} catch (Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje(F_PAGO + "(" + comprobanteVO.getFormaPago() + ") No existe en el catálogo del SAT");
			}
			
			if ((CTipoDeComprobante.I == comprobanteVO.getTipoDeComprobante() || CTipoDeComprobante.E == comprobanteVO.getTipoDeComprobante())
					&& comprobanteVO.getMetodoPago() != null
					&& comprobanteVO.getFormaPago() != null
					&& !comprobanteVO.getFormaPago().isEmpty()) {
				// With method PPD, the form must equal the value of MP_99; any other form, whether
				// in the catalogue or not, fails here.
				if (CMetodoPago.PPD == comprobanteVO.getMetodoPago() && !XFormaPago.MP_99.value().equals(comprobanteVO.getFormaPago())) {
					resultado.setResultado(0);
					resultado.setMensaje(F_PAGO + "(" + comprobanteVO.getFormaPago() + ") Debe ser "+XFormaPago.MP_99.value()+" cuando Método de Pago es " + CMetodoPago.PPD.value());
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Forma de Pago: " + e.getMessage());
		}
		
		return resultado;
	}
	
}
