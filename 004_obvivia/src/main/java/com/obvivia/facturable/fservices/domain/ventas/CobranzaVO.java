/*
 * Wraps a CFD for collection: a selection flag, the amount to pay, and the pending balance
 * converted into a chosen currency. calcularPendiente produces the converted balance, and it runs
 * again whenever the currency or exchange rate changes. The amount to pay is set only by the CFD
 * constructor and setPagar.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.cuentasPago.enums.Moneda;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class CobranzaVO implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private CfdTO cfd;
    private boolean selected;
    private BigDecimal pagar;
    private BigDecimal pendienteCalculado=BigDecimal.ZERO;
    private Moneda moneda=Moneda.PESO_MEXICANO;
    private BigDecimal tipoCambio=BigDecimal.ONE;

    public CobranzaVO() {}

    /**
     * pagar briefly holds the raw pending total and is then overwritten with the converted
     * balance, so the constructor leaves both values equal.
     */
    public CobranzaVO(CfdTO cfd){
	this.cfd = cfd;
	this.selected = false;
	this.pagar = cfd.gettotalPendiente();
	this.pendienteCalculado= calcularPendiente();
	this.pagar= this.pendienteCalculado;
    }

    /**
     * Multiplies the factor that TipoCambioUtil returns for today's date by the CFD's pending
     * total; a factor of 20 and a pending 50 give 1000. A CFD must be set before this runs.
     */
    private BigDecimal calcularPendiente(){
	BigDecimal tc= TipoCambioUtil.calculaTipoCambioPartida(moneda.toMonedaTO(), cfd.getMoneda(), tipoCambio, LocalDate.now());
	return tc.multiply(cfd.gettotalPendiente());
    }

    public CfdTO getCfd() {
	return cfd;
    }

    public void setCfd(CfdTO cfd) {
	this.cfd = cfd;
    }

    public boolean isSelected() {
	return selected;
    }

    public void setSelected(boolean selected) {
	this.selected = selected;
    }

    public BigDecimal getPagar() {
	return pagar;
    }

    public void setPagar(BigDecimal pagar) {
	this.pagar = pagar;
    }

    public BigDecimal getPendienteCalculado() {
	return pendienteCalculado;
    }

    public void setPendienteCalculado(BigDecimal pendienteCalculado) {
	this.pendienteCalculado = pendienteCalculado;
    }

    public Moneda getMoneda() {
	return moneda;
    }

    public void setMoneda(Moneda moneda) {
	this.moneda = moneda;
	this.pendienteCalculado= this.calcularPendiente();
    }

    public BigDecimal getTipoCambio() {
	return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
	this.tipoCambio = tipoCambio;
	this.pendienteCalculado= this.calcularPendiente();
    }
}
