/*
 * Checks the SNCF entity data of the payroll issuer when resources have mixed origin. In that case
 * the own-resource amount must be present, must not be zero, and must be below the sum of total
 * perceptions and total other payments. Any other origin, or a missing entity node, passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Validar Entidad SNCF se genera la siguiente validación:
 * 
 * 1. Monto de recurso propio > 0 cuando el TipoOrigen de recursos es mixto (IM).
 * 2. Monto de recurso propio < (TotalPercepciones + TotalOtrosPagos).
 *
 */
public class ValidacionEntidadSNCF extends AbstractValidacionNomina implements IValidacion{

	/**
	 * Returns a passing result unless one of the two amount rules fails, in which case it returns
	 * at once with that failure.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,
			DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Entidad SNCF v\u00e1lida");
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null && complementoNomina.getEmisor().getEntidadSNCF() != null){			
			// Origins other than IM skip both amount rules.
			if (complementoNomina.getEmisor().getEntidadSNCF().getOrigenRecurso().equals(COrigenRecurso.IM)){
				// A missing amount and an amount equal to zero both fail here, before the sum is
				// computed.
				if (complementoNomina.getEmisor().getEntidadSNCF().getMontoRecursoPropio() == null ||
						BigDecimal.ZERO.compareTo(complementoNomina.getEmisor().getEntidadSNCF().getMontoRecursoPropio()) == 0){					
					resultado.setResultado(0);
					resultado.setMensaje("Monto de recurso propio debe existir y ser mayor que cero cuando el Tipo de Origen de Recursos es Mixto");
					return resultado;
				} 
				// The sum comes from the inherited totals helpers for perceptions and other
				// payments.
				BigDecimal sumatoria = this.getTotalPercepciones(complementoNomina).add(this.getTotalOtrosPagos(complementoNomina));
				// Example: perceptions of 1000 plus other payments of 200 give 1200. An own amount
				// of 1200 or more fails, while 1199.99 passes.
				if (complementoNomina.getEmisor().getEntidadSNCF().getMontoRecursoPropio()
					.compareTo(sumatoria) >= 0){
					resultado.setResultado(0);
					resultado.setMensaje("Monto de recurso propio ("
							+ complementoNomina.getEmisor().getEntidadSNCF().getMontoRecursoPropio()
							+ ") debe ser menor a la sumatoria de TotalPercepciones y TotalOtrosPagos (" + sumatoria + ")");
					return resultado;
				}
			}
		}
		return resultado;
	}

}
