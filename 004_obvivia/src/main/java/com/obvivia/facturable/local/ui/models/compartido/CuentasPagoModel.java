/*
 * Holds the payment accounts of one record as an observable list and lets the user append new ones
 * from a small form. `initialize` loads the bank catalog from the catalog service and the
 * applicable currencies from the enum, and it builds the add validator. `setEntidad` copies
 * incoming accounts into `lista`, and `getEntidad` returns that same list. `agregarCuenta` builds
 * a `CuentaPagoTO` from the form fields and the session's branch, then appends it.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CuentasPagoModel implements PaneModel<ObservableList<CuentaPagoTO>> {

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final ObjectProperty<BancoTO> banco = new SimpleObjectProperty<>();
    private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
    private final StringProperty alias = new SimpleStringProperty();
    private final StringProperty cuenta = new SimpleStringProperty();
    private final StringProperty clabe = new SimpleStringProperty();
    private final BooleanProperty predeterminada = new SimpleBooleanProperty(false);

    private final ObservableList<BancoTO> bancos = FXCollections.observableArrayList();
    private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
    /**
     * This list is the entity itself: `getEntidad` returns it directly, so callers see later
     * additions without calling again.
     */
    private final ObservableList<CuentaPagoTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;

    private Validator bancoValidator;
    private Validator aliasValidator;

    private CompositeValidator formValidator = new CompositeValidator();
    /**
     * `formValidator` gets no validators here. `addValidator` requires a bank and a non-empty
     * alias, while currency, account number, CLABE and the default flag are not checked before
     * adding.
     */
    private CompositeValidator addValidator = new CompositeValidator();

    /**
     * Commands and validators are null until this runs, so `agregarCuenta` and `busyProperty` need
     * it first. Repeated calls append the catalogs again.
     */
    public void initialize() {
        bancos.addAll(catalogosService.getBancos());
        monedas.addAll(Moneda.aplicables());

        bancoValidator = ValidationUtils.createNotNullValidator(banco, "El banco es requerido");
        aliasValidator = ValidationUtils.createNotEmptyValidator(alias, "El alias es requerido");

        addValidator.addValidators(bancoValidator, aliasValidator);

        saveCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {
       
            }
        });
    }

    @Override
    public ObservableList<CuentaPagoTO> getEntidad() {
        return lista;
    }

    /**
     * Entries are copied into the existing `lista` instead of replacing it, so anything already
     * bound to `lista` stays attached.
     */
    @Override
    public void setEntidad(ObservableList<CuentaPagoTO> entidad) {
        lista.clear();
        lista.addAll(entidad);
    }


    public BancoTO getBanco() {
        return banco.get();
    }

    public ObjectProperty<BancoTO> bancoProperty() {
        return banco;
    }

    public void setBanco(BancoTO banco) {
        this.banco.set(banco);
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

    public String getAlias() {
        return alias.get();
    }

    public StringProperty aliasProperty() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias.set(alias);
    }

    public String getCuenta() {
        return cuenta.get();
    }

    public StringProperty cuentaProperty() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta.set(cuenta);
    }

    public String getClabe() {
        return clabe.get();
    }

    public StringProperty clabeProperty() {
        return clabe;
    }

    public void setClabe(String clabe) {
        this.clabe.set(clabe);
    }

    public boolean isPredeterminada() {
        return predeterminada.get();
    }

    public BooleanProperty predeterminadaProperty() {
        return predeterminada;
    }

    public void setPredeterminada(boolean predeterminada) {
        this.predeterminada.set(predeterminada);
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

    public CompositeValidator getAddValidator() {
        return addValidator;
    }

    public ObservableList<CuentaPagoTO> getLista() {
        return lista;
    }

    public ObservableList<BancoTO> getBancos() {
        return bancos;
    }

    public ObservableList<Moneda> getMonedas() {
        return monedas;
    }

    public Validator getBancoValidator() {
        return bancoValidator;
    }

    public Validator getAliasValidator() {
        return aliasValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Busy reflects only `saveCommand` running.
        return saveCommand.runningProperty();
    }

    /**
     * If the bank or alias check fails, nothing is added and no message is shown here. The alias
     * is stored as the description, and the bank is stored by id only.
     */
    public void agregarCuenta() {

        if(addValidator.getValidationStatus().isValid()) {
            CuentaPagoTO to = new CuentaPagoTO();
            to.setActivo(true);
            to.setIdBanco(banco.get().getIdBanco());
            to.setMoneda(moneda.get());
            to.setDescripcion(alias.get());
            to.setCuentaPago(cuenta.get());
            to.setClabe(clabe.get());
            to.setPredeterminada(predeterminada.get());
            // New accounts always start active, without a checkbook and without an established
            // balance. Only the remaining fields come from the form.
            to.setUsarChequera(false);
            to.setSaldoEstablecido(false);
            to.setActivo(true);
            // The branch comes from the current session, so a session branch must exist before
            // adding.
            to.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
            // The form fields are not reset and no duplicate check is made, so adding again with
            // the same values appends a second identical entry.
            lista.add(to);
        }

    }
}
