/*
 * Backs the cost-centre catalogue screen by wiring save, search, export and delete commands around
 * a CentroCostoPaneModel, which holds the edited entity, its validators and the lists of parent
 * centres and business units. setPaneModel must be called before initialize, because initialize
 * reads the pane's validators at once, and the save, delete and export commands and the entity
 * accessors all go through it. Each command is a DelegateCommand created to run in the background,
 * so service calls run off the JavaFX thread. Changes to searchResult and every notification are
 * posted back with Platform.runLater. Search filters come from the fclave and fnombre properties,
 * and export works from the current searchResult.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.proveedores.CentroCostoPaneModel;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class CentroCostoModel extends SimpleFormModel<CentroCostoTO> {
	
	/**
	 * Looked up from BeanUtil when the model is constructed, so the bean must already be available
	 * then.
	 */
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private CentroCostoPaneModel paneModel;
	private final StringProperty fclave = new SimpleStringProperty();
	private final StringProperty fnombre = new SimpleStringProperty();
	private Command saveCommand;
	private DelegateCommand exportCommand;
	/**
	 * Filled in initialize with the pane's clave and nombre validators, and formValidation reports
	 * their combined status.
	 */
	private final CompositeValidator formValidator = new CompositeValidator();
		
	/**
	 * Must run once, after setPaneModel; until it runs the command fields are null, and
	 * busyProperty would fail on the missing saveCommand.
	 */
	public void initialize() {
		this.formValidator.addValidators(new Validator[]{
				this.paneModel.getClaveValidator(), 
				this.paneModel.getNombreValidator()
		});
		this.saveCommand = new DelegateCommand(() -> {
	            return new Action() {
	                protected void action() {
	                    // The entity is read from the pane before clearForm runs below.
	                    CentroCostoTO cc = CentroCostoModel.this.getEntidad();		                  
		                ResultadoWS rw = CentroCostoModel.this.contabilidadService.saveCentroCosto(cc);		                
		                // A result code of 1 means success; any other value shows the service's
		                // message as an error.
		                if(rw.getResultado() == 1) {
		                    CentroCostoModel.this.paneModel.clearForm();
		                    // A new centre has id 0, so the generated id returned in rw.getValor()
		                    // is set on the same object and the parent list gets the stored id.
		                    if(cc.getIdCentro() == 0) {
		                    	cc.setIdCentro(rw.getValor());
		                    }
		                    else {
		                    	// For an existing centre, entries with the same id are dropped
		                    	// first so the add below replaces it; saving id 7 removes the old
		                    	// 7 and adds the saved one.
		                    	CentroCostoModel.this.paneModel.getPadres().removeIf(x -> x.getIdCentro() == cc.getIdCentro());
		                    }
		                    CentroCostoModel.this.paneModel.getPadres().add(cc);
		                    Platform.runLater(() -> {
		                        NotificationHelper.showConformationNotif("Centro de Costo", "El centro de costo fue guardado exitosamente", null);
		                    });
		                }
		                else {
		                	Platform.runLater(() -> {
                              NotificationHelper.showErrorNotif("Centro de Costo", rw.getMensaje(), null);
                            });
		                }
	                }
	            };
	        }, true);
		this.searchCommand = new DelegateCommand(() -> {
            return new Action() {
                protected void action() {
                    // The clear is posted before the addAll at the end, and runLater runs tasks in
                    // order, so old results never mix with new ones.
                    Platform.runLater(() -> CentroCostoModel.this.searchResult.clear());
                    CentroCostoTO find = new CentroCostoTO();		                
                    // Only null filters are skipped, so the empty strings left by clearSearch are
                    // still set on the search object.
                    if(fclave.get() != null) {
                    	find.setClaveCC(fclave.get());
                    }           
                    if(fnombre.get() != null) {
                    	find.setDescripcion(fnombre.get());
                    }                                      
                    final List<CentroCostoTO> encontrados = CentroCostoModel.this.contabilidadService.searchCentrosCostos(find);
                    Platform.runLater(() -> CentroCostoModel.this.searchResult.addAll(encontrados));                  
                }
            };
        }, true);
		this.exportCommand = new DelegateCommand(() -> {
	            return new Action() {
	                protected void action() {
	                    // With an empty searchResult nothing is exported and no message is shown.
	                    if(CentroCostoModel.this.searchResult.size() > 0) {	                 	                        
	                        List<Columna> cols = new ArrayList<Columna>();
	                        // Each Columna pairs a header with the row-map key it reads and a
	                        // width.
	                        cols.add(new Columna("Clave", "claveCC", 200));
	                        cols.add(new Columna("Nombre", "descripcion", 300));
	                        cols.add(new Columna("Unidad Negocio", "unidad", 250));
	                        cols.add(new Columna("Padre", "padre", 250));	                        
	                        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	                        for (CentroCostoTO objeto : CentroCostoModel.this.searchResult) {
	                            HashMap<String, Object> row = new HashMap<String, Object>();
	                            row.put("claveCC", objeto.getClaveCC());
	                            row.put("descripcion", objeto.getDescripcion());
	                            
	                            // The unit is matched by id in the pane's unidades and labelled
	                            // "clave descripcion" only when found with id above 0, otherwise
	                            // "". For example, idUnidad 3 matching a unit with clave U03 and
	                            // description Norte gives "U03 Norte".
	                            UnidadNegocioTO unidad = CentroCostoModel.this.getPaneModel().getUnidades().stream().filter(c -> objeto.getIdUnidad() == c.getIdunidad()).findFirst().orElse(null);
	                            row.put("unidad",  unidad != null && unidad.getIdunidad() > 0 ? String.format("%s %s", unidad.getClaveUN(), unidad.getDescripcion()): "");
	                            
	                            // The parent is looked up the same way in padres, so a centre
	                            // whose idCentroPadre matches nothing gets an empty cell.
	                            CentroCostoTO centro = CentroCostoModel.this.getPaneModel().getPadres().stream().filter(c -> objeto.getIdCentroPadre() == c.getIdCentro()).findFirst().orElse(null);
	                            row.put("padre",  centro != null && centro.getIdCentro() > 0 ? String.format("%s %s", centro.getClaveCC(), centro.getDescripcion()) : "");	                          
	                            data.add(row);
	                        }	                        
	                        FReporte reporte = new FReporte();
	                        // The report carries the session company's name and logo and a target
	                        // in the TMP repository, whose file name is passed as the literal
	                        // pattern centrosCosto%d.xls.
	                        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
	                            .setTitulo("Centros de Costo")
	                            .setLogo(SessionHelper.getLogo()).setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("centrosCosto%d.xls")).setColumnas(cols).setData(data);
	                        ExportUtils.export(reporte);
	                    }

	                }
	            };
	        }, true);
		this.deleteCommand = new DelegateCommand(() -> {
            return new Action() {
                protected void action() {
                	// Without the CONTABILIDAD_CATALOGOS permission the service is never called
                	// and only an error is shown.
                	if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)) {
	                    // Deletes the id held by the pane model; searchResult and the parent list
	                    // are not changed here.
	                    ResultadoWS rw = CentroCostoModel.this.contabilidadService.deleteCentroCosto(CentroCostoModel.this.paneModel.getId());
	                    if(rw.getResultado() == 1) {
		                	Platform.runLater(() -> {
	                           NotificationHelper.showConformationNotif("Centro de Costo", "El centro de costo fue eliminado exitosamente", null);
	                        });
		                }
		                else {
		                	Platform.runLater(() -> {
                               NotificationHelper.showErrorNotif("Centro de Costo", "Error al eliminar el centro de costo " + rw.getMensaje(), null);
                            });
		                }	
                	}
                	else {
		                	Platform.runLater(() -> {
                                NotificationHelper.showErrorNotif("Centro Costos", "No se tiene el permiso para esta acción", null);
                            });
		            }
                }
            };
        }, true);
	}
	
	@Override
    public CentroCostoTO getEntidad() {
        // The entity lives in the pane model, and this model keeps no copy of its own.
        return this.paneModel.getEntidad();
    }

    @Override
    public void setEntidad(CentroCostoTO entidad) {
        this.paneModel.setEntidad(entidad);
    }
	@Override
	public void editEntidad(CentroCostoTO cc) {
		this.setEntidad(cc);
	}
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public CompositeValidator getFormValidator() {
		return this.formValidator;
	}

	/**
	 * Busy reflects only the save command; search, export and delete don't set it.
	 */
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}
	
	public String getFClave() {
		return fclave.get();
	}
	public StringProperty fclaveProperty() {
		return fclave;
	}
	public void setFClave(String fclave) {
		this.fclave.set(fclave);
	}
	public String getFNombre() {
		return fnombre.get();
	}
	
	public StringProperty fnombreProperty() {
		return fnombre;
	}
	
	public void setFNombre(String fnombre) {
		this.fnombre.set(fnombre);
	}
	
	public void clearForm(){
		this.paneModel.clearForm();
	}
	
	public void clearSearch(){
		// Resets to "" rather than null, which the search still sends as filter values.
		this.fnombre.set("");
		this.fclave.set("");
	}
	public CentroCostoPaneModel getPaneModel() {
		return paneModel;
	}
	
	public void setPaneModel(CentroCostoPaneModel paneModel) {
		this.paneModel = paneModel;
	}

}
