/*
 * Backs a screen for a report that exists only as a generated file and works on one fiscal year
 * and one month. initialize loads the years and month options, selects defaults and builds the
 * commands. The search command only clears results and explains that the report must be generated.
 * The file command sends the filter from getFiltro to the reports service and posts a success or
 * error notification; on success the notification carries a handler that opens the file
 * DownloadHelper fetched. clearSearch puts back the initialize defaults without reloading the
 * lists.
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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AuxiliarMovimientosSATModel extends AbstractReportModel<ReporteFinancieroRecordVO> {
  
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
  private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
  
  /**
   * Set once to a fixed report in initialize; only its id reaches the filter.
   */
  private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
  
  private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
  /**
   * A single month, not a multi-select; getFiltro copies its value straight into filtroMeses.
   */
  private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
  
  private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList(); 
  private final ObservableList<MesReporte> meses = FXCollections.observableArrayList(); 
  
  /**
   * Null until initialize runs.
   */
  private Command generaPfCommand;

  
  public void initialize(){
    reporte.set(ReporteContable.REPORTE_AUXILIAR_CUENTAS_XML);    
    ejercicios.addAll(contabilidadService.getEjercicios());
    // The cast is needed because the generator, applied to the current DB session, returns an
    // untyped collection; the option chosen here fixes which months meses offers.
    meses.addAll((Collection<MesReporte>) MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
    mes.set(MesReporte.getCurrentMes());
    // Passing true makes DelegateCommand run the action off the FX thread, so the notice is posted
    // with Platform.runLater.
    searchCommand = new DelegateCommand(()-> new Action(){
        @Override
        protected void action() {
          searchResult.clear();
          
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Cuentas SAT","Este reporte no esta disponible para pantalla, genere el archivo para ver la información.", null));
          
        }
    },true);

    generaPfCommand = new DelegateCommand(()-> new Action(){
      @Override
      protected void action() throws Exception {      
        ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
        
        // Only a result of 1 counts as success; the message is then handed to DownloadHelper, and
        // the file it returns opens when the user clicks the notice.
        if(rw.getResultado() == 1){      
          Platform.runLater(()-> NotificationHelper.showConformationNotif("Auxiliar de Cuentas SAT", "Reporte auxiliar de cuentas SAT generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())) ));
        }else{
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Cuentas SAT","Hubo un error al generar el auxiliar de cuentas SAT", null));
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
      // filtros is assigned here, not appended to; this works because nothing has been written to
      // it before this step, so moving this step later would lose earlier text.
      filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
    }
    
    if( mes.get() != null){
      // With both a year and a month set, filtros ends as "Ejercicio: " plus the year, a spacer,
      // the month name and another spacer; with no year it starts with the month name.
      filtro.setFiltroMeses(mes.get().getValue());
      filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
    }
        
    return filtro;
  }

  
  @Override
  public void clearSearch() {
    // Same defaults as initialize; ejercicios and meses stay as loaded.
    ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
    mes.set(MesReporte.getCurrentMes());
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

  public MesReporte getMes() {
    return mes.get();
  }
  public ObjectProperty<MesReporte>  mesProperty() {
    return mes;
  }
  public void setMes(MesReporte mes) {
    this.mes.set(mes);
  }
  
  public ObservableList<EjercicioTO> getEjercicios() {
    return ejercicios;
  }

  public ObservableList<MesReporte> getMeses() {
    return meses;
  }
  //</editor-fold>

  public Command getgeneraPdfCommand(){
    return generaPfCommand;
  }
  
}
