/*
 * Mutable holder that keeps a PosVentaVO together with its ClienteBase, a facturar flag and an
 * almacenId; it has no logic beyond its accessors.
 */
package com.obvivia.facturable.fservices.domain.pos;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;

public class PosVentaFull {

    private PosVentaVO venta;
    private ClienteBase cliente;
    /**
     * Primitive fields default to false and 0 until their setters run, so an unset instance reads
     * as not facturar with almacenId 0.
     */
    private boolean facturar;
    private int almacenId;

    public PosVentaVO getVenta() {
        return venta;
    }

    public void setVenta(PosVentaVO venta) {
        this.venta = venta;
    }

    public ClienteBase getCliente() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente = cliente;
    }

    public boolean isFacturar() {
        return facturar;
    }

    public void setFacturar(boolean facturar) {
        this.facturar = facturar;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }
}
