/*
 * Wraps a ClienteBase with a mutable active flag, so a list can switch clients on or off without
 * touching the wrapped object.
 */
package com.obvivia.facturable.local.domain.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;

public class ClienteBaseMO {
    private ClienteBase clienteBase;
    private boolean activo;

    public ClienteBaseMO(ClienteBase clienteBase) {
        this.clienteBase = clienteBase;
        // Every wrapper starts active; only setActivo turns it off.
        this.activo = true;
    }

    public ClienteBase getClienteBase() {
        return clienteBase;
    }

    public void setClienteBase(ClienteBase clienteBase) {
        this.clienteBase = clienteBase;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean estatus) {
        this.activo = estatus;
    }
}
