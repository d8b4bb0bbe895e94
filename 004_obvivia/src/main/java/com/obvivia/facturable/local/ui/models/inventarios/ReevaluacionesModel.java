/*
 * Backs a screen that both edits one inventory reevaluation and searches past ones. initialize
 * loads account, product and status lists from services, registers the date validator, and builds
 * the save and search commands. Both commands run in the background and hand UI changes back
 * through Platform.runLater. The editable lines live in partidas, which keeps one blank line at
 * the top for new input. getEntidad turns the properties into a fresh transfer object holding only
 * lines with a positive new cost. The search command reads the filter properties into a
 * FiltroReevaluacionVO and replaces searchResult with what the service returns.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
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

public class ReevaluacionesModel extends SimpleFormModel<ReevaluacionTO>{

	/**
	 * The services are looked up once, when the model is constructed.
	 */
	private IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<LocalDate> (LocalDate.now());
	private final StringProperty folio = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty("");
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);

	//Campos para el filtro
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<LocalDate> (LocalDate.now().with(DayOfWeek.MONDAY));
	/**
	 * With finicial at the Monday of the current ISO week, the default range covers this week up
	 * to today. On a Wednesday that means two days back, on a Sunday six.
	 */
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<LocalDate> (LocalDate.now());
	private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
	/**
	 * Toggling this resets or nulls both filter dates through the listener added in initialize.
	 */
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();
	
	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private ObservableList<ReevaluacionPartidaTO> partidas = FXCollections.observableArrayList();
	
	private Validator fechaValidator;
	
	public void initialize() {

		estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());
		// The accounting, status and product lists are filled once here and not refreshed
		// afterwards.
		cuentas.addAll(contabilidadService.getCuentasContablesAfectables());
		
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		
		search.setParaCompra(true);
		search.setParaInventario(true);
		
		productos.clear();
		productos.addAll(almacenesService.getProductosReevaluacion(search));
		
		// Turning the date filter on restores this week's range. Turning it off nulls both ends,
		// which makes the search skip the date range.
		usarFiltroFechas.addListener((observable, oldValue, newValue) -> {
			if(newValue != null &&  newValue != oldValue) {
				
				if(newValue) {
					finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
					ffinal.set(LocalDate.now());
				}else{
					finicial.set(null);
					ffinal.set(null);
				}
			}
		});
		
		// getEntidad calls fecha.get().atTime with no null check, so the form date must be set
		// before an entity is built.
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
		
		formValidator.addValidators(fechaValidator);
		
		// The true flag runs the action off the FX thread, which is why every UI change below goes
		// through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action(){

				ResultadoWS rw = compraService.saveReevaluacion(getEntidad());
				
				if(rw.isSuccess()) {
					// On success the form is reset for a new document, and the notification is
					// queued after it.
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Reevaluación Inventario",
							"La reevaluación de inventario fue guardado exitosamente", 
							null));
					
				}else {
					
					// Failure reuses the same notification method, only with error text.
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Reevaluación Inventario",
							"Hubo un error al generar la reevaluación de inventario", 
							null));
				}
			} 
		}, true);

		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				FiltroReevaluacionVO filtro = new FiltroReevaluacionVO();

				filtro.setIdProducto(0);
				filtro.setIdEstatus(0);
				filtro.setIdProveedor(0);
				filtro.setIdReevaluacion(0);
				
				if(usarFiltroFechas.get()) {
					
					// The range is sent only when both ends are set. A half-filled range sends no
					// dates at all.
					if(finicial.get() != null && ffinal.get() != null) {
						
						filtro.setFechaInicial(finicial.get().atStartOfDay());
						// The end date is stretched to 23:59:59 so the whole last day is included.
						// A one-day range therefore runs from 00:00:00 to 23:59:59 of that day.
						filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
					}
				}
				
				if(fproducto.get() != null) {
					filtro.setIdProducto(fproducto.get().getIdProducto());
				}
				
				if(estatusFiltro != null && estatusFiltro.size() > 0) {
					
					filtro.setEstatus(new ArrayList<Integer>());
					// Each selected status is reduced to its numeric id. Selecting BORRADOR and
					// one other status sends a two-id list.
					Collections.addAll(filtro.getEstatus(), estatusFiltro.stream().mapToInt(EstatusDocumentoAdmin::getId).boxed().toArray(Integer[]::new));
				}
				
				List<ReevaluacionTO> reevaluaciones = compraService.searchReevaluaciones(filtro);
				// The result is captured on the background thread and swapped into searchResult on
				// the FX thread.
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(reevaluaciones);
				});

			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
			} 
		});
		
		// Seeds the form with its first blank line.
		agregarConceptoVacio();		
	}

	public void clearForm(){
		
		// setEntidad with an empty transfer object overwrites only referencia. Id, date, lines and
		// status are skipped when null, so the lines after it reset them explicitly.
		setEditingIndex(-1);
		setEntidad(new ReevaluacionTO());
		id.set(0);
		fecha.set(LocalDate.now());
		partidas.clear();
		estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		agregarConceptoVacio();
	}
	
	public void clearSearch(){
		
		fproducto.set(null);
		// The start date is set to the first of the month here. If the date filter was off,
		// setting it true below fires the listener, which overwrites this with the week's Monday.
		// If it was already on, the first of the month stays.
		finicial.set(LocalDate.now().withDayOfMonth(1));
		ffinal.set(LocalDate.now());
		estatusFiltro.clear();
		usarFiltroFechas.set(true);
		searchResult.clear();
	}
	
	/**
	 * A line counts as blank when its new cost is null or compareTo(ZERO) < 1, that is zero or
	 * negative. A new blank is added only if none exists. It goes at index 0 with idPartida equal
	 * to the list size before adding, so three lines give id 3.
	 */
	private void agregarConceptoVacio() {
		
		boolean hayVacio = false;
		
		for(ReevaluacionPartidaTO c:partidas) {
			
			if(c.getCostoNuevo() == null || c.getCostoNuevo().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
		}
		
		if(!hayVacio) {
			ReevaluacionPartidaTO vacioTO = new ReevaluacionPartidaTO();
			vacioTO.setIdPartida(partidas.size());
			partidas.add(0, vacioTO);
		}
	}
	
	/**
	 * Removes by position, and an out-of-range index throws. No blank line is re-added afterwards.
	 */
	public void eliminarConcepto(int index) {
		partidas.remove(index);
	}
	
	@Override
	public ReevaluacionTO getEntidad() {

		ReevaluacionTO to = new ReevaluacionTO();
		
		// Anything not positive is sent as id 0.
		if(id.get() > 0) {
			to.setIdReevaluacion(id.get());
		}else {
			to.setIdReevaluacion(0);
		}
		
		// estatusOrden must be non-null here.
		to.setIdEstatus(estatusOrden.get().getId());
		// The date is sent at a fixed noon time.
		to.setFecha(fecha.get().atTime(12, 00, 00));
		to.setReferencia(referencia.get());
		
		if(partidas != null && partidas.size() > 0) {
			
			to.setPartidas(new ArrayList<ReevaluacionPartidaTO>());
			
			for(ReevaluacionPartidaTO partida:partidas) {
				// Blank lines, including the placeholder at the top, are dropped. With an empty
				// partidas list, no line list is set on the object at all.
				if(partida.getCostoNuevo() != null && partida.getCostoNuevo().doubleValue() > 0) {
					
					to.getPartidas().add(partida);
				}
			}
		}
		
		return to;
	}
	
	/**
	 * Appends at the end and then ensures a blank exists. If a blank is already present, none is
	 * added.
	 */
	public void relacionarConcepto(ReevaluacionPartidaTO to) {
		
		partidas.add(to);
		agregarConceptoVacio();
	}
	
	@Override
	public void setEntidad(ReevaluacionTO entidad) {

		// Id, date, status and lines are only overwritten when the incoming values are present and
		// positive or non-empty. Otherwise the current form values stay. referencia is always
		// overwritten.
		if(entidad.getIdReevaluacion() != null && entidad.getIdReevaluacion() > 0)
			id.set(entidad.getIdReevaluacion());
		
		if(entidad.getFecha() != null)
			fecha.set(entidad.getFecha().toLocalDate());
		
		referencia.set(entidad.getReferencia());
		
		if(entidad.getIdEstatus() != null && entidad.getIdEstatus() > 0)
			estatusOrden.set(EstatusDocumentoAdmin.fromInt(entidad.getIdEstatus()));
		
		if(entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
			
			partidas.clear();
			partidas.addAll(entidad.getPartidas());
		}
	}

	@Override
	public void editEntidad(ReevaluacionTO entidad) {

		// Reloads the full document from the service by its id before showing it, rather than
		// using the possibly partial row passed in.
		setEntidad(findEntidad(entidad));
		
	}

	public ReevaluacionTO findEntidad(ReevaluacionTO entidad) {

		return compraService.findReevaluacion(entidad.getIdReevaluacion());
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

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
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

	public EstatusDocumentoAdmin getEstatusOrden() {
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusOrdenProperty() {
		return estatusOrden;
	}

	public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}
	
	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	/**
	 * Exposes partidas itself, so the view edits the same list that getEntidad reads.
	 */
	public ObservableList<ReevaluacionPartidaTO> getConceptos() {
		return partidas;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatus() {
		return estatus;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
		return estatusFiltro;
	}
	
	public Validator getFechaValidator() {
		return fechaValidator;
	}
}
