/*
 * Button that is visible only while its status equals visibleId. When pressed, it runs a
 * replaceable handler and then closes its window. One change listener on both integer properties
 * recomputes visibility, so setting either property, in any order, updates the button. Status,
 * visibleId, aprobar and onclick are exposed as JavaFX properties with plain getters and setters.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.utilis.SceneUtils;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

public class ApprovalButton extends Button {

    /**
     * The button is shown only while status equals this value; the default is 9000.
     */
    private final IntegerProperty visibleId = new SimpleIntegerProperty(9000);
    /**
     * Starts at 0, so with the default visibleId a new button is hidden until status is set to
     * match.
     */
    private final IntegerProperty status = new SimpleIntegerProperty();
    private final BooleanProperty aprobar = new SimpleBooleanProperty(true);
    /**
     * Defaults to a no-op handler, so pressing the button before setOnclick is called only closes
     * the window.
     */
    private final ObjectProperty<EventHandler<ActionEvent>> onclick = new SimpleObjectProperty<>((EventHandler<ActionEvent>) event -> {});

    public ApprovalButton() {
        // The listener handles later changes of status or visibleId; visibility is also set from the
        // initial values below.
        ChangeListener<Number> visibilidad = (observable, oldValue, newValue) -> this.setVisible(status.get() == visibleId.get());
        this.status.addListener(visibilidad);
        this.visibleId.addListener(visibilidad);
        this.setVisible(status.get() == visibleId.get());

        // The class uses onAction itself, so callers supply their action through setOnclick;
        // calling setOnAction from outside would replace this handler and drop the window closing.
        this.setOnAction(event -> {
            onclick.get().handle(event);
            // Closing is deferred with Platform.runLater until the handler and the current event
            // have finished; the event itself is handed to SceneUtils.closeWindow.
            Platform.runLater(() -> SceneUtils.closeWindow(event));
        });
    }

    public int getVisibleId() {
        return this.visibleId.get();
    }

    public IntegerProperty visibleIdProperty() {
        return visibleId;
    }

    /**
     * Example: with status 3, setVisibleId(3) fires the listener and shows the button, and a later
     * setStatus(4) hides it again.
     */
    public void setVisibleId(int visibleId) {
        this.visibleId.set(visibleId);
    }

    public int getStatus() {
        return this.status.get();
    }

    public IntegerProperty statusProperty() {
        return status;
    }

    public void setStatus(int status) {
        this.status.set(status);
    }

    public boolean isAprobar() {
        return this.aprobar.get();
    }

    public BooleanProperty aprobarProperty() {
        return aprobar;
    }

    public void setAprobar(boolean aprobar) {
        this.aprobar.set(aprobar);
    }

    public EventHandler<ActionEvent> getOnclick() {
        return onclick.get();
    }

    public ObjectProperty<EventHandler<ActionEvent>> onclickProperty() {
        return onclick;
    }

    public void setOnclick(EventHandler<ActionEvent> onclick) {
        this.onclick.set(onclick);
    }
}
