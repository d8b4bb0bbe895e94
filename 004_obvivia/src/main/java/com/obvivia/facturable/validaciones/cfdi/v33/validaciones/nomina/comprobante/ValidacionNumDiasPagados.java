/*
 * Checks that the Nomina complement's NumDiasPagados lies in range: a value below zero or above
 * the inherited MAX_DIAS_PAGADOS limit fails, and any other value passes. Without a complement,
 * nothing is checked.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionNumDiasPagados extends AbstractValidacionNomina implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("NumDiasPagados válidos");

		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null) {
			// BigDecimal.ZERO.compareTo(n) returns 1 only when n is below zero, for example -0.5.
			if (BigDecimal.ZERO.compareTo(complementoNomina.getNumDiasPagados()) == 1) {
				resultado.setResultado(0);
				resultado.setMensaje("numDiasPagados (" + complementoNomina.getNumDiasPagados() + ") debe ser mayor a 0");
			} else if (MAX_DIAS_PAGADOS.compareTo(complementoNomina.getNumDiasPagados()) == -1) {
				// MAX_DIAS_PAGADOS.compareTo(n) returns -1 only when n exceeds the limit, so a
				// value equal to the limit passes. The two branches exclude each other, so only
				// one message can be set.
				resultado.setResultado(0);
				resultado.setMensaje("El valor máximo para numDiasPagados (" + complementoNomina.getNumDiasPagados() + ") es de " + MAX_DIAS_PAGADOS );
			}
				
		}
		return resultado;
	}
}
