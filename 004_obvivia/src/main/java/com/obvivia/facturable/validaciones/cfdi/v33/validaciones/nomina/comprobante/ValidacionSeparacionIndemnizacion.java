/*
 * Requires a filled-in SeparacionIndemnizacion node whenever a perception has one of the three
 * ClaveTipoPercepcion keys: prima antigüedad, pago separación or indemnización. validar walks the
 * perceptions of the Nomina complement. For each matching one, it checks that the node exists,
 * that four of its amounts are non-zero and that the years of service do not exceed
 * MAX_ANIOS_SERVICIO. The node hangs off Percepciones, not off the perception, so it is rechecked
 * for every matching perception. The first matching perception's concept is the one named in any
 * failure message.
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

public class ValidacionSeparacionIndemnizacion extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("SeperacionIndemnizacion válido");

    ComplementoHelper helper = new ComplementoHelper();
    Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
    // Without a complement or perceptions the result stays 1. A present node is also never
    // inspected unless some perception has a matching type.
    if (complementoNomina != null && complementoNomina.getPercepciones() != null
        && complementoNomina.getPercepciones().getPercepcion() != null
        && complementoNomina.getPercepciones().getPercepcion().size() > 0) {
      for (Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
        // The constant's key is on the left of equals, so a null perception type simply doesn't
        // match.
        if (ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipoPercepcion())
            || ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipoPercepcion())
            || ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipoPercepcion())) {
          if (complementoNomina.getPercepciones().getSeparacionIndemnizacion() == null) {
            resultado.setResultado(0);
            resultado.setMensaje("El nodo 'SeparacionIndemnizacion' es requerido para la percepcion con concepto ("
                + percepcion.getConcepto() + ")");
            return resultado;
          }
          // The four amount checks run in the order totalPagado, ultimoSueldoMensOrd,
          // ingresoAcumulable, ingresoNoAcumulable, and the first zero found is the one reported.
          // Each rejects only an exact zero, with scale ignored, so 0.00 fails while a negative
          // value passes these checks.
          if (BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion()
              .getTotalPagado()) == 0) {
            resultado.setResultado(0);
            resultado.setMensaje("El campo 'totalPagado' de la percepcion con concepto ("
                + percepcion.getConcepto() + ") no puede ser cero ");
            return resultado;
          }

          if (BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion()
              .getUltimoSueldoMensOrd()) == 0) {
            resultado.setResultado(0);
            resultado.setMensaje("El campo 'ultimoSueldoMensOrd' de la percepcion con concepto ("
                + percepcion.getConcepto() + ") no puede ser cero ");
            return resultado;
          }

          if (BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion()
              .getIngresoAcumulable()) == 0) {
            resultado.setResultado(0);
            resultado.setMensaje("El campo 'ingresoAcumulable' de la percepcion con concepto ("
                + percepcion.getConcepto() + ") no puede ser cero ");
            return resultado;
          }

          if (BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion()
              .getIngresoNoAcumulable()) == 0) {
            resultado.setResultado(0);
            resultado.setMensaje("El campo 'ingresoNoAcumulable' de la percepcion con concepto ("
                + percepcion.getConcepto() + ") no puede ser cero ");
            return resultado;
          }
          // Only a count strictly greater than the limit fails; a count equal to it passes.
          // MAX_ANIOS_SERVICIO is not declared in this class.
          if (complementoNomina.getPercepciones().getSeparacionIndemnizacion()
              .getNumAniosServicio() > MAX_ANIOS_SERVICIO) {
            resultado.setResultado(0);
            resultado.setMensaje("El campo 'numAñosServicio' de la percepcion con concepto ("
                + percepcion.getConcepto() + ") no puede ser mayor a " + MAX_ANIOS_SERVICIO);
            return resultado;
          }
        }
      }
    }
    return resultado;
  }

}
