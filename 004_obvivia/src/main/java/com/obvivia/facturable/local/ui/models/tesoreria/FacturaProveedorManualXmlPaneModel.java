/*
 * Registers an XML file for the record held in cfd. setEntidad stores the record, the view fills
 * archivo and archivoNombre, and registrarCommand passes the archivo value, the record's
 * idRegistro and the session's sucursal id to the lector service. initialize must run first, since
 * it creates the validator and both commands. getEntidad ignores the form and returns a new empty
 * VO.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class FacturaProveedorManualXmlPaneModel implements PaneModel<CfdProveedorResultadoVO>{

    //tools
    private ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
    
    //form
    private final StringProperty archivo = new SimpleStringProperty();
    private final StringProperty archivoNombre = new SimpleStringProperty();
    private final ObjectProperty<CfdProveedorResultadoVO> cfd = new SimpleObjectProperty<>();
    
    //commands
    private Command saveCommand;
    private DelegateCommand registrarCommand;
    
    /**
     * Holds only the not-empty check on archivo, so formValidation reports valid once archivo has
     * text.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    
    private Validator archivoValidator;
    
    public void initialize()
    {
        
        archivoValidator = ValidationUtils.createNotEmptyValidator(archivo, "El archivo es requerido"); 
        
        formValidator.addValidators(archivoValidator);       
        
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                               
            }

        });


        // The second constructor argument runs the action on a background thread, which is why the
        // notification is posted back through Platform.runLater.
        registrarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                
                // setEntidad must have been called first. With cfd still null, this line throws
                // NullPointerException and no notification appears.
                lectorService.registraArchivoXmlFacturaProveedorManual(archivo.get(),cfd.get().getIdRegistro(),SessionHelper.getSucursal().getIdSucursal());                
                
                // Reached only when the service call returns without throwing.
                Platform.runLater(() -> NotificationHelper.showConformationNotif("Lector XMLs", "Comprobante registrado exitosamente", null));                
            }

        },true);
    }
    
    @Override
    public CfdProveedorResultadoVO getEntidad() {
        // Returns a new empty VO on each call, not the record passed to setEntidad.
        return new CfdProveedorResultadoVO();
    }

    @Override
    public void setEntidad(CfdProveedorResultadoVO entidad) {
        cfd.set(entidad);
    }

    public String getArchivo() {
        return archivo.get();
    }    
    
    public StringProperty archivoProperty() {
        return archivo;
    }
    
    public void setArchivo(String archivo) {
        this.archivo.set(archivo);
    } 
    
    public String getArchivoNombre() {
        return archivoNombre.get();
    }    
    
    public StringProperty archivoNombreProperty() {
        return archivoNombre;
    }
    
    public void setArchivoNombre(String archivo) {
        this.archivoNombre.set(archivo);
    }   

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports the save command's running state. registrarCommand has its own running state,
        // which this does not reflect.
        return saveCommand.runningProperty();
    }       

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }    
    
    public Validator getArchivoValidator() {
        return archivoValidator;
    }
    
    public Command getSaveCommand() {
        return saveCommand;
    }
    
    public DelegateCommand getRegistrarCmd() {
        return registrarCommand;
    }
}
