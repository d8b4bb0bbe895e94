/*
 * Backs a bank reconciliation screen with two parts: an edit form (account, fiscal year and month)
 * and a search panel (the f-prefixed filters). initialize fills the combo lists from the catalog
 * and accounting services and creates the validators. It also wires listeners so that once
 * account, year and month are all chosen, getConciliacion fetches that reconciliation and fills
 * the income and expense detail lists. The save and search commands call their services on a
 * background thread and push every UI change back through Platform.runLater. getEntidad turns the
 * detail rows' flags into statuses before saving. initialize must run before the commands,
 * validators or combo lists are used.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.domain.tesoreria.DetalleConciliacionBancariaVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroConciliacion;
import com.obvivia.facturable.fservices.domain.tesoreria.RequestConciliacion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConciliacionModel extends SimpleFormModel<ResultadoBusquedaConciliacionBancariaVO> {
	/**
	 * Services are resolved once, when the model is constructed, not on each call.
	 */
	private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private static final Logger logger = LoggerFactory.getLogger(ConciliacionModel.class);
	/**
	 * Read by the save command: while it is 0, a successful save clears the form; any other value
	 * keeps the form loaded for further editing.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();

	private final ObjectProperty<CuentaPagoTO> cuentaPago = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesesBalanza> mes = new SimpleObjectProperty<>();
	/**
	 * Holds the reconciliation loaded in the form. getEntidad reads it and writes the detail
	 * statuses into it, so it must be non-null when the save command runs.
	 */
	private final ObjectProperty<ResultadoBusquedaConciliacionBancariaVO> conciliacion = new SimpleObjectProperty<>();

	/**
	 * Editable row wrappers built from the reconciliation's detail lists. Their acreditado,
	 * pendiente and transito flags become statuses in getEntidad.
	 */
	private final ObservableList<DetalleConciliacionBancariaVO> detalleIngresos = FXCollections.observableArrayList();
	private final ObservableList<DetalleConciliacionBancariaVO> detalleEgresos = FXCollections.observableArrayList();

	private final ObservableList<CuentaPagoTO> cuentasPago = FXCollections.observableArrayList();
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesesBalanza> meses = FXCollections.observableArrayList();

	/**
	 * Search panel filters, kept apart from the form selections. Any filter left null is left out
	 * of the FiltroConciliacion built by the search command.
	 */
	private final ObjectProperty<CuentaPagoTO> fCuentaPago = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> fEjercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesesBalanza> fMes = new SimpleObjectProperty<>();

	private Validator cuentaValidator;
	private Validator ejercicioValidator;
	private Validator mesValidator;
	private Validator fcuentaValidator;

	public void initialize() {
		// cargamos los combos base
		cuentasPago.addAll(catalogosService.getCuentasBanco());
		ejercicios.addAll(contabilidadService.getEjercicios());
		// meses holds every MesesBalanza constant, in declaration order.
		meses.addAll(MesesBalanza.values());

		// Inicializamos los validadores para el formulario
		cuentaValidator = ValidationUtils.createNotNullValidator(cuentaPago, "Seleccionar una cuenta de pago");
		// Each validator fails while its property is null. Only the three form validators join
		// formValidator; fcuentaValidator is only exposed for the search panel.
		ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un año");
		mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un mes");

		// inicializamos los validadores para el panel de busqueda
		fcuentaValidator = ValidationUtils.createNotNullValidator(fCuentaPago, "Seleccionar una cuenta de pago");
		// agregamos los validadores al formulario para que valide las reglas
		formValidator.addValidators(cuentaValidator, ejercicioValidator, mesValidator);

		// Each of the three listeners reacts only to non-null values, and getConciliacion returns
		// early until all three are set. Choosing account, year and month in any order therefore
		// loads once, when the last one arrives.
		cuentaPago.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				getConciliacion();
			}
		});

		ejercicio.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				getConciliacion();
			}
		});

		mes.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				getConciliacion();
			}
		});

		// inicializamos los comandos para guardar, el delete command solo muestra un
		// error porque no se permite borrar conciliaciones
		// los comandos se ejecutan en hilos secundarios para no bloquear la interfaz de
		// usuario
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// getEntidad needs a loaded reconciliation, but the form validator checks only the
				// three selections.
				ResultadoWS rw = tesoreriaService.saveConciliacionBancaria(getEntidad());
				// Only a result of 1 counts as success; any other value shows the error
				// notification instead.
				if (rw.getResultado() == 1) { // si el resultado de la transaccion es exitosa notificamos y limpiamos la
												// forma para ingresar las siguientes
					// no se limpia la forma si es actualizacion
					if (id.get() == 0) {
						// clearForm changes properties bound to the view, so it is posted to the
						// JavaFX thread rather than run on this background thread.
						Platform.runLater(() -> {
							clearForm();
						});
					}

					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Conciliación Bancaria",
								"La Conciliación bancaria fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Conciliación Bancaria",
								"Hubo un error al guardar la Conciliación bancaria", null);
					});
				}

			}

		}, true);

		// para el caso de la busqueda llamamos al servicio de busqueda de tesoreria y
		// lo ejecutamos en un hilo secundario para no
		// bloquear la interfaz de usuario, cualquier cambio a la interfaz se debe hacer
		// en el hilo principal
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Both the clear and the later addAll are posted with runLater, which runs tasks
				// in submission order, so old results are always removed before the new ones are
				// added.
				Platform.runLater(() -> searchResult.clear());
				// se crea un filtro para buscar las conciliaciones
				FiltroConciliacion filtro = new FiltroConciliacion();
				if (fCuentaPago.get() != null) {
					filtro.setCuentaPago(fCuentaPago.get().getIdCuenta());
				}
				if (fEjercicio.get() != null) {
					filtro.setAnio(fEjercicio.get().getEjercicio());
				}
				if (fMes.get() != null) {
					filtro.setMes(fMes.get().getMesNum());
				}

				// Blocking service call made on the background thread. The returned list is then
				// handed to the UI thread in a single addAll.
				List<ResultadoBusquedaConciliacionBancariaVO> conciliaciones = tesoreriaService.searchConciliacionesBancarias(filtro);
				Platform.runLater(() -> searchResult.addAll(conciliaciones));
				logger.debug("result size: {}", conciliaciones.size());
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Deletion is refused: no service is called and nothing is changed.
				DialogHelper.showErrorDialog("Operación Inválida", "Borrado de conciliaciones",
						"No se puede efectuar la operación");

			}
		}, true);
	}

	/**
	 * Vaciamos los valores del formulario de conciliacion, esto para que se quede en
	 * un estado vacio para captura de nuevas conciliaciones
	 */
	public void clearForm() {
		setEditingIndex(-1);

		// Setting the selections to null fires their listeners, but the listeners ignore null, so
		// clearing never triggers a reload.
		cuentaPago.set(null);
		ejercicio.set(null);
		mes.set(null);

		detalleIngresos.clear();
		detalleEgresos.clear();
		conciliacion.set(null);

	}

	/**
	 * Vaciamos los valores del formulario de busqueda de conciliacion, esto para que
	 * se quede en un estado para realizar una nueva busqueda
	 */
	public void clearSearch() {
		fCuentaPago.set(null);
		fEjercicio.set(null);
		fMes.set(null);
		// Unlike the search command, this clears searchResult on the calling thread, so callers
		// need to be on the JavaFX thread.
		searchResult.clear();
	}

	@Override
	public void editEntidad(ResultadoBusquedaConciliacionBancariaVO busquedaVo) {
		// cargamos la conciliacion seleccionada
		setEntidad(busquedaVo);
	}

	@Override
	public ResultadoBusquedaConciliacionBancariaVO getEntidad() {
		// Returns the same object held in conciliacion, changed in place: its detail lists are
		// replaced with the details taken back out of the row wrappers.
		ResultadoBusquedaConciliacionBancariaVO vo = conciliacion.get();

		// The flags are checked in the order acreditado, pendiente, transito, and the first true
		// one wins. For example, a row with both pendiente and transito set becomes PENDIENTE. A
		// row with no flag set keeps whatever status its detail already had.
		vo.setDetallesEgresos(detalleEgresos.stream().map(x -> {
			ResultadoBusquedaDetalleConciliacionBancariaVO det = x.getDetalle();
			if (x.getAcreditado()) {
				det.setEstatus(EstatusMovimientoCuenta.ACREDITADO);
			} else if (x.getPendiente()) {
				det.setEstatus(EstatusMovimientoCuenta.PENDIENTE);
			} else if (x.getTransito()) {
				det.setEstatus(EstatusMovimientoCuenta.TRANSITO);
			}

			return det;
		}).collect(Collectors.toList()));

		// Same status mapping as for the expenses, applied to the income rows.
		vo.setDetallesIngresos(detalleIngresos.stream().map(x -> {
			ResultadoBusquedaDetalleConciliacionBancariaVO det = x.getDetalle();
			if (x.getAcreditado()) {
				det.setEstatus(EstatusMovimientoCuenta.ACREDITADO);
			} else if (x.getPendiente()) {
				det.setEstatus(EstatusMovimientoCuenta.PENDIENTE);
			} else if (x.getTransito()) {
				det.setEstatus(EstatusMovimientoCuenta.TRANSITO);
			}

			return det;
		}).collect(Collectors.toList()));
		return vo;
	}

	/**
	 * Cargamos los valores en el formulario a partir de un resultado de busqueda
	 * 
	 * @param entidad
	 */
	@Override
	public void setEntidad(ResultadoBusquedaConciliacionBancariaVO entidad) {

		// Each selection is matched by id or number against the loaded combo lists; without a
		// match it becomes null. For example, an account absent from getCuentasBanco leaves the
		// account combo empty.
		cuentaPago.set(cuentasPago.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaPago())).findFirst()
				.orElse(null));
		mes.set(meses.stream().filter(x -> entidad.getMesConciliado().equals(x.getMesNum())).findFirst().orElse(null));
		ejercicio.set(ejercicios.stream().filter(x -> entidad.getAnioConciliado().equals(x.getEjercicio())).findFirst()
				.orElse(null));
		// The three sets above fire the listeners, which may fetch a reconciliation from the
		// service. Setting conciliacion and reloading the details afterwards replaces whatever
		// those fetches loaded, so this order must be kept.
		conciliacion.set(entidad);
		detalleEgresos.clear();
		detalleIngresos.clear();
		// Unlike getConciliacion, nothing here checks the detail lists for null, so the entity
		// must carry both lists, possibly empty.
		detalleIngresos
				.addAll(conciliacion.get().getDetallesIngresos().stream().map(DetalleConciliacionBancariaVO::new)
						.collect(Collectors.toList()));
		detalleEgresos
				.addAll(conciliacion.get().getDetallesEgresos().stream().map(DetalleConciliacionBancariaVO::new)
						.collect(Collectors.toList()));
	}

	public ObservableList<DetalleConciliacionBancariaVO> getDetalleIngresos() {
		return detalleIngresos;
	}

	public ObservableList<DetalleConciliacionBancariaVO> getDetalleEgresos() {
		return detalleEgresos;
	}

	public ObservableList<CuentaPagoTO> getCuentasPago() {
		return cuentasPago;
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesesBalanza> getMeses() {
		return meses;
	}

	public ObjectProperty<CuentaPagoTO> cuentaPagoProperty() {
		return cuentaPago;
	}

	public void setCuentaPago(CuentaPagoTO cuentaPago) {
		this.cuentaPago.set(cuentaPago);
	}

	public EjercicioTO geEjercicio() {
		return this.ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public MesesBalanza geMes() {
		return this.mes.get();
	}

	public ObjectProperty<MesesBalanza> mesProperty() {
		return mes;
	}

	public void setMes(MesesBalanza mes) {
		this.mes.set(mes);
	}

	public CuentaPagoTO getCuentaPagoF() {
		return fCuentaPago.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaPagoFProperty() {
		return fCuentaPago;
	}

	public void setCuentaPagoF(CuentaPagoTO cuentaPagoF) {
		this.fCuentaPago.set(cuentaPagoF);
	}

	public EjercicioTO geEjercicioF() {
		return this.fEjercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioFProperty() {
		return fEjercicio;
	}

	public void setCEjercicioF(EjercicioTO fejercicio) {
		this.fEjercicio.set(fejercicio);
	}

	public MesesBalanza geMesF() {
		return this.fMes.get();
	}

	public ObjectProperty<MesesBalanza> mesFProperty() {
		return fMes;
	}

	public void setMesF(MesesBalanza fMes) {
		this.fMes.set(fMes);
	}

	public ObjectProperty<ResultadoBusquedaConciliacionBancariaVO> conciliacionProperty() {
		return conciliacion;
	}

	public void setConciliacion(ResultadoBusquedaConciliacionBancariaVO conciliacion) {
		this.conciliacion.set(conciliacion);
	}

	public ResultadoBusquedaConciliacionBancariaVO geConciliacion() {
		return this.conciliacion.get();
	}

	public Validator getCuentaValidator() {
		return cuentaValidator;
	}

	public Validator getEjercicioValidator() {
		return ejercicioValidator;
	}

	public Validator getMesValidator() {
		return mesValidator;
	}

	/**
	 * Fetches the reconciliation for the current account, year and month through a
	 * RequestConciliacion, and rebuilds both detail lists from it.
	 */
	private void getConciliacion() {
		if (cuentaPago.get() == null || ejercicio.get() == null || mes.get() == null) {
			return;
		}
		// Emptied before the fetch so the detail tables never mix rows from the previous selection
		// with the new ones.
		detalleIngresos.clear();
		detalleEgresos.clear();
		conciliacion.set(null);
		conciliacion.set(tesoreriaService
				.getConciliacionBancaria(new RequestConciliacion(cuentaPago.get(), ejercicio.get(), mes.get())));
		// A null detail list from the service leaves the matching table empty rather than failing.
		if (conciliacion.get().getDetallesIngresos() != null) {
			detalleIngresos.addAll(conciliacion.get().getDetallesIngresos().stream().map(DetalleConciliacionBancariaVO::new)
					.collect(Collectors.toList()));
		}

		if (conciliacion.get().getDetallesEgresos() != null) {
			detalleEgresos.addAll(conciliacion.get().getDetallesEgresos().stream().map(DetalleConciliacionBancariaVO::new)
					.collect(Collectors.toList()));
		}
		// Registramos al usuario que está ingresando la conciliacion
		if (conciliacion.get() != null) {
			// Stamped on each freshly fetched reconciliation, so a save after loading carries the
			// session user.
			conciliacion.get().setUsuario(SessionHelper.getUsuario());
		}

	}

	public Validator getFcuentaValidator() {
		return fcuentaValidator;
	}

}
