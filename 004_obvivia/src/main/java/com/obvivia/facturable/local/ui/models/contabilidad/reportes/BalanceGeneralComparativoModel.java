/*
 * Backs a comparative balance sheet screen that shows one row per account, with an amount pair for
 * each period returned by the report service. initialize fills the fiscal year and month choices,
 * picks defaults and builds three commands. Each command calls getFiltro when it runs, so it
 * always uses the selections current at that moment. The search command fetches the accumulated
 * preview and reshapes it through preparaVistaPreviaData into searchResult; the PDF and XLS
 * commands ask the service for a file and report the outcome in a notification.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.BalanceGeneralAcumuladoVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.contabilidad.BalanceAcumulativoDetalleVO;
import com.obvivia.facturable.local.domain.contabilidad.BalanceAcumulativoVO;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BalanceGeneralComparativoModel extends AbstractReportModel<BalanceAcumulativoVO>{
	
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	/**
	 * Set false when a search starts and true only after its rows are in searchResult; clearSearch
	 * leaves it unchanged.
	 */
	private final BooleanProperty busquedaActiva = new SimpleBooleanProperty(false);
	
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	
	private Command generaPfCommand;
	private Command generaXlsCommand;

	/**
	 * Must run before the command getters are used, because the command fields stay null until
	 * here. The month choices come from a generator applied to the current database session.
	 */
	public void initialize() {
		
		reporte.set(ReporteContable.BALANCE_GENERAL_ACUMULATIVO);
		ejercicios.addAll(contabilidadService.getEjercicios());
		meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		
		// Runs after the fiscal years are loaded because the default is chosen from the ejercicios
		// list.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());
		
		// The true flag makes DelegateCommand run the action on a background thread, so every
		// change to observable state is wrapped in Platform.runLater to happen on the JavaFX
		// thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				// The service call and the reshaping run off the UI thread; the finished rows are
				// handed over in one runLater block that replaces the list and then marks the
				// search active.
				Platform.runLater(() -> busquedaActiva.set(false));
				List<BalanceGeneralAcumuladoVO> resultado = reportesService.vistaPreviaBalanceGeneralAcumulado(getFiltro());
				List<BalanceAcumulativoVO> filas = preparaVistaPreviaData(resultado);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(filas);
					busquedaActiva.set(true);
				});
			}
		}, true);	
		
		generaPfCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				// A resultado of 1 is the only value treated as success. getMensaje is then passed
				// to DownloadHelper.downlowadTmp inside the runLater lambda, so the download runs
				// on the JavaFX thread and its file backs the notification's click handler.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Balance General Comparativo PDF", 
							"Balance General Comparativo generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Balance General Comparativo PDF", 
							"Hubo un error al generar el Balance General Comparativo", null));
				}
			}
		}, true);
		
		generaXlsCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				// Same flow as the PDF command, asking for the spreadsheet export with an
				// identical filter.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Balance General Comparatvo XLS", 
							"Balance General Comparativo generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Balance General Comparativo XLS", 
							"Hubo un error al generar el Balance General Comparativo", null));
				}
			}
		}, true);
 	}
	
	/**
	 * Builds a new filter on every call from the current properties. The account filter is empty,
	 * movement filtering is off and the account level is fixed at 1. A null selection skips its
	 * fields; with no year chosen, filtros stays empty and the month text is appended to that
	 * empty string.
	 */
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		filtro.setConMovimientos(false);
		filtro.setCuentaNivel(1);
		if(reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		if(ejercicio.get() != null) {
			filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(ejercicio.get().getEjercicio());
			// Replaces the initial empty string; for year E this yields "Ejercicio:
			// E&nbsp;&nbsp;".
			filtro.setFiltros("Ejercicio: ".concat(filtro.getEjercicio()+ "&nbsp;&nbsp;"));
		}
		if(mes.get() != null) {
			filtro.setFiltroMeses(mes.get().getValue());
			// Appends after the ejercicio text, so the order in filtros is ejercicio then month.
			// The &nbsp; separators suggest filtros is rendered as HTML.
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes().concat("&nbsp;&nbsp;")));
		}		
		
		return filtro;
	}
	
	/**
	 * The first element's items decide which accounts appear and in what order; items without a
	 * descripcion are skipped. For each period, the first item with the same descripcion adds one
	 * detail: cargos from monto, abonos from acumulado, both saldo fields zero. Example: three
	 * periods, the first listing descripciones "1000", null and "2000", give two rows with up to
	 * three details each, in period order. A period lacking the account adds nothing, so a detail
	 * list can be shorter than the period count. Null or empty input returns an empty list.
	 */
	private List<BalanceAcumulativoVO> preparaVistaPreviaData(List<BalanceGeneralAcumuladoVO> data) {
		List<BalanceAcumulativoVO> resultado = new ArrayList<BalanceAcumulativoVO>();
		
		if(data != null && data.size() > 0) {
			//recorremos el primer mes el cual contiene toda la estructura de cuentas
			for(ReporteFinancieroRecordVO registro : data.get(0).getItems()) {
				if(registro.getDescripcion() != null) {
					BalanceAcumulativoVO renglon = new BalanceAcumulativoVO();
					renglon.setNoCuenta(registro.getDescripcion());
					renglon.setNombreCuenta(registro.getComentario());
					renglon.setDetalle(new ArrayList<BalanceAcumulativoDetalleVO>());
					
					for(BalanceGeneralAcumuladoVO balance : data) {
						for(ReporteFinancieroRecordVO saldo : balance.getItems()) {
							if(registro.getDescripcion() != null && saldo.getDescripcion() != null && saldo.getDescripcion().equals(registro.getDescripcion())) {
								BalanceAcumulativoDetalleVO valor = new BalanceAcumulativoDetalleVO();
								valor.setSaldoInicial(BigDecimal.ZERO);
								valor.setCargos(saldo.getMonto());
								valor.setAbonos(saldo.getAcumulado());
								valor.setSaldoFinal(BigDecimal.ZERO);
								renglon.getDetalle().add(valor);
								// Stops at the first match, so each period adds at most one detail
								// to a row even if descripciones repeat.
								break;
							}
						}
					}
					//en caso de que no se tenga ningun registro en el detalle
					if(renglon.getDetalle().size() <= 0) {
						// Adds one all-zero detail per period, so the row gets data.size()
						// entries.
						for(int i = 0; i < data.size(); i ++) {
							BalanceAcumulativoDetalleVO valor = new BalanceAcumulativoDetalleVO();
							valor.setSaldoInicial(BigDecimal.ZERO);
							valor.setCargos(BigDecimal.ZERO);
							valor.setAbonos(BigDecimal.ZERO);
							valor.setSaldoFinal(BigDecimal.ZERO);
							renglon.getDetalle().add(valor);
						}
					}
					resultado.add(renglon);
				}
			}			
		}
		
		return resultado;
	}
	
	/**
	 * Restores the default year and the current month and empties the results; the report type,
	 * the month choices and busquedaActiva keep their values.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());
		searchResult.clear();
	}

	public ReporteContable getReporte() {
		return reporte.get();
	}

	public ObjectProperty<ReporteContable> reporteProperty() {
		return reporte;
	}

	public void setReporte(ReporteContable reporte) {
		this.reporte.set(reporte);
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
	public Boolean getBusquedaActiva() {
		return busquedaActiva.get();
	}

	public BooleanProperty busquedaActivaProperty() {
		return busquedaActiva;
	}

	public void setBusquedaActiva(Boolean busquedaActiva) {
		this.busquedaActiva.set(busquedaActiva);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}
	
	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
}
