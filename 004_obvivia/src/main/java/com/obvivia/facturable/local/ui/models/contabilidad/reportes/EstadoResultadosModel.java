/*
 * Holds the filter choices, option lists and commands behind the income statement report screen.
 * initialize must run before any command getter is used: it fills the option lists, selects the
 * default fiscal year and the current month, and builds the search, PDF, XLS and balance-check
 * commands. Each command calls getFiltro to build a fresh filter from the current property values
 * and sends it to a service. The `true` flag on each DelegateCommand runs its action off the
 * JavaFX thread, so every UI change is posted through Platform.runLater. clearSearch puts the
 * filters back to their defaults and empties the results.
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

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EstadoResultadosModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

	/**
	 * Both services are resolved once per instance through BeanUtil while the field initializers
	 * run, before initialize is called.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	
	/**
	 * Set to ESTADO_RESULTADOS in initialize; getFiltro copies its id into the filter only when it
	 * is not null.
	 */
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();	
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();	
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();	
    /**
     * These defaults (accounts with movements, level 1, no forced regeneration) are the same
     * values clearSearch restores.
     */
    private final ObjectProperty<TipoFiltroCuentas>  filtrocuenta = new SimpleObjectProperty<>(TipoFiltroCuentas.CON_MOVIMIENTOS);	
    private final BooleanProperty filtroforzar = new SimpleBooleanProperty(false);	
    private final ObjectProperty<TipoFiltroNivel>  filtronivel = new SimpleObjectProperty<>(TipoFiltroNivel.NIVEL_1);	
    
    /**
     * The option lists are filled with addAll only in initialize, so calling initialize twice
     * would duplicate every entry.
     */
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
    private final ObservableList<TipoFiltroCuentas> tipofiltrocuentas= FXCollections.observableArrayList();
    private final ObservableList<TipoFiltroNivel> tipofiltronivel = FXCollections.observableArrayList();
    
    /**
     * The commands stay null until initialize creates them.
     */
    private Command generaPfCommand;
    private Command generaXlsCommand;
    private Command validaSaldosCommand;
 	
	
	/**
	 * The constructor does nothing; all setup happens in initialize.
	 */
	public EstadoResultadosModel() {}

	public void initialize() {
		this.reporte.set(ReporteContable.ESTADO_RESULTADOS);
    	this.ejercicios.addAll(contabilidadService.getEjercicios());
    	// The month options come from the generator of the PERIDOS_AJUSTE_MES_LARGO option,
    	// applied to the current database session.
    	this.meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    	
    	this.tipofiltronivel.addAll(TipoFiltroNivel.values());
    	this.tipofiltrocuentas.addAll(TipoFiltroCuentas.values());
    	
		// This has to run after ejercicios is filled, because the default year is chosen from that
		// list.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
	      
		this.mes.set(MesReporte.getCurrentMes());
        
	    // searchCommand and searchResult come from AbstractReportModel. runLater runs tasks in the
	    // order they were queued, so the clear always runs before the addAll of the new rows.
	    this.searchCommand = new DelegateCommand(()-> new Action() {
        
				@Override
				protected void action() {
					Platform.runLater(() -> searchResult.clear());
					// The service call runs on the background thread, so the screen stays
					// responsive while the preview loads.
					List<ReporteFinancieroRecordVO> resultados = reportesService.vistaPreviaEstadoResultados(getFiltro());
					Platform.runLater(() -> searchResult.addAll(resultados));
				}
			
	    }, true);
	    
		this.generaPfCommand = new DelegateCommand(()-> new Action() {        
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
				// A resultado of 1 means success. The message is then passed to
				// DownloadHelper.downlowadTmp, and that file handler is attached to the
				// notification so a click opens the file.
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif(
							"Estado de Resultados PDF", "Estado de Resultados generado.\n"+"Da click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					// Any other resultado value shows a fixed error text, and the service message
					// is discarded.
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Estado de Resultados PDF",
							"Hubo un error al generar el Estado de Resultados", null));
				}
			}	
	    }, true);
		
		this.generaXlsCommand = new DelegateCommand(()-> new Action() {
	        
			@Override
			protected void action() throws Exception {	
				// This follows the same flow as the PDF command but calls the XLS service.
				ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif(
							"Estado de Resultados XLS", "Estado de Resultados generado.\n"+"Da click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Estado de Resultados XLS",
							"Hubo un error al generar el Estado de Resultados", null));
				}	
			}
	    }, true);
		
		this.validaSaldosCommand = new DelegateCommand(()-> new Action() {
	        
			@Override
			protected void action() throws Exception {	
				// The balance check uses the same filter as the reports. On success the service
				// message is shown as it is; on failure it is appended to the error text.
				ResultadoWS rw =  contabilidadService.getValidacionSaldosMes(getFiltro());
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> NotificationHelper.showConformationNotif(
							"Balance General XLS", rw.getMensaje(), null));
				} else {
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Balance General XLS",
							"Error al validar saldos "+rw.getMensaje() , null));
				}	
			}
	    }, true);	    
	}

	// Filtro para la vista previa, la validacion de saldos y los reportes de Excel y PDF
	private FiltroReportesContablesVO getFiltro() {
		// A new VO is built on every call, so the commands never share filter state.
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();					
		// Both text fields start empty so that the concat steps below have a value to extend when
		// no fiscal year is selected.
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");	
		// The totals configuration is read from the session configuration under the key
		// reporteFinancieroCfg1.
		filtro.setReporteCfgTotales(SessionHelper.getConfiguracion("reporteFinancieroCfg1"));
		
		if (this.reporte.get() != null) {
			filtro.setIdReporte(this.reporte.get().getId());
		}
		
		if (this.ejercicio.get() != null) {
			filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(this.ejercicio.get().getEjercicio());
			// Filter text is HTML shown in the report header; this step replaces rather than
			// appends, so the fiscal year always comes first. Example: year 2024 gives "Ejercicio:
			// 2024&nbsp;&nbsp;".
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
			
		if (this.mes.get() != null) {
			filtro.setFiltroMeses(this.mes.get().getValue());
			// This is appended after the year text. For example, year 2024 plus a month gives
			// "Ejercicio: 2024&nbsp;&nbsp;Meses: " followed by the month name and "&nbsp;&nbsp;".
			filtro.setFiltros(filtro.getFiltros().concat("Meses: " + this.mes.get().getMes().concat("&nbsp;&nbsp;")));
		}

		if (this.filtrocuenta.get() != null) {
			// The flag is true only for CON_MOVIMIENTOS; any other account filter type sends
			// false.
			filtro.setConMovimientos(this.filtrocuenta.get().equals(TipoFiltroCuentas.CON_MOVIMIENTOS));
			filtro.setFiltros(filtro.getFiltros().concat("Filtrar: " + this.filtrocuenta.get().getTipo()));
		}
		
		if (this.filtronivel.get() != null) {
			filtro.setCuentaNivel(this.filtronivel.get().getNivel());
			filtro.setFiltros(filtro.getFiltros().concat("Nivel Detalle: "+this.filtronivel.get().getDescripcion()));
		}
		
		// The checkbox state is copied onto the filter, so the filter always sends an explicit
		// true or false.
		if(filtroforzar.get()) {filtro.setForzarRegeneracion(true);  } else { filtro.setForzarRegeneracion(false); }
		return filtro;
	}	
	
	/**
	 * The filters are reset to their field defaults; reporte and the option lists are left as they
	 * are.
	 */
	public void clearSearch() {
        ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
        this.mes.set(MesReporte.getCurrentMes());
        this.filtrocuenta.set(TipoFiltroCuentas.CON_MOVIMIENTOS);
        this.filtroforzar.set(false);
        this.filtronivel.set(TipoFiltroNivel.NIVEL_1);	
		searchResult.clear();
	}
	
			
	/*--------------------  Setters / Getters  -----------------*/	
		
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
   public TipoFiltroCuentas geFiltroCuenta() {
		return this.filtrocuenta.get();
  }
   public ObjectProperty<TipoFiltroCuentas>  filtroCuentaProperty() {
	   return this.filtrocuenta;
  }
   public void setFiltroCuenta(TipoFiltroCuentas filtrocuenta) {
	   this.filtrocuenta.set(filtrocuenta);
   }
   public boolean isFiltroforzar() {
		return this.filtroforzar.get();
}
   public BooleanProperty filtroforzarProperty() {
	   return this.filtroforzar;
}
   public void setFiltroforzar(boolean filtroforzar) {
	   this.filtroforzar.set(filtroforzar);
}
   public TipoFiltroNivel geFiltroNivel() {
		return this.filtronivel.get();
  }
   public ObjectProperty<TipoFiltroNivel>  filtroNivelProperty() {
	   return this.filtronivel;
 }
   public void setFiltroNivel(TipoFiltroNivel filtronivel) {
	   this.filtronivel.set(filtronivel);
  }
   /**
    * The live observable lists are returned, so changes made by a caller show up directly in this
    * model.
    */
   public ObservableList<EjercicioTO> getEjercicios() {
	   return this.ejercicios;
	}
   public ObservableList<MesReporte> getMeses() {
	   return this.meses;
	}
   public ObservableList<TipoFiltroCuentas> getFiltrosCuentas() {
	   return this.tipofiltrocuentas;
	}
   public ObservableList<TipoFiltroNivel> getFiltrosNivel() {
	   return this.tipofiltronivel;
	}
   public Command getgeneraPdfCommand() {
		return this.generaPfCommand;
	}
   public Command getgeneraXlsCommand() {
		return this.generaXlsCommand;
	}
   public Command getValidaSaldosCommand() {
		return this.validaSaldosCommand;
	}
   
}
