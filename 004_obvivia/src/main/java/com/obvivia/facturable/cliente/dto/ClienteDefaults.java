/*
 * Holds the default settings applied to a client: a use code plus regime, currency, folio and
 * salesperson ids. The setters for codigoUso, regimenId, monedaId and folioId return this, so
 * those four can be chained on one expression, while setVendedorId returns nothing and must be
 * called as a separate statement.
 */
package com.obvivia.facturable.cliente.dto;

public class ClienteDefaults {

    private String codigoUso;
    private int regimenId;
    private int monedaId;
    private int folioId;
    private int vendedorId;

    public String getCodigoUso() {
        return codigoUso;
    }

    public ClienteDefaults setCodigoUso( String codigoUso ) {
        this.codigoUso = codigoUso;
        return this;
    }

    public int getRegimenId() {
        return regimenId;
    }

    public ClienteDefaults setRegimenId( int regimenId ) {
        this.regimenId = regimenId;
        return this;
    }

    public int getMonedaId() {
        return monedaId;
    }

    public ClienteDefaults setMonedaId( int monedaId ) {
        this.monedaId = monedaId;
        return this;
    }

    public int getFolioId() {
        return folioId;
    }

    public ClienteDefaults setFolioId( int folioId ) {
        this.folioId = folioId;
        return this;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }
}
