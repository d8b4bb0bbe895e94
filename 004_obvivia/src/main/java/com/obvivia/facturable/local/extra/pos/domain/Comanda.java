package com.obvivia.facturable.local.extra.pos.domain;

import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;

/**
 * A kitchen order wrapping a sale header, tracking whether it has already been printed.
 */
public class Comanda {

    private final long id;
    private boolean printed;
    private final PosVentaEncabezadoVO venta;

    public Comanda(PosVentaEncabezadoVO venta){
        this.venta = venta;
        // The id is copied once from the sale, so later changes to the sale's id are not reflected
        // here.
        this.id = venta.getId();
        this.printed = false;
    }

    public Comanda(PosVentaEncabezadoVO venta, boolean printed) {
        this.venta = venta;
        this.id = venta.getId();
        this.printed = printed;
    }

    public boolean isPrinted() {
        return printed;
    }

    public long getId() {
        return id;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public PosVentaEncabezadoVO getVenta() {
        return venta;
    }

    /**
     * A comanda with id 0 never equals anything, not even itself, so unsaved orders are never
     * treated as duplicates. hashCode is derived from the id to match.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof Comanda) {
            if(((Comanda) o).getId() == 0) return false;
            return ((Comanda) o).getId() == this.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
