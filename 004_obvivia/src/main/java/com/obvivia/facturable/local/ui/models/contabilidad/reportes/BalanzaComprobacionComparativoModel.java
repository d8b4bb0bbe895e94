/*
 * Drives a screen that previews and exports a comparative trial balance for one fiscal year
 * (ejercicio) and one month. initialize fills the option lists, sets defaults and builds three
 * background commands. Each command turns the current selections into a filter through getFiltro
 * and sends it to the reports service. The search command pivots the returned list of balance
 * columns into one row per account via preparaVistaPreviaData, then fills searchResult and shows
 * the results panel. The PDF and XLS commands each request a file and show either a notification
 * that opens it or an error notification.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.BalanzaComprobacionAcumulativa;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.contabilidad.BalanzaAcumulativaDetalleVO;
import com.obvivia.facturable.local.domain.contabilidad.BalanzaAcumulativaVO;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Each row in searchResult is one account; its detalle list holds that account's balances, one
 * entry per matching balance column.
 */
public class BalanzaComprobacionComparativoModel extends AbstractReportModel<BalanzaAcumulativaVO> {

	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	/**
	 * Set once in initialize; only its id reaches the filter, and that id selects the report on
	 * the service side.
	 */
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<ReporteContable>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<EjercicioTO>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<MesReporte>();

	private final BooleanProperty saldosConsolidados = new SimpleBooleanProperty(false);

	/**
	 * Bound to the results panel: false while a search is running or after clearSearch, true once
	 * rows are loaded.
	 */
	private final BooleanProperty busquedaActiva = new SimpleBooleanProperty(false);

	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();

	/**
	 * Month options, each in its long form, built in initialize from the current database session.
	 */
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

	/**
	 * Both stay null until initialize runs, so the view must call initialize before it binds to
	 * their getters.
	 */
	private Command generaPfCommand;
	private Command generaXlsCommand;

