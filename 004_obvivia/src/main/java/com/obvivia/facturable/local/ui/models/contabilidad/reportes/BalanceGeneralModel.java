/*
 * Backs the balance sheet screen, where the user picks fiscal year, month, account filter, detail
 * level and whether to force regeneration. initialize loads the choice lists, sets defaults and
 * builds four commands. Each command calls getFiltro when it runs, so it uses the selections
 * current at that moment. The search command puts the service's preview records into searchResult
 * without reshaping them. The PDF and XLS commands request a file from the report service, and the
 * validation command asks the accounting service to check month balances. All UI updates from the
 * commands are posted to the JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroNivel;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BalanceGeneralModel extends AbstractReportModel<ReporteFinancieroRecordVO>{
	
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
	/**
	 * Declared with CON_MOVIMIENTOS, but initialize replaces it with the first listed account
	 * filter type.
	 */
	private final ObjectProperty<TipoFiltroCuentas> filtrocuenta = new SimpleObjectProperty<>(TipoFiltroCuentas.CON_MOVIMIENTOS);
	/**
	 * When true, getFiltro asks the service to force regeneration; it is false at start and after
	 * clearSearch.
	 */
	private final BooleanProperty filtroforzar = new SimpleBooleanProperty(false);
	/**
	 * The selected level's numeric nivel becomes the filter's account level.
	 */
	private final ObjectProperty<TipoFiltroNivel> filtronivel = new SimpleObjectProperty<>(TipoFiltroNivel.NIVEL_1);
	
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroCuentas> tipofiltrocuentas = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroNivel> tipofiltronivel = FXCollections.observableArrayList();
	
	private Command generaPfCommand;
	private Command generaXlsCommand;
	private Command validaSaldosCommand;

	/**
	 * The command fields stay null until this runs. The level and account filter lists hold every
	 * constant of their enums, in declaration order.
	 */
	public void initialize() {
		
		reporte.set(ReporteContable.BALANCE_GENERAL);
		ejercicios.addAll(contabilidadService.getEjercicios());
		meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		tipofiltronivel.addAll(TipoFiltroNivel.values());
		tipofiltrocuentas.addAll(TipoFiltroCuentas.values());
		
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());
		// Picks whichever TipoFiltroCuentas constant is declared first, while clearSearch restores
		// CON_MOVIMIENTOS by name; the two match only if that constant comes first.
		filtrocuenta.set(tipofiltrocuentas.get(0));
		
		// The true flag runs the action on a background thread. The preview is fetched there, and
		// only the list replacement is posted with Platform.runLater; no search-active flag is
		// toggled here.
		searchCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				final Collection<? extends ReporteFinancieroRecordVO> datos = reportesService.vistaPreviaBalanceGeneral(getFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(datos);
				});
			}
		}, true);	
		
		generaPfCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				// A resultado of 1 means success and getMensaje names the file. It is downloaded
				// inside the runLater lambda, so the download runs on the JavaFX thread before the
				// notification appears.
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Balance General PDF", 
							"Balance General generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Balance General PDF", 
							"Hubo un error al generar el balance general", null));
				}
			}
		}, true);
		
		generaXlsCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				// Same flow as the PDF command, requesting the spreadsheet export for the same
				// filter.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Balance General XLS", 
							"Balance General generado.\nDa click para abrir", 
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Balance General XLS", 
							"Hubo un error al generar el balance general", null));
				}
			}
		}, true);
		
		// Sends the same filter to the accounting service's month balance check. On success the
		// service's message is shown as is; on failure it is appended to a fixed error prefix.
		validaSaldosCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				ResultadoWS rw = contabilidadService.getValidacionSaldosMes(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif(
							"Balance General XLS", 
							rw.getMensaje(), null));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif(
							"Balance General XLS", 
							"Error al validar saldos "+rw.getMensaje(), null));
				}
			}
		}, true);
		
 	}
	
	/**
	 * Builds a fresh filter on each call. The totals setting is read from the session under
	 * reporteFinancieroCfg2 every time, so a change applies from the next command on. filtros
	 * gathers display text in a fixed order: year, month, account filter, level. For year E, month
	 * M, filter type T and level description D it reads "Ejercicio:
	 * E&nbsp;&nbsp;M&nbsp;&nbsp;Filtrar: TNivel Detalle: D". A null selection skips both its field
	 * and its text.
	 */
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");
		
		filtro.setReporteCfgTotales(SessionHelper.getConfiguracion("reporteFinancieroCfg2"));
		
		if(reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		if(ejercicio.get() != null) {
			filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(ejercicio.get().getEjercicio());
			filtro.setFiltros("Ejercicio: ".concat(filtro.getEjercicio()+ "&nbsp;&nbsp;"));
		}
		if(mes.get() != null) {
			filtro.setFiltroMeses(mes.get().getValue());
			filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes().concat("&nbsp;&nbsp;")));
		}
		if(filtrocuenta.get() != null) {
			// conMovimientos is true only for CON_MOVIMIENTOS; every other filter type sends
			// false.
			filtro.setConMovimientos(filtrocuenta.get().equals(TipoFiltroCuentas.CON_MOVIMIENTOS));
			filtro.setFiltros(filtro.getFiltros().concat("Filtrar: "+filtrocuenta.get().getTipo()));
		}
		if(filtronivel.get() != null) {
			filtro.setCuentaNivel(filtronivel.get().getNivel());
			filtro.setFiltros(filtro.getFiltros().concat("Nivel Detalle: "+filtronivel.get().getDescripcion()));
		}
		// Sets the flag in both branches, so each filter carries the current value of
		// filtroforzar.
		if(filtroforzar.get()) {
			filtro.setForzarRegeneracion(true);
		}else {
			filtro.setForzarRegeneracion(false);
		}
		
		return filtro;
	}
	
	
	/**
	 * Resets every filter to its declared default and empties the results; reporte and the choice
	 * lists stay as they are.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
		mes.set(MesReporte.getCurrentMes());
		filtrocuenta.set(TipoFiltroCuentas.CON_MOVIMIENTOS);
		filtroforzar.set(false);
		filtronivel.set(TipoFiltroNivel.NIVEL_1);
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
	
	public TipoFiltroCuentas geFiltroCuenta() {
		return filtrocuenta.get();
	}

	public ObjectProperty<TipoFiltroCuentas> filtroCuentaProperty() {
		return filtrocuenta;
	}

	public void setFiltroCuenta(TipoFiltroCuentas filtrocuenta) {
		this.filtrocuenta.set(filtrocuenta);
	}
	
	public boolean isFiltroforzar() {
		return filtroforzar.get();
	}

	public BooleanProperty filtroforzarProperty() {
		return filtroforzar;
	}

	public void setFiltroforzar(boolean filtroforzar) {
		this.filtroforzar.set(filtroforzar);
	}

	public TipoFiltroNivel geFiltroNivel() {
		return filtronivel.get();
	}

	public ObjectProperty<TipoFiltroNivel> filtroNivelProperty() {
		return filtronivel;
	}

	public void setFiltroNivel(TipoFiltroNivel filtronivel) {
		this.filtronivel.set(filtronivel);
	}

	public ObservableList<EjercicioTO> getEjercicios() {
		return ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return meses;
	}

	public ObservableList<TipoFiltroCuentas> getFiltrosCuentas() {
		return tipofiltrocuentas;
	}

	public ObservableList<TipoFiltroNivel> getFiltrosNivel() {
		return tipofiltronivel;
	}

	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}
	
	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
	
	public Command getValidaSaldosCommand() {
		return validaSaldosCommand;
	}
}
