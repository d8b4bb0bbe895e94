/*
 * Backs a JavaFX form for SAT exports with observable properties that views bind to through the
 * *Property accessors. One group of properties holds the record being edited and an f-prefixed
 * group holds search filters; getSearchEntidad turns the filters into an ExportacionSatTO query.
 * Option lists for the selectors and two enable flags sit alongside them. initialize must run
 * before the save and search commands are read, since until then those getters return null and
 * catalogos is empty.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoConsultaDiot;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The type argument ties the inherited form contract (editEntidad, getEntidad, setEntidad,
 * commands, validation) to ExportacionSatTO as the record type.
 */
public class ReportesSatModel extends SimpleFormModel<ExportacionSatTO>{

	/**
	 * Edit-side values for one export record; each starts null until set through its setter or a
	 * bound control.
	 */
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fechaModificacion = new SimpleObjectProperty<>();
	private final StringProperty orden = new SimpleStringProperty();
	private final StringProperty tramite = new SimpleStringProperty();
	private final ObjectProperty<TipoConsultaDiot> tipoDiot = new SimpleObjectProperty<>();
	
	/**
	 * Filter-side values, separate from the edit values so searching never disturbs the record
	 * being edited; getSearchEntidad reads them and clearSearch resets most of them.
	 */
	private final ObjectProperty<TipoExportacionSAT> fexportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> fejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> fmes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoSolicitudSat> ftipo = new SimpleObjectProperty<>();
	
	/**
	 * Created empty in the constructor and final, so bindings made against these lists stay valid;
	 * only catalogos is filled inside this class.
	 */
	private final ObservableList<EjercicioTO> ejercicios;
	private final ObservableList<TipoCatalogoBase> catalogos;
	private final ObservableList<MesReporte> meses;
	private final ObservableList<EstatusExportacion> estatuses;
	private final ObservableList<TipoSolicitudSat> tipos;
	private final ObservableList<TipoConsultaDiot> tiposDiot;
	private final ObservableList<ExportacionSatTO> exportaciones;
	
	/**
	 * Both flags start false; this class only stores them, so enabling the orden and tramite
	 * inputs depends entirely on callers of the setters.
	 */
	private final BooleanProperty ordenEnable = new SimpleBooleanProperty(false);
	private final BooleanProperty tramiteEnable = new SimpleBooleanProperty(false);
	
	private Command saveCommand;
	private Command searchCommand;
	
	/**
	 * Its combined status is what formValidation reports.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Each list is an observable ArrayList so controls bound to it refresh when entries are added
	 * or removed.
	 */
	public ReportesSatModel() {
		this.ejercicios = FXCollections.observableArrayList();
		this.catalogos = FXCollections.observableArrayList();
		this.meses = FXCollections.observableArrayList();
		this.estatuses = FXCollections.observableArrayList();
		this.tipos = FXCollections.observableArrayList();
		this.tiposDiot = FXCollections.observableArrayList();
		this.exportaciones = FXCollections.observableArrayList();
	}
	
