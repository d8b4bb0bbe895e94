/*
 * Backs an editing form for a financing account. It holds the same bank, currency, alias,
 * account-number, CLABE, default-flag, balance and single ledger-account properties as the
 * bank-account form, plus a contract number and an opening date. initialize() loads the bank,
 * currency and ledger option lists and validates only bank and alias, so currency is optional
 * here. setEntidad resolves selections against those lists, so initialize must run first.
 * getEntidad, also returned by getCuenta, builds a CuentaPagoVO of type FINANCIAMIENTO that
 * carries the contract and opening date.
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
import java.time.LocalDate;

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

public class CuentasFinaciamientoModel implements CuentaBaseModel{

	/**
	 * Services are looked up through BeanUtil when the instance is constructed.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	/**
	 * 0 marks an unsaved account; getEntidad omits the id unless it is positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<BancoTO> banco = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> cc = new SimpleObjectProperty<>();
	private final StringProperty alias = new SimpleStringProperty();
	private final StringProperty cuentaBanco = new SimpleStringProperty();
	private final StringProperty clabe = new SimpleStringProperty();
	private final BooleanProperty predeterminada = new SimpleBooleanProperty(false);
	private final ObjectProperty<BigDecimal> saldo = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<Boolean> saldoEditable = new SimpleObjectProperty<>(true);
	/**
	 * The opening date is copied to and from the VO as-is, and clearForm sets it to today.
	 */
	private final ObjectProperty<LocalDate> apertura = new SimpleObjectProperty<>();
	private final StringProperty contrato = new SimpleStringProperty();
	/**
	 * Filled by initialize and used by setEntidad to turn stored ids back into list instances.
	 */
	private final ObservableList<BancoTO> bancos = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> ccs = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	private Command saveCommand;
	private Validator bancoValidator;
	private Validator aliasValidator;
	/**
	 * Aggregates only the bank and alias validators, so a missing currency does not make the form
	 * invalid.
	 */
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize()
	{
		// addAll appends, so initialize is meant to run once per instance; a second call
		// duplicates the options and validators.
		bancos.addAll(catalogosService.getBancos());
		monedas.addAll(Moneda.aplicables());
		ccs.addAll(contabilidadService.getCuentasContablesAfectables());
		
		bancoValidator = ValidationUtils.createNotNullValidator(banco, "El banco es requerido");
		aliasValidator = ValidationUtils.createNotEmptyValidator(alias, "El alias es requerido");
		formValidator.addValidators(bancoValidator, aliasValidator);
		
		// The command's running state backs busyProperty, so initialize must be called before
		// busyProperty is used.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public CuentaPagoVO getEntidad()
	{
		// Each call builds a new VO from the current property values.
		CuentaPagoVO to = new CuentaPagoVO();
		
		if(id.get() > 0)
			to.setIdCuenta(id.get());
		to.setTipo(TipoCuentaPago.FINANCIAMIENTO);
		to.setActivo(true);
		// banco must be selected before this call, since its id is read directly; the bank
		// validator covers that requirement.
		to.setIdBanco(banco.get().getIdBanco());
		to.setMoneda(moneda.get());
		to.setDescripcion(alias.get());
		to.setCuentaPago(cuentaBanco.get());
		to.setClabe(clabe.get());
		to.setPredeterminada(predeterminada.get());
		// Unlike the bank-account form, no saldoEstablecido flag is set here; the balance is
		// passed through as held.
		to.setSaldo(saldo.get());
		to.setNumContrato(contrato.get());
		to.setFechaApertura(apertura.get());
		// A null ledger selection leaves idCuentaContable unset.
		if(cc.get() != null)
			to.setIdCuentaContable(cc.get().getIdCuenta());
		return to;
	}
	
	@Override
	public void setEntidad(CuentaPagoVO entidad)
	{
		if(entidad.getId() != null)
		{
			id.set(entidad.getIdCuenta());
			saldoEditable.set(false);
		}
		else
		{
			id.set(0);
			saldoEditable.set(true);
		}
		// A bank id that is null, non-positive or missing from bancos leaves no bank selected.
		if(entidad.getIdBanco() != null && entidad.getIdBanco() > 0)
			banco.set(bancos.stream().filter(x -> entidad.getIdBanco().equals(x.getIdBanco())).findFirst().orElse(null));
		else
			banco.set(null);
		
		// The currency is matched by getId against monedas; an unmatched currency yields null.
		if(entidad.getMoneda() != null)
			moneda.set(monedas.stream().filter(c -> c.getId() == entidad.getMoneda().getId()).findFirst().orElse(null));
		else
			moneda.set(null);
		
		// The ledger account is resolved from ccs by id, and an unknown id clears it.
		if(entidad.getIdCuentaContable() != null)
			cc.set(ccs.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
		else
			cc.set(null);
		
		alias.set(entidad.getDescripcion());
		cuentaBanco.set(entidad.getCuentaPago());
		clabe.set(entidad.getClabe());
		// A null predeterminada flag is treated as false.
		if(entidad.getPredeterminada() != null && entidad.getPredeterminada())
			predeterminada.set(true);
		else
			predeterminada.set(false);
		// A null balance becomes BigDecimal.ZERO, keeping saldo non-null.
		if(entidad.getSaldo() != null)
			saldo.set(entidad.getSaldo());
		else
			saldo.set(BigDecimal.ZERO);
		
		// A null contract number or opening date from the VO is stored as null, whereas clearForm
		// uses "" and today's date.
		if(entidad.getNumContrato() != null)
			contrato.set(entidad.getNumContrato());
		else
			contrato.set(null);
		
		if(entidad.getFechaApertura() != null)
			apertura.set(entidad.getFechaApertura());
		else
			apertura.set(null);
	}
	
	@Override
	public void clearForm()
	{
		// Resets every field for a new entry; the text fields become "" and saldoEditable is left
		// false.
		id.set(0);
		saldoEditable.set(false);
		banco.set(null);
		moneda.set(null);
		cc.set(null);
		alias.set("");
		cuentaBanco.set("");
		clabe.set("");
		predeterminada.set(false);
		saldoEditable.set(false);
		saldo.set(BigDecimal.ZERO);
		contrato.set("");
		// The opening date defaults to the current local date, so a cleared form always carries a
		// non-null date.
		apertura.set(LocalDate.now());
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

	public ObservableList<CuentaContableTO> getCcs() {
		return ccs;
	}

	@Override
	public CuentaPagoVO getCuenta() {
		// Delegates to getEntidad, so each call returns a new VO.
		return getEntidad();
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

	public LocalDate getApertura() {
		return apertura.get();
	}

	public ObjectProperty<LocalDate> aperturaProperty() {
		return apertura;
	}

	public void setApertura(LocalDate apertura) {
		this.apertura.set(apertura);
	}

	public String getContrato() {
		return contrato.get();
	}

	public StringProperty contratoProperty() {
		return contrato;
	}

	public void setContrato(String contrato) {
		this.contrato.set(contrato);
	}

}
