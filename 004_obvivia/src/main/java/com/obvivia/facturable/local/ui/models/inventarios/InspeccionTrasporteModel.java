/*
 * Drives the form for recording a transport inspection and for searching saved ones. `initialize`
 * loads the sale transports and the loadable products, then wires a listener on the selected
 * transport. That listener fetches the transport's seller and, when an inspection is pending, the
 * lines to inspect, each paired with its product from the loaded list. The save command builds an
 * inspection from the current selection with `getEntidad`, sends it to the warehouse service and
 * clears the form on success. The search command filters by date range and optional transport, and
 * publishes the results on the JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.inventarios.InspeccionTrasportePartidaMO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class InspeccionTrasporteModel extends SimpleFormModel<InspeccionTrasporte> {

	/**
	 * Both services are looked up once, when the model is constructed.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();

	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

	/**
	 * Each entry wraps one line returned by `preparaInspeccion` together with its matching
	 * product, which may be null.
	 */
	private final ObservableList<InspeccionTrasportePartidaMO> partidas = FXCollections.observableArrayList();

	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();

	// filtros de busqueda
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(
			LocalDate.now().with(DayOfWeek.MONDAY));
	/**
	 * Together with `finicial`, this defaults the search to the current ISO week up to today. On a
	 * Thursday `finicial` is the Monday three days earlier, on a Monday it is today, and on a
	 * Sunday it is six days earlier.
	 */
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<Trasporte> ftrasporte = new SimpleObjectProperty<>();

	private Validator trasporteValidator;

	public InspeccionTrasporteModel() {
		super();
	}

	/**
	 * The service calls here run synchronously on the calling thread, and all commands are created
	 * here, so this must run before any command is used.
	 */
	public void initialize() {
		final FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setConExistencias(false);
		filtro.setParaCampo(true);
		trasportes.addAll(ventasService.getTrasportesByTipo(TipoTrasporte.VENTA));
		productos.addAll(almacenesService.getProductosCarga(filtro));

		// Only a non-null selection that differs by reference from the previous one triggers
		// loading. Clearing the selection to null, as `clearForm` does, does nothing here.
		trasporte.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				final VendedorTO vendedor = ventasService.getVendedorByTrasporteId((int) newValue.getId());
				// Without a seller the lines are not loaded and the previous seller and lines are
				// cleared.
				if (vendedor == null) {
					this.vendedor.set(null);
					partidas.clear();
					NotificationHelper.showErrorNotif("Inspección de Trasporte",
							"El transporte no tiene un vendedor asignado", null);
					return;
				}
				this.vendedor.set(vendedor);
				actualizarProductos(newValue);
			}

		});


		// Keeps the form invalid while no transport is selected.
		trasporteValidator = ValidationUtils.createNotNullValidator(trasporte, "El transporte es requerido");

		formValidator.addValidators(trasporteValidator);

		// The `true` argument runs the action off the JavaFX thread, so `searchResult` is updated
		// through `Platform.runLater`.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				final FiltroCargaTrasporteVO filtro = new FiltroCargaTrasporteVO();
				// `finicial` and `ffinal` must be non-null. The range covers the first day from
				// 00:00:00 through the last day at 23:59:59, so both end days are included.
				final RangoFechasVO rango = new RangoFechasVO(finicial.get().atStartOfDay(),
						ffinal.get().atTime(23, 59, 59));
				filtro.setFechas(rango);
				// Without a chosen transport the filter has no transport id, and the search is
				// limited by dates only.
				if (ftrasporte.get() != null) {
					filtro.setTrasporteId((int) ftrasporte.get().getId());
				}

				List<InspeccionTrasporte> inspecciones = almacenesService.searchInspecciones(filtro);
				Platform.runLater(() -> searchResult.setAll(inspecciones));

			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

		// Also runs in the background. `getEntidad` needs both a transport and a seller to be
		// selected.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				final ResultadoWS rw = almacenesService.altaInspeccionTrasporte(getEntidad());
				// A result of 1 means the inspection was saved. The transport's flag is cleared
				// before `clearForm` is queued, because `clearForm` nulls the selection. Selecting
				// the same transport again then shows the no-pending-inspection warning instead of
				// loading lines.
				if (rw.getResultado() == 1) {
					trasporte.get().setNecesitaInspeccion(false);
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Inspección de Trasporte",
							"La inspección fue guardada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Inspección de Trasporte",
							rw.getMensaje(), null));
				}
			}
		}, true);

	}

	/**
	 * The lines are cleared first, so a transport with no pending inspection ends with an empty
	 * list. Otherwise the service prepares the lines, and each one is matched by product id
	 * against `productos`. If no product matches, the line is wrapped with null.
	 */
	private void actualizarProductos(final Trasporte trasporte) {
		partidas.clear();

		if (!trasporte.isNecesitaInspeccion()) {
			NotificationHelper.showWarningNotif("Inspección", "No tiene inspección pendiente", null);
			return;
		}

		// A transport id of 0 or less loads no lines.
		if (trasporte.getId() > 0) {
			final List<InspeccionPartida> existencia = almacenesService.preparaInspeccion((int) trasporte.getId());
			partidas.addAll(existencia.stream().map(e -> {
				final ProductoInventarioVO p = productos.stream()
						.filter(x -> x.getIdProducto() == e.getProductoId())
						.findAny().orElse(null);
				return new InspeccionTrasportePartidaMO(e, p);
			}).collect(Collectors.toList()));
		}
	}

	/**
	 * Resets the editing index to -1 and empties the entry fields. The search filters and results
	 * are left untouched.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		partidas.clear();
		this.id.set(0);
		this.trasporte.set(null);
		this.vendedor.set(null);
	}

	/**
	 * Restores the default current-week range and drops the transport filter and previous results.
	 */
	public void clearSearch() {
		finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
		ffinal.set(LocalDate.now());
		ftrasporte.set(null);
		searchResult.clear();
	}

	/**
	 * Builds a new inspection on each call from the selected transport and seller, the session
	 * user as approver, the current time as date, and the raw line from each wrapped entry in list
	 * order.
	 */
	@Override
	public InspeccionTrasporte getEntidad() {
		final InspeccionTrasporte to = new InspeccionTrasporte();
		to.setTrasporteId((int) trasporte.get().getId());
		to.setVendedorId(vendedor.get().getIdVendedor());
		to.setAprobadorId(SessionHelper.getUsuarioId());
		to.setFecha(LocalDateTime.now());

		final List<InspeccionPartida> tos = new ArrayList<>();
		for (final InspeccionTrasportePartidaMO pe : partidas) {
			tos.add(pe.getPartida());
		}
		to.setPartidas(tos);
		return to;
	}

	@Override
	public void setEntidad(InspeccionTrasporte vo) {
	}

	/**
	 * Loads the stored inspection by the id of the given one, which only needs its id set.
	 */
	public InspeccionTrasporte findEntidad(InspeccionTrasporte to) {
		return this.almacenesService.getInspeccionById(to.getId());
	}

	@Override
	public void editEntidad(InspeccionTrasporte to) {
	}

	public Trasporte getTrasporte() {
		return this.trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return this.trasporte;
	}

	public void setTrasporte(final Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public LocalDate getFinicial() {
		return this.finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return this.finicial;
	}

	public void setFinicial(final LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return this.ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return this.ffinal;
	}

	public void setFfinal(final LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public Trasporte getFtrasporte() {
		return this.ftrasporte.get();
	}

	public ObjectProperty<Trasporte> ftrasporteProperty() {
		return this.ftrasporte;
	}

	public void setFtrasporte(final Trasporte ftrasporte) {
		this.ftrasporte.set(ftrasporte);
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public Validator getTrasporteValidator() {
		return trasporteValidator;
	}

	public ObservableList<InspeccionTrasportePartidaMO> getPartidas() {
		return partidas;
	}

	public VendedorTO getVendedor() {
		return this.vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return this.vendedor;
	}

	public void setVendedor(final VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

}