	/**
	 * Must run once, before the view uses the commands; the lists are appended to, not replaced,
	 * so a second call would add every option again.
	 */
	public void initialize() {
		this.reporte.set(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO);
		this.ejercicios.addAll(this.contabilidadService.getEjercicios());
		this.meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		// Picks the default year from the ejercicios list, so that list has to be filled first.
		ContabilidadHelper.setEjercicioDefault(this.ejercicios, this.ejercicio);
		this.mes.set(MesReporte.getCurrentMes());
		// The true flag makes DelegateCommand run the action on a background thread, so every UI
		// change is posted through Platform.runLater.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				// Oculta el panel de resultados
				Platform.runLater(() -> BalanzaComprobacionComparativoModel.this.busquedaActiva.set(false));
				// Consume el servicio
				List<BalanzaComprobacionAcumulativa> resultados = BalanzaComprobacionComparativoModel.this.reportesService.vistaPreviaBalanzaComprobacionAcumulada(BalanzaComprobacionComparativoModel.this.getFiltro());
				// 	Prepara los resultados
				List<BalanzaAcumulativaVO> filas = BalanzaComprobacionComparativoModel.this.preparaVistaPreviaData(resultados);
				// Clearing, refilling and showing the panel happen in one FX task, so the panel
				// never shows a half-filled table.
				Platform.runLater(() -> {
					// Limpie los valores de tabla
					BalanzaComprobacionComparativoModel.this.searchResult.clear();
					// 	Agrega los resultados
					BalanzaComprobacionComparativoModel.this.searchResult.addAll(filas);
					// Muestra el panel de resultados
					BalanzaComprobacionComparativoModel.this.busquedaActiva.set(true);
				});
			}
			
		}, true);
		// The true flag runs this in the background; the service call blocks, and only the
		// notifications return to the FX thread.
		this.generaPfCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = BalanzaComprobacionComparativoModel.this.reportesService.getEstadoFinancieroPdf(BalanzaComprobacionComparativoModel.this.getFiltro());
				// A result of 1 counts as success; any other value shows the error notification
				// with no file.
				if(rw.getResultado()==1) {
					// Respuesta correcta, muestra el mensaje de correcion
					Platform.runLater(() -> {
						// The service message is passed to DownloadHelper.downlowadTmp, and its
						// result to FileHelper.openFileHandler, which becomes the notification's
						// click handler; both run on the FX thread.
						NotificationHelper.showConformationNotif("Balanza Comprobación Comparativa PDF", "Balanza Comprobación Comparativa generado.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					// Respueta con error, muestra el mensaje de error
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Balanza Comprobación Comparativa PDF", "Hubo un error al generar la Balanza Comprobación Comparativa", null);
					});
				}				
			}	
			
		}, true);
		// Same flow as the PDF command, but it calls getEstadoFinancieroXls and uses the XLS
		// titles.
		this.generaXlsCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = BalanzaComprobacionComparativoModel.this.reportesService.getEstadoFinancieroXls(BalanzaComprobacionComparativoModel.this.getFiltro());
				if(rw.getResultado()==1) {
					// Respuesta correcta, muestra el mensaje de correcion
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Balanza Comprobación Comparatva XLS", "Balanza Comprobación Comparativa generado.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					// Respueta con error, muestra el mensaje de error
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Balanza Comprobación Comparativa XLS", "Hubo un error al generar la Balanza Comprobación Comparativa", null);
					});
				}				
			}	
			
		}, true);
	}	
	
	/**
	 * Builds a new filter from the current selections on every call, so a later change to a
	 * selection affects only later commands. Filtros is display text that uses HTML &nbsp;
	 * separators. Each null selection is left out of both the ids and that text.
	 */
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		if (this.reporte.get() != null) {
			filtro.setIdReporte(this.reporte.get().getId());
		}
		if (this.ejercicio.get() != null) {
			filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(this.ejercicio.get().getEjercicio());
			// Replaces the empty text instead of appending to it. If a month is also set, its name
			// is added after this part, giving "Ejercicio: <year>&nbsp;&nbsp;<month>&nbsp;&nbsp;".
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		if (this.mes.get() != null) {
			filtro.setFiltroMeses(this.mes.get().getValue());
			filtro.setFiltros(filtro.getFiltros().concat(this.mes.get().getMes()).concat("&nbsp;&nbsp;"));
		}
		
		return filtro;		
	}
	
	/**
	 * Pivots the service result. The first entry's items set the rows and their order. For each
	 * row, every entry whose data field contains "CARGO" (any case) gets one scan for the same
	 * account id, and the first hit adds one detail. Example: entries with fields "Cargos",
	 * "Abonos" and "CARGOS" give each account up to two details, taken from the first and third
	 * entries. An account missing from a column gets no detail there, so detalle lists can differ
	 * in length. Every entry must have a non-null data field.
	 */
	private List<BalanzaAcumulativaVO> preparaVistaPreviaData(List<BalanzaComprobacionAcumulativa> data){
		List<BalanzaAcumulativaVO> resultado = new ArrayList<BalanzaAcumulativaVO>();
		// No hay datos para consumir en la matriz principal
		if((data==null) || (data!=null && data.size()<=0)) {
			return resultado;
		}
		// Consume las cuentas a la tabla 
		for(BalanzaCuentaTO cuenta : data.get(0).getItems()) {
			// Preparar el encabezado de resultado
			BalanzaAcumulativaVO renglon = new BalanzaAcumulativaVO();
			// The account number and name come only from the first entry, even if that entry is
			// not a charges column.
			renglon.setNoCuenta(cuenta.getNoCuenta());
			renglon.setNombreCuenta(cuenta.getNombreCuenta());
			renglon.setDetalle(new ArrayList<BalanzaAcumulativaDetalleVO>());
			// Recorre la lista completa para asiganr el lote de cuentas
			for(BalanzaComprobacionAcumulativa balanza : data) {
				// Solo considera los registros cuyo campo de datos corresponde a cargos
				if(balanza.getDataField().toUpperCase().contains("CARGO")) {
					// Consume los cargos
					for(BalanzaCuentaTO saldo : balanza.getItems()) {
						// Busca la misma cuenta dentro del registro
						if(cuenta.getIdCuenta()!=null && cuenta.getIdCuenta().equals(saldo.getIdCuenta())) {
							// encontro dato
							BalanzaAcumulativaDetalleVO valor = new BalanzaAcumulativaDetalleVO();
							// All four balances are copied from the matching column item, not from
							// the first entry's item.
							valor.setSaldoInicial(saldo.getSaldoInicial());
							valor.setCargos(saldo.getCargos());
							valor.setAbonos(saldo.getAbonos());
							valor.setSaldoFinal(saldo.getSaldoFinal());
							renglon.getDetalle().add(valor);
							// Stops at the first match, so a duplicate account id in one column
							// adds only one detail.
							break;
						}else if(cuenta.getIdCuenta()==null && saldo.getIdCuenta()==null){
							// encontro dato en un renglon sin cuenta
							BalanzaAcumulativaDetalleVO valor = new BalanzaAcumulativaDetalleVO();
							valor.setSaldoInicial(saldo.getSaldoInicial());
							valor.setCargos(saldo.getCargos());
							valor.setAbonos(saldo.getAbonos());
							valor.setSaldoFinal(saldo.getSaldoFinal());
							renglon.getDetalle().add(valor);
							break;
						}
					}
				}
			}
			// The row is added even when no column matched, leaving detalle empty.
			resultado.add(renglon);
		}
		
		return resultado;
	}

	/**
	 * Restores the defaults that initialize sets and hides the results panel. The report and the
	 * option lists are kept.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(this.ejercicios, this.ejercicio);
		this.mes.set(MesReporte.getCurrentMes());
		this.busquedaActiva.set(false);
		this.saldosConsolidados.set(false);
		this.searchResult.clear();
	}

	public ReporteContable getReporte() {
		return this.reporte.get();
	}

	public ObjectProperty<ReporteContable> reporteProperty() {
		return this.reporte;
	}

	public void setReporte(ReporteContable reporte) {
		this.reporte.set(reporte);
	}

	public EjercicioTO getEjercicio() {
		return this.ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return this.ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public MesReporte getMes() {
		return this.mes.get();
	}

	public ObjectProperty<MesReporte> mesProperty() {
		return this.mes;
	}

	public void setMes(MesReporte mes) {
		this.mes.set(mes);
	}

	public Boolean getBusquedaActiva() {
		return this.busquedaActiva.get();
	}

	public BooleanProperty busquedaActivaProperty() {
		return this.busquedaActiva;
	}

	public void setBusquedaActiva(Boolean busquedaActiva) {
		this.busquedaActiva.set(busquedaActiva);
	}

	public Boolean getSaldosConsolidados() {
		return this.saldosConsolidados.get();
	}

	public BooleanProperty saldosConsolidadosProperty() {
		return this.saldosConsolidados;
	}

	public void setSaldosConsolidados(Boolean saldosConsolidados) {
		this.saldosConsolidados.set(saldosConsolidados);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}
	
	/**
	 * The getter is spelled Pdf while the field is named generaPfCommand; views bind through this
	 * getter name.
	 */
	public Command getgeneraPdfCommand() {
		return this.generaPfCommand;
	}

	public Command getgeneraXlsCommand() {
		return this.generaXlsCommand;
	}

}
