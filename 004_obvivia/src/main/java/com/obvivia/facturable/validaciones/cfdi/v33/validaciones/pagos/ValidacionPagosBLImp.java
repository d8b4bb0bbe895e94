/*
 * Runs the payment-receipt (type P) rule set over one document and gathers the failure messages.
 * validacionCatalogo builds a fresh list of IValidacion rules in a fixed order. validaComprobante
 * takes the Comprobante out of the ComprobanteData and calls each rule's validar with the shared
 * DBSessionTO and no parameters. It keeps the message of every rule whose result is 0, and no
 * state is kept between calls.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante.ValidacionCondicionesDePago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante.ValidacionTipoComprobante;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.comprobante.ValidacionTotal;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.concepto.ValidacionConcepto;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionBancoOrdExt;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionCerPago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionCuentaBeneficiario;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionCuentaOrdenante;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionDoctoRelacionado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionFormaPagoP;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionImpuestos;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionMoneda;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionRfcEmisorCtaBen;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionRfcEmisorCtaOrd;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionTC;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago.ValidacionTipoCadPago;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.receptor.ValidacionUsoCfd;

import java.util.ArrayList;
import java.util.List;

public class ValidacionPagosBLImp {

    public ValidacionPagosBLImp(){}

    /**
     * Returns an empty list when no rule reports 0, otherwise one message per failing rule in
     * catalog order. For example, a type P document with CondicionesDePago set and a Total of 100
     * yields the CondicionesDePago message before the Total message.
     */
    public List<String> validaComprobante(ComprobanteData comprobanteVO , DBSessionTO context ){

        List<String> mensajes = new ArrayList<String>();
        List<IValidacion> reglas = validacionCatalogo();
        for(IValidacion validacion:reglas){
                // parametros is passed as null, so any rule that reads it must handle null. An
                // exception thrown by a rule is not caught here and ends the whole run.
                ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante(),context,null);
                // Only result 0 counts as a failure; any other value adds nothing to the list.
                if(resultadoValidacion.getResultado() == 0)
                    mensajes.add(resultadoValidacion.getMensaje());
        }
        return mensajes;
    }

    /**
     * Creates new rule instances on each call, so rules need not be reusable; the list order is
     * the order in which messages are reported.
     */
    public   List<IValidacion>  validacionCatalogo(){
        List<IValidacion> resultado = new ArrayList<IValidacion>();
        resultado.add(new ValidacionCondicionesDePago());
        resultado.add(new ValidacionTipoComprobante());
        resultado.add(new ValidacionTotal());
        resultado.add(new ValidacionConcepto());
        resultado.add(new ValidacionBancoOrdExt());
        resultado.add(new ValidacionCerPago());
        resultado.add(new ValidacionCuentaBeneficiario());

        resultado.add(new ValidacionCuentaOrdenante());
        resultado.add(new ValidacionDoctoRelacionado());
        resultado.add(new ValidacionFormaPagoP());
        resultado.add(new ValidacionImpuestos());
        resultado.add(new ValidacionMoneda());
        resultado.add(new ValidacionRfcEmisorCtaBen());
        resultado.add(new ValidacionRfcEmisorCtaOrd());
        resultado.add(new ValidacionTC());
        resultado.add(new ValidacionTipoCadPago());
        resultado.add(new ValidacionUsoCfd());
        return  resultado;
    }
}
