/*
 * Builds a modal dialog whose content is an FXML view loaded from the scene path with the config's
 * resource bundle and stylesheet, with a busy masker stacked on top. The controller the FXML
 * creates drives the rest: as an AddController it enables Aceptar only on a valid form, saves on
 * accept and supplies the model that takes the starting entity and whose busy flag shows the
 * masker. As a LoadController it is then given params to load. Accepting returns the model's
 * current entity and closing returns null; any failure while building is logged rather than
 * thrown.
 */
package com.obvivia.facturable.fx.ui.pops;

import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.AddController;
import com.obvivia.facturable.fx.ui.controllers.LoadController;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SceneLoader;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.MaskerPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogInitPop<T, S> extends Dialog<T> {

    private static final Logger logger = LoggerFactory.getLogger(DialogInitPop.class);
    
    /**
     * Set only when the FXML controller is an AddController; getEntidad and getModel dereference
     * it, so both need that case.
     */
    private AddController controller;

    public DialogInitPop(T entidad, FScene pane, FConfigs configs, String title, S params) {
        super();

        StackPane body = new StackPane();

        MaskerPane masker = new MaskerPane();
        masker.setText("Espere...");
        
        setTitle(title);

        ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
        ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);

        getDialogPane().getButtonTypes().addAll(aceptar, cerrar);
        
        // The button bar is found by its style class, and only after the button types have been
        // added.
        ButtonBar btnBar = (ButtonBar) getDialogPane().lookup(".button-bar");
        btnBar.setStyle("-fx-background-color: white;");

        try {
        		
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(pane.getPath()), RB.getInstance(configs.getRB()).getRb());
            Parent root = fxmlLoader.load();
            root.getStylesheets().add(getClass().getClassLoader().getResource(configs.getCSS()).toExternalForm());
            
            body.getChildren().addAll(SceneLoader.scrollable(root), masker);
            SceneLoader.fitToScreen(getDialogPane().getScene().getWindow());
            
            getDialogPane().setContent(body);
            
            if (fxmlLoader.getController() instanceof AddController) {
                
                this.controller = (AddController)fxmlLoader.getController();
                // Aceptar stays disabled while validation reports the form invalid, so the OK
                // branch of the result converter only runs on a valid form.
                getDialogPane().lookupButton(aceptar).disableProperty().bind(this.controller.formValidation().validProperty().not());
                                
            }
                        
            // Only OK_DONE saves. The entity is read after save, so the caller gets the model's
            // state after saving; every other button yields null.
            setResultConverter(action -> {                
                if (action.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

                    if(controller != null)
                        this.controller.save();
                    
                    return getEntidad();
                }
                return null;
            });
            
            // This needs the controller set above; without an AddController the call fails and
            // control jumps to the catch below.
            getModel().setEntidad(entidad);
            
            masker.visibleProperty().bind(getModel().busyProperty());

            // Loading runs last, after the starting entity is already in the model, so params are
            // applied on top of it.
            if (fxmlLoader.getController() instanceof LoadController) {
                this.controller = (AddController)fxmlLoader.getController();
                ((LoadController)this.controller).load(params);
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);            
        }
        
    }
    
    public T getEntidad() {
        return (T) this.controller.getModel().getEntidad();
    }
    
    public PaneModel<T> getModel() {
    	return this.controller.getModel();
    }
    
}
