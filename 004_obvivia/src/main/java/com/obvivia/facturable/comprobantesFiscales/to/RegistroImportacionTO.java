/*
 * Holds one import record as plain mutable fields with getters and setters: two numeric ids, the
 * import text, two original-chain strings, a reference and remarks. It has no constructor logic or
 * validation, and toString prints the ids, the import text and both chains but leaves out
 * referencia and observaciones.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Does not implement Serializable, so Java serialization of it, or of an object holding it in a
 * non-transient field, fails.
 */
public class RegistroImportacionTO {

    /**
     * Primitive ints, so unset ids read as 0 rather than null.
     */
    private int idRegistroImportacion;

    private int idRegistroProveedor;

    private String importacion;

    private String cadenaOriginalCFDI;

    private String cadenaOriginalTimbre;

    private String referencia;

    private String observaciones;

    public int getIdRegistroImportacion() {
        return idRegistroImportacion;
    }

    public void setIdRegistroImportacion(int idRegistroImportacion) {
        this.idRegistroImportacion = idRegistroImportacion;
    }

    public int getIdRegistroProveedor() {
        return idRegistroProveedor;
    }

    public void setIdRegistroProveedor(int idRegistroProveedor) {
        this.idRegistroProveedor = idRegistroProveedor;
    }

    public String getImportacion() {
        return importacion;
    }

    public void setImportacion(String importacion) {
        this.importacion = importacion;
    }

    public String getCadenaOriginalCFDI() {
        return cadenaOriginalCFDI;
    }

    public void setCadenaOriginalCFDI(String cadenaOriginalCFDI) {
        this.cadenaOriginalCFDI = cadenaOriginalCFDI;
    }

    public String getCadenaOriginalTimbre() {
        return cadenaOriginalTimbre;
    }

    public void setCadenaOriginalTimbre(String cadenaOriginalTimbre) {
        this.cadenaOriginalTimbre = cadenaOriginalTimbre;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    @Override
    public String toString() {
        return "RegistroImportacionTO [idRegistroImportacion=" + idRegistroImportacion + ", idRegistroProveedor=" + idRegistroProveedor + ", importacion=" + importacion + ", cadenaOriginalCFDI=" + cadenaOriginalCFDI
            + ", cadenaOriginalTimbre=" + cadenaOriginalTimbre + "]";
    }

}
