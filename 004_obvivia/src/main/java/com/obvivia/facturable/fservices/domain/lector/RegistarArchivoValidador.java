/*
 * Holds the settings for registering a file: the file as a string, an idSucursal number, a TipoCFD
 * and a flag for whether the import is complete, all set through setters after default
 * construction.
 */
package com.obvivia.facturable.fservices.domain.lector;

import com.obvivia.facturable.io.TipoCFD;

public class RegistarArchivoValidador {

    private String archivo;
    private int idSucursal;
    /**
     * Starts false, so an instance whose setter is never called reports an incomplete import;
     * idSucursal defaults to 0 and the other fields to null.
     */
    private boolean importacionCompleta = false;
    private TipoCFD tipoCfd;

    public String getArchivo() {
        return archivo;
    }

    public void setArchivo(String archivo) {
        this.archivo = archivo;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public boolean isImportacionCompleta() {
        return importacionCompleta;
    }

    public void setImportacionCompleta(boolean importacionCompleta) {
        this.importacionCompleta = importacionCompleta;
    }

    public TipoCFD getTipoCfd() {
        return tipoCfd;
    }

    public void setTipoCfd(TipoCFD tipoCfd) {
        this.tipoCfd = tipoCfd;
    }
}
