/*
 * Gathers what a return against an invoice needs: the captured invoice, its CFD record, the
 * related SalidaMercanciasTO and the list of returns.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;

import java.util.ArrayList;
import java.util.List;

public class DevolucionFacturaVO {
    private ComprobanteCapturaVO factura;
    private CfdTO cfd;
    private SalidaMercanciasTO salida;
    /**
     * Starts as an empty ArrayList so callers can add returns right away. setDevoluciones replaces
     * the reference and accepts null.
     */
    private List<Devolucion> devoluciones=new ArrayList<>();

    public ComprobanteCapturaVO getFactura() {
        return factura;
    }

    public void setFactura(ComprobanteCapturaVO factura) {
        this.factura = factura;
    }

    public CfdTO getCfd() {
        return cfd;
    }

    public void setCfd(CfdTO cfd) {
        this.cfd = cfd;
    }

    public SalidaMercanciasTO getSalida() {
        return salida;
    }

    public void setSalida(SalidaMercanciasTO salida) {
        this.salida = salida;
    }

    /**
     * Returns the live list, so entries the caller adds are stored in this object.
     */
    public List<Devolucion> getDevoluciones() {
        return devoluciones;
    }

    public void setDevoluciones(List<Devolucion> devoluciones) {
        this.devoluciones = devoluciones;
    }
}
