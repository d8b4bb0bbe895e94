/*
 * Unchecked exception for a failed update, carrying the company id given by the thrower, read back
 * through getIdEmpresa, and optionally the underlying cause.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

public class UpdateException extends RuntimeException {

    private static final long serialVersionUID = -1429693496942872356L;

    private Integer idEmpresa;

    public UpdateException(final Integer idEmpresa, final String mensaje) {
        super(mensaje);
        this.idEmpresa = idEmpresa;
    }

    public UpdateException(final Integer idEmpresa, final String mensaje, final Throwable throwable) {
        super(mensaje, throwable);
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

}
