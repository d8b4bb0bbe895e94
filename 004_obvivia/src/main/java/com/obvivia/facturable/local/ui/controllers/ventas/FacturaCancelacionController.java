package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fx.ui.controllers.LoadController;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.io.MotivoCancelacion;
import com.obvivia.facturable.local.ui.models.ventas.FacturaCancelacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;

/**
 * {@link FacturaCancelacionController} es el controlador responsable de las acciones solicitadas desde el formulario
 * de captura de la información necesaria para una cancelación de un documento fiscal.
 *
 * @see FacturaCancelacionModel
 */
public class FacturaCancelacionController extends PaneController<FacturaCancelacionModel>
        implements LoadController<CfdiRelacionado> {
    
    /** {@link LabeledTextArea} para el ingreso del motivo de cancelación. */
    @FXML private LabeledTextArea motivo;
    /** {@link LabeledChoice} para la elección del motivo de cancelacion asignado por el SAT. */
    @FXML private LabeledChoice<MotivoCancelacion> motivoSAT;
    /** {@link LabeledChoice} para el listado de los comprobantes relacionados posibles. */
    @FXML private LabeledChoice<ReferenciaDocumentoVO> comprobante;
    /** {@link CheckBox} para determinar si se debe revertir la salida de inventario. */
    @FXML private CheckBox revertirInventario;
    
    /**
     * The model is created once for the life of this form.
     */
    public FacturaCancelacionController(){
        super(new FacturaCancelacionModel());
    }
    
    
    @FXML
    public void initialize(){
        motivo.bindBidirectional(model.motivoProperty());
        // Each SAT reason is shown as "[code] description".
        motivoSAT.bind(model.getMotivos(),
                model.motivoSATProperty(),
                x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));
        // Each candidate document is shown as "[serie folio] UUID fecha total", with the total
        // formatted as money.
        comprobante.bind(model.getPosibles(),
                model.folioRelacionadoProperty(),
                x -> String.format("[%s %s] %s %s %s",
                        x.getSerie(), x.getFolio(), x.getUUID(), x.getFecha(), Formatter.MONEY_FORMAT.format(x.getTotal())));
        // The model decides when a related document may be chosen. The choice only follows that
        // flag and never sets it.
        comprobante.enabledProperty().bind(model.comprobanteEditableProperty());
        
        revertirInventario.selectedProperty().bindBidirectional(model.revertirSalidaProperty());
        // The checkbox is disabled whenever the model reports that reverting the inventory output
        // can't be edited.
        revertirInventario.disableProperty().bind(model.revertirSalidaEditableProperty().not());
    }
    
    /**
     * M&eacute;todo utilizado para que el comando encargado de 'guardar'(realizar la cancelación del documento fiscal)
     * la información pueda ser ejecutado.
     */
    public void save(){
        model.getSaveCommand().execute();
    }
    
    /**
     * M&eacute;todo utilizado para devolver el estatus de la validaci&oacute;n del formulario.
     * @return Estatus de validaci&oacute;n del formulario de cancelación del documento fiscal.
     */
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
    
    /**
     * M&eacute;todo que carga la información del cliente y tipo de comprobante, y ejecuta el comando de carga.
     * @param params El parametro {@link CfdiRelacionado} que contiene el cliente y el tipo de comprobante.
     */
    @Override
    public void load(CfdiRelacionado params){
        // The client and document type have to be set before the load command runs, because it
        // uses them to fill the lists of candidates and reasons.
        model.setClienteId(params.getClienteId());
        model.setIdTipoComprobante(params.getIdTipoComprobante());
        model.getLoadCommand().execute();
    }
}
