/*
 * Backs a JavaFX screen for the "Estado de Resultados" report, filtered by exercise, month,
 * account filter, business unit and project. Each filter choice is an observable property for the
 * view to bind, and the choice lists are filled from the accounting service. getFiltro turns the
 * current choices into a FiltroReportesContablesVO each time a command runs. initialize builds
 * three background commands: one loads a preview into searchResult, and the other two request PDF
 * or XLS output and show a notification. Choosing a business unit reloads the project list through
 * a listener. initialize must run before the commands or lists are used.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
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

public class EstadoResultadosUNModel extends AbstractReportModel<ReporteFinancieroRecordVO> {
  
  /**
   * Both services are fetched from BeanUtil once, when the model is constructed, and shared by
   * every command.
   */
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
  private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

  
  private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
  private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
  private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
  /**
   * The defaults here and on filtronivel match what clearSearch restores, so a reset screen looks
   * the same as a fresh one.
   */
  private final ObjectProperty<TipoFiltroCuentas> filtrocuenta = new SimpleObjectProperty<>(TipoFiltroCuentas.CON_MOVIMIENTOS);
  private final BooleanProperty filtroforzar = new SimpleBooleanProperty(false);
  private final ObjectProperty<TipoFiltroNivel> filtronivel = new SimpleObjectProperty<>(TipoFiltroNivel.NIVEL_1);

  private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>();
  private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();
  
  private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();  
  private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();
  private final ObservableList<TipoFiltroCuentas> tipofiltrocuentas = FXCollections.observableArrayList();
  private final ObservableList<TipoFiltroNivel> tipofiltronivel = FXCollections.observableArrayList();
  private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
  private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
  
  private Command generaPfCommand;
  private Command generaXlsCommand;
  @Override
  public void initialize() {
    reporte.set(ReporteContable.ESTADO_RESULTADOS_UN);
    ejercicios.addAll(contabilidadService.getEjercicios());
    meses.addAll((Collection<MesReporte>) MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    tipofiltronivel.addAll(TipoFiltroNivel.values());
    tipofiltrocuentas.addAll(TipoFiltroCuentas.values());
    unidades.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
    // JavaFX change listeners fire only on a real change, so the list of projects is reloaded once
    // per new unit. Choosing null empties it.
    unidad.addListener((observable, oldValue, newValue) -> {
      if(newValue != oldValue) {
        getProyectosUnidadNegocio();
      }
    });
    
    ContabilidadHelper.setEjercicioDefault(this.ejercicios, ejercicio);
    mes.set(MesReporte.getCurrentMes());
    
    // The true flag makes DelegateCommand run the action off the FX thread. The service call
    // happens there, and the list is then replaced inside Platform.runLater, because searchResult
    // feeds the view.
    super.searchCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        Collection<? extends ReporteFinancieroRecordVO> resultado = reportesService.vistaPreviaEstadoResultadosUN(getFiltro());
        Platform.runLater(() -> {
          searchResult.clear();
          searchResult.addAll(resultado);
        });
      }
    }, true);
    
    generaPfCommand =new DelegateCommand(() -> new Action() {
      @Override
      protected void action() throws Exception {
        // A result code of 1 is the success branch. The returned message goes to
        // DownloadHelper.downlowadTmp, and that result becomes the click handler of the
        // notification. Because the call sits inside the runLater lambda, it runs on the FX
        // thread. Any other code shows the error notification.
        ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
        if(rw.getResultado() == 1) {
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Estado de Resultados PDF", "Estado de Resultados generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
        }else {
          Platform.runLater(() ->  NotificationHelper.showErrorNotif("Estado de Resultados PDF", "Hubo un error al generar el Estado de Resultados", null));
        }
      }
    }, true);
    
    generaXlsCommand =new DelegateCommand(() -> new Action() {
      @Override
      protected void action() throws Exception {
        // This works like the PDF command but calls getEstadoFinancieroXls with the same filter,
        // and only the notification titles differ.
        ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
        if(rw.getResultado() == 1) {
          Platform.runLater(() ->  NotificationHelper.showConformationNotif("Estado de Resultados XLS", "Estado de Resultados generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
        }else {
          Platform.runLater(() ->  NotificationHelper.showErrorNotif("Estado de Resultados XLS", "Hubo un error al generar el Estado de Resultados", null));
        }
      }
    }, true);    
  }

  /**
   * A new filter object is built on every call, so the preview and both exports always see the
   * current property values. filtroCuentas and filtros start as empty strings. The totals setting
   * is read from the session configuration under the key "reporteFinancieroCfg3".
   */
  private FiltroReportesContablesVO getFiltro() {
    FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
    filtro.setFiltroCuentas("");
    filtro.setFiltros("");
    filtro.setReporteCfgTotales(SessionHelper.getConfiguracion("reporteFinancieroCfg3"));
    if(this.reporte.get() != null) filtro.setIdReporte(76);
    
    if(this.ejercicio.get() != null) {
      filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
      filtro.setEjercicio(this.ejercicio.get().getEjercicio());
      // Filtros is rebuilt from an empty string, so the month and account segments append to it.
      // With exercise 2024 and month Marzo the text is "Ejercicio:
      // 2024&nbsp;&nbsp;Marzo&nbsp;&nbsp;Filtrar: " followed by the account filter type. The
      // &nbsp; separators suggest the text ends up in HTML output.
      filtro.setFiltros("Ejercicio: "+filtro.getEjercicio()+"&nbsp;&nbsp;");
    }
    // The month's getValue goes to filtroMeses, while its getMes text is appended to the readable
    // filtros summary.
    if(this.mes.get() != null) {
      filtro.setFiltroMeses(this.mes.get().getValue());
      filtro.setFiltros(filtro.getFiltros().concat(this.mes.get().getMes()).concat("&nbsp;&nbsp;"));
    }
    if(this.filtrocuenta.get() != null) {
      // conMovimientos is true only when CON_MOVIMIENTOS is selected. The type's getTipo text is
      // added to the summary.
      filtro.setConMovimientos(this.filtrocuenta.get().equals(TipoFiltroCuentas.CON_MOVIMIENTOS));
      filtro.setFiltros(filtro.getFiltros().concat("Filtrar: "+this.filtrocuenta.get().getTipo()));
    }
    // The unit and project ids are set only when a selection exists. Otherwise the filter object
    // keeps whatever default it has.
    if(this.unidad.get() != null) filtro.setIdUnidad(this.unidad.get().getIdunidad());
    if(this.proyecto.get() != null) filtro.setIdProyecto(this.proyecto.get().getId());
    if(this.filtronivel.get() != null) filtro.setCuentaNivel(0);
    
    // forzarRegeneracion simply mirrors the checkbox, true or false.
    if(this.filtroforzar.get()) filtro.setForzarRegeneracion(true);
    else filtro.setForzarRegeneracion(false);
    return filtro;
  }
  
  @Override
  public void clearSearch() {
    ContabilidadHelper.setEjercicioDefault(this.ejercicios, ejercicio);
    mes.set(MesReporte.getCurrentMes());
    filtrocuenta.set(TipoFiltroCuentas.CON_MOVIMIENTOS);
    filtroforzar.set(false);
    filtronivel.set(TipoFiltroNivel.NIVEL_1);
    unidad.set(null);
    proyecto.set(null);
    searchResult.clear();
  }
  
  /**
   * The project selection is cleared before the list changes, so a project from the previous unit
   * cannot stay selected. The service is called only for a non-null unit, on whatever thread
   * changed the property.
   */
  private void getProyectosUnidadNegocio() {
    proyecto.set(null);
    proyectos.clear();
    if(unidad.get() != null)
      proyectos.addAll(contabilidadService.getProyectosUnidadNegocio(unidad.get().getIdunidad()));
  }

  public ReporteContable getReporte() {return reporte.get();}
  public ObjectProperty<ReporteContable> reporteProperty() {return reporte;}
  public void setReporte(ReporteContable reporte) {this.reporte.set(reporte);}

  public EjercicioTO getEjercicio() {return ejercicio.get();}
  public ObjectProperty<EjercicioTO> ejercicioProperty() {return ejercicio;}
  public void setEjercicio(EjercicioTO ejercicio) {this.ejercicio.set(ejercicio);}

  public MesReporte getMes() {return mes.get();}
  public ObjectProperty<MesReporte> mesProperty() {return mes;}
  public void setMes(MesReporte mes) {this.mes.set(mes);}

  /**
   * The getter keeps its name geFiltroCuenta, while filtroCuentaProperty is the accessor a view
   * binds to.
   */
  public TipoFiltroCuentas geFiltroCuenta() {return filtrocuenta.get();}
  public ObjectProperty<TipoFiltroCuentas> filtroCuentaProperty() {return filtrocuenta;}
  public void setFiltroCuenta(TipoFiltroCuentas filtrocuenta) {this.filtrocuenta.set(filtrocuenta);}

  public boolean isFiltroforzar() {return filtroforzar.get();}
  public BooleanProperty filtroforzarProperty() {return filtroforzar;}
  public void setFiltroforzar(boolean filtroforzar) {this.filtroforzar.set(filtroforzar);}

  public TipoFiltroNivel geFiltroNivel() {return filtronivel.get();}
  public ObjectProperty<TipoFiltroNivel> filtroNivelProperty() {return filtronivel;}
  public void setFiltroNivel(TipoFiltroNivel filtronivel) {this.filtronivel.set(filtronivel);}
  
  public UnidadNegocioTO getUnidad() {return unidad.get();}
  public ObjectProperty<UnidadNegocioTO> unidadProperty() {return unidad;}
  public void setUnidad(UnidadNegocioTO unidad) {this.unidad.set(unidad);}
  
  public Proyecto getProyecto() {return proyecto.get();}
  public ObjectProperty<Proyecto> proyectoProperty() {return proyecto;}
  public void setProyecto(Proyecto proyecto) {this.proyecto.set(proyecto);}

  /**
   * These lists are returned live rather than copied, so views bound to them see every reload.
   */
  public ObservableList<EjercicioTO> getEjercicios() {return ejercicios;}
  public ObservableList<MesReporte> getMeses() {return meses;}
  public ObservableList<TipoFiltroCuentas> getFiltrosCuentas() {return tipofiltrocuentas;}
  public ObservableList<TipoFiltroNivel> getFiltrosNivel() {return tipofiltronivel;}
  public ObservableList<UnidadNegocioTO> getUnidades() {return unidades;}
  public ObservableList<Proyecto> getProyectos() {return proyectos;}
  /**
   * Both command getters return null until initialize has assigned the commands.
   */
  public Command getgeneraPdfCommand() {return generaPfCommand;}
  public Command getgeneraXlsCommand() {return generaXlsCommand;}
}
