/*
 * Backs a report screen that offers both an on-screen preview and PDF or XLS files. initialize
 * loads the years, month options and accounts, sets the default year and the current month, and
 * builds three commands that each call getFiltro when they run. getFiltro folds the year, any
 * number of selected months and an optional account range into one filter object. The search
 * command sends that filter for preview rows, and the two file commands send it for a PDF or an
 * XLS and report the outcome in a notification. The commands run in the background, so results and
 * notices are posted with Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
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
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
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

public class AuxiliarMovimientosModel extends AbstractReportModel<AuxiliarMovimientosVO>  {
  
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
  private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
  
  private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
  
  private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
  /**
   * Holds the months the user picked out of meses; it may hold several, and getFiltro joins them
   * with commas.
   */
  private final ObservableList<MesReporte> selectedMeses = FXCollections.observableArrayList();
  
  /**
   * Optional lower and upper accounts of a range; either may stay null, and the matching filter id
   * is then left unset.
   */
  private final ObjectProperty<CuentaContableTO> cuentadesde = new SimpleObjectProperty<>(); 
  private final ObjectProperty<CuentaContableTO> cuentahasta = new SimpleObjectProperty<>();  
  
  private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList(); 
  private final ObservableList<MesReporte> meses = FXCollections.observableArrayList(); 
  /**
   * Candidate accounts for the range, loaded once in initialize.
   */
  private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
  
  /**
   * Both commands stay null until initialize runs.
   */
  private Command generaPfCommand;
  private Command generaXlsCommand;

  
  public void initialize(){
    reporte.set(ReporteContable.REPORTE_AUXILIAR);    
    ejercicios.addAll(contabilidadService.getEjercicios());
    // The cast is needed because the generator, applied to the DB session, returns an untyped
    // collection; the option chosen here decides which months meses offers.
    meses.addAll((Collection<MesReporte>) MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    cuentas.addAll(contabilidadService.getCuentasContables());
    ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
    // The selection starts as exactly one entry, the current month; clearing first keeps a
    // repeated initialize from stacking duplicates.
    selectedMeses.clear();
    selectedMeses.add(MesReporte.getCurrentMes());
    
    searchCommand = new DelegateCommand(()-> new Action(){
      @Override
      protected void action() {
        // The clear is posted before the service call so old rows go away while the preview loads;
        // Platform.runLater runs posts in order, so the clear always precedes the addAll.
        Platform.runLater(() -> searchResult.clear());
        
        // The preview call runs inside the command action; searchResult is filled on the FX
        // thread, through Platform.runLater like the file commands.
        Collection<AuxiliarMovimientosVO> resultados = reportesService.vistaPreviaAuxiliarMovimientos(getFiltro());
        Platform.runLater(() -> searchResult.addAll(resultados));
      }
    },true);

    generaPfCommand = new DelegateCommand(()-> new Action(){
      @Override
      protected void action() throws Exception {      
        // The PDF and XLS commands differ only in the service method and the titles; both treat a
        // result of 1 as success and pass the message to DownloadHelper.
        ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
        
        if(rw.getResultado() == 1){      
          Platform.runLater(()-> NotificationHelper.showConformationNotif("Auxiliar de Movimientos PDF", "Auxiliar de Movimientos generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())) ));
        }else{
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Movimientos PDF","Hubo un error al generar el Auxiliar de Movimientos", null) );
        }
      }
    },true);
    
    generaXlsCommand = new DelegateCommand(()-> new Action(){
      @Override
      protected void action() throws Exception {      
        ResultadoWS rw = reportesService.getEstadoFinancieroXls(getFiltro());
        
        if(rw.getResultado() == 1){      
          Platform.runLater(()-> NotificationHelper.showConformationNotif("Auxiliar de Movimientos XLS", "Auxiliar de Movimientos generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())) ));
        }else{
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Movimientos XLS","Hubo un error al generar el Auxiliar de Movimientos", null));
        }
      }
    },true);
  }
  

  private FiltroReportesContablesVO getFiltro() {
    FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
    filtro.setFiltroCuentas("");
    filtro.setFiltros("");
    if(reporte.get() != null){
      filtro.setIdReporte(reporte.get().getId());
    }
        
    if(ejercicio.get() != null){
      filtro.setIdEjercicio(ejercicio.get().getIdEjercicio());
      filtro.setEjercicio(ejercicio.get().getEjercicio());
      filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
    }
    
    // An empty selection leaves filtroMeses unset and adds no months to the caption. Example: two
    // selected months whose getValue results are a and b give filtroMeses "a,b", and their getMes
    // names are joined the same way in filtros.
    if(selectedMeses != null && selectedMeses.size() > 0){
      filtro.setFiltroMeses(selectedMeses.stream().map(MesReporte::getValue).collect(Collectors.joining(",")));
      filtro.setFiltros(filtro.getFiltros().concat(selectedMeses.stream().map(MesReporte::getMes).collect(Collectors.joining(","))).concat("&nbsp;&nbsp;"));
    }
    
    if(cuentadesde.get() != null){
      filtro.setIdCuenta(cuentadesde.get().getIdCuenta());
      // Each step appends to what the earlier steps wrote, so this part follows the year and the
      // months; account 101 named Caja gives "Cuenta Desde:101-Caja&nbsp;&nbsp;", with no space
      // after the colon.
      filtro.setFiltros(filtro.getFiltros().concat("Cuenta Desde:" + cuentadesde.get().getNoCuenta()+"-"+cuentadesde.get().getNombre()).concat("&nbsp;&nbsp;"));
    }
    
    if(cuentahasta.get() != null){
      // idCuenta2 carries the upper end and is set independently of the lower one, so a range may
      // have only one end.
      filtro.setIdCuenta2(cuentahasta.get().getIdCuenta());
      filtro.setFiltros(filtro.getFiltros().concat("Cuenta Hasta:" + cuentahasta.get().getNoCuenta()+"-"+cuentahasta.get().getNombre()).concat("&nbsp;&nbsp;"));
    }
    
    return filtro;
  }

  
  @Override
  public void clearSearch() {
    // Restores the initialize defaults: the default year, only the current month and no account
    // range; the option lists keep their contents.
    ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
    selectedMeses.clear();
    selectedMeses.add(MesReporte.getCurrentMes());
    cuentadesde.set(null);
    cuentahasta.set(null);
    searchResult.clear();
  }

  //<editor-fold defaultstate="collapsed" desc="getter/setter">
  public ReporteContable getReporte() {
    return reporte.get();
  }
  public ObjectProperty<ReporteContable>  reporteProperty() {
    return reporte;
  }
  public void setReporte(ReporteContable reporte) {
    this.reporte.set(reporte);
  }

  public EjercicioTO getEjercicio() {
    return ejercicio.get();
  }
  public ObjectProperty<EjercicioTO>  ejercicioProperty() {
    return ejercicio;
  }
  public void setEjercicio(EjercicioTO ejercicio) {
    this.ejercicio.set(ejercicio);
  }
  
  public ObservableList<MesReporte> getSelectedMeses() {
    return selectedMeses;
  }

  public CuentaContableTO getCuentaDesde() {
    return cuentadesde.get();
  }
  public ObjectProperty<CuentaContableTO> cuentaDesdeProperty() {
    return cuentadesde;
  }
  public void setCuentaDesde(CuentaContableTO cuenta) {
    this.cuentadesde.set(cuenta);
  }

  public CuentaContableTO getCuentaHasta() {
    return cuentahasta.get();
  }
  public ObjectProperty<CuentaContableTO> cuentaHastaProperty() {
    return cuentahasta;
  }
  public void setCuentaHasta(CuentaContableTO cuenta) {
    this.cuentahasta.set(cuenta);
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
  //</editor-fold>

  public Command getgeneraPdfCommand(){
    return generaPfCommand;
  }

  public Command getgeneraXlsCommand(){
    return generaXlsCommand;
  }
}
