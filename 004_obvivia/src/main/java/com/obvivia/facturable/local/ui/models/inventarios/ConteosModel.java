/*
 * Backs an inventory count form and its search pane. initialize loads the countable products and
 * wires the date-filter toggle, the date validator and the save and search commands. It then seeds
 * the row list with a blank row. Form state lives in JavaFX properties: getEntidad builds a
 * ConteoTO from them for saving, and setEntidad copies one back (editEntidad first reloads it
 * through the purchases service). Whenever rows are loaded or added, agregarConceptoVacio puts a
 * blank row at the head if none exists. Only rows with a positive counted quantity reach the saved
 * entity, and initialize must run before any command is used.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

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

public class ConteosModel extends SimpleFormModel<ConteoTO>{
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	
	/**
	 * Zero marks a new count. getEntidad sends 0 for any value not above zero, and setEntidad only
	 * overwrites this with a positive id, so clearForm has to reset it explicitly.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty("");
	private final StringProperty encargado = new SimpleStringProperty("");
	
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<ConteoPartidaTO> partidas = FXCollections.observableArrayList();
	
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();
	
	/**
	 * The search start date defaults to the Monday of the current ISO week: on a Wednesday that is
	 * two days earlier, and on a Monday it is the same day. ffinal defaults to today.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
	
	/**
	 * When true, searches are limited to the finicial to ffinal range. The listener in initialize
	 * keeps fechasDisabled equal to its negation so date pickers can bind their disabled state to
	 * it.
	 */
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(Boolean.TRUE);
	private final BooleanProperty fechasDisabled = new SimpleBooleanProperty(Boolean.FALSE);
	/**
	 * Status written into the entity that getEntidad builds. It starts as BORRADOR, and clearForm
	 * resets it to BORRADOR.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	
	private Validator fechaValidator;
	
	public void initialize(){
		estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());
		
		// Only products flagged both for purchase and for inventory are offered for counting. The
		// list is cleared first so that a repeated initialize does not duplicate entries.
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		search.setParaCompra(true);
		search.setParaInventario(true);
		
		productos.clear();
		productos.addAll(almacenesService.getProductosConteo(search));
		
		this.usarFiltroFechas.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue != oldValue) {
				if(usarFiltroFechas.get())
					fechasDisabled.set(false);
				else
					fechasDisabled.set(true);
			}
		});
		
		// A null fecha fails this validator. getEntidad calls fecha.get().atTime directly, so a
		// date must be set before an entity is built.
		this.fechaValidator = ValidationUtils.createNotNullValidator(fecha,"Debe seleccionar una fecha");
		this.formValidator.addValidators(fechaValidator);
		
		// Runs in the background (second argument true), so the service call happens off the FX
		// thread and the reset and notifications are posted back with Platform.runLater. On
		// success the form is cleared for the next count; on failure the entered data stays.
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = compraService.saveConteo(getEntidad());
				if(rw.isSuccess()) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Conteo", "El Conteo fue guardado exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Conteo", "Hubo un error al generar el conteo", null));
				}
			}
		}, true);
		
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroConteoVO filtro = new FiltroConteoVO();
				filtro.setIdEstatus(0);
				filtro.setIdProducto(0);
				filtro.setIdProveedor(0);
				
				if(estatusFiltro.size() > 0) {
					String tmp = "";
					tmp = tmp + "1";
				}
				
				// Dates apply only when the toggle is on and both ends are set. The range covers
				// whole days: finicial and ffinal on the same day give 00:00:00 to 23:59:59 of
				// that day.
				if(usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
					filtro.setFechaInicial(finicial.get().atStartOfDay());
					filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
				}
				
				// Product, status and supplier ids default to 0, and only the product is narrowed,
				// using the selected product's id.
				if(fproducto.get() != null) {
					filtro.setIdProducto(fproducto.get().getIdProducto());
				}
					
				// searchCommand is also background, so the query runs here and searchResult is
				// cleared and filled through Platform.runLater.
				final ArrayList<ConteoTO> resultado = new ArrayList<ConteoTO>(compraService.searchConteos(filtro));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		}, true);
		
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
				
			}
		});
		
		// Gives a fresh form its first editable row.
		agregarConceptoVacio();
	}
	
	public void clearForm(){
		// Order matters: setEntidad(new ConteoTO()) is called before the fields are reset, and it
		// cannot clear id on its own.
		setEditingIndex(-1);
		setEntidad(new ConteoTO());
		id.set(0);
		fecha.set(LocalDate.now());
		estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
	}
	
	public void clearSearch(){
		
	}
	
	/**
	 * A row counts as blank when its quantity is null or not above zero, since compareTo < 1 means
	 * at most zero. If no blank row exists, a new one goes to index 0 with idPartida equal to the
	 * current size, so three rows give a new row id 3.
	 */
	private void agregarConceptoVacio(){
		boolean hayVacio = false;
		
		for(ConteoPartidaTO c : partidas){
			if(c.getCantidadConteo() == null || c.getCantidadConteo().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
		}
		
		if(!hayVacio){
			ConteoPartidaTO vacioTO = new ConteoPartidaTO();
			vacioTO.setIdPartida(partidas.size());
			partidas.add(0,vacioTO);
		}
	}
	
	/**
	 * Removes by list position and does not re-add a blank row. Deleting the blank row leaves none
	 * until relacionarConcepto or setEntidad runs.
	 */
	public void eliminarConcepto(int index){
		partidas.remove(index);
	}
	
	/**
	 * Builds a new ConteoTO on each call, so changes to the returned header do not touch the form.
	 * The rows added to it are the same objects held in partidas.
	 */
	@Override
	public ConteoTO getEntidad(){
		ConteoTO to = new ConteoTO();
		if(id.get() > 0)
			to.setIdConteo(id.get());
		else
			to.setIdConteo(0);
		
		to.setEstatus(estatusOrden.get());
		to.setFecha(fecha.get().atTime(12, 0, 0));
		to.setReferencia(referencia.get());
		to.setEncargado(encargado.get());
		to.setComentarios(observaciones.get());
		
		// Rows with a null or non-positive quantity, including the blank head row, are dropped. If
		// partidas holds only blank rows, the entity gets an empty list; if partidas is empty, the
		// rows are not set here at all.
		if(!partidas.isEmpty()){
			to.setPartidas(new ArrayList<ConteoPartidaTO>());
			for(ConteoPartidaTO partida : partidas){
				if(partida.getCantidadConteo() != null && partida.getCantidadConteo().doubleValue() > 0 )
					to.getPartidas().add(partida);
			}
		}
		
		return to;
	}
	
	/**
	 * Appends the row at the end, then makes sure a blank row exists at the head.
	 */
	public void relacionarConcepto(ConteoPartidaTO to){
		partidas.add(to);
		agregarConceptoVacio();
	}
	
	/**
	 * Id and date are copied only when present (a positive id, a non-null date), so otherwise the
	 * form keeps its previous values. Referencia, comentarios and encargado are always
	 * overwritten.
	 */
	@Override
	public void setEntidad(ConteoTO entidad){
		if(entidad.getIdConteo() > 0)
			id.set(entidad.getIdConteo());
		
		if(entidad.getFecha() != null)
			fecha.set(entidad.getFecha().toLocalDate());
		
		referencia.set(entidad.getReferencia());
		observaciones.set(entidad.getComentarios());
		encargado.set(entidad.getEncargado());
		
		// Rows are always replaced. An entity with no rows leaves the list with only the blank
		// row.
		partidas.clear();
		if(entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
			partidas.addAll(entidad.getPartidas());
		}
			
		agregarConceptoVacio();
	}
	
	@Override
	public void editEntidad(ConteoTO entidad){
		// Reloads the full count from the purchases service by id before filling the form, so the
		// passed object only needs its id.
		setEntidad(findEntidad(entidad));
	}
	
	public ConteoTO findEntidad(ConteoTO entidad) {
		return compraService.findConteo(entidad.getIdConteo());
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

	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public String getEncargado() {
		return encargado.get();
	}

	public StringProperty encargadoProperty() {
		return encargado;
	}

	public void setEncargado(String encargado) {
		this.encargado.set(encargado);
	}

	public ObservableList<ProductoInventarioVO> getProductos(){
		return productos;
	}
	
	public ObservableList<ConteoPartidaTO> getConceptos(){
		return partidas;
	}
	
	public ObservableList<EstatusDocumentoAdmin> getEstatus(){
		return estatus;
	}

	// Getters & setters de filtros
	
	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
		return estatusFiltro;
	}

	public LocalDate getFinicial() {
		return finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public void setFinicial(LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public void setFfinal(LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public ProductoInventarioVO getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoInventarioVO> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(ProductoInventarioVO fproducto) {
		this.fproducto.set(fproducto);
	}

	public Boolean getusarFiltroFechas() {
		return usarFiltroFechas.get();
	}

	public BooleanProperty usarFiltroFechasProperty() {
		return usarFiltroFechas;
	}

	public void setusarFiltroFechas(Boolean usarFiltroFechas) {
		this.usarFiltroFechas.set(usarFiltroFechas);
	}

	public Boolean isFechasDisabled() {
		return fechasDisabled.get();
	}

	public BooleanProperty fechasDisabledProperty() {
		return fechasDisabled;
	}

	public void setFechasDisables(Boolean fechasDisabled) {
		this.fechasDisabled.set(fechasDisabled);
	}

	public EstatusDocumentoAdmin getEstatusOrden() {
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusOrdenProperty() {
		return estatusOrden;
	}

	public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}
	
	public Validator getFechaValidator() {
		return fechaValidator;
	}
}
