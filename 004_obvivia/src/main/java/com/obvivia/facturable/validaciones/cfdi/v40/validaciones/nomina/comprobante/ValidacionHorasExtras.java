/*
 * Requires horas-extra detail on the nómina perception whose type matches the inherited overtime
 * constant. The complement is fetched through ComplementoHelper and its perceptions are scanned in
 * order, with the first matching one deciding the result. A complement without perceptions stays
 * valid.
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

/**
 * Clase que permite validar las horas extra del complemento nomina 1.2
 *
 */
public class ValidacionHorasExtras extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Horas extras válidas");

    ComplementoHelper complementoHelper = new ComplementoHelper();
    Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante, Complemento.NOMINA, true);

    if (complemento != null && complemento.getPercepciones() != null &&
        complemento.getPercepciones().getPercepcion() != null &&
        complemento.getPercepciones().getPercepcion().size() > 0) {
      for (Nomina.Percepciones.Percepcion percepcion : complemento.getPercepciones().getPercepcion()) {
        if (PERCEPCION_HORAS_EXTRA.getClave().equals(percepcion.getTipoPercepcion())) {
          // A null list and an empty list fail alike; the content of a non-empty list is not
          // inspected here.
          if (percepcion.getHorasExtra() == null ||
              percepcion.getHorasExtra().size() <= 0) {
                resultado.setResultado(0);
                resultado.setMensaje("Los datos de Horas Extra son requeridos cuando se tiene registrada la percepción " + PERCEPCION_HORAS_EXTRA.print());
          }
          // Solo se revisa la primera percepción de horas extra
          break;  
        }
      }
    }

    return resultado;
  }
}
