/*
 * Lists incapacity subtypes with ids 2 to 5, each tied to the INCAPACIDAD absence id copied from
 * TipoInasistencia when this enum initializes, plus a description.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoIncapacidad {

    /**
     * Reading TipoInasistencia here forces that enum to initialize first; the int is copied, so
     * later changes there do not reach these constants.
     */
    RIESGO_TRABAJO(2, TipoInasistencia.INCAPACIDAD.getIdTipoInasistencia(), "Riesgo de trabajo"),
    ENFERMEDAD(3, TipoInasistencia.INCAPACIDAD.getIdTipoInasistencia(), "Enfermedad"),
    MATERNIDAD(4, TipoInasistencia.INCAPACIDAD.getIdTipoInasistencia(), "Maternidad"),
    GENERAL(5, TipoInasistencia.INCAPACIDAD.getIdTipoInasistencia(), "General/Accidente");

    private int idTipoIncapacidad;
    /**
     * Holds the same value, 1, for every constant.
     */
    private int idTipoInasistencia;
    private String descripcion;

    TipoIncapacidad(int idTipoIncapacidad, int idTipoInasistencia, String descripcion) {
        this.idTipoIncapacidad = idTipoIncapacidad;
        this.idTipoInasistencia = idTipoInasistencia;
        this.descripcion = descripcion;
    }

    public int getIdTipoIncapacidad() {
        return idTipoIncapacidad;
    }

    /**
     * Setters mutate the shared constants for every caller in the program.
     */
    public void setIdTipoIncapacidad(int idTipoIncapacidad) {
        this.idTipoIncapacidad = idTipoIncapacidad;
    }

    public int getIdTipoInasistencia() {
        return idTipoInasistencia;
    }

    public void setIdTipoInasistencia(int idTipoInasistencia) {
        this.idTipoInasistencia = idTipoInasistencia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

}
