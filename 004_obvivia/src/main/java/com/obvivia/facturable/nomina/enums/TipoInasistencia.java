/*
 * Lists absence kinds with ids 1, 6, 9 and 10 and an uppercase description; TipoIncapacidad and
 * TipoPermiso read the INCAPACIDAD and PERMISO ids to tie their subtypes here.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoInasistencia {

    INCAPACIDAD(1, "INCAPACIDAD"),
    PERMISO(6, "PERMISO"),
    FALTA(9, "FALTA"),
    VACACION(10, "VACACIONES");

    private int idTipoInasistencia;
    private String descripcion;

    TipoInasistencia(int idTipoFalta, String descripcion) {
        this.idTipoInasistencia = idTipoFalta;
        this.descripcion = descripcion;
    }

    public int getIdTipoInasistencia() {
        return idTipoInasistencia;
    }

    /**
     * Setters mutate shared constants; ids already copied by TipoIncapacidad or TipoPermiso do not
     * change with them.
     */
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
