/*
 * Rejects a comprobante when a Pago in the first payment complement has RfcEmisorCtaOrd equal to
 * the generic foreign RFC but no NomBancoOrdExt. Result 1 means valid, and 0 means invalid with a
 * message that names the failing Pago.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Descripción:</b> Clase de tipo {@link IValidacion} que valida que NomBancoOrdExt exista cuando el RFC emisor de la cuenta ordenante es el generico extranjero
 * <b>Nombre archivo:</b> ValidacionBancoOrdExt.java
 *
 */

public class ValidacionBancoOrdExt implements IValidacion {


	public ValidacionBancoOrdExt() {
	}

	/**
	 * Returns at the first offending Pago, so later ones are never reported. A missing
	 * Complemento, an empty any list or a Pagos without Pago entries all leave the default valid
	 * result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("BancoOrdExt Valida.");
		// This is the 1-based position of the current Pago and is used only in the message; a
		// failure in the third Pago reports "Pago 3".
		int numPartida = 1;
		if(comprobanteVO.getComplemento() != null
 				&& comprobanteVO.getComplemento().getAny()!=null && comprobanteVO.getComplemento().getAny().size()>0){
			// Solo se valida el primer complemento de pagos
			for(Object obj:comprobanteVO.getComplemento().getAny()){
				if(obj instanceof Pagos){
					Pagos complementoPago = (Pagos) obj;
					if(complementoPago.getPago()!=null && complementoPago.getPago().size()>0){
						for(Pago pago:complementoPago.getPago()) {
							// A null RfcEmisorCtaOrd skips the check, and an empty NomBancoOrdExt
							// counts as absent, the same as null.
							if(pago.getRfcEmisorCtaOrd()!=null && pago.getRfcEmisorCtaOrd().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
					 						&& (pago.getNomBancoOrdExt() == null || pago.getNomBancoOrdExt().length()==0) ){
								resultado.setResultado(0);
								resultado.setMensaje("Complemento Pagos Pago "+numPartida+" NomBancoOrdExt requerido.");
								return resultado;
							}
							numPartida++;
						}
					}
					break;
				}
			}
		}
		return resultado;
	}
}
