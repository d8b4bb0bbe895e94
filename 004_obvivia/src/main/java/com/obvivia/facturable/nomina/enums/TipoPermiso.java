/*
 * Lists permission subtypes, with pay (7) and without pay (8), each tied to the PERMISO absence
 * id, 6, copied from TipoInasistencia when this enum initializes.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoPermiso {

    /**
     * Ids 7 and 8 follow the 2 to 5 used by TipoIncapacidad and skip the ids of TipoInasistencia,
     * so subtype ids do not collide across these enums.
     */
    CON_GOCE_SUELDO(7, TipoInasistencia.PERMISO.getIdTipoInasistencia(), "Con goce de sueldo"),
    SIN_GOCE_SUELDO(8, TipoInasistencia.PERMISO.getIdTipoInasistencia(), "Sin goce de sueldo");

    private int idTipoPermiso;
    private int idTipoInasistencia;
    private String descripcion;

    TipoPermiso(int idTipoPermiso, int idTipoInasistencia, String descripcion) {
        this.idTipoPermiso = idTipoPermiso;
        this.idTipoInasistencia = idTipoInasistencia;
        this.descripcion = descripcion;
    }

    public int getIdTipoPermiso() {
        return idTipoPermiso;
    }

    /**
     * Setters mutate the shared constants program-wide.
     */
    public void setIdTipoPermiso(int idTipoPermiso) {
        this.idTipoPermiso = idTipoPermiso;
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
