/*
 * Backs a chart-of-accounts listing screen with an on-screen preview plus PDF and XLS export.
 * initialize fixes the report type, lists every TipoFiltroNivel value for the detail-level choice,
 * and builds three background commands. Each command builds its request with getFiltro: the search
 * command clears the table and fills it with preview rows. The two export commands request a file
 * and, when the result code is 1, download it and offer to open it. The only user filter is the
 * detail level, and clearing it sends level 0.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroNivel;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CuentasContablesModel extends AbstractReportModel<CuentaContableVO> {

	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoFiltroNivel> filtronivel = new SimpleObjectProperty<>();

	/**
	 * Holds every constant of TipoFiltroNivel, added once in initialize.
	 */
	private final ObservableList<TipoFiltroNivel> tipofiltronivel = FXCollections.observableArrayList();

	private Command generaPfCommand, generaXlsCommand;

	public void initialize() {
		this.reporte.set(ReporteContable.CUENTAS_CONTABLES);

		// The order of the choices follows the declaration order of the enum constants.
		tipofiltronivel.addAll(TipoFiltroNivel.values());

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is posted before the query and runLater keeps posting order, so stale
				// rows are removed before new ones arrive.
				Platform.runLater(() -> searchResult.clear());
				// A blocking preview call on the background thread; the request reflects the level
				// selected when the command fires.
				List<CuentaContableVO> resultados = reportesService.vistaPreviaCuentasContables(getFiltro());
				Platform.runLater(() -> searchResult.addAll(resultados));
			}
		}, true);

		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// A result of 1 means success; getMensaje is then passed to downlowadTmp, which
				// runs inside the runLater lambda on the FX thread.
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas Contables PDF",
							"Listado de Cuentas Contables generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas Contables PDF",
							"Hubo un error al generar el Listado de Cuentas Contables",
							null));
				}
			}
		}, true);

		generaXlsCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Same flow as the PDF command, but through the XLS service call, under its own
				// notification titles.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas Contables XLS",
							"Listado de Cuentas Contables generado.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas Contables XLS",
							"Hubo un error al generar el Listado de Cuentas Contables",
							null));
				}
			}
		}, true);

	}

	/**
	 * Builds a new filter on each call; no year or month is set here, only the report id and the
	 * level.
	 */
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");

		if (reporte.get() != null) {
			filtro.setIdReporte(reporte.get().getId());
		}
		if (filtronivel.get() != null) {
			filtro.setFiltros("");
			// With level description D, filtros ends up as "Nivel Detalle: D".
			filtro.setCuentaNivel(filtronivel.get().getNivel());
			filtro.setFiltros(filtro.getFiltros().concat("Nivel Detalle: " + filtronivel.get().getDescripcion()));
		} else {
			// A null selection is sent as level 0 rather than left unset, and filtros stays "".
			filtro.setCuentaNivel(0);
		}

		return filtro;
	}

	/**
	 * Setting the level to null makes the next request send level 0.
	 */
	public void clearSearch() {
		filtronivel.set(null);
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

	public TipoFiltroNivel geFiltroNivel() {
		return filtronivel.get();
	}

	public ObjectProperty<TipoFiltroNivel> filtroNivelProperty() {
		return filtronivel;
	}

	public void setFiltroNivel(TipoFiltroNivel filtronivel) {
		this.filtronivel.set(filtronivel);
	}

	public ObservableList<TipoFiltroNivel> getFiltrosNivel() {
		return tipofiltronivel;
	}

	/**
	 * Both command getters return null until initialize has run.
	 */
	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}

	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
}