	public void initialize() {
		
		// Adds every TipoCatalogoBase constant each time this runs, so a second call to initialize
		// would list each catalogue twice.
		catalogos.addAll(TipoCatalogoBase.values());
		
		// The true flag makes DelegateCommand run the action on a background thread, so any code
		// placed in action must hand UI updates back to the JavaFX thread.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				
			}
		}, true);
		
		// Also built with the background flag, matching the save command.
		searchCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
			}
		}, true);
	}
	
	@Override
	public void editEntidad(ExportacionSatTO entidad) {
		
	}

	@Override
	public ExportacionSatTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(ExportacionSatTO t) {
		
	}

	/**
	 * Builds a query object holding only the filters that are set and meaningful; a null filter or
	 * one with an id of zero or less leaves the matching field of the new ExportacionSatTO at its
	 * default.
	 */
	private ExportacionSatTO getSearchEntidad() {
		final ExportacionSatTO entidad = new ExportacionSatTO();
		
		// The export type filter is copied as the file type id.
		if(fexportacion.get() != null && fexportacion.get().getId() > 0) {
			entidad.setIdTipoArchivo(fexportacion.get().getId());
		}
		
		if(fejercicio.get() != null && fejercicio.get().getIdEjercicio() > 0) {
			entidad.setIdEjercicio(fejercicio.get().getIdEjercicio());
		}
		
		// The month is carried as a string value; an empty value is skipped, while a value such as
		// "03" goes through Integer.parseInt and becomes 3, and a non-numeric value would throw
		// NumberFormatException.
		if(fmes.get() != null && fmes.get().getValue().length() > 0) {
			entidad.setMes(Integer.parseInt(fmes.get().getValue()));
		}
		
		if(festatus.get() != null && festatus.get().getId() > 0) {
			entidad.setIdEstatusExportacion(festatus.get().getId());
		}
		
		// The request type id goes into setTipoSolicitud.
		if(ftipo.get() != null && ftipo.get().getId() > 0) {
			entidad.setTipoSolicitud(ftipo.get().getId());
		}
		
		return entidad;
	}
	
	/**
	 * Resets the form through setEntidad with a new, empty transfer object, so clearing and
	 * loading a record follow the same path.
	 */
	public void clearForm() {
		this.setEntidad(new ExportacionSatTO());
	}
	
	/**
	 * Resets the year, status, month and type filters to null; fexportacion is left as it is, so
	 * the chosen export type survives a cleared search.
	 */
	public void clearSearch() {
		
		fejercicio.set(null);
		festatus.set(null);
		fmes.set(null);
		ftipo.set(null);
	}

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

	public TipoSolicitudSat getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoSolicitudSat> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoSolicitudSat tipo) {
		this.tipo.set(tipo);
	}

	public LocalDate getFechaModificacion() {
		return fechaModificacion.get();
	}

	public ObjectProperty<LocalDate> fechaModificacionProperty() {
		return fechaModificacion;
	}

	public void setFechaModificacion(LocalDate fechaModificacion) {
		this.fechaModificacion.set(fechaModificacion);
	}

	public String getOrden() {
		return orden.get();
	}

	public StringProperty ordenProperty() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden.set(orden);
	}

	public String getTramite() {
		return tramite.get();
	}

	public StringProperty tramiteProperty() {
		return tramite;
	}

	public void setTramite(String tramite) {
		this.tramite.set(tramite);
	}
	
	public TipoConsultaDiot getTipoDiot() {
		return tipoDiot.get();
	}

	public ObjectProperty<TipoConsultaDiot> tipoDiotProperty() {
		return tipoDiot;
	}

	public void setTipoDiot(TipoConsultaDiot tipoDiot) {
		this.tipoDiot.set(tipoDiot);
	}

	/*Search fields*/
	public TipoExportacionSAT getfExportacion() {
		return fexportacion.get();
	}

	/**
	 * Exposed as a property so a selector can bind to it both ways; the get/set pair uses a
	 * capital E after the f.
	 */
	public ObjectProperty<TipoExportacionSAT> fexportacionProperty() {
		return fexportacion;
	}

	public void setfExportacion(TipoExportacionSAT exportacion) {
		this.fexportacion.set(exportacion);
	}
	
	public EjercicioTO getfEjercicio() {
		return fejercicio.get();
	}

	public ObjectProperty<EjercicioTO> fejercicioProperty() {
		return fejercicio;
	}

	public void setfEjercicio(EjercicioTO ejercicio) {
		this.fejercicio.set(ejercicio);
	}

	public MesReporte getfMes() {
		return fmes.get();
	}

	public ObjectProperty<MesReporte> fmesProperty() {
		return fmes;
	}

	public void setfMes(MesReporte mes) {
		this.fmes.set(mes);
	}

	public EstatusExportacion getfEstatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusExportacion> festatusProperty() {
		return festatus;
	}

	public void setfEstatus(EstatusExportacion estatus) {
		this.festatus.set(estatus);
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
	 * Reads the flag's current value; bind to ordenEnableProperty instead when the view must
	 * follow later changes.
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

	/**
	 * Returns the live list rather than a copy, so adding to it changes what bound controls show.
	 */
	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<TipoCatalogoBase> getCatalogos() {
		return catalogos;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	/**
	 * Returns the list of export statuses under this getter name.
	 */
	public ObservableList<EstatusExportacion> getEstuses() {
		return estatuses;
	}

	public ObservableList<TipoSolicitudSat> getTipos() {
		return tipos;
	}

	public ObservableList<TipoConsultaDiot> getTiposDiot() {
		return tiposDiot;
	}

	public ObservableList<ExportacionSatTO> getExportaciones() {
		return exportaciones;
	}

	/**
	 * Reports the current status of formValidator rather than a fresh check, so the result
	 * reflects whatever validators it holds at call time.
	 */
	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	/**
	 * Null until initialize has run.
	 */
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Null until initialize has run, like the save command.
	 */
	@Override
	public Command getSearchCommand() {
		return searchCommand;
	}
	
}
