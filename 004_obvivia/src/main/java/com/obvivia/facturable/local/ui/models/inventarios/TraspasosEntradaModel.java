/*
 * Backs a JavaFX form for receiving stock transfers (traspasos), with a search view over earlier
 * transfers. initialize() loads the status, warehouse, product and open-request lists from the
 * injected services. It also wires the save, search and delete commands. The form's visible state
 * lives in properties and observable lists. getEntidad() packs that state into a TraspasoTO for
 * saving, and setEntidad() unpacks one back for editing. Importing transfer requests rebuilds the
 * line list (partidas) from the service, and clearForm() resets everything to a fresh draft with
 * one blank line.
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
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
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
import java.util.stream.Collectors;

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
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class TraspasosEntradaModel extends SimpleFormModel<TraspasoTO>{
	
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final StringProperty referencia = new SimpleStringProperty("");
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();
	private final ObservableList<SolicitudTraspasoTO> solicitudesImportadas = FXCollections.observableArrayList();
	/**
	 * Search range start: Monday of the current ISO week. On a Wednesday this steps back two days,
	 * and on a Sunday it steps back six.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<LocalDate>(LocalDate.now().with(DayOfWeek.MONDAY)); 
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<LocalDate>(LocalDate.now());
    private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
    private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    private final ObservableList<SolicitudTraspasoTO> solicitudes = FXCollections.observableArrayList();
    private final ObservableList<TraspasoPartidaTO> partidas = FXCollections.observableArrayList();

    /**
     * Built in initialize(), so it stays null until that method has run.
     */
    private Validator fechaValidator;
    private Validator partidasValidator;

    @Override
    public void initialize() {
    	estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
    	almacenes.addAll(this.almacenesService.getAlmacenesPermitidos());
    	
		// Only requests in status PARCIAL_ASIGNADA or ASIGNADA are listed as importable. The save
		// command reuses this same filter object to refresh the list after a successful save.
		final FiltroSolicitudTraspasoVO filtro = new FiltroSolicitudTraspasoVO();
    	filtro.setEstatus(new ArrayList<Integer>());
    	filtro.getEstatus().add(EstatusDocumentoAdmin.PARCIAL_ASIGNADA.getId());
    	filtro.getEstatus().add(EstatusDocumentoAdmin.ASIGNADA.getId());
    	this.solicitudes.addAll(compraService.searchSolicitudTraspasos(filtro));
    	
    	final FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
    	search.setParaCompra(true);
    	search.setParaInventario(true);
    	this.productos.clear();
    	this.productos.addAll(this.almacenesService.getProductosTraspaso(search));  
    	
	    // Any change to the imported requests wipes every line, including the blank placeholder
	    // row, and rebuilds the lines from the whole current list. Only the first change in each
	    // batch is checked, but the rebuild always reads the full list.
	    solicitudesImportadas.addListener((ListChangeListener.Change<? extends SolicitudTraspasoTO> c) -> {
	        if (c.next()) {
	    		partidas.clear();
	            c.getList().stream().forEach(x -> agregarPartidasSolicitudTraspaso(x));
	        }
	    });
		
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
		partidasValidator = ValidationUtils.createNotEmptyValidator(getConceptos(), "No hay partidas para procesar");
		
		this.formValidator.addValidators(fechaValidator);
		// The true flag makes mvvmfx run the action on a background thread. That is why every UI
		// update below is posted through Platform.runLater.
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				 // Builds a fresh TraspasoTO from the form properties; it does not take a stored
				 // entity.
				 TraspasoTO to = getEntidad();
				 if (to.getIdTraspaso() < 0 || to.getIdTraspaso() == null) return;
				final ResultadoWS r = compraService.saveTraspasos(to);
                if (r.isSuccess()) {
                	Platform.runLater(() -> {
						clearForm();
					});
                	Platform.runLater(() -> NotificationHelper.showConformationNotif("Traspasos",
							"El traspaso fue guardado exitosamente", null));
            		// The service query runs on the background thread, and only the swap of the
            		// list contents is posted to the FX thread.
            		final List<SolicitudTraspasoTO> pendientes = new ArrayList<>(compraService.searchSolicitudTraspasos(filtro));
            		Platform.runLater(() -> {
            			solicitudes.clear();
            			solicitudes.addAll(pendientes);
            		});
                } else {
                	Platform.runLater(() -> NotificationHelper.showConformationNotif("Traspasos",
							"Hubo un error al generar el traspaso \n" + r.getMensaje(), null));
                }
			}
		}, true);
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Each search builds a new filter. The status, product and supplier ids start at
				// 0, and only the product id can be overwritten below.
				final FiltroSolicitudTraspasoVO filtro = new FiltroSolicitudTraspasoVO();
				filtro.setIdEstatus(0);
				filtro.setIdProducto(0);
				filtro.setIdProveedor(0);
				
				// Dates take effect only when the toggle is on and both ends are set. The range
				// covers whole days, from 00:00:00 on the start date to 23:59:59 on the end date.
				if (usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
					filtro.setFechaInicial(finicial.get().atStartOfDay());
					filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
				}
				if (fproducto.get() != null) {
    				filtro.setIdProducto(fproducto.get().getIdProducto());
				}
    			// An empty status selection leaves the status list unset. Otherwise each selected
    			// status is sent by its numeric id.
    			if (estatusFiltro.size() > 0 ) {
    				filtro.setEstatus(new ArrayList<Integer>());
    				Collections.addAll(filtro.getEstatus(),
    						getEstatusFiltro().stream()
    							.mapToInt(EstatusDocumentoAdmin::getId)
    							.boxed()
    							.toArray(Integer[]::new));
    			}

				final List<TraspasoTO> resultado = compraService.searchTraspasos(filtro);
				Platform.runLater(() -> searchResult.setAll(resultado));
			}
		}, true);

		// Borrar traspasos no está soportado
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
			}
		});
		
		agregarConceptoVacio();
    }

    @Override
    public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new TraspasoTO());
		this.fecha.set(LocalDate.now());
		this.solicitudesImportadas.clear();
		this.partidas.clear();
		this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		agregarConceptoVacio();
    }
	
	@Override
	public void clearSearch() {		
	}

	/**
	 * Keeps at most one blank row. A row counts as blank when its quantity is null or not greater
	 * than zero, because compareTo < 1 means <= 0. A new blank row goes to the top, with an id
	 * equal to the current row count. With 3 filled rows its id is 3.
	 */
	private void agregarConceptoVacio() {
		boolean hayVacio = false;
		for (TraspasoPartidaTO c  : this.partidas) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
		}
		if (!hayVacio) {
			TraspasoPartidaTO vacioTO = new TraspasoPartidaTO();
			vacioTO.setIdPartida(partidas.size());
			partidas.add(0, vacioTO);
		}
	}
	

	/**
	 * Asks the service which of the request's lines still have quantities pending. An empty answer
	 * means the request was already fully received, so the user is warned and nothing is added.
	 */
	private void agregarPartidasSolicitudTraspaso(final SolicitudTraspasoTO solicitud) {
		final List<TraspasoPartidaTO> partidasNuevas = compraService.agregarSolicitudTraspasoPartidasTraspaso(solicitud);
		if (partidasNuevas.isEmpty()) {
			NotificationHelper.showErrorNotif("Error traspaso", "La solicitud traspaso ya fue recibida, no cuenta con pendientes", null);
			return;
		}
		this.partidas.addAll(partidasNuevas);
	}
	
	/**
	 * The index refers to the current order of the observable list, in which the blank row sits at
	 * position 0 once agregarConceptoVacio has added it. An invalid index throws
	 * IndexOutOfBoundsException.
	 */
	public void eliminarConcepto(int index) {
		this.partidas.remove(index);
	}

	@Override
    public TraspasoTO getEntidad() {
		// A non-positive id is normalized to 0. The date is stored at noon of the chosen day, and
		// a null date will throw here, which is what fechaValidator exists to catch.
		TraspasoTO to = new TraspasoTO();
		 if (id.get() > 0) {
			 to.setIdTraspaso(id.get());
		 } else {
			 to.setIdTraspaso(0);
		 }
		 to.setEstatus(estatusOrden.get());
		 to.setFecha(fecha.get().atTime(12,0,0));		 
		 to.setReferencia(referencia.get());
		 
         // Only rows with a quantity above zero are sent, so the blank placeholder is dropped.
         // When no row qualifies, the partidas field of the TO is left unset rather than set to an
         // empty list.
         final List<TraspasoPartidaTO> partidasValidas =  partidas.stream()
			        .filter(partida -> partida.getCantidad() != null && partida.getCantidad().doubleValue() > 0)
			        .collect(Collectors.toList());
		 
		 if (partidasValidas.size() > 0) { 
			 to.setPartidas(partidasValidas);
		 }
		return to;
    }
	
	/**
	 * Appends the row at the end and then tops up the blank row. If the appended row has no
	 * quantity, it counts as the blank one, so no extra row is added.
	 */
	public void relacionarConcepto(TraspasoPartidaTO to) {
		this.partidas.add(to);
		agregarConceptoVacio();
	}
	
	@Override
    public void setEntidad(TraspasoTO entidad) {
		// Null or non-positive ids become 0, the same convention getEntidad uses.
		if (entidad.getIdTraspaso() != null && entidad.getIdTraspaso() > 0) {
			this.id.set(entidad.getIdTraspaso());
		} else {
			this.id.set(0);
		}
		// A null date leaves the current form date unchanged, while referencia is copied as-is,
		// including null.
		if (entidad.getFecha() != null) fecha.set(entidad.getFecha().toLocalDate());
    	referencia.set(entidad.getReferencia());
		// Lines are replaced only when the entity brings some. Otherwise the rows already on the
		// form remain.
		if (entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
			this.partidas.clear();
			this.partidas.addAll(entidad.getPartidas());
		}
		this.estatusOrden.set(entidad.getEstatus());
    }
	
	@Override
	public void editEntidad(final TraspasoTO entidad) {
		// Search results may be partial, so the full transfer is fetched by id before the form is
		// filled.
		setEntidad(findEntidad(entidad));
	}
	
	public TraspasoTO findEntidad(final TraspasoTO entidad) {
		return compraService.findTraspaso(entidad.getIdTraspaso());
	}
	
	public ResultadoWS regeneraTraspasoPdf(final TraspasoTO to) {
		// Like editing, this sends the freshly fetched transfer rather than the one passed in.
		return compraService.regeneraTraspasoPdf(findEntidad(to));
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

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}
	/**
	 * This is the same list instance the lines validator in initialize() watches, so its contents
	 * must be changed in place and the list never replaced.
	 */
	public ObservableList<TraspasoPartidaTO> getConceptos() {
		return partidas;
	}	
	

	public ObservableList<EstatusDocumentoAdmin> getEstatus() {
    	return estatus;
    }
	
	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
    	return estatusFiltro;
    }
	
	
	/**
	 * The view selects requests into this list, and each change triggers the line rebuild in
	 * initialize().
	 */
	public ObservableList<SolicitudTraspasoTO> getSolicitudesImportadas() {
		return solicitudesImportadas;
	}
	
	public ObservableList<SolicitudTraspasoTO> getSolicitudes() {
		return solicitudes;
	}
	/*
	 * Filtros 
	 */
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

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}

	public Validator getFechaValidator() {
		return fechaValidator;
	}	
}
