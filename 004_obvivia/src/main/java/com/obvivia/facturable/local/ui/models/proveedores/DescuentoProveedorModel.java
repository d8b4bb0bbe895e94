/*
 * A JavaFX view model for a supplier discount form: it holds a day count and a percentage, and
 * collects DescuentoProveedorTO entries in one observable list. initialize must run first, because
 * it builds the zero-value validators and the save command that busyProperty reads.
 * relacionarCentro turns the current form values into a new active entry, appends it to the list
 * and resets both fields to zero.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

    public class DescuentoProveedorModel implements PaneModel<ObservableList<DescuentoProveedorTO>> {

    /**
     * Resolved through BeanUtil when the model is constructed.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

    /**
     * Copied into the idProveedor of every entry built by relacionarCentro; nothing in this class
     * changes it from 0.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<BigDecimal> dias = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * The same list instance is returned by getEntidad and getLista, so views bound to it follow
     * every change.
     */
    private final ObservableList<DescuentoProveedorTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();
    private final CompositeValidator saveValidator = new CompositeValidator();
    private Validator diasValidator;
    private Validator porcentajeValidator;

    public void initialize() {

        // Each validator watches its own property, and formValidator combines the two into the
        // status that formValidation returns.
        diasValidator = ValidationUtils.createCeroValidator(dias, "El número de días no debe ser cero");
        porcentajeValidator = ValidationUtils.createCeroValidator(porcentaje, "El descuento no debe ser cero");
        formValidator.addValidators(diasValidator, porcentajeValidator);

        // saveCommand is assigned only here, so busyProperty and getSaveCommand depend on
        // initialize having run.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ObservableList<DescuentoProveedorTO> getEntidad() {
        return lista;
    }

    @Override
    public void setEntidad(ObservableList<DescuentoProveedorTO> entidad) {
        // Clearing and refilling keeps the existing list instance instead of replacing it, so
        // bindings to lista stay live.
        lista.clear();
        lista.addAll(entidad);
    }

    private void getDescuentosProntoPago() {
        lista.clear();
        lista.addAll(new DescuentoProveedorTO[0]);
    }

    public void relacionarCentro() {

        // Only null values are rejected here; zero values still produce an entry and are reported
        // only through formValidator.
        if (dias.get() == null || porcentaje.get() == null) return;

        DescuentoProveedorTO entidad = new DescuentoProveedorTO();
        entidad.setIdProveedor(id.get());
        // The BigDecimal day count is truncated to an int, so 7.9 days is stored as 7.
        entidad.setNumDias(dias.get().intValue());
        entidad.setDescuento(porcentaje.get());
        entidad.setActivo(true);

        lista.add(entidad);
        // Resets both fields to zero after the entry is added, so the next entry starts from an
        // empty form.
        clearForm();
    }

    /**
     * Comando save
     *
     * @return comand
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        // validate the model
        return formValidator.getValidationStatus();
    }

    public ValidationStatus saveValidation() {
        // validate the model
        return saveValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<DescuentoProveedorTO> getLista() {
        return lista;
    }


    public BigDecimal getPorcentaje() {
        return porcentaje.get();
    }

    public ObjectProperty<BigDecimal> porcentajeProperty() {
        return porcentaje;
    }

    /**
     * Despite its name, this setter writes the porcentaje property.
     */
    public void setCantidad(final BigDecimal porcentaje) {
        this.porcentaje.set(porcentaje);
    }


    public BigDecimal getNumDias() {
        return dias.get();
    }

    public ObjectProperty<BigDecimal> numDiasProperty() {
        return dias;
    }

    public void setNumDias(final BigDecimal dias) {
        this.dias.set(dias);
    }

    private void clearForm() {
        dias.set(BigDecimal.ZERO);
        porcentaje.set(BigDecimal.ZERO);
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Busy exactly while the save command is running.
        return saveCommand.runningProperty();
    }
}
