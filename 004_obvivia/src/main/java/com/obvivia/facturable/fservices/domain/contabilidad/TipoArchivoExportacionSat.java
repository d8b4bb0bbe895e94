/*
 * Lists four export file formats; getTipo returns each one's fixed code, 1 through 4, independent
 * of declaration order.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

public enum TipoArchivoExportacionSat {

    XML(1), PDF(2), XLS(3), ZIP(4);

    private int tipo;

    private TipoArchivoExportacionSat(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

}
