/*
 * Checked exception for missing data, carrying the company id supplied by the thrower and,
 * optionally, the underlying cause. Unlike the insert and update variants, it must be declared or
 * caught.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

public class MissingDataException extends Exception {

    private static final long serialVersionUID = -4210541568940738251L;

    private Integer idEmpresa;

    public MissingDataException(final Integer idEmpresa, final String mensaje) {
        super(mensaje);
        this.idEmpresa = idEmpresa;
    }

    public MissingDataException(final Integer idEmpresa, final String mensaje, final Throwable throwable) {
        super(mensaje, throwable);
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

}
