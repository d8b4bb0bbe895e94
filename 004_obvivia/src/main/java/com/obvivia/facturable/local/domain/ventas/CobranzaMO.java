/*
 * Models one pending invoice in a collection screen as JavaFX properties that a table can bind to.
 * The amount to pay and the computed pending amount both come from the invoice's total pending,
 * scaled by a factor that calcularPendiente builds from the chosen currency and two exchange
 * rates. Listeners on the currency and on both rates recompute that factor and overwrite pagar, so
 * any amount typed by the user is replaced whenever one of them changes. The second constructor
 * restores a saved row without recomputing it.
 */
package com.obvivia.facturable.local.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class CobranzaMO {
    private final CfdTO cfd;
    private final BooleanProperty selected;
    private final ObjectProperty<BigDecimal> pagar;
    private final ObjectProperty<BigDecimal> factoraje;
    /**
     * Holds the last result of calcularPendiente; getPendienteCalculado refreshes it on each read.
     */
    private final ObjectProperty<BigDecimal> pendienteCalculado = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>(Moneda.PESO_MEXICANO);
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
    /**
     * Starts null, which keeps the factor in calcularPendiente at one until a value is set.
     */
    private final ObjectProperty<BigDecimal> tipoCambioC = new SimpleObjectProperty<>();
    /**
     * Written as a side effect of every calcularPendiente call; stays null until the first call.
     */
    private final ObjectProperty<BigDecimal> tipoCambioCalculado = new SimpleObjectProperty<>();

    public CobranzaMO(CfdTO cfd, DBSessionTO session) {
        this.cfd = cfd;
        selected = new SimpleBooleanProperty(false);
        pagar = new SimpleObjectProperty<>(cfd.gettotalPendiente());
        factoraje = new SimpleObjectProperty<>(BigDecimal.ZERO);
        // tipoCambioC is still null here, so the factor is one and pendienteCalculado equals the
        // invoice's total pending, the same value pagar starts with.
        pendienteCalculado.set(calcularPendiente());

        monedaProperty().addListener((observable, oldValue, newValue) -> {
            // Compares by reference, so setting the same instance again triggers no recompute.
            if (newValue != null && oldValue != newValue){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
        tipoCambioProperty().addListener((observable, oldValue, newValue) -> {
            // Uses compareTo rather than equals, so 20 and 20.00 count as the same rate and do not
            // reset pagar.
            if (newValue != null && oldValue.compareTo(newValue) != 0){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
        tipoCambioCProperty().addListener((observable, oldValue, newValue) -> {
            // The first assignment from null always recomputes; later ones recompute only when the
            // value differs numerically.
            if (newValue != null && (oldValue == null || oldValue.compareTo(newValue) != 0)){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
    }

    public CobranzaMO (CobranzaVO vo, DBSessionTO session){
        this.cfd = vo.getCfd();
        this.selected = new SimpleBooleanProperty(vo.isSelected());
        this.pagar = new SimpleObjectProperty<>(vo.getPagar());
        this.factoraje = new SimpleObjectProperty<>(BigDecimal.ZERO);
        // Restores the saved amounts as they were; nothing is recomputed here, and
        // tipoCambioCalculado stays null.
        this.pendienteCalculado.set(vo.getPendienteCalculado());

        monedaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
        tipoCambioProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue.compareTo(newValue) != 0){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
        tipoCambioCProperty().addListener((observable, oldValue, newValue) -> {
            // Recomputes on any non-null value, including one numerically equal to the previous
            // rate, such as 20 replaced by 20.00.
            if (newValue != null ){
                BigDecimal x = calcularPendiente();
                pendienteCalculado.set(x);
                pagar.set(x);
            }
        });
    }

    /**
     * The factor stays one unless the currency and both rates are set, the invoice's currency id
     * differs from the chosen one, and the two rates differ. In that case the factor is
     * tipoCambioC divided by tipoCambio at 10 decimals, HALF_UP. Example: tipoCambio 20 and
     * tipoCambioC 17 give 0.8500000000, so a pending 1000 becomes 850.0000000000.
     */
    private BigDecimal calcularPendiente() {
        BigDecimal tc = BigDecimal.ONE;

        if (moneda.get() != null && tipoCambio.get() != null && tipoCambioC.get() != null) {
            if (cfd.getMoneda().getidMoneda() != moneda.get().getId()) {
                // The absolute-difference test only checks numeric inequality, so rates equal in
                // value but different in scale leave the factor at one.
                if (tipoCambio.get().subtract(tipoCambioC.get()).abs().compareTo(BigDecimal.ZERO) > 0) {
                    tc = tipoCambioC.get().divide(tipoCambio.get(), 10, RoundingMode.HALF_UP);
                }
            }
        }

        tipoCambioCalculado.set(tc);

        return tc.multiply(cfd.gettotalPendiente());
    }

    public CfdTO getCfd() {
        return cfd;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public BigDecimal getPagar() {
        return pagar.get();
    }

    public ObjectProperty<BigDecimal> pagarProperty() {
        return pagar;
    }

    public void setPagar(BigDecimal pagar) {
        this.pagar.set(pagar);
    }

    public BigDecimal getFactoraje() {
        return factoraje.get();
    }

    public ObjectProperty<BigDecimal> factorajeProperty() {
        return factoraje;
    }

    public void setFactoraje(BigDecimal factoraje) {
        this.factoraje.set(factoraje);
    }

    public Moneda getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<Moneda> monedaProperty() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda.set(moneda);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio.set(tipoCambio);
    }

    public BigDecimal getTipoCambioC() {
        return tipoCambioC.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioCProperty() {
        return tipoCambioC;
    }

    public void setTipoCambioC(BigDecimal tipoCambioC) {
        this.tipoCambioC.set(tipoCambioC);
    }

    public BigDecimal getTipoCambioCalculado() {
        return tipoCambioCalculado.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioCalculadoProperty() {
        return tipoCambioCalculado;
    }

    /**
     * A value set here is overwritten by the next calcularPendiente call.
     */
    public void setTipoCambioCalculado(BigDecimal tipoCambioCalculado) {
        this.tipoCambioCalculado.set(tipoCambioCalculado);
    }

    public BigDecimal getPendienteCalculado() {
        // Each read recomputes and stores the value, so anything passed to setPendienteCalculado
        // lasts only until the next read.
        this.pendienteCalculado.set(calcularPendiente());
        return pendienteCalculado.get();
    }

    public ObjectProperty<BigDecimal> pendienteCalculadoProperty() {
        return pendienteCalculado;
    }

    public void setPendienteCalculado(BigDecimal pendienteCalculado) {
        this.pendienteCalculado.set(pendienteCalculado);
    }
}
