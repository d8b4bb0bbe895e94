/*
 * Holds the form state for a petty-cash account and converts it to and from the account value
 * object. setEntidad copies an account into the properties, replacing nulls with defaults and
 * matching its ledger account against the ccs list. getEntidad, which getCuenta also returns,
 * builds a fresh account from the properties. That account is always typed as petty cash, marked
 * active and set in Mexican pesos. initialize must run first, because it fills ccs and creates the
 * alias validator and the save command. clearForm empties the text fields and zeroes the amounts.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CajasChicaModel implements CuentaBaseModel {

    private final IContabilidadService contabilidadService;
    /**
     * 0 marks a new account, and getEntidad copies the id only when it is positive.
     */
    private final IntegerProperty id;
    private final ObjectProperty<CuentaContableTO> cc;
    private final StringProperty alias;
    private final BooleanProperty predeterminada;
    private final ObjectProperty<BigDecimal> saldo;
    /**
     * Lets the view lock the balance field. setEntidad makes it false for an existing account and
     * true for a new one.
     */
    private final ObjectProperty<Boolean> saldoEditable;
    private final StringProperty responsable;
    private final ObjectProperty<BigDecimal> limite;
    /**
     * Ledger accounts that can be posted to. setEntidad can only select an account that appears in
     * this list, so it must be filled before that call.
     */
    private final ObservableList<CuentaContableTO> ccs;
    private Command saveCommand;

    private Validator aliasValidator;
    private final CompositeValidator formValidator;


    public CajasChicaModel() {
        this.contabilidadService = BeanUtil.getBean(IContabilidadService.class);
        this.id = new SimpleIntegerProperty(0);
        this.cc = new SimpleObjectProperty<>();
        this.alias = new SimpleStringProperty();
        this.predeterminada = new SimpleBooleanProperty(false);
        this.saldo = new SimpleObjectProperty<>(BigDecimal.ZERO);
        this.saldoEditable = new SimpleObjectProperty<>(true);
        this.responsable = new SimpleStringProperty();
        this.limite = new SimpleObjectProperty<>(BigDecimal.ZERO);
        this.ccs = FXCollections.observableArrayList();
        this.formValidator = new CompositeValidator();
    }

    public void initialize() {
        // Loaded before any setEntidad call so the ledger-account lookup there can find its match.
        ccs.addAll(contabilidadService.getCuentasContablesAfectables());
        
        // Alias is the only field the form validator checks. The responsible person, the amounts
        // and the ledger account are not validated here.
        aliasValidator = ValidationUtils.createNotEmptyValidator(alias, "El alias es requerido");

        formValidator.addValidators(aliasValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public CuentaPagoVO getCuenta() {
        return getEntidad();
    }

    @Override
    public CuentaPagoVO getEntidad() {
        CuentaPagoVO to = new CuentaPagoVO();

        // An id of 0 or less is left unset so the account goes out as new. For example, id 15 is
        // copied and id 0 is not.
        if(this.id.get() > 0)
            to.setIdCuenta(this.id.get());

        // Type, active flag and currency are fixed rather than read from the form. So an account
        // loaded through setEntidad always comes back as an active peso petty-cash account.
        to.setTipo(TipoCuentaPago.CAJA_CHICA);
        to.setActivo(true);

        // The alias is stored as the account description, the same field setEntidad reads back
        // into alias.
        to.setDescripcion(alias.get());
        to.setPredeterminada(predeterminada.get());
        to.setSaldo(saldo.get());
        to.setResponsable(responsable.get());
        to.setLimiteEfectivo(limite.get());
        to.setMoneda(Moneda.PESO_MEXICANO);

        // With no ledger account selected, idCuentaContable stays unset.
        if(cc.get() != null)
            to.setIdCuentaContable(cc.get().getIdCuenta());

        return to;
    }

    @Override
    public void setEntidad(CuentaPagoVO entidad) {

        // When getId is non-null the entity counts as existing, so its idCuenta is copied and the
        // balance is locked. Otherwise the form is set up as new with an editable balance.
        if(entidad.getId() != null) {
            this.id.set(entidad.getIdCuenta());
            this.saldoEditable.set(false);
        }

        else {
            this.id.set(0);
            this.saldoEditable.set(true);
        }


        if(entidad.getIdCuentaContable() != null) {
            // Matches by idCuenta using equals. If no entry in ccs matches, for example because
            // ccs is not loaded yet, the selection becomes null.
            cc.set(ccs.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
        }

        else {
            cc.set(null);
        }

        alias.set(entidad.getDescripcion());
        responsable.set(entidad.getResponsable());

        // A null predeterminada counts as false.
        if(entidad.getPredeterminada() != null && entidad.getPredeterminada()) {
            predeterminada.set(true);
        }

        else  {
            predeterminada.set(false);
        }

        // A null amount becomes zero, so after this call neither saldo nor limite holds null.
        if(entidad.getSaldo() != null) {
            saldo.set(entidad.getSaldo());
        }

        else {
            saldo.set(BigDecimal.ZERO);
        }

        if(entidad.getLimiteEfectivo() != null) {
            limite.set(entidad.getLimiteEfectivo());
        }

        else  {
            limite.set(BigDecimal.ZERO);
        }
    }

    /**
     * Leaves the ledger-account selection and the validators as they are. With id 0, the next
     * getEntidad describes a new account.
     */
    @Override
    public void clearForm() {
        this.id.set(0);
        this.saldoEditable.set(false);
        alias.set("");
        responsable.set("");
        predeterminada.set(false);
        this.saldoEditable.set(false);
        saldo.set(BigDecimal.ZERO);
        limite.set(BigDecimal.ZERO);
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

    public Validator getAliasValidator() {
        return aliasValidator;
    }

    /**
     * Only the save command reports busy. This must not be called before initialize, since
     * saveCommand is null until then.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public CuentaContableTO getCc() {
        return cc.get();
    }

    public ObjectProperty<CuentaContableTO> ccProperty() {
        return cc;
    }

    public void setCc(CuentaContableTO cc) {
        this.cc.set(cc);
    }

    public ObservableList<CuentaContableTO> getCcs() {
        return ccs;
    }

    public BigDecimal getSaldo() {
        return saldo.get();
    }

    public ObjectProperty<BigDecimal> saldoProperty() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo.set(saldo);
    }

    public Boolean getSaldoEditable() {
        return saldoEditable.get();
    }

    public ObjectProperty<Boolean> saldoEditableProperty() {
        return saldoEditable;
    }

    public void setSaldoEditable(Boolean saldoEditable) {
        this.saldoEditable.set(saldoEditable);
    }

    public String getResponsable() {
        return responsable.get();
    }

    public StringProperty responsableProperty() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable.set(responsable);
    }

    public BigDecimal getLimite() {
        return limite.get();
    }

    public ObjectProperty<BigDecimal> limiteProperty() {
        return limite;
    }

    public void setLimite(BigDecimal limite) {
        this.limite.set(limite);
    }
}
