/*
 * Holds one payment-method row of a cash cut, with counted, calculated, difference and withdrawal
 * amounts plus the CorteCaja that supplies its sales and movements. A caller sets calculado and
 * contado, then calls calculaDiferencia to derive diferencia and a default retiro. clean resets
 * the amounts, corte and cajaId for reuse but keeps formaPago. getVentas and getMovimientos read
 * through the current corte and return a new empty list when none is set.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class CorteItemModel implements BaseModel{
    private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>();
    private final ObjectProperty<CorteCaja> corte = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> contado = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * calculado and diferencia start with no value, so setCalculado or clean must run before
     * calculaDiferencia reads them.
     */
    private final ObjectProperty<BigDecimal> calculado = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> retiro = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final IntegerProperty cajaId = new SimpleIntegerProperty(0);

    @Override
    public void initialize() {
    }

    public void clean() {
        this.contado.set(BigDecimal.ZERO);
        this.calculado.set(BigDecimal.ZERO);
        this.diferencia.set(BigDecimal.ZERO);
        this.retiro.set(BigDecimal.ZERO);
        // Clearing corte makes getVentas and getMovimientos return empty lists until setCorte is
        // called again.
        this.corte.set(null);
        this.cajaId.set(0);
    }

    public void calculaDiferencia(){
        // Example: contado 1200 and calculado 1150 give diferencia 50, while contado 1100 gives
        // -50.
        diferencia.set(contado.get().subtract(calculado.get()));
        // The withdrawal defaults to the full counted amount, and setRetiro can change it
        // afterwards.
        retiro.set(contado.get());
    }

    public MetodoDePagoTO getFormaPago() {
        return formaPago.get();
    }

    public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
        return formaPago;
    }

    public void setFormaPago(MetodoDePagoTO formaPago) {
        this.formaPago.set(formaPago);
    }

    public BigDecimal getContado() {
        return contado.get();
    }

    public ObjectProperty<BigDecimal> contadoProperty() {
        return contado;
    }

    public void setContado(BigDecimal contado) {
        this.contado.set(contado);
    }

    public BigDecimal getCalculado() {
        return calculado.get();
    }

    public ObjectProperty<BigDecimal> calculadoProperty() {
        return calculado;
    }

    public void setCalculado(BigDecimal calculado) {
        this.calculado.set(calculado);
    }

    public BigDecimal getDiferencia() {
        return diferencia.get();
    }

    public ObjectProperty<BigDecimal> diferenciaProperty() {
        return diferencia;
    }

    public void setDiferencia(BigDecimal diferencia) {
        this.diferencia.set(diferencia);
    }

    public BigDecimal getRetiro() {
        return retiro.get();
    }

    public ObjectProperty<BigDecimal> retiroProperty() {
        return retiro;
    }

    public void setRetiro(BigDecimal retiro) {
        this.retiro.set(retiro);
    }

    public List<PosVentaEncabezadoConPagoVO> getVentas(){
        if(corte.get() != null){
            // The corte's sales are grouped by payment-method id, so formaPago must be set
            // whenever a corte is present.
            return corte.get().getVentas().get(formaPago.get().getIdMetodoDePago());    
        }else{
            // A fresh list is built on each call, so nothing added to it is kept.
            return new ArrayList<>();
        }
    }

    public List<MovimientoCaja> getMovimientos(){
        if(corte.get()!=null){
            // Movements come from the whole corte and are not filtered by this row's formaPago.
            return corte.get().getMovimientosCaja();
        }else {
            return new ArrayList<>();
        }
        
    }

    public void setCorte(CorteCaja corte) {
        this.corte.set(corte);
    }

    public int getCajaId() {
        return cajaId.get();
    }

    public IntegerProperty cajaIdProperty() {
        return cajaId;
    }

    public void setCajaId(int cajaId) {
        this.cajaId.set(cajaId);
    }

    
    
}
