/*
 * For Ingreso ("I") comprobantes, checks every concept's ClaveProdServ against a fixed list of
 * accepted keys built on each call. The first concept whose key is absent sets resultado 0 with a
 * message and ends the loop. Other comprobante types, and an Ingreso with zero concepts, keep the
 * initial success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ValidacionClaveProdServ implements IValidacion {

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
        ResultadoWS result = new ResultadoWS();
        result.setResultado(1);
        result.setMensaje("ClaveProdServ valido.");

        // Membership is tested with ArrayList.contains, a linear equals search, so a concept's key
        // must match one of these strings exactly.
        ArrayList<String> claves = new ArrayList<String>(Arrays.asList("78101500", "78101501", "78101502",
                "78101503", "78101600", "78101601", "78101602", "78101603", "78101604", "78101700", "78101701",
                "78101702", "78101703", "78101704", "78101705", "78101706", "78101800", "78101801", "78101802",
                "78101803", "78101804", "78101806", "78101807", "78101900", "78101901", "78101902", "78101903",
                "78101904", "78101905", "78102200", "78102201", "78102203", "78102204", "78102205", "78121603",
                "78141500", "78141501", "84121806", "92121800", "92121801", "92121802"));

        ArrayList<String> clavesTransporte = new ArrayList<String>(Arrays.asList("78101900", "78101901", "78101902",
                "78101903", "78101904", "78101905"));

        // A failure here sets resultado 0 without returning, so the concept loop still runs and
        // may replace the message.
        try {
            CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
        } catch (Exception e) {
            result.setResultado(0);
            result.setMensaje("Tipo de Comprobante invalido");
        }

        if (comprobante.getTipoDeComprobante().value().equals("I") && comprobante.getConceptos().getConcepto().size() > 0) {
            for (Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
                if (claves.contains(concepto.getClaveProdServ())) {
                    if (clavesTransporte.contains(concepto.getClaveProdServ())) {
                    }
                } else {
                    result.setResultado(0);
                    result.setMensaje("Tipo de Comprobante con descripción de “Ingreso” cuenta con Clave registrada no valida.");
                    // Only the first unlisted key is reported; later concepts are not examined.
                    break;
                }

            }
        }

        return result;
    }

}
