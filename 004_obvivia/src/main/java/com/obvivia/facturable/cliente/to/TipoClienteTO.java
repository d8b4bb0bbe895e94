/*
 * Catalogo entry for a client type that adds a parent id, a key and a price list id; the int ids
 * stay 0 until set.
 */
package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.toolkit.to.Catalogo;

public class TipoClienteTO extends Catalogo {

    private int padreId;
    private String clave;
    private int listaPrecioId;

    public int getPadreId() {
        return padreId;
    }

    public void setPadreId(int padreId) {
        this.padreId = padreId;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public int getListaPrecioId() {
        return listaPrecioId;
    }

    public void setListaPrecioId(int listaPrecioId) {
        this.listaPrecioId = listaPrecioId;
    }

    /**
     * Prints only the three fields declared here, not the inherited Catalogo fields.
     */
    @Override
    public String toString() {
        return "TipoClienteTO{" +
                "padreId=" + padreId +
                ", clave='" + clave + '\'' +
                ", listaPrecioId=" + listaPrecioId +
                '}';
    }
}
