/*
 * Drives a screen for a report that is produced only as a downloadable file. initialize loads the
 * fiscal years and month choices, picks defaults and builds the commands. The search command
 * queries nothing: it clears the results and tells the user to generate the file instead. The file
 * command turns the chosen year and month into a filter through getFiltro, asks the reports
 * service for the document and, on the FX thread, shows a notification whose click opens the
 * downloaded file. clearSearch restores the same defaults that initialize set.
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

public class AuxiliarFoliosSATModel extends AbstractReportModel<ReporteFinancieroRecordVO> {
  
  /**
   * Both services come from BeanUtil when the object is constructed, so they exist before
   * initialize runs and every command uses the same instances.
   */
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
  private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
  
  /**
   * Fixed to one report in initialize; its id is what tells the reports service which document to
   * build.
   */
  private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
  
  private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();
  private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
  
  private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList(); 
  private final ObservableList<MesReporte> meses = FXCollections.observableArrayList(); 
  
  /**
   * Null until initialize runs, so getgeneraPdfCommand returns null if it is called earlier.
   */
  private Command generaPfCommand;

  
  public void initialize(){
    reporte.set(ReporteContable.REPORTE_AUXILIAR_FOLIOS_XML);    
    // The years list must be filled before setEjercicioDefault, which receives this list to choose
    // the default year.
    ejercicios.addAll(contabilidadService.getEjercicios());
    // The generator is applied to the current DB session and returns an untyped collection, hence
    // the cast; a mismatch would only surface when elements are read as MesReporte.
    meses.addAll((Collection<MesReporte>) MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
    mes.set(MesReporte.getCurrentMes());
    // Passing true makes DelegateCommand run the action in the background, which is why the
    // notification is posted through Platform.runLater.
    searchCommand = new DelegateCommand(()-> new Action(){
        @Override
        protected void action() {
          searchResult.clear();
          
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Folios SAT","Este reporte no esta disponible para pantalla, genere el archivo para ver la información.", null));
          
        }
    },true);

    generaPfCommand = new DelegateCommand(()-> new Action(){
      @Override
      protected void action() throws Exception {      
        // The filter is built when the command runs, so it reflects the selections at click time
        // and not at initialize.
        ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
        
        // A result of 1 is treated as success, and the message is then what DownloadHelper
        // fetches; any other value shows the error notice and downloads nothing.
        if(rw.getResultado() == 1){      
          Platform.runLater(()-> NotificationHelper.showConformationNotif("Auxiliar de Folios SAT", "Reporte auxiliar de folios SAT generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())) ));
        }else{
          Platform.runLater(()-> NotificationHelper.showErrorNotif("Auxiliar de Folios SAT","Hubo un error al generar el auxiliar de folios SAT", null));
        }
      }
    },true);
  }

  /**
   * Builds the request from the current selections; unset selections are skipped, leaving those
   * filter fields at their defaults. filtros is a display caption joined with "&nbsp;&nbsp;", e.g.
   * "Ejercicio: 2023&nbsp;&nbsp;" followed by the month name.
   */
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
    
    if( mes.get() != null){
      filtro.setFiltroMeses(mes.get().getValue());
      filtro.setFiltros(filtro.getFiltros().concat(mes.get().getMes()).concat("&nbsp;&nbsp;"));
    }
        
    return filtro;
  }

  
  @Override
  public void clearSearch() {
    // Same defaults as initialize; the option lists are not reloaded.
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
