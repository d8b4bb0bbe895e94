/*
 * Backs a form for lease contracts: initialize fills the catalog lists from the injected services,
 * wires a date rule and the validators, and builds background commands that save, search, delete
 * and generate pre-invoices through the billing service. Form state lives in JavaFX properties.
 * getEntidad turns the selected catalog objects into ids, and setEntidad maps stored ids back onto
 * objects from the catalog lists, so initialize must run before any entity is loaded. Increments
 * and extras are staged in their own input properties and appended to lists that travel with the
 * entity. Command results reach the UI through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoExtra;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoIncremento;
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ArrendamientosModel extends SimpleFormModel<Arrendamiento> {

	/**
	 * Services are looked up once, when the model is constructed, and are shared by all the
	 * commands built in initialize.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Zero marks a contract not yet stored; getEntidad only copies the id when it is above zero,
	 * and deleteCommand does nothing while it is zero.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final ObjectProperty<PredioTO> predio = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	/**
	 * The three contract dates start at today, so a fresh form passes the billing-start rule,
	 * which accepts a billing start equal to the contract start.
	 */
	private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> inicioFacturacion = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<MonedaTO> monedaBase = new SimpleObjectProperty<>();
	private final ObjectProperty<MonedaTO> monedaFacturacion = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoRecurrenciaFacturacion> recurrencia = new SimpleObjectProperty<>();
	/**
	 * The property named metodo holds a FormaDePagoTO and the one named forma holds a
	 * MetodoDePagoTO; getEntidad and setEntidad keep this pairing, so keep it when binding
	 * controls.
	 */
	private final ObjectProperty<FormaDePagoTO> metodo = new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> forma = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> importeBase = new SimpleObjectProperty<>();
	private final StringProperty comentarios = new SimpleStringProperty();
	/**
	 * Input for the next increment; agregarIncremento reads this date and amount, appends them to
	 * incrementos and then empties both.
	 */
	private final ObjectProperty<LocalDate> fechaIncremento = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<BigDecimal> importeIncremento = new SimpleObjectProperty<>();
	private final ObservableList<ArrendamientoIncremento> incrementos = FXCollections.observableArrayList();
	
	/**
	 * Editor inputs for one extra charge: monedaE and productoE are required by agregarExtra,
	 * while monedaF may stay empty and then falls back to monedaE.
	 */
	private final ObjectProperty<MonedaTO> monedaE = new SimpleObjectProperty<>();
	private final ObjectProperty<MonedaTO> monedaF = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> importeE = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase> productoE = new SimpleObjectProperty<>();
	private final StringProperty comentariosExtra = new SimpleStringProperty();
	private final ObservableList<ArrendamientoExtra> extras = FXCollections.observableArrayList();	
	
	/**
	 * Catalog lists filled once in initialize; setEntidad and editEntidad resolve stored ids only
	 * against these lists, so an id missing here loads as an empty selection.
	 */
	private final ObservableList<PredioTO> predios = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	private final ObservableList<TipoRecurrenciaFacturacion> recurrencias = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodos = FXCollections.observableArrayList();

	/**
	 * Search filters, kept apart from the form fields so a search does not disturb the contract
	 * being edited.
	 */
	private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();
	private final ObjectProperty<PredioTO> fpredio = new SimpleObjectProperty<>();

	/**
	 * Created in initialize and also registered on the inherited formValidator; the getters let
	 * the view show each field's message.
	 */
	private Validator nombreValidator;
	private Validator predioValidator;
	private Validator clienteValidator;
	private Validator productoValidator;
	private Validator monedaBaseValidator;
	private Validator monedaFacturacionValidator;
	private Validator inicioValidator;
	private Validator inicioFacturacionValidator;
	private Validator finValidator;
	private Validator importeValidator;
	private Validator recurrenciaValidator;
	private Validator formaValidator;
	private Validator metodoValidator;

	/**
	 * Runs pre-invoice generation on the service; it does not read any form field.
	 */
	private Command generaCommand;

	public void initialize() {

		// Catalog loading happens here and not in the field initializers, so the services are only
		// called when the view initializes the model.
		predios.addAll(facturacionService.getPredios());
		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		recurrencias.addAll(TipoRecurrenciaFacturacion.values());
		productos.addAll(productoService.getProductosBase(new FiltroBusquedaProductoVO()));
		formas.addAll(facturacionService.getMetodosPagoFacturacion());
		metodos.addAll(catalogosService.getFormasPago());
		
		// El inicio de facturacion no puede quedar antes del inicio del contrato
		inicio.addListener((obs, oval, nval) -> {
			if (nval != null && oval != nval) {
				if (inicioFacturacion.get().isBefore(nval)) {
					inicioFacturacion.set(nval);
				}
			}
		});
		
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "El cliente es requerido");
		predioValidator = ValidationUtils.createNotNullValidator(predio, "El predio es requerido");
		productoValidator = ValidationUtils.createNotNullValidator(producto, "El producto es requerido");
		monedaBaseValidator = ValidationUtils.createNotNullValidator(monedaBase, "La moneda del contrato es requerida");
		monedaFacturacionValidator = ValidationUtils.createNotNullValidator(monedaFacturacion, "La moneda de facturación es requerida");
		inicioValidator = ValidationUtils.createNotNullValidator(inicio, "El inicio es requerido");
		finValidator = ValidationUtils.createNotNullValidator(fin, "El fin es requerido");
		
		// Passes only when billing start is on or after the contract start; with start 2024-03-10,
		// a billing start of 2024-03-10 passes and 2024-03-09 fails.
		inicioFacturacionValidator = new FunctionBasedValidator<LocalDate>(inicioFacturacion, 
				i -> i != null && (i.isAfter(inicio.get()) || i.isEqual(inicio.get())), 
				ValidationMessage.error("El inicio de facturación es requerido y debe ser mayor o igual a la fecha de inicio"));
		
		importeValidator = ValidationUtils.createMayorCeroValidator(importeBase, "El importe debe ser mayor a cero");
		recurrenciaValidator = ValidationUtils.createNotNullValidator(recurrencia, "La recurrencia es requerida");
		metodoValidator = ValidationUtils.createNotNullValidator(metodo, "El método de pago es requerida");
		formaValidator = ValidationUtils.createNotNullValidator(forma, "La forma de pago es requerida");

		// Every validator is added to the inherited formValidator, so the form counts as valid
		// only when each required field and the date rule pass.
		formValidator.addValidators(nombreValidator, clienteValidator, predioValidator, productoValidator, monedaBaseValidator, monedaFacturacionValidator,
				inicioValidator, inicioFacturacionValidator, finValidator, importeValidator, recurrenciaValidator, metodoValidator, formaValidator);

		// The true flag makes mvvmfx run the action on a background thread, which is why every UI
		// change inside goes through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// getEntidad dereferences every required selection, so this relies on the form
				// having passed validation before the command runs.
				ResultadoWS rw = facturacionService.saveArrendamiento(getEntidad());
				if (rw.isSuccess()) {
					Platform.runLater(() -> {
						// Only a successful save resets the form; on failure the entered data
						// stays so the user can correct it using the service message.
						clearForm();
						NotificationHelper.showConformationNotif("Arrendamientos", "El arrendamiento fue registrado exitosamente", null);
					});					
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Arrendamientos", rw.getMensaje(), null));
				}
			}
		}, true);

		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// Only filters that are set are copied into the request, so an empty filter sends
				// a request with neither client nor property id.
				FiltroArrendamiento request = new FiltroArrendamiento();
				if (fcliente.get() != null) {
					request.setClienteId(fcliente.get().getIdCliente());
				}
				if (fpredio.get() != null) {
					request.setPredioId(fpredio.get().getIdPredio());					
				}				

				List<Arrendamiento> result = facturacionService.getArrendamientosByFiltro(request);
				// The result is fetched on the background thread and swapped into searchResult on
				// the FX thread, replacing any earlier results.
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(result);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// An unsaved contract (id 0) is skipped without any notification.
				if (id.get() > 0) {
					ResultadoWS rw = facturacionService.deleteArrendamiento(id.get());
					if (rw.isSuccess()) {
						// A successful delete only notifies; the form keeps the deleted contract's
						// values and id until clearForm is called.
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Arrendamientos", "El arrendamiento fue eliminado exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Arrendamientos", rw.getMensaje(), null));
					}
				}
			}
		}, true);
		
		generaCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				ResultadoWS rw = facturacionService.generaPreFacturas();
				if (rw.isSuccess()) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Arrendamientos", "Las prefacturas se generaron exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Arrendamientos", rw.getMensaje(), null));
				}				
			}
		}, true);

	}

	/**
	 * Resets the contract fields and empties incrementos and extras; the increment and extra input
	 * properties are not touched.
	 */
	public void clearForm() {
		id.set(0);
		incrementos.clear();
		extras.clear();
		nombre.set(null);
		predio.set(null);
		cliente.set(null);
		producto.set(null);
		// Setting inicio fires the date listener first, then inicioFacturacion is set to today
		// explicitly, so both end at today whatever the listener did.
		inicio.set(LocalDate.now());
		fin.set(LocalDate.now());
		inicioFacturacion.set(LocalDate.now());
		importeBase.set(null);
		comentarios.set(null);
		monedaBase.set(null);
		monedaFacturacion.set(null);
		recurrencia.set(null);
		metodo.set(null);
		forma.set(null);
	}
	
	/**
	 * Clears the filters and the shown results without touching the contract form.
	 */
	public void clearSearch() {
		fcliente.set(null);
		fpredio.set(null);
		searchResult.clear();
	}

	@Override
	public Arrendamiento getEntidad() {

		// Builds a new entity on every call from the current property values rather than reusing a
		// stored one.
		Arrendamiento to = new Arrendamiento();

		// A new contract keeps the entity's default id, so the service can tell an insert from an
		// update.
		if (id.get() > 0) {
			to.setId(id.get());
		}
		
		to.setNombre(nombre.get());
		// Each catalog selection is turned into its id; a null selection throws
		// NullPointerException here, which is why saving depends on the validators.
		to.setPredioId(predio.get().getIdPredio());
		to.setClienteId(cliente.get().getIdCliente());
		to.setProductoId(producto.get().getIdProducto());
		to.setFechaInicio(inicio.get());
		to.setFechaFin(fin.get());
		to.setFechaInicioFacturacion(inicioFacturacion.get());
		to.setMonedaBaseId(monedaBase.get().getidMoneda());
		to.setMonedaFacturacionId(monedaFacturacion.get().getidMoneda());
		to.setTipoRecurrencia(recurrencia.get());
		to.setImporteBaseFacturacion(importeBase.get());
		to.setComentarios(comentarios.get());
		// The payment form comes from forma (a MetodoDePagoTO id) and the payment method from
		// metodo (a FormaDePagoTO id), matching the mapping in setEntidad.
		to.setFormaPago(forma.get().getIdMetodoDePago());
		to.setMetodoPago(metodo.get().getIdFormaDePago());
		// The model's own observable lists are passed to the entity.
		to.setIncrementos(incrementos);
		to.setExtras(extras);

		return to;
	}

	@Override
	public void setEntidad(Arrendamiento to) {

		// Ids are matched against the catalog lists loaded in initialize, so calling this first
		// leaves every selection null.
		id.set(to.getId());
		nombre.set(to.getNombre());
		predio.set(predios.stream().filter(x -> x.getIdPredio() == to.getPredioId()).findFirst().orElse(null));
		cliente.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
		producto.set(productos.stream().filter(x -> x.getIdProducto() == to.getProductoId()).findFirst().orElse(null));
		// inicio is set before inicioFacturacion so that whatever the date listener does on the
		// new start, the stored billing start is written last and wins.
		inicio.set(to.getFechaInicio());
		inicioFacturacion.set(to.getFechaInicioFacturacion());
		fin.set(to.getFechaFin());
		monedaBase.set(monedas.stream().filter(x -> x.getidMoneda() == to.getMonedaBaseId()).findFirst().orElse(null));
		monedaFacturacion.set(monedas.stream().filter(x -> x.getidMoneda() == to.getMonedaFacturacionId()).findFirst().orElse(null));
		// An unknown recurrence id falls back to MENSUAL rather than null; the stored recurrence
		// must not be null, since its id is read here.
		recurrencia.set(recurrencias.stream().filter(x -> x.getId() == to.getTipoRecurrencia().getId()).findFirst().orElse(TipoRecurrenciaFacturacion.MENSUAL));
		// Stored payment form is looked up in formas (MetodoDePagoTO) and stored payment method in
		// metodos (FormaDePagoTO), the reverse of the property names.
		forma.set(formas.stream().filter(x -> x.getIdMetodoDePago() == to.getFormaPago()).findFirst().orElse(null));
		metodo.set(metodos.stream().filter(x -> x.getIdFormaDePago() == to.getMetodoPago()).findFirst().orElse(null));		
		importeBase.set(to.getImporteBaseFacturacion());
		comentarios.set(to.getComentarios());
		// The lists are cleared and refilled instead of replaced, so views bound to incrementos
		// and extras keep their binding.
		incrementos.clear();
		incrementos.addAll(to.getIncrementos());
		extras.clear();
		extras.addAll(to.getExtras());
	}

	@Override
	public void editEntidad(Arrendamiento to) {
		setEntidad(to);
	}

	/**
	 * The accessors follow the JavaFX pattern of a plain getter, a property getter for binding,
	 * and a setter that writes through the property.
	 */
	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public PredioTO getPredio() {
		return predio.get();
	}

	public ObjectProperty<PredioTO> predioProperty() {
		return predio;
	}

	public void setPredio(PredioTO predio) {
		this.predio.set(predio);
	}

	public ClienteBase getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public LocalDate getInicio() {
		return inicio.get();
	}

	public ObjectProperty<LocalDate> inicioProperty() {
		return inicio;
	}

	public void setInicio(LocalDate inicio) {
		this.inicio.set(inicio);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public LocalDate getInicioFacturacion() {
		return inicioFacturacion.get();
	}

	public ObjectProperty<LocalDate> inicioFacturacionProperty() {
		return inicioFacturacion;
	}

	public void setInicioFacturacion(LocalDate inicioFacturacion) {
		this.inicioFacturacion.set(inicioFacturacion);
	}

	public MonedaTO getMonedaBase() {
		return monedaBase.get();
	}

	public ObjectProperty<MonedaTO> monedaBaseProperty() {
		return monedaBase;
	}

	public void setMonedaBase(MonedaTO monedaBase) {
		this.monedaBase.set(monedaBase);
	}

	public MonedaTO getMonedaFacturacion() {
		return monedaFacturacion.get();
	}

	public ObjectProperty<MonedaTO> monedaFacturacionProperty() {
		return monedaFacturacion;
	}

	public void setMonedaFacturacion(MonedaTO monedaFacturacion) {
		this.monedaFacturacion.set(monedaFacturacion);
	}

	public ProductoBase getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoBase> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoBase producto) {
		this.producto.set(producto);
	}

	public TipoRecurrenciaFacturacion getRecurrencia() {
		return recurrencia.get();
	}

	public ObjectProperty<TipoRecurrenciaFacturacion> recurrenciaProperty() {
		return recurrencia;
	}

	public void setRecurrencia(TipoRecurrenciaFacturacion recurrencia) {
		this.recurrencia.set(recurrencia);
	}

	public BigDecimal getImporteBase() {
		return importeBase.get();
	}

	public ObjectProperty<BigDecimal> importeBaseProperty() {
		return importeBase;
	}

	public void setImporteBase(BigDecimal importeBase) {
		this.importeBase.set(importeBase);
	}

	public String getComentarios() {
		return comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios.set(comentarios);
	}

	/**
	 * Returns the live list, so a table bound to it sees agregarIncremento and setEntidad changes
	 * directly.
	 */
	public ObservableList<ArrendamientoIncremento> getIncrementos() {
		return incrementos;
	}

	/**
	 * The catalog getters return the lists filled in initialize, intended as combo box items.
	 */
	public ObservableList<PredioTO> getPredios() {
		return predios;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public ObservableList<TipoRecurrenciaFacturacion> getRecurrencias() {
		return recurrencias;
	}

	/**
	 * The f-prefixed properties are the search filters read by searchCommand.
	 */
	public ClienteBase getFcliente() {
		return fcliente.get();
	}

	public ObjectProperty<ClienteBase> fclienteProperty() {
		return fcliente;
	}

	public void setFcliente(ClienteBase fcliente) {
		this.fcliente.set(fcliente);
	}

	public PredioTO getFpredio() {
		return fpredio.get();
	}

	public ObjectProperty<PredioTO> fpredioProperty() {
		return fpredio;
	}

	public void setFpredio(PredioTO fpredio) {
		this.fpredio.set(fpredio);
	}

	public LocalDate getFechaIncremento() {
		return fechaIncremento.get();
	}

	public ObjectProperty<LocalDate> fechaIncrementoProperty() {
		return fechaIncremento;
	}

	public void setFechaIncremento(LocalDate fechaIncremento) {
		this.fechaIncremento.set(fechaIncremento);
	}

	public BigDecimal getImporteIncremento() {
		return importeIncremento.get();
	}

	public ObjectProperty<BigDecimal> importeIncrementoProperty() {
		return importeIncremento;
	}

	public void setImporteIncremento(BigDecimal importeIncremento) {
		this.importeIncremento.set(importeIncremento);
	}

	public String getComentariosExtra() {
		return comentariosExtra.get();
	}

	public StringProperty comentariosExtraProperty() {
		return comentariosExtra;
	}

	public void setComentariosExtra(String comentariosExtra) {
		this.comentariosExtra.set(comentariosExtra);
	}

	/**
	 * No check is made here, so an empty amount or date is appended as is; the caller has to
	 * validate the inputs first.
	 */
	public void agregarIncremento() {
		ArrendamientoIncremento inc = new ArrendamientoIncremento();
		inc.setIncremento(importeIncremento.get());
		inc.setFecha(fechaIncremento.get());
		incrementos.add(inc);
		importeIncremento.set(null);
		// The date input is cleared to null, not reset to today as the contract dates are in
		// clearForm.
		fechaIncremento.set(null);
	}

	public void agregarExtra() {
		ArrendamientoExtra inc = new ArrendamientoExtra();
		// monedaE and productoE are dereferenced, so both must be chosen before calling this or it
		// throws NullPointerException.
		inc.setMonedaBaseId(monedaE.get().getidMoneda());
		// Example: base currency chosen with no billing currency gives both ids equal to the base
		// currency's id.
		if (monedaF.get() != null) {
			inc.setMonedaFacturacionId(monedaF.get().getidMoneda());
		} else {
			inc.setMonedaFacturacionId(monedaE.get().getidMoneda());
		}
		inc.setImporte(importeE.get());
		inc.setProductoId(productoE.get().getIdProducto());
		inc.setComentarios(comentariosExtra.get());
		
		// The inputs are emptied only after the extra is appended, ready for the next one.
		extras.add(inc);
		monedaE.set(null);
		monedaF.set(null);
		importeE.set(null);
		productoE.set(null);
		comentariosExtra.set(null);
	}
	
	/**
	 * Loads an extra into the editor inputs without removing it from extras, so calling
	 * agregarExtra afterwards appends another entry instead of replacing this one.
	 */
	public void editEntidad(ArrendamientoExtra to) {
		// As in setEntidad, ids unknown to the catalog lists load as null selections.
		monedaE.set(monedas.stream().filter(x -> x.getidMoneda() == to.getMonedaBaseId()).findFirst().orElse(null));
		importeE.set(to.getImporte());
		monedaF.set(monedas.stream().filter(x -> x.getidMoneda() == to.getMonedaFacturacionId()).findFirst().orElse(null));
		productoE.set(productos.stream().filter(x -> x.getIdProducto() == to.getProductoId()).findFirst().orElse(null));
		comentariosExtra.set(to.getComentarios());
	}

	/**
	 * Validator getters let the view bind each field to its own validation status.
	 */
	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public Validator getPredioValidator() {
		return predioValidator;
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public Validator getProductoValidator() {
		return productoValidator;
	}

	public Validator getMonedaBaseValidator() {
		return monedaBaseValidator;
	}

	public Validator getMonedaFacturacionValidator() {
		return monedaFacturacionValidator;
	}

	public Validator getInicioValidator() {
		return inicioValidator;
	}

	public Validator getInicioFacturacionValidator() {
		return inicioFacturacionValidator;
	}

	public Validator getFinValidator() {
		return finValidator;
	}

	public Validator getImporteValidator() {
		return importeValidator;
	}

	public Validator getRecurrenciaValidator() {
		return recurrenciaValidator;
	}

	/**
	 * Exposes the pre-invoice command so the view can trigger it apart from save, search and
	 * delete.
	 */
	public Command getGeneraCommand() {
		return generaCommand;
	}

	/**
	 * Accessors for the extra-charge editor; agregarExtra and editEntidad for an extra read and
	 * write these properties.
	 */
	public MonedaTO getMonedaE() {
		return monedaE.get();
	}

	public ObjectProperty<MonedaTO> monedaEProperty() {
		return monedaE;
	}

	public void setMonedaE(MonedaTO monedaE) {
		this.monedaE.set(monedaE);
	}

	public BigDecimal getImporteE() {
		return importeE.get();
	}

	public ObjectProperty<BigDecimal> importeEProperty() {
		return importeE;
	}

	public void setImporteE(BigDecimal importeE) {
		this.importeE.set(importeE);
	}

	public ProductoBase getProductoE() {
		return productoE.get();
	}

	public ObjectProperty<ProductoBase> productoEProperty() {
		return productoE;
	}

	public void setProductoE(ProductoBase productoE) {
		this.productoE.set(productoE);
	}

	/**
	 * Live list of staged extras, passed to the entity by getEntidad and refilled by setEntidad.
	 */
	public ObservableList<ArrendamientoExtra> getExtras() {
		return extras;
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	/**
	 * formas holds MetodoDePagoTO items for the forma property, and metodos holds FormaDePagoTO
	 * items for the metodo property.
	 */
	public ObservableList<MetodoDePagoTO> getFormas() {
		return formas;
	}

	public ObservableList<FormaDePagoTO> getMetodos() {
		return metodos;
	}

	public Validator getFormaValidator() {
		return formaValidator;
	}

	public Validator getMetodoValidator() {
		return metodoValidator;
	}

	/**
	 * metodo returns a FormaDePagoTO; getEntidad sends its id as the payment method.
	 */
	public FormaDePagoTO getMetodo() {
		return metodo.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoProperty() {
		return metodo;
	}

	public void setMetodo(FormaDePagoTO metodo) {
		this.metodo.set(metodo);
	}

	/**
	 * forma returns a MetodoDePagoTO; getEntidad sends its id as the payment form.
	 */
	public MetodoDePagoTO getForma() {
		return forma.get();
	}

	public ObjectProperty<MetodoDePagoTO> formaProperty() {
		return forma;
	}

	public void setForma(MetodoDePagoTO forma) {
		this.forma.set(forma);
	}

	/**
	 * Optional billing currency for an extra; when left null, agregarExtra uses the extra's base
	 * currency instead.
	 */
	public MonedaTO getMonedaF() {
		return monedaF.get();
	}

	public ObjectProperty<MonedaTO> monedaFProperty() {
		return monedaF;
	}

	public void setMonedaF(MonedaTO monedaF) {
		this.monedaF.set(monedaF);
	}

}
