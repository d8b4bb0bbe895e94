/*
 * Drives a trial balance screen that previews and exports the balance for a fiscal year, one or
 * more months, an optional account, a movement filter, a detail level and a regeneration flag.
 * initialize loads the option lists from the accounting service and from enum values, then sets
 * the defaults. It also builds three background commands that share getFiltro. The search command
 * fills searchResult directly with the service's account rows, without any reshaping. The PDF and
 * XLS commands request a file and report the outcome through notifications; clearSearch puts the
 * selections back to their defaults.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroCuentas;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoFiltroForzar;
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

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BalanzaComprobacionModel extends AbstractReportModel<BalanzaCuentaTO> {

	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<ReporteContable>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<EjercicioTO>();
	/**
	 * Allows several months to be selected at once. getFiltro joins them with commas, and
	 * initialize and clearSearch reset the selection to just the current month.
	 */
	private final ObservableList<MesReporte> selectedMeses = FXCollections.observableArrayList();
	
	/**
	 * Null means no account restriction: getFiltro then sends no account id.
	 */
	private final ObjectProperty<CuentaContableTO> cuenta = new SimpleObjectProperty<CuentaContableTO>();
	/**
	 * Starts at CON_MOVIMIENTOS; clearSearch sets that value back.
	 */
	private final ObjectProperty<TipoFiltroCuentas> filtrocuenta = new SimpleObjectProperty<TipoFiltroCuentas>(TipoFiltroCuentas.CON_MOVIMIENTOS);
	/**
	 * Starts null, and while null the regeneration flag is never set on the filter.
	 */
	private final ObjectProperty<TipoFiltroForzar> filtroforzar = new SimpleObjectProperty<TipoFiltroForzar>();
	/**
	 * Starts at NIVEL_1; clearSearch sets that value back.
	 */
	private final ObjectProperty<TipoFiltroNivel> filtronivel = new SimpleObjectProperty<TipoFiltroNivel>(TipoFiltroNivel.NIVEL_1);
	
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
	private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
	
	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroCuentas> tipofiltrocuentas = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroForzar> tipofiltroforzar = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroNivel> tipofiltronivel  = FXCollections.observableArrayList();
	
	/**
	 * Stay null until initialize has run.
	 */
	private Command generaPfCommand;
	private Command generaXlsCommand;

	/**
	 * Must run once before the commands are bound, because each list here is appended to and would
	 * gain duplicates on a second call.
	 */
	public void initialize() {
		this.reporte.set(ReporteContable.BALANZA_COMPROBACION);
		this.ejercicios.addAll(this.contabilidadService.getEjercicios());
		// Uses a different month generator from the comparative screen, built from the current
		// database session.
		this.meses.addAll(MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		this.cuentas.addAll(this.contabilidadService.getCuentasContables());
		// Every constant of each filter enum becomes an option, in declaration order.
		this.tipofiltronivel.addAll(TipoFiltroNivel.values());
		this.tipofiltrocuentas.addAll(TipoFiltroCuentas.values());
		this.tipofiltroforzar.addAll(TipoFiltroForzar.values());		
		
		// The default year is chosen from the list filled above, so this must come after it.
		ContabilidadHelper.setEjercicioDefault(this.ejercicios, this.ejercicio);
		// The clear is needed because the current month is added, not set; without it, a repeated
		// call would keep earlier selections.
		this.selectedMeses.clear();
		this.selectedMeses.add(MesReporte.getCurrentMes());
		// Runs in the background because of the true flag. The clear and the add are posted as two
		// separate FX tasks, in that order, with the blocking service call between them.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				Platform.runLater(() -> BalanzaComprobacionModel.this.searchResult.clear());
				List<BalanzaCuentaTO> resultados = BalanzaComprobacionModel.this.reportesService.vistaPreviaBalanzaComprobacion(BalanzaComprobacionModel.this.getFiltro());
				// Service rows go to the table as returned, with no pivoting like the comparative
				// screen does.
				Platform.runLater(() -> BalanzaComprobacionModel.this.searchResult.addAll(resultados));
			}
			
		}, true);
		// Background PDF request; only the notifications are posted to the FX thread.
		this.generaPfCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = BalanzaComprobacionModel.this.reportesService.getEstadoFinancieroPdf(BalanzaComprobacionModel.this.getFiltro());
				// Only a result of 1 counts as success; any other value shows the error
				// notification and nothing is downloaded.
				if(rw.getResultado()==1) {
					// Respuesta correcta, muestra el mensaje de correcion
					Platform.runLater(() -> {
						// On the FX thread, the message is passed to DownloadHelper.downlowadTmp
						// and the outcome to FileHelper.openFileHandler, which runs when the
						// notification is clicked.
						NotificationHelper.showConformationNotif("Balanza de Comprobanción PDF", "Balanza de Comprobanción generada.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					// Respueta con error, muestra el mensaje de error
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Balanza de Comprobanción PDF", "Hubo un error al generar la Balanza de Comprobanción", null);
					});
				}				
			}	
			
		}, true);
		// Same as the PDF command, but it calls getEstadoFinancieroXls and uses the XLS titles.
		this.generaXlsCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = BalanzaComprobacionModel.this.reportesService.getEstadoFinancieroXls(BalanzaComprobacionModel.this.getFiltro());
				if(rw.getResultado()==1) {
					// Respuesta correcta, muestra el mensaje de correcion
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Balanza de Comprobanción XLS", "Balanza de Comprobanción generada.\nDa click para abrir",
								FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					// Respueta con error, muestra el mensaje de error
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Balanza de Comprobanción XLS", "Hubo un error al generar la Balanza de Comprobanción", null);
					});
				}				
			}	
			
		}, true);
	}	
	
	/**
	 * Rebuilt from the current selections on each command run. Each non-null selection adds both
	 * its service value and its part of the &nbsp;-separated display text. A null selection leaves
	 * that setter uncalled, so the filter's own default applies.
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
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
		// An empty selection sends no months at all. Example: two selected months whose values are
		// v1 and v2 give filtroMeses "v1,v2", and their names are joined the same way in the text.
		if (this.selectedMeses.size() > 0) {
			filtro.setFiltroMeses(
					this.selectedMeses.stream().map(MesReporte::getValue).collect(Collectors.joining(",")));
			filtro.setFiltros(filtro.getFiltros()
					.concat(this.selectedMeses.stream().map(MesReporte::getMes).collect(Collectors.joining(",")))
					.concat("&nbsp;&nbsp;"));
		}
		if (this.cuenta.get() != null) {
			filtro.setIdCuenta(this.cuenta.get().getIdCuenta());
			// Appends " Cuenta:" followed by the account number, a dash and the account name.
			filtro.setFiltros(filtro.getFiltros().concat(" Cuenta:" +
					this.cuenta.get().getNoCuenta() + "-" +
					this.cuenta.get().getNombre() + "&nbsp;&nbsp;"));
		}
		if (this.filtrocuenta.get() != null) {
			// True only for CON_MOVIMIENTOS; any other choice sends false.
			filtro.setConMovimientos(this.filtrocuenta.get().equals(TipoFiltroCuentas.CON_MOVIMIENTOS));
			filtro.setFiltros(filtro.getFiltros().concat(" Filtrar: " + this.filtrocuenta.get().getTipo()));
		}
		if (this.filtronivel.get() != null) {
			// The level's numeric value goes to the service, while the text shows its description.
			filtro.setCuentaNivel(this.filtronivel.get().getNivel());
			filtro.setFiltros(filtro.getFiltros().concat(" Nivel Detalle: " + this.filtronivel.get().getDescripcion()));
		}
		if (this.filtroforzar.get() != null) {
			// True only for SI, and any other choice sends false. The text added here is the same
			// whichever option is chosen.
			filtro.setForzarRegeneracion(this.filtroforzar.get().equals(TipoFiltroForzar.SI));
			filtro.setFiltros(filtro.getFiltros().concat(" Filtrar: Cuentas con Movimientos"));
		}
		
		return filtro;
	}

	/**
	 * Resets every selection to the value initialize or the field declaration gives it, and
	 * empties the table; the option lists and the report stay as they are.
	 */
	public void clearSearch() {
		ContabilidadHelper.setEjercicioDefault(this.ejercicios, this.ejercicio);
		this.selectedMeses.clear();
		this.selectedMeses.add(MesReporte.getCurrentMes());
		this.cuenta.set(null);
		this.filtrocuenta.set(TipoFiltroCuentas.CON_MOVIMIENTOS);
		this.filtroforzar.set(null);
		this.filtronivel.set(TipoFiltroNivel.NIVEL_1);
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

	/**
	 * The view edits this list directly, since there is no setter; getFiltro reads whatever it
	 * holds when a command runs.
	 */
	public ObservableList<MesReporte> getSelectedMeses() {
		return this.selectedMeses;
	}
	
	public CuentaContableTO getCuenta() {
		return this.cuenta.get();
	}

	public ObjectProperty<CuentaContableTO> cuentaProperty() {
		return this.cuenta;
	}

	public void setCuenta(CuentaContableTO cuenta) {
		this.cuenta.set(cuenta);
	}	
	
	/**
	 * The getter names use the "ge" prefix; bindings must use these names.
	 */
	public TipoFiltroCuentas geFiltroCuenta() {
		return this.filtrocuenta.get();
	}

	public ObjectProperty<TipoFiltroCuentas> filtroCuentaProperty() {
		return this.filtrocuenta;
	}

	public void setFiltroCuenta(TipoFiltroCuentas filtrocuenta) {
		this.filtrocuenta.set(filtrocuenta);
	}	
	
	public TipoFiltroForzar geFiltroForzar() {
		return this.filtroforzar.get();
	}

	public ObjectProperty<TipoFiltroForzar> filtroForzarProperty() {
		return this.filtroforzar;
	}

	public void setFiltroForzar(TipoFiltroForzar filtroforzar) {
		this.filtroforzar.set(filtroforzar);
	}	
	
	public TipoFiltroNivel geFiltroNivel() {
		return this.filtronivel.get();
	}

	public ObjectProperty<TipoFiltroNivel> filtroNivelProperty() {
		return this.filtronivel;
	}

	public void setFiltroNivel(TipoFiltroNivel filtronivel) {
		this.filtronivel.set(filtronivel);
	}	
	
	public ObservableList<EjercicioTO> getEjercicios() {
		return this.ejercicios;
	}

	public ObservableList<MesReporte> getMeses() {
		return this.meses;
	}
	
	public ObservableList<TipoFiltroCuentas> getFiltrosCuentas() {
		return this.tipofiltrocuentas;
	}
	
	public ObservableList<TipoFiltroForzar> getFiltrosForzar() {
		return this.tipofiltroforzar;
	}
	
	public ObservableList<TipoFiltroNivel> getFiltrosNivel() {
		return this.tipofiltronivel;
	}
	
	public ObservableList<CuentaContableTO> getCuentas() {
		return this.cuentas;
	}
	
	/**
	 * The getter says Pdf while the field says Pf; views bind through the getter name.
	 */
	public Command getgeneraPdfCommand() {
		return this.generaPfCommand;
	}

	public Command getgeneraXlsCommand() {
		return this.generaXlsCommand;
	}
}
