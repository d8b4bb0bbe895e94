package com.obvivia.facturable.fservices.domain.importacion;

import java.io.Serializable;

/**
 * Objeto donde se almacena los errores que se procesan en las validaciones.
 *
 */
public class ImportacionError implements Serializable {

    /**
     * Holds one validation failure, with renglon as the row number in the imported file and error
     * as its message.
     */
    private static final long serialVersionUID = 1L;

    private int renglon;
    private String error;

    public int getRenglon() {
        return renglon;
    }

    public void setRenglon(int renglon) {
        this.renglon = renglon;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
