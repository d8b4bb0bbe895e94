/*
 * Holds a product's density as an observable BigDecimal and converts it to and from a map of extra
 * product data keyed by parameter name. getEntidad rebuilds the shared map with a single
 * "densidad" entry on every call, while setEntidad reads only that key back into the property.
 * initialize must run before busyProperty, which reads the command it creates.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoValorInfoExtraProducto;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

/**
 * Modelo para mantener metadatos no estructurados del ProductoBase como InfoExtraProductoTO,
 * indexados por el nombre del parametro (actualmente solo la densidad).
 */
public class OtrosDatosModel implements PaneModel<ObservableMap<String,InfoExtraProductoTO>> {

    private final ObjectProperty<BigDecimal> densidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * getLista and getEntidad return this same instance. getEntidad clears and refills it, so
     * anyone holding the map afterwards sees only the density entry.
     */
    private final ObservableMap<String,InfoExtraProductoTO> lista = FXCollections.observableHashMap();
    private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ObservableMap<String, InfoExtraProductoTO> getEntidad() {
        // The density is stored as formatted text, with capture type TEXTBOX and value type
        // BIGDECIMAL, so that setEntidad can parse it back.
        InfoExtraProductoTO entidad = new InfoExtraProductoTO();
        entidad.setParametro("densidad");
        entidad.setValor(Formatter.DECIMAL_FORMAT.format(densidad.get()));
        entidad.setIdTipoCaptura(TipoCapturaInformacion.TEXTBOX.getTipo());
        entidad.setIdTipoValor(TipoValorInfoExtraProducto.BIGDECIMAL.getTipo());
        // Clearing first drops any other keys, so the map leaves here with exactly one entry.
        lista.clear();
        lista.put(entidad.getParametro(),entidad);
        return lista;
    }

    @Override
    public void setEntidad(ObservableMap<String, InfoExtraProductoTO> entidades) {
        // A map without the key leaves the current density unchanged. A null map throws
        // NullPointerException.
        if(entidades.containsKey("densidad")){
            // new BigDecimal parses the stored text, so a value that is not a plain decimal number
            // throws NumberFormatException.
            densidad.set(new BigDecimal(entidades.get("densidad").getValor()));
        }
    }

    public BigDecimal getDensidad() {
        return densidad.get();
    }

    public ObjectProperty<BigDecimal> densidadProperty() {
        return densidad;
    }

    public void setDensidad(BigDecimal densidad) {
        this.densidad.set(densidad);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableMap<String, InfoExtraProductoTO> getLista() {
        return lista;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // saveCommand is null until initialize runs, so calling this earlier throws
        // NullPointerException.
        return saveCommand.runningProperty();
    }
}
