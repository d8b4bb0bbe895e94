package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.helpers.AddendaRendererHelper;
import com.obvivia.facturable.local.ui.models.ventas.FacturaAddendaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * {@link FacturaAddendaController} es un controlador para el manejo de la presentaci&oacute;n del formulario de
 * captura de una Addenda, la cual se generar&aacute; de forma din&aacute;mica en base a la informaci&oacute;n de
 * la Addenda seleccionada.
 * <br/>
 * Este controlador es el encargado de generar los componetes gr&aacute;ficos que permiten ingresar la informaci&oacute;n
 * necesaria para la creaci&oacute;n de una Addenda espec&iacute;fica.
 *
 * @see AddendaTO
 * @see FacturaAddendaModel
 */
public class FacturaAddendaController extends PaneController<FacturaAddendaModel> {
    /** {@link VBox} que contendr&aacute; todos los elementos necesarios para la captura de datos. */
    @FXML
    private VBox pane;
    /** Selector del tipo de Addenda a capturar. */
    @FXML
    private LabeledChoice<AddendaTO> addenda;
    /** Objeto utilerio para el manejo de la renderizacion de la Addenda dinámica. */
    AddendaRendererHelper rendererHelper;
    
    
    /**
     * The model is created once here. The addenda form is rebuilt inside it each time a different
     * addenda is chosen.
     */
    public FacturaAddendaController(){
        super(new FacturaAddendaModel());
    }
    
    
    @FXML
    public void initialize(){
        // The choice lists the model's addendas by name and writes the selected one into
        // addendaObjProperty.
        addenda.bind(model.getAddendas(), model.addendaObjProperty(), AddendaTO::getNombre);
        
        model.addendaObjProperty().addListener((observable, oldValue, newValue) -> {
            // A null selection, or selecting the same object again, does nothing, so the form
            // rendered earlier stays as it is.
            if(newValue != null && newValue != oldValue){
                // The model must be loaded from the TO before the helper is built, because the
                // helper is given model.getAddenda() and the model's maps.
                model.setAddendaFromTO(newValue);
    
                rendererHelper =
                        new AddendaRendererHelper(model.getAddenda(), pane, model.getValores(),
                                model.getPropiedadesDetalle(), model.getFormValidator(), model.getdetalleValidator(),
                                model.getPropiedades(), model.getValidators(), model.getCampos());
    
                // Rendering fills pane with the controls and registers them in model.getCampos().
                // setValidators reads that map.
                rendererHelper.rendererAddenda();
    
                // The validators are attached in a later pulse, once the rendered controls exist
                // in campos and are part of the scene.
                Platform.runLater(() -> setValidators());
                // Detail values are filled in after rendering, so the rendered controls are
                // already there to show them.
                model.fillValuesDetalleAddenda();
            }
        });
    }
    
    /**
     * M&eacute;todo encargado de aplicar los validadores generados 'din&aacute;micamente' a cada campo, segun su
     * tipo.
     */
    private void setValidators(){
        // Every rendered field gets the validator that matches its property type.
        for(String key : model.getCampos().keySet()){
            Node node = model.getCampos().get(key);
            Propiedad prop = model.getPropiedades().get(key);
    
            // A field is skipped when it has no property definition or no validator, so it is
            // shown without validation.
            if(prop == null || !model.getValidators().containsKey(key)){
                continue;
            }
    
            // Each cast assumes the renderer built the control that fits the property type. A
            // mismatched node would throw a ClassCastException here.
            switch(prop.getTipo()){
                case DROPDOWN:
                    ((LabeledChoice) (Object) node)
                            .setValidator(model.getValidators().get(key), visualizer);
                    break;
                case FECHA:
                    ((LabeledDatePicker) node)
                            .setValidator(model.getValidators().get(key), visualizer);
                    break;
                case CAPTURA:
                    ((LabeledText) node)
                            .setValidator(model.getValidators().get(key), visualizer);
                    break;
                // Other property types get no validator.
                default:
                    break;
            }
        }
    }
    
    /**
     * M&eacute;todo utilizado para que el comando encargado de 'guardar' la Addenda pueda ser ejecutado.
     */
    public void save(){
        model.getSaveCommand().execute();
    }
    
    /**
     * M&eacute;todo utilizado para devolver el estatus de la validaci&oacute;n del formulario.
     * @return Estatus de validaci&oacute;n del formulario de la Addenda.
     */
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
}
