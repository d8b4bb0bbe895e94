/*
 * Validates every deduction of the nómina complement in a fixed order. Key and concept are checked
 * against PatternValidator patterns, then the amount must be strictly positive, then at most one
 * deduction may have the inherited incapacity type. The result starts as valid and the loop stops
 * at the first deduction that breaks a rule, so only that first failure is reported. A missing
 * complement or an empty deduction list leaves the result valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Clase que permite validar el catálogo de la tabla C_TipoDeduccion
 *
 */
public class ValidacionDeducciones extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Deducciones válidas");
    // Records whether an incapacity deduction has already been seen during the loop, so that a
    // second one can be rejected.
    boolean existeIncapacidad = false;

    ComplementoHelper complementoHelper = new ComplementoHelper();
    Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante,
                                                                   Complemento.NOMINA, true);
    if (complemento != null && complemento.getDeducciones() != null &&
        complemento.getDeducciones().getDeduccion() != null &&
        complemento.getDeducciones().getDeduccion().size() > 0) {
      for (Nomina.Deducciones.Deduccion deduccion : complemento.getDeducciones().getDeduccion()) {
        if (!PatternValidator.validaClave(deduccion.getClave())) {
          resultado.setResultado(0);
          resultado.setMensaje("La clave (" + deduccion.getClave() + ") de la deducción " + deduccion.getConcepto() + " es inválida. Se debe cumplir con el patrón: " + PatternValidator.CLAVE_DEFAULT);
          break;
        }

        if (!PatternValidator.validaConcepto(deduccion.getConcepto())) {
          resultado.setResultado(0);
          resultado.setMensaje("La deducción con concepto (" + deduccion.getConcepto() + ") es inválida. Se debe cumplir con el patrón: " + PatternValidator.CONCEPTO_DEFAULT);
          break;
        }

        // ZERO.compareTo returns 1 when the amount is below zero, so -5.00 gives 1 and is rejected
        // as negative.
        if (BigDecimal.ZERO.compareTo(deduccion.getImporte()) == 1) {
          resultado.setResultado(0);
          resultado.setMensaje("El importe (" + deduccion.getImporte() + ") de la deducción con concepto (" + deduccion.getConcepto() + ") no puede ser negativo");
          break;
        }

        // Scale is ignored here, so 0, 0.0 and 0.00 are all rejected. Together with the previous
        // check, only amounts above zero reach the incapacity test.
        if (BigDecimal.ZERO.compareTo(deduccion.getImporte()) == 0) {
          resultado.setResultado(0);
          resultado.setMensaje("El importe (" + deduccion.getImporte() + ") de la deducción con concepto (" + deduccion.getConcepto() + ") no puede ser cero");
          break;
        }

        // The first incapacity deduction only sets the flag; a second one of the same type fails
        // whatever its amount.
        if (DEDUCCION_INCAPACIDAD.getClave().equals(deduccion.getTipoDeduccion())) {
          if (!existeIncapacidad) {
            existeIncapacidad = true;
          }
          else {
            resultado.setResultado(0);
            resultado.setMensaje("La deducción " + DEDUCCION_INCAPACIDAD.print() + " solo debe estar registrada una vez");
            break;
          }
        }
      }
    }

    return resultado;
  }
}
