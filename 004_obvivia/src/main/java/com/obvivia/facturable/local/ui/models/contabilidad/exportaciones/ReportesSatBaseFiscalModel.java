/*
 * A JavaFX form model for SAT export records that copies its bound properties into an
 * ExportacionSatTO and saves, searches or deletes through IContabilidadService. initialize() must
 * run first: it fills the option lists, builds the validators and creates the save, search and
 * delete commands. setEntidad maps ids in a loaded record back onto items of those lists, and
 * getEntidad turns the selected items back into ids. Two sets of properties are kept apart: the
 * edit form (ejercicio, mes, estatus) feeds getEntidad, and the f-prefixed filters feed
 * getSearchEntidad. The commands run their service calls in the background and make every UI
 * change through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReportesSatBaseFiscalModel extends SimpleFormModel<ExportacionSatTO> {
	/**
	 * Looked up once when the model is built and shared by initialize, the commands and
	 * setEntidad.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	/**
	 * 0 marks a record not yet saved and a positive value a stored export; this decides whether a
	 * save clears the form and whether delete does anything.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	
	/**
	 * Search filters, read only by getSearchEntidad and reset by clearSearch, so searching never
	 * changes the record being edited.
	 */
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();

	/**
	 * Filled once in initialize; setEntidad can only select items that are in these lists, and an
	 * id with no match leaves the selection null.
	 */
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses =  FXCollections.observableArrayList();
	private final ObservableList<TipoSolicitudSat> tipos =  FXCollections.observableArrayList();
	/**
	 * Detail rows of the loaded export, replaced by setEntidad and emptied when a new record is
	 * set.
	 */
	private final ObservableList<ReporteFlujosExportacionSatVO> bases = FXCollections.observableArrayList();
	
	private final BooleanProperty ordenEnable = new SimpleBooleanProperty(false);
	private final BooleanProperty tramiteEnable = new SimpleBooleanProperty(false);

	
	private Validator ejercicioValidator;
	private Validator mesValidator;
	private Validator estatusValidator;
	private FunctionBasedValidator<String> ordenValidator;
	private FunctionBasedValidator<String> tramiteValidator;
	
	private Command saveCommand;
	private Command searchCommand;

	
	/**
	 * Holds the not-null checks on ejercicio, mes and estatus added in initialize; formValidation
	 * reports its combined status.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * The getters return null commands until this runs, and setEntidad finds nothing to select
	 * while the lists are still empty.
	 */
	public void initialize(){
		ejercicios.addAll(contabilidadService.getEjercicios());
		// The generator is applied to the current DB session and its result is cast to a
		// collection of MesReporte, so it has to yield those items.
		meses.addAll( (Collection<? extends MesReporte>) MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()) );
		estatuses.addAll(EstatusExportacion.values());
		tipos.addAll(TipoSolicitudSat.values());
		
		ejercicioValidator = ValidationUtils.createNotNullValidator(ejercicio, "Seleccionar un Ejercicio");
		mesValidator = ValidationUtils.createNotNullValidator(mes, "Seleccionar un Mes");
		estatusValidator = ValidationUtils.createNotNullValidator(estatus, "Seleccionar un Estatus");
				
		formValidator.addValidators(ejercicioValidator, mesValidator, estatusValidator);
		
		// The true flag makes the mvvmFX DelegateCommand run the action off the FX thread, so form
		// changes and notifications go through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = contabilidadService.saveExportacionSat(getEntidad());
				// Only a result of 1 counts as success; any other result ends the action with no
				// form change and no message.
				if(rw.getResultado() == 1) {
					// A new record is cleared so the form is ready for the next one, while an
					// edited record keeps its values on screen.
					if(id.get() == 0) {
						Platform.runLater(() -> clearForm());
					} 
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "La exportacion sat fue guardada exitosamente", null));
				}
			}
		},true);
		
		searchCommand = new DelegateCommand(() -> new Action(){
			@Override
			protected void action() {
				// Results are first collected in a local list, then searchResult is cleared and
				// refilled in one runLater call on the FX thread.
				final ObservableList<ExportacionSatTO> resultado = FXCollections.observableArrayList();
				resultado.addAll(contabilidadService.searchExportacionesSat(getSearchEntidad()));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		},true);
		
		// Checks the permission before anything else; with permission but id 0 the action does
		// nothing, and the form is not cleared after a delete.
		deleteCommand = new DelegateCommand(() -> new Action() {	
			@Override
			protected void action() {
				if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_SAT_BORRAR)) {
					if (id.get() > 0) {
						ResultadoWS rw = contabilidadService.deleteExportacionSat(id.get());
						if (rw.isSuccess()) {
							Platform.runLater(() -> NotificationHelper.showConformationNotif("Exportaciones Sat", "a exportacion sat fue eliminada exitosamente", null));
						}
					}	
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Bases Fiscales SAT", "No se tiene el permiso para esta acci\u00f3n", null));
				}
			}
		}, true);
	}
	
	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		setEntidad(entidad);
	}

	@Override
	public ExportacionSatTO getEntidad() {
		// A new TO is built on every call: tipoSolicitud is 0, orden and tramite are empty
		// strings, and the file type is always REPORTE_FLUJOS_EFECTIVO whatever the exportacion
		// property holds.
		ExportacionSatTO entidad = new ExportacionSatTO(); 
		entidad.setTipoSolicitud(0);
		entidad.setNumeroOrden("");
		entidad.setNumeroTramite("");
		// Only a positive id is copied, so an unsaved form sends a TO whose idExportacion is left
		// as the new object has it.
		if(id.get() > 0) {
			entidad.setIdExportacion(id.get());
		}
		entidad.setIdTipoArchivo(TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId());
		if(ejercicio.get() != null && ejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(ejercicio.get().getIdEjercicio());
		}
		// A month's value is text; a value of "3" becomes setMes(3), an empty value is skipped,
		// and non-numeric text makes parseInt throw.
		if(mes.get() != null && mes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(mes.get().getValue()));
		}
		// ">= 0" lets a status with id 0 be sent, while the search filter requires an id above 0.
		if(estatus.get() != null && estatus.get().getId() >= 0) {
			entidad.setIdEstatusExportacion(estatus.get().getId());
		}
		return entidad;
	}

	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		// For a stored record the detail rows are fetched from the service on the calling thread;
		// otherwise id goes to 0, the rows are cleared and the status defaults to BORRADOR.
		if(entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
			id.set(entidad.getIdExportacion());
			bases.setAll( contabilidadService.getDetalleExportacionSatFlujosEfectivo(entidad.getIdExportacion()) );
		} else {
			id.set(0);
			bases.clear();
			estatus.set(EstatusExportacion.BORRADOR);
		}
		
		// When the TO has no positive ejercicio id, the current selection is kept rather than
		// cleared, and clearForm relies on this branch too.
		if(entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
			ejercicio.set(ejercicios.stream()
				.filter(c -> c.getIdEjercicio().equals(entidad.getIdEjercicio()))
				.findFirst().orElse(null)
			);
		}

		// Matching compares the month number as text with each item's value, so mes 3 matches an
		// item whose value is "3".
		if(entidad.getMes() != null && entidad.getMes() > 0) {
			mes.set(meses.stream()
				.filter(c -> c.getValue().equals(entidad.getMes().toString()) )
				.findFirst().orElse(null)
			);
		}
		
		// No matching id sets estatus to null, which the not-null estatus validator then reports.
		if(entidad.getIdEstatusExportacion() != null && entidad.getIdEstatusExportacion() >= 0) {
			estatus.set(estatuses.stream()
				.filter(c -> c.getId() == entidad.getIdEstatusExportacion())
				.findFirst().orElse(null)
			);
		}
	}

	/**
	 * Only the filters the user chose are set; a status or tipo with id 0 is treated as no filter
	 * because these checks require an id above 0.
	 */
	private ExportacionSatTO getSearchEntidad() {
		ExportacionSatTO entidad = new ExportacionSatTO();
		entidad.setIdTipoArchivo(TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId());
		if(fejercicio.get() != null && fejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());
		}
		if(fmes.get() != null && fmes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(fmes.get().getValue()));
		}
		if(festatus.get() != null && festatus.get().getId() > 0) {
			entidad.setIdEstatusExportacion(festatus.get().getId());
		}
		if(ftipo.get() != null && ftipo.get().getId() > 0) {
			entidad.setTipoSolicitud(ftipo.get().getId());
		}
		return entidad;
	}

	/**
	 * Resets the editing index to -1 and applies an empty TO, which gives id 0, no detail rows and
	 * a BORRADOR status.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ExportacionSatTO());
	}

	/**
	 * Only resets the four filters; searchResult keeps its rows until the search command runs
	 * again.
	 */
	public void clearSearch() {
		fejercicio.set(null);
		festatus.set(null);
		fmes.set(null);
		ftipo.set(null);
	}

	/**
	 * Exposed for binding only; getEntidad sets the file type itself and does not read this
	 * property.
	 */
	public TipoExportacionSAT getExportacion() {
		return exportacion.get();
	}

	public ObjectProperty<TipoExportacionSAT> exportacionProperty() {
		return exportacion;
	}

	public void setExportacion(TipoExportacionSAT exportacion) {
		this.exportacion.set(exportacion);
	}

	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public MesReporte getMes() {
		return mes.get();
	}

	public ObjectProperty<MesReporte> mesProperty() {
		return mes;
	}
	
	public void setMes(MesReporte mes) {
		this.mes.set(mes);
	}

	public EstatusExportacion getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusExportacion> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusExportacion estatus) {
		this.estatus.set(estatus);
	}

	public EjercicioTO getfEjercicio() {
		return fejercicio.get();
	}

	public ObjectProperty<EjercicioTO> fejercicioProperty() {
		return fejercicio;
	}
	
	public void setfEjercicio(EjercicioTO ejercicio) {
		fejercicio.set(ejercicio);
	}

	public MesReporte getfMes() {
		return fmes.get();
	}

	public ObjectProperty<MesReporte> fmesProperty() {
		return fmes;
	}

	public void setfMes(MesReporte mes) {
		fmes.set(mes);
	}

	public EstatusExportacion getfEstatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusExportacion> festatusProperty() {
		return festatus;
	}

	public void setfEstatus(EstatusExportacion estatus) {
		festatus.set(estatus);
	}

	public TipoSolicitudSat getfTipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoSolicitudSat> ftipoProperty() {
		return ftipo;
	}

	public void setfTipo(TipoSolicitudSat tipo) {
		this.ftipo.set(tipo);
	}

	/**
	 * Both flags start false and change only through their setters or bindings on their
	 * properties.
	 */
	public boolean ordenIsEnable() {
		return ordenEnable.get();
	}

	public BooleanProperty ordenEnableProperty() {
		return ordenEnable;
	}

	public void setOrdenEnable(boolean ordenEnable) {
		this.ordenEnable.set(ordenEnable);
	}

	public boolean tramiteIsEnable() {
		return tramiteEnable.get();
	}

	public BooleanProperty tramiteEnableProperty() {
		return tramiteEnable;
	}

	public void setTramiteEnable(boolean tramiteEnable) {
		this.tramiteEnable.set(tramiteEnable);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	public ObservableList<EstatusExportacion> getEstuses(){
		return estatuses;
	}
	
	public ObservableList<TipoSolicitudSat> getTipos() {
		return tipos;
	}

	public ObservableList<ReporteFlujosExportacionSatVO>  getBasesFiscales(){
		return bases;
	}
	
	
	public FunctionBasedValidator<String> getOrdenValidator() {
		return ordenValidator;
	}

	public FunctionBasedValidator<String> getTramiteValidator() {
		return tramiteValidator;
	}

	/**
	 * Reflects the three not-null validators added in initialize.
	 */
	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	@Override
	public Command getSearchCommand() {
		return searchCommand;
	}
}
