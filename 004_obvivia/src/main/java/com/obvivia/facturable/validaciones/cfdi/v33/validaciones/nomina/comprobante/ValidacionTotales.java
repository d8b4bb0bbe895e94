/*
 * Computes the net payroll amount as the perceptions total plus the other-payments total minus the
 * deductions total, using helpers not declared in this class. It rejects the voucher only when
 * that amount is negative. Without a Nomina complement the result stays 1.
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

public class ValidacionTotales extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Total válido");

    ComplementoHelper helper = new ComplementoHelper();
    Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
    if (complementoNomina != null) {

      // Worked case: 1000.00 + 200.00 - 1300.00 = -100.00 fails. An exact 0 passes, because only a
      // compareTo result of -1 is rejected.
      BigDecimal total = new BigDecimal("0.00");
      total = total.add(getTotalPercepciones(complementoNomina));
      total = total.add(getTotalOtrosPagos(complementoNomina));
      total = total.subtract(getTotalDeducciones(complementoNomina));
      
      if (total.compareTo(BigDecimal.ZERO) == -1) {
        resultado.setResultado(0);
        resultado.setMensaje("El monto de la nómina es negativo, revise sus deducciones y descuentos");
        return resultado;
      }
    }
    return resultado;
  }
}
