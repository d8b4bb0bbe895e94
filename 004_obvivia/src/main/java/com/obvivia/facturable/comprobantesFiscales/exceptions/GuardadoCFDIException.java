/*
 * Checked exception for a failure to save a voucher; the no-argument constructor takes its message
 * from the bundle entry ERROR_GUARDADO_COMPROBANTE.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;

public class GuardadoCFDIException extends Exception {

    private static final long serialVersionUID = -5444158392758799023L;

    public GuardadoCFDIException() {
        super(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
    }

    public GuardadoCFDIException(String mensaje) {
        super(mensaje);
    }

}
