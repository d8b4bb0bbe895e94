/*
 * Mutable holder for one inter-company relation: origin and destination company ids, a limit
 * amount, and a TipoLimite saying how to read that amount. The DAO fills it from a table row, and
 * the business layer copies RT rows into it before a transfer.
 */
package com.obvivia.facturable.interempresa.domain;

import java.math.BigDecimal;

public class OperacionInterEmpresa {

    private int empresaOrigenId;
    private int empresaDestinoId;
    private BigDecimal limite;
    private TipoLimite tipoLimite;

    public BigDecimal getLimite() {
        return limite;
    }

    public void setLimite(BigDecimal limite) {
        this.limite = limite;
    }

    public TipoLimite getTipoLimite() {
        return tipoLimite;
    }

    public void setTipoLimite(TipoLimite tipoLimite) {
        this.tipoLimite = tipoLimite;
    }

    public int getEmpresaOrigenId() {
        return empresaOrigenId;
    }

    public void setEmpresaOrigenId(int empresaOrigenId) {
        this.empresaOrigenId = empresaOrigenId;
    }

    public int getEmpresaDestinoId() {
        return empresaDestinoId;
    }

    public void setEmpresaDestinoId(int empresaDestinoId) {
        this.empresaDestinoId = empresaDestinoId;
    }
}
