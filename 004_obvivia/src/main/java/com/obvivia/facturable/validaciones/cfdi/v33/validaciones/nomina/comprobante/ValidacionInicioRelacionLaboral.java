/*
 * Rejects a payroll receipt whose FechaInicioRelLaboral on the Nomina receptor falls after the
 * complement's FechaFinalPago. The receipt passes when there is no Nomina complement or no start
 * date.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionInicioRelacionLaboral extends AbstractValidacionNomina implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("InicioRelacionLaboral válido");

		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);

		// fecha de inicio de la relacion laboral no puede ser mayor a la
		// fecha final de pago
		if (complementoNomina != null
				&& complementoNomina.getReceptor().getFechaInicioRelLaboral() != null
				&& complementoNomina.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().getTime().getTime() > complementoNomina.getFechaFinalPago().toGregorianCalendar().getTime().getTime() ) {
			// Both dates are turned into epoch milliseconds before the comparison, so the check is
			// strict: equal instants pass, and a start one millisecond after the end date fails.
			resultado.setResultado(0);
			resultado.setMensaje("Fecha de inicio de relación laboral ("
					+ DateUtils.formatFecha(complementoNomina.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().getTime())
					+ ") debe ser menor o igual a la 'fecha final de pago' ("
					+ DateUtils.formatFecha(complementoNomina.getFechaFinalPago().toGregorianCalendar().getTime()) + ")");
		}
		// Only the single comparison above can set 0; there is no early return, so the method
		// always ends here.
		return resultado;
	}
}
