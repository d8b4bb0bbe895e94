/*
 * Checks that the labor-relation start date of the nómina receptor does not fall after the
 * complement's final payment date. The complement comes from ComplementoHelper, and the check runs
 * only when a start date is present; otherwise the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Clase que permite validar la fecha de inicio de relación laboral del complemento nomina 1.2
 *
 */
public class ValidacionInicioRelacionLaboral extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("InicioRelacionLaboral válido");
    
    ComplementoHelper complementoHelper = new ComplementoHelper();
    Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante,
                                                                   Complemento.NOMINA, true);

     if (complemento != null && complemento.getReceptor().getFechaInicioRelLaboral() != null) {
       // Both XML dates are converted to epoch milliseconds, so a start date equal to the final
       // payment date passes and only a strictly later instant fails.
       if (complemento.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().getTime().getTime() > 
           complemento.getFechaFinalPago().toGregorianCalendar().getTime().getTime()) {
         resultado.setResultado(0);
         // Both dates are formatted with DateUtils.formatFecha so that the message shows the two
         // values that were compared.
         resultado.setMensaje("Fecha de inicio de relación laboral (" +
            DateUtils.formatFecha(complemento.getReceptor().getFechaInicioRelLaboral().toGregorianCalendar().getTime()) +
            ") debe ser menor o igual a la 'fecha final de pago' (" +
            DateUtils.formatFecha(complemento.getFechaFinalPago().toGregorianCalendar().getTime()) + ")");
       }
     }
    
    return resultado;
  }
}
