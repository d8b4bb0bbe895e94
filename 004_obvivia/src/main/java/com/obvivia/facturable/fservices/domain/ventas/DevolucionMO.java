/*
 * Carries the inputs of a return operation: the comprobante, the original folio, a CFD id, a
 * warehouse id and the generarNC flag.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;

public class DevolucionMO {
    private ComprobanteCapturaVO comprobante;
    private String folioOriginal;
    /**
     * idCfd and almacenId read 0 and generarNC reads false when unset, so a caller cannot tell an
     * unset value from an explicit 0 or false.
     */
    private int idCfd;
    private boolean generarNC;
    private int almacenId;

    public ComprobanteCapturaVO getComprobante() {
        return comprobante;
    }

    public void setComprobante(ComprobanteCapturaVO comprobante) {
        this.comprobante = comprobante;
    }

    public String getFolioOriginal() {
        return folioOriginal;
    }

    public void setFolioOriginal(String folioOriginal) {
        this.folioOriginal = folioOriginal;
    }

    public int getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    public boolean isGenerarNC() {
        return generarNC;
    }

    public void setGenerarNC(boolean generarNC) {
        this.generarNC = generarNC;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }
}
