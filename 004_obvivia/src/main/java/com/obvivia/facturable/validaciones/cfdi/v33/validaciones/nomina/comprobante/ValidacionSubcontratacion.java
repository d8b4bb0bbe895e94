/*
 * Checks that the time percentages of all subcontracting entries under the payroll receptor add up
 * to exactly 100. If the complement is absent or the list is null or empty, the result stays 1.
 * Otherwise the sum is compared once after the loop, and any mismatch sets the result to 0.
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

public class ValidacionSubcontratacion extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Subcontratacion válida");

    ComplementoHelper helper = new ComplementoHelper();
    Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
    // An empty subcontracting list skips the check entirely, even though its sum would be 0.
    if (complementoNomina != null && complementoNomina.getReceptor().getSubContratacion() != null
        && complementoNomina.getReceptor().getSubContratacion().size() > 0) {
    	
      BigDecimal tiempoTotal  = new BigDecimal("100.00");
      BigDecimal sumTiempos 	= new BigDecimal("0.00");
      
      for (Nomina.Receptor.SubContratacion subcontratacion : complementoNomina.getReceptor().getSubContratacion()) {
        sumTiempos = sumTiempos.add(subcontratacion.getPorcentajeTiempo());
      }
      
      // The comparison ignores scale but allows no tolerance. 60.00 + 40.00 = 100.00 passes and
      // 100.000 also matches. 60.00 + 30.00 = 90.00 fails, and so do three entries of 33.33
      // (99.99).
      if(tiempoTotal.compareTo(sumTiempos) != 0) {
        resultado.setResultado(0);
        resultado.setMensaje("Para las subcontrataciones, la suma de todos los porcentajes de tiempo debe ser igual a 100");
        return resultado;
      }
    }
    return resultado;
  }
}
