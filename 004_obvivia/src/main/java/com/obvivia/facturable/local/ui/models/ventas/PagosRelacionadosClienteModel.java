/*
 * A JavaFX view model that shows a client's multiple-payment record and the payment rows linked to
 * it. The constructor looks up the sales and catalog services through BeanUtil and creates empty
 * observable properties. initialize fills the currency list and creates saveCommand. busyProperty
 * reads saveCommand, so initialize must run before busyProperty or getSaveCommand is used.
 * setEntidad copies the record's fields into the properties and appends its related payment
 * information to notas.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagosRelacionadosClienteModel implements PaneModel<BusquedaPagoMultipleVO> {
	/**
	 * Both services come from BeanUtil in the constructor, so the beans must already be registered
	 * when the model is instantiated.
	 */
	private final IVentasService ventasService;
	private final ICatalogosService catalogosService;

	private final IntegerProperty documentoId;
	private final StringProperty cliente;
	private final StringProperty uuid;
	private final StringProperty folio;
	private final StringProperty estatus;	
	/**
	 * Payment amount: it starts at BigDecimal.ONE and keeps that value until setEntidad copies the
	 * record's monto into it.
	 */
	private final ObjectProperty<BigDecimal> imp;	
	private final StringProperty moneda;		
	private final ObjectProperty<LocalDate> fecha;	

	/**
	 * Holds one selected entry, while notas holds every row loaded for the record; nothing here
	 * keeps the two in step.
	 */
	private final ObjectProperty<InformacionPagoVO> infoNotas;
	private final ObservableList<InformacionPagoVO> notas;
	private final ObservableList<MonedaTO> monedas;

	private Command saveCommand;
	
	private final CompositeValidator formValidator;

	public PagosRelacionadosClienteModel() {
		ventasService = BeanUtil.getBean(IVentasService.class);
		catalogosService = BeanUtil.getBean(ICatalogosService.class);

		documentoId = new SimpleIntegerProperty();
		cliente = new SimpleStringProperty();
		uuid = new SimpleStringProperty();
		folio = new SimpleStringProperty();
		estatus = new SimpleStringProperty();
		imp = new SimpleObjectProperty<>(BigDecimal.ONE);
		moneda = new SimpleStringProperty();
		fecha = new SimpleObjectProperty<>();	
		infoNotas = new SimpleObjectProperty<>();
		notas = FXCollections.observableArrayList();
		monedas = FXCollections.observableArrayList();
	
		formValidator = new CompositeValidator();
	}

	/**
	 * Must run before busyProperty is called, because busyProperty dereferences saveCommand, which
	 * stays null until this method assigns it.
	 */
	public void initialize() {
		// addAll appends to the list, so a second call to initialize lists every currency twice.
		monedas.addAll(catalogosService.getMonedas());
		// The true argument asks mvvmFX to run the action on a background thread, and
		// runningProperty reports it as running during that time.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		}, true);
		
	}

	@Override
	public BusquedaPagoMultipleVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(BusquedaPagoMultipleVO entidad) {
		fecha.set(entidad.getFecha());
		cliente.set(entidad.getRazonSocial());
		uuid.set(entidad.getUuidCfdPago());
		folio.set(entidad.getFolioYserie());
		// The status is stored as its descriptive text, looked up from the numeric id through
		// EstatusDocumentoPagoMultiple, not as the id itself.
		estatus.set(EstatusDocumentoPagoMultiple.getById(entidad.getIdEstatusDocumentoPago()).getDescripcion());
		moneda.set(entidad.getMoneda());
		imp.set(entidad.getMonto());

		// The rows come from the sales service keyed by the record's multiple-payment id, and they
		// are appended without clearing, so each call adds to whatever earlier calls loaded.
		notas.addAll(ventasService.getInformacionPagosByPagosMultiples(entidad.getIdPagosMultiples()));
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Reports the combined status of whatever validators callers have added through
	 * getFormValidator; with none added, the status stays valid.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public String getCliente() {
		return cliente.get();
	}

	public StringProperty clienteProperty() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente.set(cliente);
	}

	public String getUuid() {
		return uuid.get();
	}

	public StringProperty uuidProperty() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid.set(uuid);
	}
	
	public String getFolio() {
		return folio.get();
	}
	
	public StringProperty folioProperty() {
		return folio;
	}
	
	public void setFolio(String folio) {
		this.folio.set(folio);
	}
	
	public String getEstatus() {
		return estatus.get();
	}
	
	public StringProperty estatusProperty() {
		return estatus;
	}
	
	public void setEstatus(String estatus) {
		this.estatus.set(estatus);
	}
	
	public BigDecimal getImp() {
		return imp.get();
	}
	
	public ObjectProperty<BigDecimal> impProperty() {
		return imp;
	}
	
	public void setImp(BigDecimal imp) {
		this.imp.set(imp);
	}
	
	public String getMoneda() {
		return moneda.get();
	}
	
	public StringProperty monedaProperty() {
		return moneda;
	}
	
	public void setMoneda(String moneda) {
		this.moneda.set(moneda);
	}
	
	public LocalDate getFecha() {
		return fecha.get();
	}
	
	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}
	
	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public InformacionPagoVO getInfoNotas() {
		return infoNotas.get();
	}

	public ObjectProperty<InformacionPagoVO> infoNotasProperty() {
		return infoNotas;
	}

	public void setInfoNotas(InformacionPagoVO infoNotas) {
		this.infoNotas.set(infoNotas);
	}
	
	public ObservableList<InformacionPagoVO> getNotas() {
		return notas;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}
	
}
