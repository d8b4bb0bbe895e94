/*
 * Keeps a sale's manual discount as an amount and as a percentage of the sale total, each kept in
 * step with the other. initialize must run before setVenta, since it installs the two listeners
 * that recompute one value from the other and copy the amount into the sale. setVenta loads the
 * total and the existing discount; after that, any edit through either property is written back to
 * the sale. Two number converters are exposed for turning these values into text.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;

import java.math.BigDecimal;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class VentaDescuentoModel implements BaseModel {

    private PosVentaVO venta;
    private final DoubleProperty total = new SimpleDoubleProperty(0.0);
    private final DoubleProperty descuentoAmmt = new SimpleDoubleProperty(0.0);
    /**
     * Each listener writes the other property; since a property only fires when its value changes,
     * an update whose recomputed value equals the current one stops there instead of looping.
     */
    private DoubleProperty descuentoPct = new SimpleDoubleProperty(0.0);

    private final StringConverter<Number> numberStringConverter =
            new NumberStringConverter(Formatter.DECIMAL_FORMAT);

    private final StringConverter<Number> currencyStringConverter = new NumberStringConverter(Formatter.MONEY_FORMAT);

    @Override
    public void initialize() {

        // Percentage to amount: with total 200 and 10 percent, the amount becomes 10 * 200 / 100 =
        // 20.
        descuentoPct.addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                descuentoAmmt.setValue( ( newValue.doubleValue() * total.get() ) / 100 );
            }

        });

        // Amount to percentage: 20 on a total of 200 gives 20 / 200 * 100 = 10, equal to the
        // current percentage, so nothing more fires. With a total of zero the percentage is left
        // alone.
        descuentoAmmt.addListener(  (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            if ( total.get() > 0 ) {
                descuentoPct.setValue(newValue.doubleValue() / total.get() * 100);
            }
            // Every amount change is stored on the sale as its manual discount, so venta must be
            // set before the amount can change.
            venta.setDescuentoManual(new BigDecimal(newValue.doubleValue() ));
        });
    }

    public PosVentaVO getVenta() {
        return venta;
    }

    /**
     * venta must not be null. The total is set before the discount so the amount listener divides
     * by the new total; if the stored discount equals the current amount, no change fires and the
     * sale is not written.
     */
    public void setVenta(PosVentaVO venta) {
        this.venta = venta;
        total.setValue( venta.getTotal() );
        descuentoAmmt.setValue( venta.getDescuentoTotal() );
    }

    public double getTotal() {
        return total.get();
    }

    public DoubleProperty totalProperty() {
        return total;
    }

    public void setTotal(double total) {
        this.total.set(total);
    }

    public double getDescuentoAmmt() {
        return descuentoAmmt.get();
    }

    public DoubleProperty descuentoAmmtProperty() {
        return descuentoAmmt;
    }

    public void setDescuentoAmmt(double descuentoAmmt) {
        this.descuentoAmmt.set(descuentoAmmt);
    }

    public double getDescuentoPct() {
        return descuentoPct.get();
    }

    public DoubleProperty descuentoPctProperty() {
        return descuentoPct;
    }

    public void setDescuentoPct(double descuentoPct) {
        this.descuentoPct.set(descuentoPct);
    }

    /**
     * NumberStringConverter converts both ways, so views can show and parse the values in the
     * plain decimal format or, below, the money format.
     */
    public StringConverter<Number> getNumberStringConverter() {
        return numberStringConverter;
    }

    public StringConverter<Number> getCurrencyStringConverter() {
        return currencyStringConverter;
    }
}
