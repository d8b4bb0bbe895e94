/*
 * Builds a modal dialog around an FXML form loaded from the scene path with the config's resource
 * bundle, stylesheet and window icon, with a busy masker stacked over it. An AddController from
 * the FXML is the hub: its validation enables Aceptar and any Continuar button, its model holds
 * the entity and busy flag, and its save runs on accept or continue. An optional loader sees the
 * model before the starting entity is set. Other code can press Aceptar by posting ACCEPT_REQUEST
 * through the mvvmFX notification center, and that subscription is dropped once a result is
 * produced. Continue or next/previous buttons can be added after construction.
 */
package com.obvivia.facturable.fx.ui.pops;

import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.AddController;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SceneLoader;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.controlsfx.control.MaskerPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogPop<T> extends Dialog<T> {

    private static final Logger logger = LoggerFactory.getLogger(DialogPop.class);
    
    private AddController controller;
    /**
     * Notification key that, once the dialog is built, fires the Aceptar button as a click would.
     */
    public static final String ACCEPT_REQUEST = "ACCEPT_REQUEST";
    /**
     * Kept in a field because the notification center only holds a WeakNotificationObserver
     * wrapper; without this strong reference the handler could be garbage-collected and stop
     * firing. The result converter unsubscribes it.
     */
    private NotificationObserver aceptObserver;
    
    /**
     * Falls back to the scene's own title.
     */
    public DialogPop(T entidad, FScene pane, FConfigs configs) {
        this(entidad, pane, configs, pane.getTitle());
    }
    
    public DialogPop(T entidad, FScene pane, FConfigs configs, String title) {
    	this(entidad, pane, configs, title, null);
    }
    
    /**
     * loader may be null; when given, it receives the controller's model before the starting
     * entity is set.
     */
    public DialogPop(T entidad, FScene pane, FConfigs configs, String title, Consumer<PaneModel<T>> loader) {
    	
        StackPane body = new StackPane();
        MaskerPane masker = new MaskerPane();
        masker.setText("Espere...");
        
        body.setStyle("-fx-background-color: white;");

        setTitle(title);

        ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
        ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);

        getDialogPane().getButtonTypes().addAll(aceptar, cerrar);
        
        ButtonBar btnBar = (ButtonBar) getDialogPane().lookup(".button-bar");
        btnBar.setStyle("-fx-background-color: white;");
        
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(pane.getPath()), 
            		RB.getInstance(configs.getRB()).getRb());
            
            Parent root = fxmlLoader.load();            
            root.getStylesheets().add(getClass().getClassLoader().getResource(configs.getCSS()).toExternalForm());
            
            body.getChildren().addAll(SceneLoader.scrollable(root), masker);
            SceneLoader.fitToScreen(getDialogPane().getScene().getWindow());
            
            getDialogPane().setContent(body);
            
            // The dialog's window is cast to Stage so the icon named by configs.getIconPath() can
            // be added to its icon list.
            Stage stage = (Stage) getDialogPane().getScene().getWindow();
            stage.getIcons().add(new Image(DialogPop.class.getClassLoader().getResource(configs.getIconPath()).toURI().toString()));

            if (fxmlLoader.getController() instanceof AddController) {
                
                this.controller = (AddController)fxmlLoader.getController();
                getDialogPane().lookupButton(aceptar).disableProperty().bind(this.controller.formValidation().validProperty().not());
                                
            }
            
            // Unsubscribes first, so an ACCEPT_REQUEST posted after closing no longer reaches this
            // dialog. OK_DONE saves and returns the model's entity; any other button returns null.
            // In both branches the controller's close handler, when it supplies one, becomes the
            // dialog's close-request handler.
            setResultConverter(action -> {
                
                MvvmFX.getNotificationCenter().unsubscribe(aceptObserver);
                
                if (action.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

                    if(controller != null) {
                        this.controller.save();
                        if(this.controller.onDialogClose() != null)
                        {
                            setOnCloseRequest(this.controller.onDialogClose());
                        }
                    }
                    
                    return getEntidad();
                }
                if(controller != null && this.controller.onDialogClose() != null)
                {
                    setOnCloseRequest(this.controller.onDialogClose());
                }
                return null;
            });
            
            // Order matters: the loader runs before setEntidad, so any entity the loader puts in
            // the model is replaced by the one passed in.
            if (loader != null) loader.accept(getModel());
            
            getModel().setEntidad(entidad);
            
            masker.visibleProperty().bind(getModel().busyProperty());
            
            // Firing an ActionEvent on Aceptar sets the dialog result and closes it through the
            // result converter.
            aceptObserver = (key, payload) -> { getDialogPane().lookupButton(aceptar).fireEvent(new ActionEvent()); };
            MvvmFX.getNotificationCenter().subscribe(ACCEPT_REQUEST, new WeakNotificationObserver(aceptObserver));
            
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
    
    /**
     * Adds a Continuar button that becomes the only default button, enabled only while the form is
     * valid. Its filter saves through the controller and consumes the action, so the dialog's own
     * close handling never sees it and the dialog stays open for further entries.
     */
    public void showContinueButton() {
        
        for(ButtonType t : getDialogPane().getButtonTypes())
        {                            
            ((Button) getDialogPane().lookupButton(t)).setDefaultButton(false);        
        }

        ButtonType btn = new ButtonType("Continuar", ButtonBar.ButtonData.APPLY);
        getDialogPane().getButtonTypes().add(btn);
        
        Button contBtn = (Button)getDialogPane().lookupButton(btn);
        contBtn.setDefaultButton(true);
        contBtn.disableProperty().bind(this.controller.formValidation().validProperty().not());
        
        contBtn.addEventFilter(ActionEvent.ACTION, event -> {
            if (this.controller != null) {
                this.controller.save();
                event.consume();
            }
        });
        
    }
    
    /**
     * Like the no-argument variant, but on click the current entity goes through onContinue, the
     * returned entity replaces it in the model, the form is refocused and the action is consumed
     * so the dialog stays open; nothing is saved here.
     */
    public void showContinueButton(Function<T, T> onContinue) {
        for(ButtonType t : getDialogPane().getButtonTypes())
        {                            
            ((Button) getDialogPane().lookupButton(t)).setDefaultButton(false);        
        }

        ButtonType btn = new ButtonType("Continuar", ButtonBar.ButtonData.APPLY);
        getDialogPane().getButtonTypes().add(btn);
        
        Button contBtn = (Button)getDialogPane().lookupButton(btn);
        contBtn.setDefaultButton(true);
        contBtn.disableProperty().bind(this.controller.formValidation().validProperty().not());
        
        contBtn.addEventFilter(ActionEvent.ACTION, event -> {
        	getModel().setEntidad(onContinue.apply(getEntidad()));
            controller.focus();
            event.consume();
        });
        
        // Aceptar is its own ButtonType rather than ButtonType.OK, so this lookup only finds a
        // button if ButtonType.OK was added elsewhere; otherwise it returns null and is skipped.
        Button okBtn = (Button)getDialogPane().lookupButton(ButtonType.OK);
        if(okBtn != null)
        	okBtn.setDefaultButton(false);
    }
    
    /**
     * Adds Siguiente and Anterior buttons that share one index, starting at initialIndex. A click
     * moves the index by one, asks action for the entity at the new index and loads it into the
     * model. Each move stays within 0 to size-1 when the start is in range, and every click is
     * consumed, so these buttons never close the dialog.
     */
    public void showNextPrevButton(Function<Integer, T> action, int initialIndex, int size) {
        
    	ButtonType nxt = new ButtonType("Siguiente", ButtonBar.ButtonData.NEXT_FORWARD);
        getDialogPane().getButtonTypes().add(nxt);
        
        ButtonType prev = new ButtonType("Anterior", ButtonBar.ButtonData.BACK_PREVIOUS);
        getDialogPane().getButtonTypes().add(prev);
        IntegerProperty index = new SimpleIntegerProperty(initialIndex);
        
        getDialogPane().lookupButton(prev).addEventFilter(ActionEvent.ACTION, event -> {
        	// Stepping up is allowed only while the index is below size-1; at the last position
        	// the click does nothing beyond being consumed.
        	if(index.get() >= 0 && index.get() < size -1) {
        		index.set(index.get() + 1);
        		T entidad = action.apply(index.get());
        		this.controller.getModel().setEntidad(entidad);
        	}
        	event.consume();
        });
        
        getDialogPane().lookupButton(nxt).addEventFilter(ActionEvent.ACTION, event -> {
        	// Stepping down is allowed only while the index is above 0, so the new index is never
        	// negative.
        	if(index.get() > 0 && index.get() < size) {
        		index.set(index.get() - 1);
        		T entidad = action.apply(index.get());
        		this.controller.getModel().setEntidad(entidad);
        	}
        	event.consume();
        });
    }
    
}
