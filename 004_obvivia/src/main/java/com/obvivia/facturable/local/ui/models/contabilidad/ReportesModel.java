/*
 * Backs a JavaFX accounting-reports screen. initialize() loads fiscal years, report months, policy
 * types and accounts into observable lists, and builds three commands that run their actions in
 * the background. Views bind to the selection properties and option lists exposed by the getters.
 * The search command copies the non-null selections into a FiltroReportesContablesVO, and
 * clearSearch() resets them. The two generation commands call the invoicing preview service and
 * report the outcome through notifications posted to the FX thread. initialize() must run before
 * any command getter is used, because the command fields stay null until then.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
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
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.Collection;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Result rows are ReporteFinancieroRecordVO; searchCommand and searchResult are inherited from
 * AbstractReportModel and are assigned and filled here.
 */
public class ReportesModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

	/**
	 * Both services are fetched from BeanUtil when the model is constructed, so the bean context
	 * has to be available at that point.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	
	/**
	 * Single-choice selections; null means the criterion is not set, and the search action skips
	 * every null property.
	 */
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
	/**
	 * Holds the months picked in a multi-select control; an empty list leaves the month filter
	 * unset.
	 */
	private final ObservableList<MesReporte> selectedMeses = FXCollections.observableArrayList();
	private final ObjectProperty<CuentaContableTO> cuenta = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> cuentaDesde = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> cuentaHasta = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoPolizaTO> tipoPoliza = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoFiltroCuentas> filtrocuenta = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoFiltroForzar> filtroforzar = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoFiltroNivel> filtronivel = new SimpleObjectProperty<>();

	/**
	 * Option lists are filled only by initialize() with addAll, so calling it twice appends
	 * duplicate entries.
	 */
	private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
    private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<TipoPolizaTO> tipospoliza = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroCuentas> tipofiltrocuentas = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroForzar> tipofiltroforzar = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroNivel> tipofiltronivel = FXCollections.observableArrayList();

	
	/**
	 * generaPfCommand is the one returned by getgeneraPdfCommand().
	 */
	private Command generaPfCommand;
	private Command generaXlsCommand;
	
	
	@Override
	public void initialize() {
		
		// These service calls run synchronously on the thread that calls initialize().
		ejercicios.addAll(contabilidadService.getEjercicios());
		// Months come from the long-label report generator applied to the current database
		// session.
		meses.addAll(MesReporteOpcion.REPORTES_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
		tipospoliza.addAll(contabilidadService.getTiposPoliza());

		cuentas.addAll(contabilidadService.getCuentasContables());

		// The second argument true makes DelegateCommand run the action off the FX thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
				if(reporte.get()!=null)
					filtro.setIdReporte(reporte.get().getId());
				if(ejercicio.get()!=null)
					filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
				// cuentaDesde is checked after cuenta and both write idCuenta, so when both are
				// set the range start replaces the single account.
				if(cuenta.get()!=null)
					filtro.setIdCuenta(cuenta.get().getIdCuenta());
				if(cuentaDesde.get()!=null)
					filtro.setIdCuenta(cuentaDesde.get().getIdCuenta());
				if(cuentaHasta.get()!=null)
					filtro.setIdCuenta2(cuentaHasta.get().getIdCuenta());
				// Only CON_MOVIMIENTOS yields true; any other non-null choice yields false, and
				// null leaves the flag untouched.
				if(filtrocuenta.get()!=null)
					filtro.setConMovimientos(filtrocuenta.get().equals(TipoFiltroCuentas.CON_MOVIMIENTOS));
				if(filtronivel.get()!=null) {
					filtro.setCuentaNivel(filtronivel.get().getNivel());
				}
				// Only SI forces regeneration; any other non-null choice sends false.
				if(filtroforzar.get()!=null)
					filtro.setForzarRegeneracion(filtroforzar.get().equals(TipoFiltroForzar.SI));
				// The month values go to filtroMeses. The month labels are appended to the display
				// text in filtros, followed by two HTML non-breaking spaces as a separator. For
				// example, months with labels Enero and Febrero add "Enero,Febrero&nbsp;&nbsp;".
				// This assumes getFiltros() is non-null at this point.
				if(selectedMeses!=null && selectedMeses.size()>0) {
					filtro.setFiltroMeses(selectedMeses.stream().map(MesReporte::getValue).collect(Collectors.joining(",")));
					filtro.setFiltros(filtro.getFiltros().concat(selectedMeses.stream()
					.map(MesReporte::getMes)
					.collect(Collectors.joining(",")))
					.concat("&nbsp;&nbsp;")
					);
				}
				
				// The action runs in the background, so changes to the observable result list,
				// which controls may be bound to, are posted to the FX thread.
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll();
				});
			}
		}, true);
		
		
		// On result 1 the message is a file name under the working folder; for folder "work" and
		// message "p.pdf" the notification opens "work/p.pdf". Any other result shows an error
		// notification.
		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(null);
				if(rw.getResultado()==1) {
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir", 
							FileHelper.openFileHandler(String.format("%s/%s", SessionHelper.getWorkingFolder(), rw.getMensaje()))));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa",null));
				}
			}
		}, true);
		
		// Follows the same call and notification flow as the PDF command above.
		generaXlsCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(null);
				if(rw.getResultado()==1) {
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir", 
							FileHelper.openFileHandler(String.format("%s/%s", SessionHelper.getWorkingFolder(), rw.getMensaje()))));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa",null));
				}
			}
		}, true);

		
	}
	
	/**
	 * Resets every filter except the selected report, and leaves the option lists loaded by
	 * initialize() untouched.
	 */
	@Override
	public void clearSearch() {
		ejercicio.set(null);
		selectedMeses.clear();
		cuenta.set(null);
		cuentaDesde.set(null);
		cuentaHasta.set(null);
		tipoPoliza.set(null);
		filtrocuenta.set(null);
		filtroforzar.set(null);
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

	public EjercicioTO getEjercicio() {
		return ejercicio.get();
	}

	public ObjectProperty<EjercicioTO> ejercicioProperty() {
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public ObservableList<MesReporte> getSelectedMeses() {
		return selectedMeses;
	}
	
	public CuentaContableTO getCuenta() {
		return cuenta.get();
	}

	public ObjectProperty<CuentaContableTO> cuentaProperty() {
		return cuenta;
	}

	public void setCuenta(CuentaContableTO cuenta) {
		this.cuenta.set(cuenta);
	}

	public CuentaContableTO getCuentaDesde() {
		return cuentaDesde.get();
	}

	public ObjectProperty<CuentaContableTO> cuentaDesdeProperty() {
		return cuentaDesde;
	}

	public void setCuentaDesde(CuentaContableTO cuenta) {
		this.cuentaDesde.set(cuenta);
	}

	public CuentaContableTO getCuentaHasta() {
		return cuentaHasta.get();
	}

	public ObjectProperty<CuentaContableTO> cuentaHastaProperty() {
		return cuentaHasta;
	}

	public void setCuentaHasta(CuentaContableTO cuenta) {
		this.cuentaHasta.set(cuenta);
	}

	public TipoPolizaTO getTipoPoliza() {
		return tipoPoliza.get();
	}

	public ObjectProperty<TipoPolizaTO> tipoPolizaProperty() {
		return tipoPoliza;
	}

	public void setTipoPoliza(TipoPolizaTO tipoPoliza) {
		this.tipoPoliza.set(tipoPoliza);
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

	public TipoFiltroForzar geFiltroForzar() {
		return filtroforzar.get();
	}

	public ObjectProperty<TipoFiltroForzar> filtroForzarProperty() {
		return filtroforzar;
	}

	public void setFiltroForzar(TipoFiltroForzar filtroforzar) {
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
	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}
	public ObservableList<TipoPolizaTO> getTiposPolizas() {
		return tipospoliza;
	}
	public ObservableList<TipoFiltroCuentas> getFiltrosCuentas() {
		return tipofiltrocuentas;
	}
	public ObservableList<TipoFiltroForzar> getFiltrosForzar() {
		return tipofiltroforzar;
	}
	
	public ObservableList<TipoFiltroNivel> getFiltrosNivel() {
		return tipofiltronivel;
	}

	/**
	 * Exposes generaPfCommand; null until initialize() has run.
	 */
	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}

	public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}

}
