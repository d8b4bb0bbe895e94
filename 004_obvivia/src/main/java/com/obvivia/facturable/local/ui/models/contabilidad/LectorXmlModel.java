/*
 * Backs a JavaFX screen that registers XML fiscal documents (CFD) against a branch, searches
 * registered records and runs follow-up actions on the selected one. initialize() must run before
 * anything else: it fills the catalog lists, preselects the session's branch, builds the
 * validators and creates the six commands. Until it runs, the validator and command getters return
 * null and busyProperty() fails. Every command runs in the background and calls ILectorService. It
 * then posts its notification and refreshForm() to the FX thread. setEntidad() loads the selected
 * row's ids, which the delete, finish, compensation and payment commands read.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LectorXmlModel implements PaneModel<CfdImportacionResultadoVO> {

	private static final Logger logger = LoggerFactory.getLogger(LectorXmlModel.class);

	/**
	 * Both services are looked up from the bean container when the model is constructed, before
	 * initialize() runs.
	 */
	private ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/**
	 * A value of 0 in idRegistro, idDocumento, idCfd or idTipoComprobante means no usable
	 * selection. The commands call the service only when the ids they check are greater than 0.
	 */
	private final IntegerProperty idRegistro = new SimpleIntegerProperty();
	private final IntegerProperty idDocumento = new SimpleIntegerProperty();
	private final IntegerProperty idTipoComprobante = new SimpleIntegerProperty();
	/**
	 * setEntidad fills this from the same getIdCfd() as idDocumento, so the two always hold the
	 * same value.
	 */
	private final IntegerProperty idCfd = new SimpleIntegerProperty();
	private final StringProperty archivo = new SimpleStringProperty();
	private final StringProperty archivoNombre = new SimpleStringProperty();
	private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();
	/**
	 * This is the document type for the registration form. ftipoCFD below is the separate type
	 * used as a search filter. Both start as CLIENTE.
	 */
	private final ObjectProperty<TipoCFD> tipoCFD = new SimpleObjectProperty<TipoCFD>(TipoCFD.CLIENTE);
	private final StringProperty rfc = new SimpleStringProperty();
	private final StringProperty razonSocial = new SimpleStringProperty();

	/**
	 * The default search range runs from the first day of the current month through today. For
	 * example, opened on the 17th, it covers the 1st through the 17th.
	 */
	private final ObjectProperty<LocalDate> fechaInicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fechaFinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<TipoFecha> tipoFecha = new SimpleObjectProperty<>(TipoFecha.FECHA_ACEPTACION);
	private final ObjectProperty<TipoCFD> ftipoCFD = new SimpleObjectProperty<TipoCFD>(TipoCFD.CLIENTE);
	private final ObjectProperty<TipoComprobante> tipoComprobante = new SimpleObjectProperty<>(TipoComprobante.INGRESO);
	private final BooleanProperty boolAreSelected = new SimpleBooleanProperty(false);
	/**
	 * Holds the formatted row count. refreshForm sets it only when a search returns rows, so an
	 * empty result keeps the previous text.
	 */
	private final ObjectProperty<String> numRegistros = new SimpleObjectProperty<>();

	private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
	private final ObservableList<TipoCFD> tiposCFD = FXCollections.observableArrayList();
	private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();
	private final ObservableList<TipoComprobante> tiposComprobantes = FXCollections.observableArrayList();
	private final ObservableList<CfdImportacionResultadoVO> detalle = FXCollections.observableArrayList();
	/**
	 * setEntidad appends every non-null entity it receives. This class never clears the list.
	 */
	private final ObservableList<CfdImportacionResultadoVO> selected = FXCollections.observableArrayList();

	private Validator archivoValidator;
	private Validator sucursalValidator;
	private Validator tipoValidator;
	private Validator fTipoCFDValidator;
	private Validator ftipoComprobanteValidator;
	private Validator ftipoFechaValidator;

	/**
	 * formValidator covers the registration fields (file, branch, type) and is read through
	 * formValidation(). searchValidator covers the three filter selectors and gates the search
	 * command.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	private CompositeValidator searchValidator = new CompositeValidator();

	private DelegateCommand searchCommand;
	private DelegateCommand deleteCommand;
	private DelegateCommand registrarCommand;
	private DelegateCommand terminarCommand;
	private DelegateCommand compensacionesCommand;
	private DelegateCommand pagosCommand;

	public LectorXmlModel() { }

	public void initialize() {
		// Each call appends to the catalog lists. Calling initialize twice would duplicate every
		// entry.
		sucursales.addAll(catalogosService.getSucursalesPermitidas());
		tiposFecha.addAll(TipoFecha.getEstatusLector());
		tiposComprobantes.addAll(TipoComprobante.values());
		tiposCFD.addAll(TipoCFD.values());

		// Preselects the permitted branch whose id matches the session branch. If the session
		// branch is not permitted, this leaves null, and sucursalValidator then reports the branch
		// as missing.
		sucursal.set(sucursales.stream()
				.filter(x -> x.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal()))
				.findFirst().orElse(null));

		archivoValidator = ValidationUtils.createNotEmptyValidator(archivo, "El archivo es requerido");
		sucursalValidator = ValidationUtils.createNotNullValidator(sucursal, "La sucursal es requerida");
		tipoValidator = ValidationUtils.createNotNullValidator(tipoCFD, "El tipo carga es requerida");
		fTipoCFDValidator = ValidationUtils.createNotNullValidator(ftipoCFD, "El tipo carga es requerida");
		ftipoComprobanteValidator = ValidationUtils.createNotNullValidator(tipoComprobante, "El tipo comprobnate es requerido");
		ftipoFechaValidator = ValidationUtils.createNotNullValidator(tipoFecha, "El tipo fecha es requerida");

		formValidator.addValidators(archivoValidator, sucursalValidator, tipoValidator);
		searchValidator.addValidators(fTipoCFDValidator, ftipoComprobanteValidator, ftipoFechaValidator);

		// The true flag runs the action in the background. refreshForm therefore performs the
		// service search on that worker thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				if(searchValidator.getValidationStatus().isValid()) {
					refreshForm();
					logger.debug("result size: {}", detalle.size());
				} else {
					// UI notifications must be shown on the FX thread, hence Platform.runLater
					// from the background action.
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Lector XMLs", "Campos de busqueda faltantes. capturarlos", null));
				}
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// If the ids are not both positive, the service is skipped and this freshly built
				// ResultadoWS decides which notification appears.
				ResultadoWS rw = new ResultadoWS();
				if(idRegistro.get()>0 && idDocumento.get()>0) {
					// The flag tells the service whether the selected record is a payment,
					// resolved from its type id.
					rw = lectorService.deleteComprobanteLector(idRegistro.get(),
							TipoComprobante.getByTipo(idTipoComprobante.get()).equals(TipoComprobante.PAGO), idDocumento.get());
				}

				if(rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif(
								"Lector XMLs", "El registro fue borrado exitosamente", null);
						LectorXmlModel.this.refreshForm();
					});
				} else {
					// The message is built before runLater so the lambda captures a final local.
					String msj = "Error:" + rw.getMensaje();
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
						"Lector XMLs", msj, null));
				}
			}
		}, true);

		terminarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = new ResultadoWS();
				// Finishing also needs a positive type id, because the type picks the service
				// call. Payments go through procesaPagosComprobante with idCfd. All other types go
				// through finalizarComprobanteLector with idDocumento, which holds the same value.
				if(idRegistro.get()>0 && idDocumento.get()>0 && idTipoComprobante.get()>0) {
					if(TipoComprobante.getByTipo(idTipoComprobante.get()).equals(TipoComprobante.PAGO)) {
						rw = lectorService.procesaPagosComprobante(idRegistro.get(), idCfd.get());
					} else {
						rw = lectorService.finalizarComprobanteLector(idRegistro.get(), idDocumento.get());
					}
				}
				if(rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif(
								"Lector XMLs", "El registro fue finalizado exitosamente", null);
						LectorXmlModel.this.refreshForm();
					});
				} else {
					String msj = "Error:" + rw.getMensaje();
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
						"Lector XMLs", msj, null));
				}
			}
		}, true);

		compensacionesCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = new ResultadoWS();
				// Both ids must be positive, but only idRegistro is sent to the service.
				if(idRegistro.get()>0 && idDocumento.get()>0) {
					rw = lectorService.aplicarCompensacionesNCLector(idRegistro.get());
				}
				if(rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif(
								"Lector XMLs", "El registro fue finalizado exitosamente", null);
						LectorXmlModel.this.refreshForm();
					});
				} else {
					String msj = "Error:" + rw.getMensaje();
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
						"Lector XMLs", msj, null));
				}
			}
		}, true);

		pagosCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = new ResultadoWS();
				// Same guard as compensations: the document id must be set, yet only idRegistro is
				// passed.
				if(idRegistro.get()>0 && idDocumento.get()>0) {
					rw = lectorService.aplicarPagosComprobanteLector(idRegistro.get());
				}
				if(rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif(
								"Lector XMLs", "El registro fue finalizado exitosamente", null);
						LectorXmlModel.this.refreshForm();
					});
				} else {
					String msj = "Error:" + rw.getMensaje();
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
						"Lector XMLs", msj, null));
				}
			}
		}, true);

		registrarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// PROVEEDOR files go to registraArchivosValidador with the flag true. Every other
				// type goes to registraArchivosLector together with the chosen type. No validator
				// is checked here, and the success notice follows whenever these calls return
				// without throwing.
				if(tipoCFD.get().equals(TipoCFD.PROVEEDOR)) {
					lectorService.registraArchivosValidador(archivo.get(),
							sucursal.get().getIdSucursal(), true);
				} else {
					lectorService.registraArchivosLector(archivo.get(), sucursal.get().getIdSucursal(), tipoCFD.get());
				}
				Platform.runLater(() -> {
					NotificationHelper.showConformationNotif(
							"Lector XMLs", "Comprobante registrado e importado exitosamente", null);
					LectorXmlModel.this.refreshForm();
				});
			}
		}, true);
	}

	/**
	 * Called after every command. Besides reloading the table with the current filters, it clears
	 * archivo and archivoNombre, so a new file must be picked before registering again.
	 */
	private void refreshForm() {
		// The search runs on the calling thread. The fields and detalle are then updated on the
		// FX thread.
		List<CfdImportacionResultadoVO> resultados = this.lectorService.searchRegistrosLector(this.getSearchEntidad());
		Platform.runLater(() -> {
			this.archivo.set("");
			this.archivoNombre.set("");
			this.detalle.clear();
			// A null or empty result leaves detalle empty after the clear.
			if(resultados!=null && resultados.size()>0) {
				this.detalle.addAll(resultados);
				this.numRegistros.set(Formatter.INT_FORMAT_SEPARATED.format(this.detalle.size()));
			}
		});
	}

	@Override
	public CfdImportacionResultadoVO getEntidad() {
		// This model keeps no single editable entity, so this always returns null.
		return null;
	}

	@Override
	public void setEntidad(CfdImportacionResultadoVO entidad) {
		// Each id is copied only when non-null and positive, otherwise it is reset to 0. Passing
		// null therefore clears the selection, and the commands then skip their service calls.
		if(entidad!=null && entidad.getIdRegistro()!=null && entidad.getIdRegistro()>0) {
			this.idRegistro.set(entidad.getIdRegistro());
		} else {
			this.idRegistro.set(0);
		}

		if(entidad!=null && entidad.getIdCfd()!=null && entidad.getIdCfd()>0) {
			this.idDocumento.set(entidad.getIdCfd());
		} else {
			this.idDocumento.set(0);
		}

		if(entidad!=null && entidad.getIdCfd()!=null && entidad.getIdCfd()>0) {
			this.idCfd.set(entidad.getIdCfd());
		} else {
			this.idCfd.set(0);
		}

		if(entidad!=null && entidad.getIdTipoComprobante()!=null && entidad.getIdTipoComprobante()>0) {
			this.idTipoComprobante.set(entidad.getIdTipoComprobante());
		} else {
			this.idTipoComprobante.set(0);
		}

		// Null is not added, so the selected list only grows with real rows.
		if(entidad!=null) {
			selected.add(entidad);
		}
	}

	/**
	 * Builds the search filter from the current filter properties. A null rfc or razonSocial is
	 * sent as an empty string. The type, date and filter fields are set only when non-null.
	 */
	private FiltroImportacionVO getSearchEntidad() {
		FiltroImportacionVO entidad = new FiltroImportacionVO();

		if(rfc.get()!=null) {
			entidad.setRfc(rfc.get());
		} else {
			entidad.setRfc("");
		}

		if(razonSocial.get()!=null) {
			entidad.setRazonSocial(razonSocial.get());
		} else {
			entidad.setRazonSocial("");
		}

		if(tipoFecha.get()!=null) { entidad.setTipoFecha(tipoFecha.get().getTipo()); }
		if(tipoComprobante.get()!=null) { entidad.setIdTipoComprobante(tipoComprobante.get().getTipo()); }
		// The start date is sent as midnight and the end date as 23:59:59, so the whole final day
		// is included. For a range from the 1st to the 17th, the filter spans the 1st at 00:00:00
		// through the 17th at 23:59:59, written with DateUtils.DB_FORMATTER_24.
		if(fechaInicial.get()!=null) { entidad.setFechaInicial(fechaInicial.get().atStartOfDay().format(DateUtils.DB_FORMATTER_24)); }
		if(fechaFinal.get()!=null) { entidad.setFechaFinal(fechaFinal.get().atTime(23, 59, 59).format(DateUtils.DB_FORMATTER_24)); }
		if(ftipoCFD.get()!=null) { entidad.setTipoFiltro(ftipoCFD.get().getTipo()); }

		// Every search is limited to the session company's RFC and tagged with the LECTOR_XML
		// origin, whatever the user entered.
		entidad.setRfcSession(SessionHelper.getEmpresa().getRfc());
		entidad.setTipoUsuario(TipoOrigenDocumento.LECTOR_XML.getTipo());
		return entidad;
	}

	public String getArchivo() {
		return archivo.get();
	}

	public StringProperty archivoProperty() {
		return archivo;
	}

	public void setArchivo(String archivo) {
		this.archivo.set(archivo);
	}

	public String getArchivoNombre() {
		return archivoNombre.get();
	}

	public StringProperty archivoNombreProperty() {
		return archivoNombre;
	}

	public void setArchivoNombre(String archivo) {
		this.archivoNombre.set(archivo);
	}

	public String getRfc() {
		return rfc.get();
	}

	public StringProperty rfcProperty() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc.set(rfc);
	}

	public String getRazonSocial() {
		return razonSocial.get();
	}

	public StringProperty razonSocialProperty() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial.set(razonSocial);
	}

	public SucursalTO getSucursal() {
		return sucursal.get();
	}

	public ObjectProperty<SucursalTO> sucursalProperty() {
		return sucursal;
	}

	public void setSucursal(SucursalTO sucursal) {
		this.sucursal.set(sucursal);
	}

	public LocalDate getFechaInicial() {
		return fechaInicial.get();
	}

	public ObjectProperty<LocalDate> fechaInicialProperty() {
		return fechaInicial;
	}

	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial.set(fechaInicial);
	}

	public LocalDate getFechaFinal() {
		return fechaFinal.get();
	}

	public ObjectProperty<LocalDate> fechaFinalProperty() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal.set(fechaFinal);
	}

	public TipoFecha getTipoFecha() {
		return tipoFecha.get();
	}

	public ObjectProperty<TipoFecha> tipoFechaProperty() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFecha tipoFecha) {
		this.tipoFecha.set(tipoFecha);
	}

	public TipoComprobante getTipoComprobante() {
		return tipoComprobante.get();
	}

	public ObjectProperty<TipoComprobante> tipoComprobanteProperty() {
		return tipoComprobante;
	}

	public void setTipoComprobante(TipoComprobante tipoComprobante) {
		this.tipoComprobante.set(tipoComprobante);
	}

	public TipoCFD getTipoCFD() {
		return tipoCFD.get();
	}

	public ObjectProperty<TipoCFD> tipoCFDProperty() {
		return tipoCFD;
	}

	public void setTipoCFD(TipoCFD tipo) {
		this.tipoCFD.set(tipo);
	}

	/**
	 * Returns the search-filter document type, not the registration type returned by getTipoCFD().
	 */
	public TipoCFD getfTipoCFD() {
		return ftipoCFD.get();
	}

	public ObjectProperty<TipoCFD> ftipoCFDProperty() {
		return ftipoCFD;
	}

	public void setfTipoCFD(TipoCFD tipo) {
		this.ftipoCFD.set(tipo);
	}

	/**
	 * The view binds this to display the count text refreshForm writes.
	 */
	public ObjectProperty<String> numRegistrosProperty() {
		return numRegistros;
	}

	//
	// Collections Bindings
	//
	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}

	public ObservableList<TipoCFD> getTipos() {
		return tiposCFD;
	}

	public ObservableList<TipoFecha> getTiposFecha() {
		return tiposFecha;
	}

	public ObservableList<TipoComprobante> getTiposComprobante() {
		return tiposComprobantes;
	}

	public ObservableList<CfdImportacionResultadoVO> getDetalles() {
		return detalle;
	}

	public ObservableList<CfdImportacionResultadoVO> getSelected() {
		return selected;
	}

	/**
	 * Exposes the selection flag. This class only stores it and never reads it.
	 */
	public BooleanProperty bolAreSelected() {
		return boolAreSelected;
	}

	/**
	 * The Boolean is unboxed by set(boolean), so passing null throws a NullPointerException.
	 */
	public void setBolAreSelected(Boolean boolAreSelected) {
		this.boolAreSelected.set(boolAreSelected);
	}

	//
	// Validators
	//

	public Validator getArchivoValidator() {
		return archivoValidator;
	}

	public Validator getSucursalValidator() {
		return sucursalValidator;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	/**
	 * These three filter validators feed searchValidator. The three above feed formValidator.
	 */
	public Validator getftipoComprobanteValidator() {
		return this.ftipoComprobanteValidator;
	}

	public Validator getftipoFechaValidator() {
		return this.ftipoFechaValidator;
	}

	public Validator getfTipoCFDValidator() {
		return this.fTipoCFDValidator;
	}

	//
	// Action Command
	//
	public DelegateCommand getSearchCmd() {
		return this.searchCommand;
	}

	public DelegateCommand getDeleteCmd() {
		return this.deleteCommand;
	}

	public DelegateCommand getTerminarCmd() {
		return this.terminarCommand;
	}

	public DelegateCommand getCompensacionesCmd() {
		return this.compensacionesCommand;
	}

	public DelegateCommand getPagosCmd() {
		return this.pagosCommand;
	}

	public DelegateCommand getRegistrarCmd() {
		return this.registrarCommand;
	}

	/**
	 * Gives the view direct access to the same service instance the commands use.
	 */
	public ILectorService getLectorService() {
		return this.lectorService;
	}

	/**
	 * Builds a new OR binding on each call from five commands' running states. The search command
	 * is left out, so a running search does not mark the model busy.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return terminarCommand.runningProperty().or(
				deleteCommand.runningProperty()).or(
					compensacionesCommand.runningProperty()).or(
						registrarCommand.runningProperty()).or(
							pagosCommand.runningProperty());
	}

	/**
	 * Reports the current status of the registration validators (file, branch, type). The register
	 * command itself does not consult it.
	 */
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}
}
