package com.obvivia.facturable.proveedor.to;

import java.io.Serializable;

/**
 * One list entry: an RFC and its list type id, which is 0 until set.
 */
public class LCITO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int idTipoLCI;
    private String rfc;

    public int getIdTipoLCI() {
        return idTipoLCI;
    }

    public void setIdTipoLCI(int idTipoLCI) {
        this.idTipoLCI = idTipoLCI;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }
}
