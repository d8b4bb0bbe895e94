/*
 * Checks the payments complement of a Comprobante: for each Pago whose RfcEmisorCtaOrd equals the
 * string form of RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO, NomBancoOrdExt must be non-empty. It
 * looks for the first Pagos item in the Complemento's any-list and walks its Pago entries in
 * order. At the first failure it returns result 0 with the 1-based Pago number; otherwise it
 * returns result 1. A missing or empty Complemento, or a Pagos with no Pago, passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionBancoOrdExt implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("BancoOrdExt Valida.");
		// 1-based position of the current Pago, used only in the failure message; it advances for
		// every Pago, matching or not.
		int numPartida = 1;

		if (comprobanteVO.getComplemento() != null
				&& comprobanteVO.getComplemento().getAny() != null
				&& comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Object item : comprobanteVO.getComplemento().getAny()) {
				if (item instanceof Pagos) {
					Pagos complementoPagos = (Pagos) item;
					if (complementoPagos.getPago() != null
							&& complementoPagos.getPago().size() > 0) {
						
						for (Pagos.Pago pago : complementoPagos.getPago()) {
							if (pago.getRfcEmisorCtaOrd() != null && pago.getRfcEmisorCtaOrd().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())) {
								if(pago.getNomBancoOrdExt() == null || pago.getNomBancoOrdExt().length() <= 0) {
									resultado.setResultado(0);
									resultado.setMensaje(
											"Complemento Pagos Pago " + numPartida
													+ " NomBancoOrdExt requerido.");
									return resultado;
								}
							}
							numPartida++;
						}

					}
					// only the first Pagos complement is validated
					break;
				}
			}
		}

		return resultado;
	}
}
