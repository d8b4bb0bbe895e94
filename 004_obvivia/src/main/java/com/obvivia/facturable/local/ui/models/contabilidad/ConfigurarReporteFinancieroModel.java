/*
 * Backs the screen that assigns rubro groups to a financial report. The report list loads in
 * initialize, and choosing a report through the reporte property or setEntidad reloads its groups
 * and splits them into gruposAsignados and gruposLibres by their agregado flag. removeGrupoLibre
 * drops groups from the free side by id. saveCommand sends the assigned list for the current id,
 * running in the background and posting its notifications to the JavaFX thread. The report list
 * load and the group reloads call the service directly on the caller's thread.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConfigurarReporteFinancieroModel implements PaneModel<ReporteFinancieroTO>{
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	/**
	 * Id of the loaded report, 0 until one is chosen; saving requires it above 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ObjectProperty<ReporteFinancieroTO> reporte = new SimpleObjectProperty<>();
	private final ObservableList<ReporteFinancieroTO> reportes = FXCollections.observableArrayList();
	private final ObservableList<GrupoRubroVO> grupos = FXCollections.observableArrayList();
	private final ObservableList<GrupoRubroVO> gruposAsignados = FXCollections.observableArrayList();
	private final ObservableList<GrupoRubroVO> gruposLibres = FXCollections.observableArrayList();
	/**
	 * Stays false until the listener sees a selected report.
	 */
	private BooleanProperty enableAgregarGrupo = new SimpleBooleanProperty(false);
			
	private Command saveCommand;
	private Command searchCommand;
    private CompositeValidator formValidator = new CompositeValidator();
    
	public void initialize() {
		// Runs synchronously on the thread that calls initialize.
		this.reportes.addAll(this.contabilidadService.getReportesFinancieros());
		
		/*Listener para detectar cambios en el combo*/
		this.reporte.addListener((observable, oldValue, newValue) -> {
			// Reacts only to a new non-null selection that differs by reference from the old one;
			// clearing the selection keeps the previous groups and flag.
			if(newValue != null && newValue != oldValue) {
				if(this.reporte.get() != null){
					this.enableAgregarGrupo.set(true);
					this.id.set(newValue.getIdReporteFinanciero());
					// All three lists are emptied before reloading, so no groups of the previous
					// report remain.
					this.grupos.clear();
					this.gruposAsignados.clear();
					this.gruposLibres.clear();
					this.grupos.addAll(this.contabilidadService.getGruposByReporteFinanciero(this.id.get()));
					for(GrupoRubroVO grupo: this.grupos) {
						// Each loaded group lands in exactly one of the two lists, according to
						// its flag.
						if(grupo.getAgregado()) {
							this.gruposAsignados.add(grupo);
						}
						else {
							this.gruposLibres.add(grupo);
						}
					}
				}
				else {
					this.enableAgregarGrupo.set(false);
				}
			}
			
		});
		
		this.saveCommand = new DelegateCommand(() -> {
            return new Action(){
                protected void action() {
                	if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)) {
	                    // With no report loaded or no groups, save does nothing and shows no
	                    // message.
	                    if(ConfigurarReporteFinancieroModel.this.id.get() > 0 && ConfigurarReporteFinancieroModel.this.grupos.size() > 0) {
	                    	
	                    	/*Copia lista de grupos agregados*/
	                    	ArrayList<GrupoRubroVO> copia= new ArrayList<GrupoRubroVO>();
	                    	// The copy holds the same objects, so setting the flag below also
	                    	// changes the items in gruposAsignados.
	                    	copia.addAll(ConfigurarReporteFinancieroModel.this.gruposAsignados);
	                    	
	                    	/*Todos los grupos asignados tendran el estatus agregado = true*/
	                    	for(GrupoRubroVO grupo: copia) {
	                    		// Every group sent is marked agregado whatever flag it was loaded
	                    		// with, and free groups are not sent at all.
	                    		grupo.setAgregado(true);
	                    	}
	                    	
	                    	ResultadoWS rw = ConfigurarReporteFinancieroModel.this.contabilidadService.guardarDetalleReporteFinanciero(ConfigurarReporteFinancieroModel.this.id.get(), copia);
	                    	
	                    	// A result code of 1 means success; otherwise the service message is
	                    	// appended to the error text.
	                    	if(rw.getResultado() == 1) {
			                	Platform.runLater(() -> {
                                  NotificationHelper.showConformationNotif("Reportes Financieros", "El reporte financiero fue guardado exitosamente", null);
                                });
			                }
			                else {
			                	Platform.runLater(new Runnable() {
			                        @Override
			                        public void run() {
			                        	NotificationHelper.showErrorNotif("Reportes Financieros", "Error al guardar repore. " + rw.getMensaje(), null);
			                        }
			                    });
			                }
	                    }
                	}           
                	else {
                		Platform.runLater(() -> {
	                          NotificationHelper.showErrorNotif("Reportes Financieros", "No se tiene el permiso para esta acción", null);
	                        });
		            }             	
                }
            };
        }, true);
		
		this.searchCommand = new DelegateCommand(() -> {
            return new Action(){
                protected void action() {
                    
                }
            };
        }, true);
	}
	
	/**
	 * Editing just loads the report's groups through setEntidad.
	 */
	public void editEntidad(ReporteFinancieroTO reporte) {
		this.setEntidad(reporte);
	}
	
	@Override
	public ReporteFinancieroTO getEntidad() {
		// Always returns null; the selection lives in reporte and id.
		return null;
	}
	
	@Override
	public void setEntidad(ReporteFinancieroTO entidad) {
		// Null or non-positive ids are ignored and the current lists are kept; unlike the
		// listener, this leaves reporte and enableAgregarGrupo unchanged.
		if(entidad != null && entidad.getIdReporteFinanciero() != null && entidad.getIdReporteFinanciero() > 0) {
			this.id.set(entidad.getIdReporteFinanciero());
			this.grupos.clear();
			this.gruposAsignados.clear();
			this.gruposLibres.clear();
			this.grupos.addAll(this.contabilidadService.getGruposByReporteFinanciero(this.id.get()));
			for(GrupoRubroVO grupo: this.grupos) {
				if(grupo.getAgregado()) {
					this.gruposAsignados.add(grupo);
				}
				else {
					this.gruposLibres.add(grupo);
				}
			}
		}
	}
	
	public void removeGrupoLibre(int idGrupo) {
		// Removes every free group with that id, without adding it to gruposAsignados.
		this.gruposLibres.removeIf(e -> e.getIdGrupoRubro() == idGrupo);
	}	

	public ReporteFinancieroTO getReporte() {
		return reporte.get();
	}

	public ObjectProperty<ReporteFinancieroTO> reporteProperty() {
		return reporte;
	}

	public void setCatalogo(ReporteFinancieroTO reporte) {
		// Setting reporte fires the listener, which reloads the groups when the value is new.
		this.reporte.set(reporte);
	}
	
	public ObservableList<ReporteFinancieroTO> getReportes() {
		return reportes;
	}
	
	

	public ObservableList<GrupoRubroVO> getGruposAsignados() {
		return gruposAsignados;
	}

	public ObservableList<GrupoRubroVO> getGruposLibres() {
		return gruposLibres;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy reflects only the save command.
		return saveCommand.runningProperty();
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public Command getSearchCommand() {
		return searchCommand;
	}

	public BooleanProperty enableAgregarGrupoProperty() {
		return enableAgregarGrupo;
	}
}
