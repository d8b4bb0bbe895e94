/*
 * Builds one-line descriptions for a multiple collection from a client and for a multiple payment
 * to a supplier. Each public method adds up the length of its fixed label, its connector and the
 * party name. When a payment method is given it also adds that method's length. It passes 510
 * minus that sum to its private formatter as the room left for folios. The formatter joins the
 * serie and folio of each selected entry, each followed by a comma, and skips any entry that would
 * not fit.
 */
package com.obvivia.facturable.local.domain.utils;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.local.domain.tesoreria.CobranzaProveedorMO;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;

import java.util.List;

public class CobranzaHelper {

    public static String getDescripcionCobroMultiple(String cliente, MetodoDePagoTO metodoPago, List<CobranzaMO> comprobantes){
        String etiqueta = "Cobro múltiple de las facturas ";
        String delcliente = " del cliente ";
        String textoMetodoPago = "";
        // The party name counts against the budget, so a long client name leaves less room for
        // folios; a null cliente fails here on length().
        int caracteres = etiqueta.length() + delcliente.length() + cliente.length();
        if (metodoPago != null) {
            textoMetodoPago = " - M.P.: ";
            String mp = metodoPago.getMetodoDePago();
            caracteres += mp.length();
        }
        String listaFacturas = formateaFoliosPago(comprobantes,510-caracteres);
        return etiqueta + listaFacturas + delcliente + cliente + textoMetodoPago + (metodoPago != null ? metodoPago : "");
    }

    public static String getDescripcionPagoMultiple(String proveedor, MetodoDePagoTO metodoPago, List<CobranzaProveedorMO> comprobantes){
        String etiqueta = "Pago múltiple de las facturas ";
        String delcliente = " del proveedor ";
        String textoMetodoPago = "";
        int caracteres = etiqueta.length() + delcliente.length() + proveedor.length();
        if (metodoPago != null) {
            textoMetodoPago = " - M.P.: ";
            String mp = metodoPago.getMetodoDePago();
            caracteres += mp.length();
        }
        String listaFacturas = formateaFoliosPagoProveedor(comprobantes,510-caracteres);
        return etiqueta + listaFacturas + delcliente + proveedor + textoMetodoPago  + (metodoPago != null ? metodoPago : "");
    }

    private static String formateaFoliosPago(List<CobranzaMO> comprobantes, int max){
        int cont = 0;
        StringBuilder folios = new StringBuilder();
        for (CobranzaMO x: comprobantes){
            if (x.isSelected()) {
                String folio = String.format("%s%s,", x.getCfd().getSerie(), x.getCfd().getFolio());
                // A folio that does not fit does not end the loop, so a later, shorter one can
                // still fit. With max 10 and folios "A1," (3), "B22," (4), "C333," (5), cont goes
                // to 3, then 7, then 7+5=12 is not below 10, so the result is "A1,B22,". The
                // trailing comma stays.
                if (cont + folio.length() < max) {
                    folios.append(folio);
                    cont += folio.length();
                }
            }
        }
        return folios.toString();
    }

    private static String formateaFoliosPagoProveedor(List<CobranzaProveedorMO> comprobantes, int max){
        int cont = 0;
        StringBuilder folios = new StringBuilder();
        for (CobranzaProveedorMO x: comprobantes){
            if (x.isSelected()) {
                String folio = String.format("%s%s,", x.getCfd().getSerie(), x.getCfd().getFolio());
                // Same fitting rule as the client version, applied to supplier entries.
                if (cont + folio.length() < max) {
                    folios.append(folio);
                    cont += folio.length();
                }
            }
        }
        return folios.toString();
    }

}
