/*
 * Backs an editing form for a company bank account. initialize() fills the bank, currency and
 * ledger-account option lists from the catalog and accounting services and sets up the
 * required-field validators; after that a view binds to the observable properties. setEntidad
 * copies a CuentaPagoVO into those properties, matching stored ids against the loaded lists.
 * getEntidad, which getCuenta also returns, builds a new CuentaPagoVO of type EMPRESA from them.
 * initialize must run first, because setEntidad looks selections up only in those lists; with
 * empty lists every bank, currency and ledger selection ends up null.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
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

public class CuentasBancosModel implements CuentaBaseModel{

	/**
	 * Both services are fetched from BeanUtil when the instance is constructed, so that lookup
	 * must already work when the model is created.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	/**
	 * 0 means a new account: getEntidad writes an id only when this is positive, and setEntidad
	 * stores 0 when the incoming entity has no id.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<BancoTO> banco = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> cc = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> ccComplementaria = new SimpleObjectProperty<>();
	private final StringProperty alias = new SimpleStringProperty();
	private final StringProperty cuentaBanco = new SimpleStringProperty();
	private final StringProperty clabe = new SimpleStringProperty();
	private final BooleanProperty predeterminada = new SimpleBooleanProperty(false);
	private final ObjectProperty<BigDecimal> saldo = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * setEntidad sets this to false for an account that has an id and true for one without, and a
	 * view can bind to it through saldoEditableProperty.
	 */
	private final ObjectProperty<Boolean> saldoEditable = new SimpleObjectProperty<>(true);
	/**
	 * noCheque, usarChequera and formato are only reset by clearForm; neither setEntidad nor
	 * getEntidad copies them to or from the CuentaPagoVO.
	 */
	private final StringProperty noCheque = new SimpleStringProperty();
	private final BooleanProperty usarChequera = new SimpleBooleanProperty(false);
	private final ObjectProperty<Object> formato = new SimpleObjectProperty<>();
	/**
	 * The option lists are filled by initialize, and setEntidad selects from them, so a selected
	 * bank, currency or ledger account is the same instance held in its list.
	 */
	private final ObservableList<BancoTO> bancos = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> ccs = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	private Command saveCommand;
	private Validator bancoValidator;
	private Validator aliasValidator;
	private Validator monedaValidator;
	/**
	 * Combines the bank, alias and currency validators added in initialize; formValidation()
	 * returns its combined status.
	 */
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize()
	{
		// addAll appends, so calling initialize twice would duplicate every option and register
		// the validators a second time.
		bancos.addAll(catalogosService.getBancos());
		monedas.addAll(Moneda.aplicables());
		ccs.addAll(contabilidadService.getCuentasContablesAfectables());
		
		bancoValidator = ValidationUtils.createNotNullValidator(banco, "El banco es requerido");
		aliasValidator = ValidationUtils.createNotEmptyValidator(alias, "El alias es requerido");
		monedaValidator = ValidationUtils.createNotNullValidator(moneda, "La moneda es requerida");
		formValidator.addValidators(bancoValidator, aliasValidator, monedaValidator);
		
		// busyProperty returns this command's running state, so it is only usable after initialize
		// has created the command.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}
	
	@Override
	public CuentaPagoVO getCuenta() {
		// Delegates to getEntidad, so each call returns a newly built object.
		return getEntidad();
	}
	
	@Override
	public CuentaPagoVO getEntidad()
	{
		// A fresh VO is built on every call, and changes made to it do not flow back into the
		// properties.
		CuentaPagoVO to = new CuentaPagoVO();
		// With id 0, for example after clearForm, setIdCuenta is skipped and the VO carries no id.
		if(id.get() > 0)
			to.setIdCuenta(id.get());
		to.setTipo(TipoCuentaPago.EMPRESA);
		to.setActivo(true);
		// banco must hold a value here, because getIdBanco is called on it without a null check;
		// bancoValidator reports the empty case.
		to.setIdBanco(banco.get().getIdBanco());
		to.setMoneda(moneda.get());
		to.setDescripcion(alias.get());
		to.setCuentaPago(cuentaBanco.get());
		to.setClabe(clabe.get());
		to.setPredeterminada(predeterminada.get());
		to.setSaldo(saldo.get());
		to.setSaldoEstablecido(false);
		// Ledger accounts are optional: a null selection leaves the matching id unset on the VO.
		if(cc.get() != null)
			to.setIdCuentaContable(cc.get().getIdCuenta());
		if(ccComplementaria.get() != null)
			to.setIdCuentaContableC(ccComplementaria.get().getIdCuenta());
		
		return to;
	}
	
	@Override
	public void setEntidad(CuentaPagoVO entidad)
	{
		// An entity with an id locks the balance, and one without an id unlocks it and resets id
		// to 0.
		if(entidad.getIdCuenta() != null)
		{
			id.set(entidad.getIdCuenta());
			saldoEditable.set(false);
		}
		else
		{
			id.set(0);
			saldoEditable.set(true);
		}
		// A null or non-positive bank id clears the selection, and so does an id missing from
		// bancos; for example, idBanco 7 with no list entry whose id is 7 gives null.
		if(entidad.getIdBanco() != null && entidad.getIdBanco() > 0)
			banco.set(bancos.stream().filter(x -> entidad.getIdBanco().equals(x.getIdBanco())).findFirst().orElse(null));
		else
			banco.set(null);
		
		// The currency is matched by getId against monedas, so a currency not returned by
		// Moneda.aplicables() ends up as null.
		if(entidad.getMoneda() != null)
			moneda.set(monedas.stream().filter(c -> c.getId() == entidad.getMoneda().getId()).findFirst().orElse(null));
		else
			moneda.set(null);
		
		// Both ledger ids are looked up in the same ccs list; an id missing from it leaves that
		// selection null.
		if(entidad.getIdCuentaContable() != null)
			cc.set(ccs.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
		else
			cc.set(null);
		
		if(entidad.getIdCuentaContableC() != null)
			ccComplementaria.set(ccs.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaContableC())).findFirst().orElse(null));
		else
			ccComplementaria.set(null);
		
		alias.set(entidad.getDescripcion());
		cuentaBanco.set(entidad.getCuentaPago());
		clabe.set(entidad.getClabe());
		// A null predeterminada flag counts as false.
		if(entidad.getPredeterminada() != null && entidad.getPredeterminada())
			predeterminada.set(true);
		else
			predeterminada.set(false);
		// A null balance becomes zero, so saldo never holds null after setEntidad.
		if(entidad.getSaldo() != null)
			saldo.set(entidad.getSaldo());
		else
			saldo.set(BigDecimal.ZERO);
	}
	
	@Override
	public void clearForm()
	{
		// Text fields are reset to "" rather than null, and saldoEditable ends up false even
		// though a cleared form has id 0.
		id.set(0);
		saldoEditable.set(false);
		banco.set(null);
		moneda.set(null);
		alias.set("");
		cuentaBanco.set("");
		clabe.set("");
		predeterminada.set(false);
		saldoEditable.set(false);
		saldo.set(BigDecimal.ZERO);
		noCheque.set("");
		usarChequera.set(false);
		formato.set(null);
		cc.set(null);
		ccComplementaria.set(null);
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

	public String getCuentaBanco() {
		return cuentaBanco.get();
	}

	public StringProperty cuentaBancoProperty() {
		return cuentaBanco;
	}

	public void setCuentaBanco(String cuentaBanco) {
		this.cuentaBanco.set(cuentaBanco);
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

	public String getNoCheque() {
		return noCheque.get();
	}

	public StringProperty noChequeProperty() {
		return noCheque;
	}

	public void setNoCheque(String noCheque) {
		this.noCheque.set(noCheque);
	}

	public Object getFormato() {
		return formato.get();
	}

	public ObjectProperty<Object> formatoProperty() {
		return formato;
	}

	public void setFormato(Object formato) {
		this.formato.set(formato);
	}

	public boolean usaChequera() {
		return usarChequera.get();
	}

	public BooleanProperty usarChequeraProperty() {
		return usarChequera;
	}

	public void setUsarChequera(boolean usarChequera) {
		this.usarChequera.set(usarChequera);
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
		// The form reports itself busy exactly while saveCommand is running.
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

	public CuentaContableTO getCcComplementaria() {
		return ccComplementaria.get();
	}

	public ObjectProperty<CuentaContableTO> ccComplementariaProperty() {
		return ccComplementaria;
	}

	public void setCcComplementaria(CuentaContableTO ccComplementaria) {
		this.ccComplementaria.set(ccComplementaria);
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

	public Validator getMonedaValidator() {
		return monedaValidator;
	}
}
