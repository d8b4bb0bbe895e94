/*
 * Drives a read-only screen on which a manually loaded CFDI is finalized or rejected. setEntidad
 * asks the lector service for the record's detail and hands its validaciones, its registro
 * importación and its proveedor to the two sub-models. Those sub-models must be injected through
 * their setters beforehand. finalizarCommand and revertirCommand send the detail's idRegistro to
 * the service in the background. On a result of 1 they clear the form and notify, and on any other
 * result they show the service message.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.domain.tesoreria.FacturaProveedorDetailVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.local.ui.models.proveedores.ValidacionesPaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class FacturasProveedoresManualAceptacionModel extends SimpleFormModel<CfdProveedorResultadoVO> {
    
    
    private ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
    
    // Sub Models
    private ValidacionesPaneModel validacionesModel;
    private FacturaProveedorDetailModel facturaDetailModel;

    private final IntegerProperty id = new SimpleIntegerProperty();
    
    /**
     * Last detail fetched by setEntidad. Both commands read the idRegistro from it, so setEntidad
     * must have run before either command executes.
     */
    private final ObjectProperty<FacturaProveedorDetailVO> detail = new SimpleObjectProperty<>();
    
    //commands
    private DelegateCommand finalizarCommand;
    private DelegateCommand revertirCommand;

    public void initialize() {
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }

        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }

        });

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }

        }, true);
        
        finalizarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                
                // Runs on a background thread, so every UI change below goes through
                // Platform.runLater.
                ResultadoWS rw = lectorService.updateFacturaManualProveedorAceptado(detail.get().getCfdProveedor().getIdRegistro());                 
                // Only a resultado of 1 counts as success. Any other value leaves the form as it
                // is and appends the service message to the notification text.
                if(rw.getResultado() == 1){                    
                    // The two runLater calls are queued in order, so the form is cleared before
                    // the notification appears.
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "El cfdi fue finalizado exitosamente", null));
                }else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "Hubo un error al finalizar el cfdi "+rw.getMensaje(), null));
                }
            }
        }, true);
        
        revertirCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                
                // Same flow as finalizarCommand, but it calls
                // updateFacturaManualProveedorRechazado instead.
                ResultadoWS rw = lectorService.updateFacturaManualProveedorRechazado(detail.get().getCfdProveedor().getIdRegistro());
                
                if(rw.getResultado() == 1){                    
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "El xml del cfdi fue rechazado exitosamente", null));
                }else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "Hubo un error al rechazar el xml del cfdi "+rw.getMensaje(), null));
                }
            }
        }, true);
        

    }
    
    /**
     * Reloads through setEntidad with an empty VO. This also makes a service call for the detail
     * of that empty VO and pushes the result into both sub-models. When clearForm is called from
     * the commands, all of this happens on the FX thread.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new CfdProveedorResultadoVO());
    }

    public void clearSearch() {

    }

    @Override
    public CfdProveedorResultadoVO getEntidad() {
        return null;//READ ONLY
    }

    @Override
    public void setEntidad(CfdProveedorResultadoVO vo) {
    	// Each call queries the service. A null detail, or a sub-model that was never set, makes
    	// the following lines throw NullPointerException.
    	detail.set(lectorService.getFacturaManualDetailInfo(vo));
    	     
    	validacionesModel.setEntidad(detail.get().getValidaciones());
        
    	facturaDetailModel.setEntidad(detail.get().getRegistroImportacion());
    	
    	facturaDetailModel.setProveedor(detail.get().getProveedor());
                   

    }

    @Override
    public void editEntidad(CfdProveedorResultadoVO id) {

    }

    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for the int property.
     */
    public void setId(Integer uuid) {
        this.id.set(uuid);
    }

    public ValidacionesPaneModel getValidacionesModel() {
        return validacionesModel;
    }

    public FacturaProveedorDetailModel getFacturaDetailModel() {
        return facturaDetailModel;
    }

    public void setValidacionesModel(ValidacionesPaneModel paneModel) {
        this.validacionesModel = paneModel;
    }

    public void setFacturaDetailModel(FacturaProveedorDetailModel paneModel) {
        this.facturaDetailModel = paneModel;
    }

    public DelegateCommand getFinalizarCmd() {
        return finalizarCommand;
    }
    
    public DelegateCommand getRevertirCmd() {
        return revertirCommand;
    }
}
