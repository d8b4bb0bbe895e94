/*
 * Checks a version 3.3 comprobante against the SAT status query. It finds the TimbreFiscalDigital
 * complement, builds the query string from the stamp UUID, both RFCs and the formatted total, and
 * hands that string with the registro id to the 3.2 validator. The returned ResultadoWS carries 1
 * unless the stamp is missing or something throws. Failure messages begin with the VIGENCIA_SAT
 * validation id followed by '@', and the text comes after it.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Verifica el estatus SAT del comprobante
 */
public class ValidacionVigenciaSAT implements IValidacion {

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Certificado Emisor Valido.");
        try {
            Cfdi32ValidadorBLImp validador32BL = new Cfdi32ValidadorBLImp();
            ComplementoHelper complementoHelper = new ComplementoHelper();
            // A null complement here is the only case that fails without an exception.
            TimbreFiscalDigital timbreFiscal = (TimbreFiscalDigital) complementoHelper
                    .getComplemento(comprobanteVO, Complemento.TIMBRE_FISCAL_DIGITAL,false);

            if(timbreFiscal != null) {
                CodigoQR codigo = new CodigoQR();
                // A comprobante lacking emisor, receptor or total throws at this point, and the
                // catch turns that into a failure that carries the exception message.
                String cadena = codigo.getCadena(timbreFiscal.getUUID(),
                        comprobanteVO.getEmisor().getRfc(), comprobanteVO.getReceptor().getRfc(),
                        FormatUtilities.formatoNumeroSATConsulta(comprobanteVO.getTotal().toString())).toString();
                // idRegistro is read from the caller's parameters. A value that is not an Integer
                // throws ClassCastException, and an absent key passes null on to the call below.
                Integer idRegistro = (Integer) parametros.get("idRegistro");
                // Whatever validaVigenciaSAT returns is not read, so the outcome here changes to 0
                // only if the call throws.
                validador32BL.validaVigenciaSAT(idRegistro, cadena, session);
            }else {
                resultado.setResultado(0);
                resultado.setMensaje(TipoValidacion.VIGENCIA_SAT.getIdValidacion() + "@Error al validar La Vigencia ante el SAT. Timbre Invalido ");
            }

        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(TipoValidacion.VIGENCIA_SAT.getIdValidacion() + "@Error al validar La Vigencia ante el SAT. " + e.getMessage());
        }

        return resultado;
    }
}
