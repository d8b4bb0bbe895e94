/*
 * Backs a table row that shows the gap between the total charges and total credits of a poliza
 * movement. The sums are JavaFX properties whose listeners recompute the absolute difference and
 * refresh the formatted money strings whenever either sum changes, so views bound to the string
 * properties update by themselves.
 */
package com.obvivia.facturable.fservices.domain.inventarios;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * POJO para mostrar diferencia de abonos y cargos en un movimiento de una PolizaTO.
 */
public class PolizaMovimientoDiffRow {
    /**
     * The pattern gives a dollar sign, thousands grouping and exactly two decimals, so 1234.5
     * becomes "$1,234.50"; DecimalFormat rounds half-even by default, so 2.345 shows as "$2.34".
     */
    private final DecimalFormat MONEY_FORMAT = new DecimalFormat("$#,##0.00");
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> sumCargos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> sumAbonos = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Preset to "$0.00" because the sums start at zero and setting zero again raises no change
     * event, so the listeners would never format that initial state.
     */
    private final StringProperty diferenciaString = new SimpleStringProperty("$0.00");
    private final StringProperty sumCargosString = new SimpleStringProperty("$0.00");
    private final StringProperty sumAbonosString = new SimpleStringProperty("$0.00");

    public PolizaMovimientoDiffRow() {
        // Each listener takes the other sum from its property and the new value from the event;
        // for example, cargos of 150.50 against abonos of 100 give diferencia 50.50 and the text
        // "$50.50".
        sumCargos.addListener((observable, oldValue, newValue) -> {
            // A null sum skips the update, which leaves diferencia and the strings at their last
            // values.
            if (newValue != null) {
                diferencia.set(sumAbonos.get().subtract(newValue).abs());

                diferenciaString.set(MONEY_FORMAT.format(diferencia.get()));
                sumCargosString.set(MONEY_FORMAT.format(sumCargos.get()));
            }
        });

        // Mirrors the charges listener; because the result is an absolute value, the order of the
        // subtraction does not change it.
        sumAbonos.addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                diferencia.set(sumCargos.get().subtract(newValue).abs());

                diferenciaString.set(MONEY_FORMAT.format(diferencia.get()));
                sumAbonosString.set(MONEY_FORMAT.format(sumAbonos.get()));
            }
        });
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public BigDecimal getDiferencia() {
        return diferencia.get();
    }

    public ObjectProperty<BigDecimal> diferenciaProperty() {
        return diferencia;
    }

    /**
     * Setting diferencia directly leaves diferenciaString unchanged, and any value set here or
     * through the string setters is overwritten by the next change to a sum.
     */
    public void setDiferencia(BigDecimal diferencia) {
        this.diferencia.set(diferencia);
    }

    public BigDecimal getSumCargos() {
        return sumCargos.get();
    }

    public ObjectProperty<BigDecimal> sumCargosProperty() {
        return sumCargos;
    }

    public void setSumCargos(BigDecimal sumCargos) {
        this.sumCargos.set(sumCargos);
    }

    public BigDecimal getSumAbonos() {
        return sumAbonos.get();
    }

    public ObjectProperty<BigDecimal> sumAbonosProperty() {
        return sumAbonos;
    }

    public void setSumAbonos(BigDecimal sumAbonos) {
        this.sumAbonos.set(sumAbonos);
    }

    public String getSumCargosString() {
        return sumCargosString.get();
    }

    public StringProperty sumCargosStringProperty() {
        return sumCargosString;
    }

    public void setSumCargosString(String sumCargosString) {
        this.sumCargosString.set(sumCargosString);
    }

    public String getSumAbonosString() {
        return sumAbonosString.get();
    }

    public StringProperty sumAbonosStringProperty() {
        return sumAbonosString;
    }

    public void setsumAbonosString(String sumAbonosString) {
        this.sumAbonosString.set(sumAbonosString);
    }

    public String getDiferenciaString() {
        return diferenciaString.get();
    }

    public StringProperty diferenciaStringProperty() {
        return diferenciaString;
    }

    public void setDiferenciaString(String diferenciaString) {
        this.diferenciaString.set(diferenciaString);
    }

    /**
     * Prints the property objects themselves, so each value appears inside the JavaFX property's
     * own text rather than as a bare number.
     */
    @Override
    public String toString() {
        return "PolizaMovimientoDiffRow{" +
                "descripcion=" + descripcion +
                ", diferencia=" + diferencia +
                ", sumCargos=" + sumCargos +
                ", sumAbonos=" + sumAbonos +
                '}';
    }
}
