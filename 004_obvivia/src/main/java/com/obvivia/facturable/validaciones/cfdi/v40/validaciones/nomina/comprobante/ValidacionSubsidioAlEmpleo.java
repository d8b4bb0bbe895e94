/*
 * Validates the employment-subsidy other-payments of a payroll complement. Each other-payment
 * whose tipoOtroPago is "002" must carry a subsidioAlEmpleo with a subsidioCausado that is neither
 * negative nor below the payment's importe. Other payment types are ignored. Checking stops at the
 * first failing entry, which sets result 0 and a message naming its concepto. With no payroll
 * complement or no other-payments, the result stays valid (1).
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionSubsidioAlEmpleo extends AbstractValidacionNomina implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Subsidio al empleo válido");

		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null) {
			// The OtrosPagos container and its list are both checked, so a missing container, a
			// null list or an empty list all pass.
			if (complementoNomina.getOtrosPagos() != null && complementoNomina.getOtrosPagos().getOtroPago() != null
					&& complementoNomina.getOtrosPagos().getOtroPago().size() > 0) {
				for (Nomina.OtrosPagos.OtroPago otroPago : complementoNomina.getOtrosPagos().getOtroPago()) {
					// OTRO PAGO SUBSIDIO AL EMPLEO
					if ("002".equals(otroPago.getTipoOtroPago())) {
						// A type-002 payment without the subsidy node, or without subsidioCausado,
						// goes to the else branch and fails as missing.
						if (otroPago.getSubsidioAlEmpleo() != null && otroPago.getSubsidioAlEmpleo().getSubsidioCausado() != null) {

							// A negative causado is rejected first, so a value such as -1.00 gets
							// this message rather than the comparison with importe below.
							if (otroPago.getSubsidioAlEmpleo().getSubsidioCausado() != null
									&& otroPago.getSubsidioAlEmpleo().getSubsidioCausado().doubleValue() < 0) {
								resultado.setResultado(0);
								resultado.setMensaje("El campo 'subsidioCausado' del otro pago con concepto ("
										+ otroPago.getConcepto() + ") no puede ser menor a cero ");
								return resultado;
							}

							// Example: causado 500.00 with importe 600.00 fails, and 600.00 with
							// 600.00 passes.
							if (otroPago.getSubsidioAlEmpleo().getSubsidioCausado()
									.compareTo(otroPago.getImporte()) == -1) {
								resultado.setResultado(0);
								resultado.setMensaje("El campo 'subsidioCausado' ("
										+ otroPago.getSubsidioAlEmpleo().getSubsidioCausado()
										+ ") del otro pago con concepto (" + otroPago.getConcepto()
										+ ") debe ser igual o mayor al importe (" + otroPago.getImporte()
										+ ") del otro pago");
								return resultado;
							}
						} else {
							resultado.setResultado(0);
							resultado.setMensaje("El valor de 'subsidioCausado' debe existir");
							return resultado;
						}
					}
				}
			}
		}
		return resultado;
	}
}
