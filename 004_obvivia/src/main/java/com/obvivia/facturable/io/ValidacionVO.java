/*
 * Serializable pair of a validation type id and its text, used as the elements of
 * ResultadoValidacion's result list. Both fields may be null and are set without checks.
 */
package com.obvivia.facturable.io;

import java.io.Serializable;

public class ValidacionVO implements Serializable{

    private static final long serialVersionUID = 1L;

    private Integer idTipoValidacion;

    private String validacion;

    public Integer getIdTipoValidacion() {
        return idTipoValidacion;
    }

    public void setIdTipoValidacion(final Integer idTipoValidacion) {
        this.idTipoValidacion = idTipoValidacion;
    }

    public String getValidacion() {
        return validacion;
    }

    public void setValidacion(final String validacion) {
        this.validacion = validacion;
    }
}
