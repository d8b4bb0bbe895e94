/*
 * Checks each nómina other-payment of type "004" for its balance-compensation data, returning a
 * ResultadoWS that starts as valid (1) and is set to 0 with a message when a rule is broken. The
 * nómina complement is pulled from the comprobante through ComplementoHelper. Every OtroPago of
 * that type must carry a CompensacionSaldosAFavor whose SaldoAFavor is not below RemanenteSalFav
 * and whose year is not later than the current calendar year.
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

import java.util.Calendar;
import java.util.HashMap;

/**
 * Clase que permite validar el complemento nomina 1.2 compensacionSaldoAFavor
 *
 */
public class ValidacionCompensacionSaldoAFavor extends AbstractValidacionNomina implements IValidacion {

  @Override
  public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(1);
    resultado.setMensaje("Compensacion Saldo A Favor válido");

    ComplementoHelper complementoHelper = new ComplementoHelper();
    Nomina complemento = (Nomina) complementoHelper.getComplemento(comprobante,
                                                                   Complemento.NOMINA, true);

    // The null and size guards let a comprobante without nómina or without other-payments pass
    // unchanged as valid.
    if (complemento != null && complemento.getOtrosPagos() != null &&
        complemento.getOtrosPagos().getOtroPago() != null &&
        complemento.getOtrosPagos().getOtroPago().size() > 0) {
      for (Nomina.OtrosPagos.OtroPago otPag : complemento.getOtrosPagos().getOtroPago()) {
        if ("004".equals(otPag.getTipoOtroPago())) {
          if (otPag.getCompensacionSaldosAFavor() != null) {
            // compareTo yields -1 only when SaldoAFavor is the smaller amount: 100.00 against a
            // remanente of 150.00 fails, while 150.00 against 150.0 passes because compareTo
            // ignores scale.
            if (otPag.getCompensacionSaldosAFavor().getSaldoAFavor().compareTo(otPag.getCompensacionSaldosAFavor().getRemanenteSalFav()) == -1) {
              resultado.setResultado(0);
              resultado.setMensaje("El valor (" + otPag.getCompensacionSaldosAFavor().getSaldoAFavor() +
                                   ") del campo 'saldoAFavor' del otro pago con concepto (" + otPag.getConcepto() +
                                   ") debe ser igual o mayor al valor (" + otPag.getCompensacionSaldosAFavor().getRemanenteSalFav() +
                                   ") del campo 'remanenteSalFav' ");
              break;
            }

            // The current date is read again for every matching payment, and a year equal to the
            // current one passes. Unlike the other failures this one does not break, so the loop
            // goes on to later payments and a later failure replaces the message.
            Calendar cHoy = DateUtils.getCalendarActual();
            if (otPag.getCompensacionSaldosAFavor().getAnio() > cHoy.get(Calendar.YEAR)) {
              resultado.setResultado(0);
              resultado.setMensaje("El campo 'AñoServicio' (" + otPag.getCompensacionSaldosAFavor().getAnio() +
                                   ") del otro pago con concepto (" + otPag.getConcepto() +
                                   ") debe ser menor al año en curso ");   
            }
          }
          else {
            // A type "004" payment that lacks the compensation element ends the loop at once.
            resultado.setResultado(0);
            resultado.setMensaje("Los valores de 'saldoAFavor' y 'remanenteSalFav' deben existir");
            break;
          }  
        }
      }
    }

    return resultado;
  }
}
