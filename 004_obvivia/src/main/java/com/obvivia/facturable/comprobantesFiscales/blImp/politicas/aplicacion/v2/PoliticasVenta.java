package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;

/**
 * The sale, customer and warehouse that the sales policy parameters are applied to; the ids
 * default to 0 until set.
 */
public class PoliticasVenta {

    private IVenta venta;
    /**
     * The ids start at 0 rather than null, so unboxing them before they are set does not throw.
     */
    private Integer idCliente = 0;
    private Integer idAlmacen = 0;
    private PoliticasVentaParams params;

    /**
     * params is set only here and has no setter. venta stays null until setVenta is called.
     */
    public PoliticasVenta(PoliticasVentaParams params) {
        this.params = params;
    }

    public IVenta getVenta() {
        return venta;
    }

    public void setVenta(IVenta venta) {
        this.venta = venta;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public PoliticasVentaParams getParams() {
        return params;
    }
}
