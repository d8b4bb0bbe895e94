/*
 * Backs a JavaFX form for recurring invoice schedules: a header (client, start and end dates,
 * comments, two flags) plus a list of detail lines, where each line is built through the
 * E-suffixed entry properties and appended by agregarPartida. initialize() must run before
 * anything else. It loads the catalog lists from the services, registers the validators and the
 * product listener, and creates the save, search, delete and generate commands. Each command runs
 * its service call as a background mvvmFX command and hands UI updates back to the FX thread with
 * Platform.runLater. getEntidad and setEntidad convert between these properties and a
 * ProgramacionFactura. setEntidad resolves the client against the already loaded clientes list.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionDetalle;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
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
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RecurrentesModel extends SimpleFormModel<ProgramacionFactura> {

	/**
	 * Services are looked up through BeanUtil when the model is constructed, so the bean context
	 * must be ready before instantiation.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	
	/**
	 * An id of 0 marks a schedule that has not been saved: getEntidad leaves the entity id unset
	 * and deleteCommand does nothing.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty <ClienteBase> cliente = new SimpleObjectProperty<>();

	private final ObjectProperty <LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty <LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	
	private final StringProperty comentarios = new SimpleStringProperty();
	private final BooleanProperty consolidar = new SimpleBooleanProperty(false);
	private final BooleanProperty prefacturar = new SimpleBooleanProperty(false);
	
	/**
	 * Properties ending in E (and monedaF) form the entry sub-form for one detail line;
	 * agregarPartida reads them into a ProgramacionDetalle and then resets them to null.
	 */
	private final ObjectProperty <MonedaTO> monedaE = new SimpleObjectProperty<>();
	private final ObjectProperty <MonedaTO> monedaF = new SimpleObjectProperty<>();
	private final ObjectProperty <BigDecimal> importeE = new SimpleObjectProperty<>();
	private final ObjectProperty <ProductoBase> productoE = new SimpleObjectProperty<>();
	private final ObjectProperty <TipoRecurrenciaFacturacion> recurrenciaE = new SimpleObjectProperty<>();
	/**
	 * metodoE holds a FormaDePagoTO whose id becomes the line's metodoPagoId, and formaE holds a
	 * MetodoDePagoTO whose id becomes formaPagoId; keep this mapping when binding combo boxes.
	 */
	private final ObjectProperty <FormaDePagoTO> metodoE = new SimpleObjectProperty<>();
	private final ObjectProperty <MetodoDePagoTO> formaE = new SimpleObjectProperty<>();
	private final StringProperty comentariosE = new SimpleStringProperty();
	private final StringProperty conceptoE = new SimpleStringProperty();

	
	/**
	 * Detail lines of the schedule being edited; getEntidad passes this list itself to the
	 * entity's setDetalles.
	 */
	private final ObservableList <ProgramacionDetalle>  partidas = FXCollections.observableArrayList();

	
	/**
	 * Catalog lists shown as choices; only initialize fills them, appending each service result
	 * once.
	 */
	private final ObservableList <ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	private final ObservableList<TipoRecurrenciaFacturacion> recurrencias = FXCollections.observableArrayList();
	private final ObservableList <MetodoDePagoTO> formas = FXCollections.observableArrayList(); 
	private final ObservableList <FormaDePagoTO> metodos = FXCollections.observableArrayList();

	
	/**
	 * Client filter for the search view, kept separate from the client of the schedule being
	 * edited.
	 */
	private final ObjectProperty <ClienteBase> fcliente = new SimpleObjectProperty<>();

	
	/**
	 * Created in initialize, so these getters return null until it has run.
	 */
	private Validator clienteValidator;
	private Validator inicioValidator;
	private Validator finValidator;
	
	private Command generaCommand;
	
	/**
	 * Must be called once after construction; the catalog calls here run synchronously on the
	 * calling thread before any command exists.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		recurrencias.addAll(TipoRecurrenciaFacturacion.values());
		productos.addAll(productoService.getProductosBase(new FiltroBusquedaProductoVO()));
		formas.addAll(facturacionService.getMetodosPagoFacturacion());
		metodos.addAll(catalogosService.getFormasPago());
		
		// Each validator only checks that its property is non-null.
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "El cliente es requerido");
		inicioValidator = ValidationUtils.createNotNullValidator(inicio, "El inicio es requerido");
		finValidator = ValidationUtils.createNotNullValidator(fin, "El fin es requerido");
		
		// Adds the three checks to the form validator inherited from SimpleFormModel so the form's
		// overall validity reflects them.
		this.formValidator.addValidators(clienteValidator,inicioValidator, finValidator);
		
		// Pre-fills the line concept with the chosen product's name whenever a different non-null
		// product is picked. Setting the product to null leaves the concept untouched, which is
		// why agregarPartida clears conceptoE itself.
		productoE.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && oldValue != newValue) {
				conceptoE.set(newValue.getProducto());
			}
		});
		
		// Save runs getEntidad on the background thread, so cliente must be non-null at that point
		// or getEntidad throws. Only on success is the form cleared, on the FX thread, together
		// with the confirmation.
		saveCommand = new DelegateCommand(()-> new Action(){
	        @Override
	        protected void action() {
	            ResultadoWS rw = facturacionService.saveProgramacionesFactura(getEntidad());
	            if(rw.isSuccess()) {
	            	Platform.runLater(() -> {
	            		clearForm();
	            		NotificationHelper.showConformationNotif("Programaciones", "La programación fue registrada exitosamente", null );
	            	});
	            }else {
	            	Platform.runLater(() -> NotificationHelper.showErrorNotif("Programaciones", rw.getMensaje(), null ));
	            }
            }
	    }, true);
		
		searchCommand = new DelegateCommand(()-> new Action(){
	        @Override
	        protected void action() {
	        	// searchResult is filled through runLater once the background lookup returns.
	        	// With no client filter selected, 0 is sent as the client id.
	        	int cte = 0;
	        	if(fcliente.get() != null) {
	        		cte = fcliente.get().getIdCliente();
	        	}
	            List<ProgramacionFactura> resultado = facturacionService.searchProgramacionesByCliente(cte);
	            Platform.runLater(() -> {
	            	searchResult.clear();
	            	searchResult.addAll(resultado);
	            });
            }
	    }, true);
		
		// Deletes by the current id only when it is positive; the form is not cleared afterwards,
		// so id keeps the deleted schedule's value.
		deleteCommand = new DelegateCommand(()-> new Action(){
	        @Override
	        protected void action() {
	            if(id.get() > 0) {
	            	ResultadoWS rw = facturacionService.deleteProgramacionesFactura(id.get());
		            if(rw.isSuccess()) {
		            	Platform.runLater(() -> NotificationHelper.showConformationNotif("Programaciones", "La programación fue eliminada exitosamente", null ));
		            }else {
		            	Platform.runLater(() -> NotificationHelper.showErrorNotif("Programaciones", rw.getMensaje(), null ));
		            }
	            }
            }
	    }, true);
		
		// Independent of the form contents: asks the service to generate pre-invoices from the
		// stored schedules and only reports the outcome.
		generaCommand = new DelegateCommand(()-> new Action(){
	        @Override
	        protected void action() {
	            ResultadoWS rw = facturacionService.generaPreFacturasProgramacion();
	            if(rw.isSuccess()) {
	            	Platform.runLater(() -> NotificationHelper.showConformationNotif("Programaciones", "Las operaciones se procesaron exitosamente", null ));
	            }else {
	            	Platform.runLater(() -> NotificationHelper.showErrorNotif("Programaciones", rw.getMensaje(), null ));
	            }
            }
	    }, true);
		
	}

	/**
	 * Resets the header and drops all lines, putting the dates back to today as in the field
	 * initializers. The entry sub-form, the search filter and the search results are left as they
	 * are.
	 */
	public void clearForm() {
		id.set(0);
		partidas.clear();
		cliente.set(null);
		inicio.set(LocalDate.now());
		fin.set(LocalDate.now());
		comentarios.set(null);
		consolidar.set(false);
		prefacturar.set(false);
	}

	/**
	 * Clears only the search side: the client filter and the results list inherited from
	 * SimpleFormModel.
	 */
	public void clearSearch() {
		fcliente.set(null);
		searchResult.clear();
	}
	
	@Override
	public ProgramacionFactura getEntidad() {
		// Builds a new entity from the current properties. Example: id 0 leaves the entity id at
		// its default, while id 7 calls setId(7).
		ProgramacionFactura to = new ProgramacionFactura();
		if(id.get() > 0)
			to.setId(id.get());
		// Precondition: a client must be selected, since its id is read without a null check.
		to.setClienteId(cliente.get().getIdCliente());
		to.setFechaInicio(inicio.get());
		to.setFechaFin(fin.get());
		to.setComentarios(comentarios.get());
		to.setConsolidar(consolidar.get());
		to.setPrefacturar(prefacturar.get());
		to.setDetalles(partidas);
		return to;
	}

	@Override
	public void setEntidad(ProgramacionFactura to) {
		id.set(to.getId());
		// Looks the client up by id in the loaded clientes list. Example: clienteId 15 selects the
		// first ClienteBase with idCliente 15; if none matches, cliente becomes null and
		// clienteValidator reports it as missing.
		cliente.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
		inicio.set(to.getFechaInicio());
		fin.set(to.getFechaFin());
		comentarios.set(to.getComentarios());
		consolidar.set(to.isConsolidar());
		prefacturar.set(to.isPrefacturar());
		
		// Replaces any lines left from the previous schedule rather than appending to them.
		partidas.clear();
		partidas.addAll(to.getDetalles());		
	}

	@Override
	public void editEntidad(ProgramacionFactura to) {
		setEntidad(to);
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

	public String getComentarios() {
		return comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios.set(comentarios);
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

	public ClienteBase getFcliente() {
		return fcliente.get();
	}

	public ObjectProperty<ClienteBase> fclienteProperty() {
		return fcliente;
	}

	public void setFcliente(ClienteBase fcliente) {
		this.fcliente.set(fcliente);
	}

	public String getComentariosE() {
		return comentariosE.get();
	}

	public StringProperty comentariosEProperty() {
		return comentariosE;
	}

	public void setComentariosE(String comentariosE) {
		this.comentariosE.set(comentariosE);
	}

	public String getConceptoE() {
		return conceptoE.get();
	}

	public StringProperty conceptoEProperty() {
		return conceptoE;
	}

	public void setConceptoE(String conceptoE) {
		this.conceptoE.set(conceptoE);
	}

	/**
	 * Turns the entry sub-form into one detail line and appends it to partidas. Preconditions:
	 * productoE, monedaE, metodoE and formaE must be non-null, because each is dereferenced
	 * directly.
	 */
	public void agregarPartida() {
		ProgramacionDetalle partida = new ProgramacionDetalle();
		partida.setProductoId(productoE.get().getIdProducto());
		partida.setConceptoDescripcion(conceptoE.get());
		partida.setMonedaBaseId(monedaE.get().getidMoneda());
		
		// The invoicing currency is optional and falls back to the base currency. Example: monedaE
		// with id 1 and monedaF null give both currency ids the value 1.
		if(monedaF.get() != null) {
			partida.setMonedaFacturacionId(monedaF.get().getidMoneda());
		} else {			
			partida.setMonedaFacturacionId(monedaE.get().getidMoneda());
		}
		
		// Importe, recurrence and comments are copied as they are, even when null.
		partida.setImporte(importeE.get());
		partida.setMetodoPagoId(metodoE.get().getIdFormaDePago());
		partida.setFormaPagoId(formaE.get().getIdMetodoDePago());
		partida.setRecurrencia(recurrenciaE.get());
		partida.setComentarios(comentariosE.get());
		partidas.add(partida);
		
		// Resets every entry property so the next line starts empty; productoE becoming null does
		// not fire the concept copy, and conceptoE is cleared explicitly.
		monedaE.set(null);
		monedaF.set(null);
		importeE.set(null);
		productoE.set(null);
		metodoE.set(null);
		formaE.set(null);
		recurrenciaE.set(null);
		conceptoE.set(null);
		comentariosE.set(null);
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public Validator getInicioValidator() {
		return inicioValidator;
	}

	public Validator getFinValidator() {
		return finValidator;
	}

	/**
	 * Returns null until initialize has created the command.
	 */
	public Command getGeneraCommand() {
		return generaCommand;
	}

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

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	public ObservableList<MetodoDePagoTO> getFormas() {
		return formas;
	}

	public ObservableList<FormaDePagoTO> getMetodos() {
		return metodos;
	}

	public MonedaTO getMonedaF() {
		return monedaF.get();
	}

	public ObjectProperty<MonedaTO> monedaFProperty() {
		return monedaF;
	}

	public void setMonedaF(MonedaTO monedaF) {
		this.monedaF.set(monedaF);
	}

	/**
	 * Live list for the lines table; additions made by agregarPartida and the replacement in
	 * setEntidad show up here directly.
	 */
	public ObservableList<ProgramacionDetalle> getPartidas() {
		return partidas;
	}

	public TipoRecurrenciaFacturacion getRecurrenciaE() {
		return recurrenciaE.get();
	}

	public ObjectProperty<TipoRecurrenciaFacturacion> recurrenciaEProperty() {
		return recurrenciaE;
	}

	public void setRecurrenciaE(TipoRecurrenciaFacturacion recurrenciaE) {
		this.recurrenciaE.set(recurrenciaE);
	}

	public FormaDePagoTO getMetodoE() {
		return metodoE.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoEProperty() {
		return metodoE;
	}

	public void setMetodoE(FormaDePagoTO metodoE) {
		this.metodoE.set(metodoE);
	}

	public MetodoDePagoTO getFormaE() {
		return formaE.get();
	}

	public ObjectProperty<MetodoDePagoTO> formaEProperty() {
		return formaE;
	}

	public void setFormaE(MetodoDePagoTO formaE) {
		this.formaE.set(formaE);
	}

	public boolean isConsolidar() {
		return consolidar.get();
	}

	public BooleanProperty consolidarProperty() {
		return consolidar;
	}

	public void setConsolidar(boolean consolidar) {
		this.consolidar.set(consolidar);
	}

	public boolean isPrefacturar() {
		return prefacturar.get();
	}

	public BooleanProperty prefacturarProperty() {
		return prefacturar;
	}

	public void setPrefacturar(boolean prefacturar) {
		this.prefacturar.set(prefacturar);
	}
}
