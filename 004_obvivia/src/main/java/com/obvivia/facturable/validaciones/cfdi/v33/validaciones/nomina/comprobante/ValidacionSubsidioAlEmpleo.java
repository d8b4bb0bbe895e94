/*
 * Examines the other payments of the Nomina complement, but only those whose type is the string
 * "002". Each of these must carry a SubsidioAlEmpleo node with a subsidioCausado that is not
 * negative and is at least the payment's importe. Payments are checked in list order, and the
 * first failure sets the result to 0 and returns. An absent complement, a missing OtrosPagos node,
 * or a null or empty list leaves the result at 1.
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

import java.util.HashMap;

public class ValidacionSubsidioAlEmpleo extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Subsidio al empleo válido");

    ComplementoHelper helper = new ComplementoHelper();
    Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
    if (complementoNomina != null && complementoNomina.getOtrosPagos() != null
        && complementoNomina.getOtrosPagos().getOtroPago() != null
        && complementoNomina.getOtrosPagos().getOtroPago().size() > 0) {
      for (Nomina.OtrosPagos.OtroPago otroPago : complementoNomina.getOtrosPagos().getOtroPago()) {
        // The literal is on the left, so a null type does not match. Payments of any other type
        // are skipped without checks.
        if("002".equals(otroPago.getTipoOtroPago())) {
            // A missing SubsidioAlEmpleo node and a missing subsidioCausado both fall to the else
            // branch, which fails with the same message and names no concept.
            if(otroPago.getSubsidioAlEmpleo() != null && otroPago.getSubsidioAlEmpleo().getSubsidioCausado() != null) {
                if (otroPago.getSubsidioAlEmpleo().getSubsidioCausado() != null
                        && otroPago.getSubsidioAlEmpleo().getSubsidioCausado().doubleValue() < 0) {
                    resultado.setResultado(0);
                    resultado.setMensaje("El campo 'subsidioCausado' del otro pago con concepto (" 
                            + otroPago.getConcepto() + ") no puede ser menor a cero ");
                    return resultado;
                }
                
                // compareTo returning -1 means subsidioCausado is smaller than importe. With
                // subsidioCausado 50.00 and importe 80.00 the payment fails. With 80.00 against 80
                // it passes, since scale is ignored.
                if(otroPago.getSubsidioAlEmpleo().getSubsidioCausado().compareTo(otroPago.getImporte()) == -1) {
                    resultado.setResultado(0);
                    resultado.setMensaje("El campo 'subsidioCausado' (" + otroPago.getSubsidioAlEmpleo().getSubsidioCausado() 
                        + ") del otro pago con concepto ("
                        + otroPago.getConcepto() + ") debe ser igual o mayor al importe ("+otroPago.getImporte()+") del otro pago");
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
    return resultado;
  }

}
