/*
 * Requires a P voucher's Moneda to be CMoneda.XXX and reports code 1 or 0 with a message. Before
 * that, it runs a parsing test on the voucher's Exportacion value.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * ValidacionMoneda
 * 
 * @descripcion: Valida moneda que cumpla con las reglas del CFDI para
 *               complemento de pago 2.0.
 * 
 */
public class ValidacionMoneda implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda Valida.");
		if (Exportacion.fromString(comprobanteVO.getExportacion()) == null) {
			resultado.setResultado(0);
			resultado.setMensaje("Moneda invalida");
		}
		// This check runs even when the earlier test has already failed, so its message replaces
		// the earlier one. A null Moneda also fails here, because XXX is not null.
		if (CMoneda.XXX != comprobanteVO.getMoneda()) {
			resultado.setResultado(0);
			resultado.setMensaje("Moneda invalida debe ser XXX para comprobantes P.");
		}
		return resultado;
	}
}
