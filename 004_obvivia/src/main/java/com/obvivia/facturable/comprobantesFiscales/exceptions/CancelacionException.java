/*
 * Checked exception for a failed voucher cancellation; getMessage puts troubleshooting steps in
 * front of the given detail and can name a certificate number.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;

public class CancelacionException extends Exception {

    private static final long serialVersionUID = -5064678803021109836L;
    /**
     * Certificate number shown in step 2 of the message; it stays null when the one-argument
     * constructor is used.
     */
    private String noCertificado;

    public CancelacionException(String mensaje){
        super(mensaje);
    }

    public CancelacionException(String mensaje, String noCertificado){
        super(mensaje);
        this.noCertificado = noCertificado;
    }

    @Override
    public String getMessage(){
        StringBuilder mensajeConPosibilidades = new StringBuilder()
                .append("No se pudo cancelar el comprobante. \n 1.-Verifique que sus certificados de cancelación estén generados. \n")
                .append(noCertificado != null && !noCertificado.isEmpty() ? "2.- Intente actualizar el certificado "+this.noCertificado : "")
                .append(". \n 3. Intente más tarde.");
        // When the detail equals the bundle's null-message text, it is returned alone. Otherwise
        // the steps come first: with noCertificado "123" the text reads "...generados. \n2.-
        // Intente actualizar el certificado 123. \n 3. Intente más tarde. - <detail>", and without
        // it step 2 is dropped.
        if(Bundle.get(FacturacionBundle.ERROR_LAMBDA_CANCELACION_MENSAJE_NULL).equals(super.getMessage())){
            return super.getMessage();
        }else{
            //Si existe un mensaje detallado, se agrega éste.
            return mensajeConPosibilidades.toString() + " - " + super.getMessage();
        }
    }
}
