/*
 * Holds the running result of a file import: the file name, the record, error and imported counts,
 * a success flag and the per-row errors. It starts as a successful import with zero counts and an
 * empty error list, and callers update each field through setters.
 */
package com.obvivia.facturable.fservices.domain.importacion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desde este objeto conoceremos los pormenores de la importación del archivo.
 *
 */
public class ImportacionResumen implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nombreArchivo;
    private int totalRegistros;
    private int errores;
    private int importados;
    private boolean exitosa;
    /**
     * Starts as an empty list so callers can add ImportacionError rows through the getter without
     * a null check; the getter hands out this same list.
     */
    private List<ImportacionError> detalleErrores = new ArrayList<>();

    /**
     * The counters and the error list are independent, and nothing here keeps errores or exitosa
     * in step with detalleErrores.
     */
    public ImportacionResumen() {
        totalRegistros = 0;
        errores = 0;
        importados = 0;
        exitosa = true;
    }

    public String getNombreArchivo() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo = nombreArchivo;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }

    public int getErrores() {
        return errores;
    }

    public void setErrores(int errores) {
        this.errores = errores;
    }

    public int getImportados() {
        return importados;
    }

    public void setImportados(int importados) {
        this.importados = importados;
    }

    public List<ImportacionError> getDetalleErrores() {
        return detalleErrores;
    }

    public void setDetalleErrores(List<ImportacionError> detalleErrores) {
        this.detalleErrores = detalleErrores;
    }


    public boolean isExitosa() {
        return exitosa;
    }

    public void setExitosa(boolean exitosa) {
        this.exitosa = exitosa;
    }
}
