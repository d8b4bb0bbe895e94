/*
 * Unchecked exception for a failed insert. It carries the company id supplied by the thrower,
 * readable through getIdEmpresa, and it need not be declared because it extends RuntimeException.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

public class InsertException extends RuntimeException {

    private static final long serialVersionUID = -7518638924495231817L;

    private Integer idEmpresa;

    public InsertException(final Integer idEmpresa, final String mensaje) {
        super(mensaje);
        this.idEmpresa = idEmpresa;
    }

    public InsertException(final Integer idEmpresa, final String mensaje, final Throwable throwable) {
        super(mensaje, throwable);
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

}
