/*
 * Holds a client's collection settings: credit days and limit, blocking days and blocking type,
 * and an accounting account.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;

import java.math.BigDecimal;

public class ClienteCobranza {
    /**
     * The int fields read 0 when unset, while limiteCredito, bloqueado and cuentaContable stay
     * null, so callers must handle a null credit limit.
     */
    private int diasCredito;
    /**
     * BigDecimal keeps the limit exact. Compare it with compareTo, because equals also compares
     * scale and treats 100 and 100.00 as different.
     */
    private BigDecimal limiteCredito;
    private int diasBloqueo;
    private TipoBloqueo bloqueado;
    private CuentaContableTO cuentaContable;
    
    public int getDiasCredito() {
	return diasCredito;
    }
    public void setDiasCredito(int diasCredito) {
	this.diasCredito = diasCredito;
    }
    public BigDecimal getLimiteCredito() {
	return limiteCredito;
    }
    public void setLimiteCredito(BigDecimal limiteCredito) {
	this.limiteCredito = limiteCredito;
    }
    public int getDiasBloqueo() {
	return diasBloqueo;
    }
    public void setDiasBloqueo(int diasBloqueo) {
	this.diasBloqueo = diasBloqueo;
    }
    public TipoBloqueo getBloqueado() {
	return bloqueado;
    }
    public void setBloqueado(TipoBloqueo bloqueado) {
	this.bloqueado = bloqueado;
    }
    public CuentaContableTO getCuentaContable() {
        return cuentaContable;
    }
    public void setCuentaContable(CuentaContableTO cuentaContable) {
        this.cuentaContable = cuentaContable;
    }
}
