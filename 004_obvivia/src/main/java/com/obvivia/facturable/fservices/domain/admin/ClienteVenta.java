/*
 * Pairs a ClienteAdminTO with a VentaTO so both travel as one value. Setters return this, so a
 * caller can build it in one chained expression, for example new
 * ClienteVenta().setCliente(c).setVenta(v).
 */
package com.obvivia.facturable.fservices.domain.admin;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;

public class ClienteVenta {
    private ClienteAdminTO cliente;
    private VentaTO venta;

    public ClienteAdminTO getCliente() {
        return cliente;
    }

    public ClienteVenta setCliente(ClienteAdminTO cliente) {
        this.cliente = cliente;
        return this;
    }

    public VentaTO getVenta() {
        return venta;
    }

    public ClienteVenta setVenta(VentaTO venta) {
        this.venta = venta;
        return this;
    }
}
