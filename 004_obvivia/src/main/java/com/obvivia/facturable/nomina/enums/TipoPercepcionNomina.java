/*
 * Classifies a perception as extraordinary (0), ordinary (1) or both (2), with lookups by
 * description text or by id.
 */
package com.obvivia.facturable.nomina.enums;

import java.io.Serializable;
import java.util.Arrays;

public enum TipoPercepcionNomina implements Serializable {
    PERCEPCION_EXTRAORDINARIA(0, "Percepción de Nómina ExtraOrdinaria"),
    PERCEPCION_ORDINARIA(1, "Percepción de Nómina Ordinaria"),
    PERCEPCION_AMBAS(2, "Percepción de Nómina Ambos tipos"),
    ;

    private Integer idTipo;
    private String descripcion;

    TipoPercepcionNomina(Integer idTipo, String descripcion) {
        this.idTipo = idTipo;
        this.descripcion = descripcion;
    }

    /**
     * Matches the whole description ignoring case and surrounding spaces, so " percepción de
     * nómina ordinaria " finds PERCEPCION_ORDINARIA; a null clave throws NullPointerException and
     * an unmatched one returns null.
     */
    public static TipoPercepcionNomina getTipoPercepcionNominaByClave(String clave) {
        return Arrays.stream(TipoPercepcionNomina.values())
                .filter(t -> t.descripcion.toUpperCase().trim().equals(clave.toUpperCase().trim()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Uses equals on the stored Integer, so a null idTipo returns null rather than throwing.
     */
    public static TipoPercepcionNomina getTipoPercepcionNominaById(Integer idTipo) {
        return Arrays.stream(TipoPercepcionNomina.values())
                .filter(t -> t.idTipo.equals(idTipo))
                .findFirst()
                .orElse(null);
    }

    public Integer getTipo() {
        return idTipo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
