/*
 * Backs the JavaFX pane for a detailed DIOT SAT export. initialize loads the fiscal-year, month
 * and status choices and builds the commands. setEntidad then loads the export's detail and total
 * rows and picks the matching entries from those choice lists. The PDF and XLS commands build a
 * report filter from the session company, the selected year and the selected month, then ask the
 * report service for a file, download it and show a notification. initialize must run before
 * setEntidad, the command getters and busyProperty, since each of them depends on state that
 * initialize creates.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.exportaciones;

import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReportesSatDiotDetalladoPaneModel implements PaneModel<ExportacionSatTO>{
	
	/**
	 * Both services are looked up from BeanUtil when the model is constructed, so the bean context
	 * must already be available at that point.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	/**
	 * Holds the export id, where 0 marks a new export; it is passed to the report service and
	 * copied into the filter's report id.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<TipoExportacionSAT> exportacion = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusExportacion> estatus = new SimpleObjectProperty<>();
	
	private final ObservableList<EjercicioTO> ejercicios= FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<EstatusExportacion> estatuses = FXCollections.observableArrayList();
	
	/**
	 * Filled by setEntidad; only the branch for a missing or non-positive id clears these lists,
	 * while the other branch appends to them.
	 */
	private final ObservableList<ReporteDIotExportacionDetalladoVO> detallado= FXCollections.observableArrayList();
	private final ObservableList<ReporteDIotExportacionDetalladoVO> detalladoTotales = FXCollections.observableArrayList();
	
	private Command generaDetalladoPDFCommand;
	private Command generaDetalladoXLSCommand;
	private Command saveCommand;
	
	/**
	 * formValidation reports the combined status of whatever validators are added through
	 * getFormValidator.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	public ReportesSatDiotDetalladoPaneModel(){
	}
	
	public void initialize(){
		ejercicios.addAll(contabilidadService.getEjercicios());
		// Months come from a generator applied to the current database session; setEntidad later
		// matches them by their string value.
		meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		
		estatuses.addAll(EstatusExportacion.values());
		
		// busyProperty exposes this command's running state.
		saveCommand = new DelegateCommand(() -> new Action() {
			 
			@Override
			protected void action() {
			}}, true);
			
					
		// The true flag makes the action run in the background, which is why both notifications
		// are posted through Platform.runLater.
		generaDetalladoPDFCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = reportesService.getArchivoExportacionDiotDetallado(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.PDF);
				// A result of 1 counts as success, and the message then carries the reference
				// handed to DownloadHelper; the download itself happens inside the runLater
				// lambda, on the FX thread.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT",
								"Exportación SAT generada.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT",
								"Hubo un error al generar la Exportación SAT", null);
					});
				}	
				
			}}, true);
		
		// Identical to the PDF command except for the requested file type.
		generaDetalladoXLSCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = reportesService.getArchivoExportacionDiotDetallado(id.get(), getFiltroReporte(), TipoArchivoExportacionSat.XLS);
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Exportación SAT",
								"Exportación SAT generada.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Exportación SAT",
								"Hubo un error al generar la Exportación SAT", null);
					});
				}	
				
			}}, true);
	}
	
	public void editEntidad ( ExportacionSatTO entidad ){
	}

	@Override
	public ExportacionSatTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(ExportacionSatTO entidad) {
		// For example, an id of 15 stores 15 and loads its rows, while a null or 0 id resets to 0,
		// clears both lists and defaults the status to BORRADOR, which the status step below may
		// override.
		if(entidad.getIdExportacion()!=null && entidad.getIdExportacion()>0){
			id.set(entidad.getIdExportacion());
			detallado.addAll(contabilidadService.getDetalleExportacionSatDiotDetallado(entidad.getIdExportacion()));
			detalladoTotales.addAll(contabilidadService.getDetalleExportacionSatDiotDetalladoTotales(entidad.getIdExportacion()));
		}else{
			id.set(0);
			detallado.clear();
			detalladoTotales.clear();
			estatus.set(EstatusExportacion.BORRADOR);
		}
		
		// Selects the fiscal year with the same id from the loaded list, or null if none matches;
		// when the entity has no year, the previous selection stays.
		if(entidad.getIdEjercicio()!=null && entidad.getIdEjercicio()>0)
			ejercicio.set(ejercicios.stream().filter ( c -> c.getIdEjercicio().equals( entidad.getIdEjercicio() ) ).findFirst().orElse(null));
		
		// The entity's numeric month is compared as text with the option value, so month 3 matches
		// only an option whose value is exactly "3".
		if( entidad.getMes()!=null && entidad.getMes()>0)
			mes.set(meses.stream().filter ( c -> c.getValue().equals( entidad.getMes().toString() ) ).findFirst().orElse(null));
		
		// Accepts 0 as a valid status id, unlike the checks above; a match here replaces the
		// BORRADOR default set for new exports.
		if( entidad.getIdEstatusExportacion()!=null && entidad.getIdEstatusExportacion()>=0)
			estatus.set(estatuses.stream().filter ( c -> c.getId() == entidad.getIdEstatusExportacion() ).findFirst().orElse(null));
	}
	
	/**
	 * Called from the command actions; it reads ejercicio and mes without null checks, so both
	 * must be selected before a command runs.
	 */
	private FiltroReportesContablesVO getFiltroReporte() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setTituloReporte("Cuentas Contables SAT");

		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		// Joins street, exterior and interior numbers, neighbourhood and postal code with single
		// spaces, e.g. "Calle 10 B Centro CP 12345".
		filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior()
				+ " " + SessionHelper.getEmpresa().getNumInterior() + " " + SessionHelper.getEmpresa().getColonia()
				+ " CP " + SessionHelper.getEmpresa().getCodigoPostal());
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
		
		// A new export sends 0 here.
		filtro.setIdReporte(id.get());
		
		filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
		filtro.setEjercicio(ejercicio.get().getEjercicio());
		// The month's value string acts as the month filter, while the readable label only goes
		// into the caption below.
		filtro.setFiltroMeses(mes.get().getValue());
		// A month labelled Marzo with year value E gives the caption "Marzo - E".
		filtro.setFiltros(mes.get().getMes() + " - " + ejercicio.get().getEjercicio());
		return filtro;
	}

	// Getters & Setters
	public TipoExportacionSAT getExportacion() {
		return exportacion.get();
	}
	
	public ObjectProperty<TipoExportacionSAT> exportacionProperty(){
		return exportacion;
	}
	
	public void setExportacion(TipoExportacionSAT exportacion) {
		this.exportacion.set(exportacion);
	}
	
	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}
	
	public ObjectProperty<EjercicioTO> ejercicioProperty(){
		return ejercicio;
	}
	
	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}
	
	public MesReporte getMes() {
		return mes.get();
	}
	
	public ObjectProperty<MesReporte> mesProperty(){
		return mes;
	}
	
	public void setMes(MesReporte mes) {
		this.mes.set(mes);
	}
	
	public EstatusExportacion getEstatus() {
		return estatus.get();
	}
	
	public ObjectProperty<EstatusExportacion> estatusProperty(){
		return estatus;
	}
	
	public void setEstatus(EstatusExportacion estatus) {
		this.estatus.set(estatus);
	}
	
	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}
	
	public ObservableList<MesReporte> getMeses() {
		return meses;
	}
	
	public ObservableList<EstatusExportacion> getEstuses() {
		return estatuses;
	}
	
	public ObservableList<ReporteDIotExportacionDetalladoVO> getDetallado(){
		return detallado;
	}
	
	public ObservableList<ReporteDIotExportacionDetalladoVO> getDetalladoTotales(){
		return detalladoTotales;
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	public Command getGeneraDetalladoPDFCommand() {
		return generaDetalladoPDFCommand;
	}
	
	public Command getGeneraDetalladoXLSCommand() {
		return generaDetalladoXLSCommand;
	}

	/**
	 * Reads saveCommand, which is only created in initialize, so calling this earlier fails.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
