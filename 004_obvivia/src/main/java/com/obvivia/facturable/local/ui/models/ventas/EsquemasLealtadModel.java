/*
 * Backs the form for editing loyalty schemes: it holds the scheme's fields as JavaFX properties,
 * validates them, and sends them to the sales service to save, list or deactivate. initialize must
 * run first; it fills the lookup lists, builds the validators and creates the save, search and
 * delete commands. The properties are the state shared by all three commands. getEntidad copies
 * the properties into an EsquemaLealtad for saving, and setEntidad copies one back into the
 * properties. Policies are built up one at a time through agregarPolitica and are written out
 * whole on save.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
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

public class EsquemasLealtadModel extends SimpleFormModel<EsquemaLealtad> {

	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	private final IntegerProperty id= new SimpleIntegerProperty(0);
	private final StringProperty nombre= new SimpleStringProperty();
	/**
	 * The default validity ends one year from today. setEntidad keeps the current value when the
	 * loaded scheme has no validity date.
	 */
	private final ObjectProperty<LocalDate> vigencia= new SimpleObjectProperty<>(LocalDate.now().plusYears(1));
	private final ObjectProperty<BigDecimal> valorPuntos= new SimpleObjectProperty<>(BigDecimal.ONE);
	private final IntegerProperty limitePuntos= new SimpleIntegerProperty(0);
	private final IntegerProperty caducidadPuntos= new SimpleIntegerProperty(0);
	private final BooleanProperty predeterminado= new SimpleBooleanProperty(false);

	/**
	 * Factor stamped onto each new policy in agregarPolitica. It is not part of the saved scheme
	 * itself, so setEntidad never changes it and only clearForm resets it.
	 */
	private final ObjectProperty<BigDecimal> factorAcumulacion = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObservableList<PoliticaLealtad> politicas = FXCollections.observableArrayList();

	private final ObservableList<TipoEntidadProducto> entidades = FXCollections.observableArrayList();
	private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();

	private Validator nombreValidator;
	private Validator vigenciaValidator;
	private Validator valorPuntosValidator;

	public void initialize() {
		// Every value of TipoEntidadProducto becomes a choice for new policies.
		entidades.addAll(TipoEntidadProducto.values());

		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		// The product lookup is run once with an empty product filter, and its result fills the
		// product list.
		search.setProducto("");
		productos.addAll(productoService.searchCatalogoProductos(search));

		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del programa es obligatorio");
		vigenciaValidator = ValidationUtils.createNotNullValidator(vigencia, "La vigencia es necesaria");
		valorPuntosValidator = ValidationUtils.createNotNullValidator(valorPuntos,
				"Debe asignar un valor a los puntos");

		// Registering the three validators on formValidator makes the whole form's validity depend
		// on name, validity and point value.
		formValidator.addValidators(nombreValidator, vigenciaValidator, valorPuntosValidator);

		// The true flag makes mvvmfx run the action in the background, so any UI work is passed to
		// Platform.runLater.
		saveCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						ResultadoWS rw = ventasService.saveEsquemaLealtad(getEntidad());
						// A result code of 1 means the save worked. The returned value is then
						// stored as the id before the form is cleared on the FX thread.
						if(rw.getResultado() == 1){
							id.set(rw.getValor());
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Esquemas", "El programa de lealtad fue guardado exitosamente", null);
								clearForm();
							});
						}
						else {
							Platform.runLater(() -> NotificationHelper.showErrorNotif("Lealtad", rw.getMensaje(), null));
						}
					}
				}, true);

		searchCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						// Only active schemes are fetched. The list is replaced on the FX thread
						// because this action runs in the background.
						List<EsquemaLealtad> result = ventasService.getEsquemasLealtadActivos();
						Platform.runLater(() -> {
							searchResult.clear();
							searchResult.addAll(result);
						});
					}
				}, true);

		deleteCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						// An id of 0 means no saved scheme is loaded, so a warning is shown and
						// the service is not called.
						if(id.get()>0) {
							ResultadoWS rw = ventasService.deleteEsquemaLealtad(id.get());
							if (rw.isSuccess()) {
								Platform.runLater(() -> NotificationHelper.showConformationNotif("Lealtad", "El programa fue desactivado exitosamente", null));
							} else {
								Platform.runLater(() -> NotificationHelper.showErrorNotif("Lealtad", rw.getMensaje(), null));
							}
						}
						else{
							//No hay seleccion
							Platform.runLater(() -> NotificationHelper.showWarningNotif("Lealtad", "No hay un programa seleccionado", null));
						}
					}
				}
		);
	}

	/**
	 * The passed object is used only for its id. The full scheme, with its policies, is fetched
	 * again from the service.
	 */
	@Override
	public void editEntidad(EsquemaLealtad vo) {
		//Cargamos desde el servicio
		setEntidad(findEntidad(vo));
	}

	private EsquemaLealtad findEntidad(EsquemaLealtad vo) {
		return ventasService.getEsquemaLealtadById(vo.getId());
	}

	public void clearForm() {
		// An editing index of -1 makes getEntidad build a new object instead of reusing a search
		// row.
		setEditingIndex(-1);
		predeterminado.set(false);
		// This reset is needed because setEntidad does not touch the factor.
		factorAcumulacion.set(BigDecimal.ZERO);
		setEntidad(new EsquemaLealtad());
	}

	public void clearSearch() {}

	@Override
	public EsquemaLealtad getEntidad() {
		// When a search row is being edited, that same object from searchResult is changed in
		// place and returned.
		if (getEditingIndex() >= 0)
			entidad = searchResult.get(getEditingIndex());
		else
			entidad = new EsquemaLealtad();

		// The id is copied only when it is positive, so a new scheme keeps whatever id a fresh
		// EsquemaLealtad has.
		if(id.get() > 0)
			entidad.setId(id.get());

		entidad.setNombre(nombre.get());
		// A date is stored as the end of that day, at 23:59:59. vigencia must be non-null here,
		// and vigenciaValidator checks for that.
		entidad.setVigencia(vigencia.get().atTime(23,59,59));
		entidad.setValorPuntos(valorPuntos.get());
		entidad.setLimitePuntos(limitePuntos.get());
		entidad.setCaducidadPuntos(caducidadPuntos.get());
		entidad.setPredeterminado(predeterminado.get());

		// The scheme's policy list is replaced with the form's current list, so policies removed
		// in the form disappear from the saved object.
		entidad.getPoliticas().clear();
		entidad.getPoliticas().addAll(politicas);

		return entidad;
	}

	@Override
	public void setEntidad(EsquemaLealtad entidad) {
		// A non-positive id is set to 0, which marks the form as holding an unsaved scheme for the
		// delete command.
		if(entidad.getId()>0)
			id.set(entidad.getId());
		else id.set(0);
		
		nombre.set(entidad.getNombre());
		if(entidad.getVigencia()!=null)
		vigencia.set(entidad.getVigencia().toLocalDate());
		// A missing point value falls back to 1, the same as the field's starting value.
		if(entidad.getValorPuntos()!=null)
		valorPuntos.set(entidad.getValorPuntos());
		else 	valorPuntos.set(BigDecimal.ONE);
		
		limitePuntos.set(entidad.getLimitePuntos());
		caducidadPuntos.set(entidad.getCaducidadPuntos());
		predeterminado.set(entidad.isPredeterminado());

		// The form's list becomes a fresh copy of the scheme's policies, dropping any that were
		// added before.
		politicas.clear();
		politicas.addAll(entidad.getPoliticas());
	}

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public ObservableList<TipoEntidadProducto> getEntidades() {
		return entidades;
	}

	public LocalDate getVigencia() {
		return vigencia.get();
	}

	public ObjectProperty<LocalDate> vigenciaProperty() {
		return vigencia;
	}

	public void setVigencia(LocalDate vigencia) {
		this.vigencia.set(vigencia);
	}

	public BigDecimal getValorPuntos() {
		return valorPuntos.get();
	}

	public ObjectProperty<BigDecimal> valorPuntosProperty() {
		return valorPuntos;
	}

	public void setValorPuntos(BigDecimal valorPuntos) {
		this.valorPuntos.set(valorPuntos);
	}

	public int getLimitePuntos() {
		return limitePuntos.get();
	}

	public IntegerProperty limitePuntosProperty() {
		return limitePuntos;
	}

	public void setLimitePuntos(int limitePuntos) {
		this.limitePuntos.set(limitePuntos);
	}

	public int getCaducidadPuntos() {
		return caducidadPuntos.get();
	}

	public IntegerProperty caducidadPuntosProperty() {
		return caducidadPuntos;
	}

	public void setCaducidadPuntos(int caducidadPuntos) {
		this.caducidadPuntos.set(caducidadPuntos);
	}

	public BigDecimal getFactorAcumulacion() {
		return factorAcumulacion.get();
	}

	public ObjectProperty<BigDecimal> factorAcumulacionProperty() {
		return factorAcumulacion;
	}

	public void setFactorAcumulacion(BigDecimal factorAcumulacion) {
		this.factorAcumulacion.set(factorAcumulacion);
	}

	public ObservableList<PoliticaLealtad> getPoliticas() {
		return politicas;
	}

	public Validator getVigenciaValidator() {
		return vigenciaValidator;
	}

	public Validator getValorPuntosValidator() {
		return valorPuntosValidator;
	}

	//Validar politicas duplicadas
	public void agregarPolitica(TipoEntidadProducto tipo, int idEntidad) {
		// Duplicates are matched on type plus entity id. For example, with (A, 5) already listed,
		// adding (A, 5) shows a warning, while (A, 6) is added.
		if(politicas.stream().noneMatch(x -> x.getTipo().equals(tipo) && x.getEntidadId() == idEntidad)){
			PoliticaLealtad detalle = new PoliticaLealtad();
			detalle.setTipo(tipo);
			// Each policy takes the factor as it is at the time it is added. Changing the factor
			// later does not change policies already in the list.
			detalle.setFactorAcumulacion(factorAcumulacion.get());
			detalle.setEntidadId(idEntidad);
			politicas.add(detalle);
		}
		else{
			NotificationHelper.showWarningNotif("Partida duplicada", "La partida ya esta configurada", null);
		}

	}

	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}

	public boolean isPredeterminado() {
		return predeterminado.get();
	}

	public BooleanProperty predeterminadoProperty() {
		return predeterminado;
	}

	public void setPredeterminado(boolean predeterminado) {
		this.predeterminado.set(predeterminado);
	}
}
