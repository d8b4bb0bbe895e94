/*
 * Cross-checks the incapacidades of the nómina complement against the incapacity deduction and the
 * incapacity-subsidy perception, both identified by inherited constants. Two passes run in
 * sequence, first over deductions and then over perceptions. Each pass stops at its first matching
 * entry and requires the summed ImporteMonetario of all incapacidades to equal that entry's
 * amount. A failure in the deduction pass returns at once, so the perception pass runs only when
 * no deduction failed.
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

/**
 * Clase que permite validar las incapacidades del complemento nomina 1.2
 *
 */
public class ValidacionIncapacidad extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Incapacidades válidas");

    ComplementoHelper complementoHelper = new ComplementoHelper();
    Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante,
                                                                   Complemento.NOMINA, true);

    if (complemento != null) {
      if (complemento.getDeducciones() != null && 
          complemento.getDeducciones().getDeduccion() != null &&
          complemento.getDeducciones().getDeduccion().size() > 0) {
        for (Nomina.Deducciones.Deduccion deduccion : complemento.getDeducciones().getDeduccion()) {
          // Only the first incapacity deduction is compared; the break after this block skips any
          // later one.
          if (DEDUCCION_INCAPACIDAD.getClave().equals(deduccion.getTipoDeduccion())) {
            if (complemento.getIncapacidades() != null &&
                complemento.getIncapacidades().getIncapacidad() != null &&
                complemento.getIncapacidades().getIncapacidad().size() > 0) {
              // The sum starts at 0.00 and skips incapacidades whose ImporteMonetario is null:
              // entries of 300.00, null and 200.00 add up to 500.00.
              BigDecimal importe = new BigDecimal("0.00");

              for (Nomina.Incapacidades.Incapacidad incap : complemento.getIncapacidades().getIncapacidad()) {
                if (incap.getImporteMonetario() != null)
                  importe = importe.add(incap.getImporteMonetario());
              }

              // compareTo ignores scale, so a sum of 500.00 matches a deduction of 500 or 500.0,
              // and any other value fails.
              if (importe.compareTo(deduccion.getImporte()) != 0) {
                resultado.setResultado(0);
                resultado.setMensaje("La suma del valor de los campos 'Importe Pagado' (" + importe + ") de las incapacidades debe ser igual  a la suma del valor de los campos 'importe' (" +
                     deduccion.getImporte() + ") de la deducción " + DEDUCCION_INCAPACIDAD.print());
                return resultado;
              }
            }
            else {
              // An incapacity deduction with no incapacidades at all is rejected outright.
              resultado.setResultado(0);
              resultado.setMensaje("Los datos de incapacidades son requeridas cuando se captura la deducción " + DEDUCCION_INCAPACIDAD.print());
              return resultado;
            }
            break;
          }
        }
      }

      if (complemento.getPercepciones() != null && 
          complemento.getPercepciones().getPercepcion() != null &&
          complemento.getPercepciones().getPercepcion().size() > 0) {
        for (Nomina.Percepciones.Percepcion percepcion : complemento.getPercepciones().getPercepcion()) {
          // Only the first subsidy perception is examined, matched by its type against the
          // inherited constant.
          if (PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.getClave().equals(percepcion.getTipoPercepcion())) {
            if (complemento.getIncapacidades() != null &&
                complemento.getIncapacidades().getIncapacidad() != null &&
                complemento.getIncapacidades().getIncapacidad().size() > 0) {
              BigDecimal importe = new BigDecimal("0.00");

              for (Nomina.Incapacidades.Incapacidad incap : complemento.getIncapacidades().getIncapacidad()) {
                if (incap.getImporteMonetario() != null)
                  importe = importe.add(incap.getImporteMonetario());
              }

              // The target is exento plus gravado: 400.00 exempt and 100.00 taxed require
              // incapacidades totalling 500.00.
              if (importe.compareTo(percepcion.getImporteExento().add(percepcion.getImporteGravado())) != 0) {
                // This failure and the one in the else branch do not return. The break that
                // follows ends the loop, so the result reaches the final return unchanged.
                resultado.setResultado(0);
                resultado.setMensaje("La suma del valor de los campos 'Importe' (" + importe + ") de las incapacidades debe ser igual a la suma del valor de los campos 'importeGravado' e 'importeExento' (" +
                                     (percepcion.getImporteExento().add(percepcion.getImporteGravado())) + ") de la percepción " + PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print());
              }
            } else {
              resultado.setResultado(0);
              resultado.setMensaje("Los datos de incapacidades son requeridas cuando se captura la percepción " + PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print());
            }
            break;
          }
        }
      }
    }

    return resultado;
  }
}
