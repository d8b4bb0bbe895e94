/*
 * Holds the filter and commands behind the income statement by project screen. initialize loads
 * fiscal years, months and active projects, selects the default year and the current month,
 * creates a validator that requires a project, and builds the search, PDF and XLS commands. The
 * search runs the project preview service in the background with getFiltro and posts result
 * updates to the JavaFX thread. getExcelReporteExcelInfo runs the same preview again and keeps
 * only rows suitable for export. clearSearch resets the year and month and sets the business unit
 * and project back to null.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EstadoResultadosProyectoModel extends AbstractReportModel<ReporteFinancieroProyectosRecordVO> {
	
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	/**
	 * This third service supplies the list of active projects.
	 */
	private final ICoexsaService coexsaService = BeanUtil.getBean(ICoexsaService.class);
	
	private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();	
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<>();	
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();	
    /**
     * unidad and proyecto start as null and clearSearch sets them back to null; getFiltro sends
     * their ids only when a value is selected.
     */
    private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>();	
    private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();	
    
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList(); 
    private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
    private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
 		 
    /**
     * Created in initialize and exposed through getProyectoValidator; setProyectoValidator can
     * replace it.
     */
    private Validator proyectoValidator;
        
    private Command generaPfCommand;
    private Command generaXlsCommand;
 	
	public EstadoResultadosProyectoModel() {}

	public void initialize() {
		
		this.reporte.set(ReporteContable.ESTADO_RESULTADOS_UN);
    	this.ejercicios.addAll(contabilidadService.getEjercicios());   	
    	// Months here come from the SIMPLE_MES_LARGO generator, not the adjustment-period option
    	// the income statement model uses.
    	this.meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
    	this.proyectos.addAll(coexsaService.getProyectosActivos());
    	
		// This must run after ejercicios is filled, because the default year is picked from it.
		ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);	      
		this.mes.set(MesReporte.getCurrentMes());
      
	 	// The validator is invalid while proyecto is null and reports the given message.
	 	this.proyectoValidator = ValidationUtils.createNotNullValidator(proyecto, "El proyecto es requerido para la busqueda");       
	    
	    // runLater keeps tasks in queue order, so old rows are cleared before the new results are
	    // added.
	    this.searchCommand = new DelegateCommand(()-> new Action() {
	        
				@Override
				protected void action() {
					Platform.runLater(() -> searchResult.clear());
					List<ReporteFinancieroProyectosRecordVO> resultados = reportesService.vistaPreviaEstadoResultadosProyecto(getFiltro());
					Platform.runLater(() -> searchResult.addAll(resultados));
				}
			
	    }, true);
	    
		this.generaPfCommand = new DelegateCommand(()-> new Action() {        
			@Override
			protected void action() throws Exception {				
				Platform.runLater(()-> NotificationHelper.showErrorNotif("Estado de Resultados por Proyecto PDF",
						"Pendiente", null));		
			}	
	    }, true);
		
		this.generaXlsCommand = new DelegateCommand(()-> new Action() {        
			@Override
			protected void action() throws Exception {				
				Platform.runLater(()-> NotificationHelper.showErrorNotif("Estado de Resultados por Proyecto PDF",
						"Pendiente", null));				
			}	
	    }, true);
	    
	}

	// Filtro para la vista previa y la informacion de Excel
	private FiltroReportesContablesVO getFiltro() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();					
		filtro.setFiltroCuentas("");
		filtro.setFiltros("");	
		// This report sends an empty totals configuration.
		filtro.setReporteCfgTotales("");
		
		if (this.reporte.get() != null) {
			// The id is always the fixed value 76 whenever reporte is set; reporte's own id is not
			// read.
			filtro.setIdReporte(76);
		}
		
		if (this.ejercicio.get() != null) {
			filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
			filtro.setEjercicio(this.ejercicio.get().getEjercicio());
			// The year text replaces the empty starting value, so it always comes first.
			filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
		}
			
		if (this.mes.get() != null) {
			filtro.setFiltroMeses(this.mes.get().getValue());
			// The month is appended to the text written for the fiscal year.
			filtro.setFiltros(filtro.getFiltros().concat(this.mes.get().getMes()).concat("&nbsp;&nbsp;") );
		}

		if (this.unidad.get() != null) {
			// Only the ids of the selected unit and project are sent, not their descriptions.
			filtro.setIdUnidad(this.unidad.get().getIdunidad());
		}
			
		if (this.proyecto.get() != null) {
			filtro.setIdProyecto(this.proyecto.get().getId());
		}			
		return filtro;
	}	
	
	/**
	 * Calls the preview service again with the current filter instead of reading searchResult. It
	 * keeps only rows that have a non-empty description, no "Total" in the description and a
	 * non-null acumulado. For example, a row described "Total ingresos" is dropped, and so is a
	 * blank spacer row.
	 */
	public List<ReporteFinancieroProyectosRecordVO> getExcelReporteExcelInfo() {
		List<ReporteFinancieroProyectosRecordVO> resultado = reportesService.vistaPreviaEstadoResultadosProyecto(getFiltro());
		resultado = resultado.stream().filter(v-> v.getDescripcion().length()>0 && !v.getDescripcion().contains("Total")  && v.getAcumulado()!=null).collect(Collectors.toList());		
		resultado.stream().map(x->{ if(x.getAcumulado() == null) {x.setAcumulado(BigDecimal.ZERO);} return null; } );		
		return resultado;
	}
	
	/**
	 * After this reset, proyecto is null, so proyectoValidator reports invalid until a project is
	 * chosen again.
	 */
	public void clearSearch() {
	   ContabilidadHelper.setEjercicioDefault(ejercicios, ejercicio);
       this.mes.set(MesReporte.getCurrentMes());
       this.unidad.set(null);
       this.proyecto.set(null);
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
   public UnidadNegocioTO getUnidad() {
		return this.unidad.get();
  }
  public ObjectProperty<UnidadNegocioTO>  unidadProperty() {
	   return this.unidad;
 }
  public void setUnidad(UnidadNegocioTO unidad) {
	   this.unidad.set(unidad);
 }
  public Proyecto getProyecto() {
		return this.proyecto.get();
 }
 public ObjectProperty<Proyecto>  proyectoProperty() {
	   return this.proyecto;
}
 public void setProyecto(Proyecto proyecto) {
	   this.proyecto.set(proyecto);
}
 
 /**
  * The live lists are returned, so the view binds to the same instances that initialize fills.
  */
 public ObservableList<EjercicioTO> getEjercicios() {
	   return ejercicios;
}
 public ObservableList<MesReporte> getMeses() {
	   return meses;
}
 public ObservableList<UnidadNegocioTO> getUnidades() {
	   return unidades;
}
 public ObservableList<Proyecto> getProyectos() {
	   return proyectos;
}
 /**
  * Returns null until initialize has run.
  */
 public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}
   public Command getgeneraXlsCommand() {
		return generaXlsCommand;
	}
   public Validator getProyectoValidator() {
		return proyectoValidator;
	}
   public void setProyectoValidator(Validator proyectoValidator) {
		this.proyectoValidator = proyectoValidator;
	}
   
  
}
