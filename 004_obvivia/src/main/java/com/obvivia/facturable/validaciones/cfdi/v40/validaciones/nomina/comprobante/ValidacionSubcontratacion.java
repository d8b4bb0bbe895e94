/*
 * Checks the subcontracting entries of a payroll complement. When the receptor lists any entries,
 * their porcentajeTiempo values must add up to exactly 100. The result starts as valid (1) and is
 * set to 0 with a message only on failure. A comprobante without a payroll complement, or with no
 * subcontracting entries, passes unchanged.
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

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionSubcontratacion extends AbstractValidacionNomina implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Subcontratacion válida");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			// A null or empty list skips the check, so the percentage rule applies only once at
			// least one entry exists.
			if(complementoNomina.getReceptor().getSubContratacion() != null && complementoNomina.getReceptor().getSubContratacion().size() > 0){
				BigDecimal tiempoTotal = new BigDecimal("100.00");
				BigDecimal sumTiempos = new BigDecimal("0.00");
				for (Nomina.Receptor.SubContratacion subcontratacion : complementoNomina.getReceptor().getSubContratacion()) {
					sumTiempos = sumTiempos.add(subcontratacion.getPorcentajeTiempo());
				}
				// compareTo ignores scale, so 100 and 100.00 match. For example, 60.00 + 40.00
				// passes, while 60.00 + 30.00 = 90.00 fails.
				if(tiempoTotal.compareTo(sumTiempos)!=0){
					resultado.setResultado(0);
					resultado.setMensaje("Para las subcontrataciones, la suma de todos los porcentajes de tiempo debe ser igual a 100");
					return resultado;
				}
			}
		}	
		return resultado;
	}
}
