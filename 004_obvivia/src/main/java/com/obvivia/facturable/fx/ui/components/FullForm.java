/*
 * Combines a capture form and a search form in one stacked area and shows one of them at a time,
 * chosen by the modoBusqueda flag. The constructor loads components/FullForm.fxml with this object
 * as root and controller, which injects the fields and runs initialize. There, visibility, the
 * masker overlay, the navigation buttons and the default button are bound to the properties, and
 * only after that is the readOnly listener attached. switchClick flips the mode from the switch
 * button, updates its icon and tooltip, clears editing when entering search mode and fires a
 * SwitchModeEvent. The other accessors hand the inner forms' child lists and buttons to the
 * callers that build the screen.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledControl;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.utilis.RB;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullForm<S> extends VBox {

    private static final Logger logger = LoggerFactory.getLogger(FullForm.class);

    /**
     * Starts false, so the capture form is shown and the search form hidden until the mode is
     * switched.
     */
    private final BooleanProperty modoBusqueda = new SimpleBooleanProperty(false);
    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    private final BooleanProperty readOnly = new SimpleBooleanProperty(false);
    @FXML private CaptureForm captureForm;
    @FXML private SearchForm<S> searchForm;
    @FXML private ShiroButton btnSwitchMode;
    @FXML private ShiroButton btnNext;
    @FXML private ShiroButton btnPrev;
    @FXML private ShiroButton btnEdit;
    @FXML private ShiroButton btnDelete;
    @FXML private Label lblTitulo;
    @FXML private StackPane stack;
    /**
     * Swapped onto the switch button by switchClick; each is created once, so every toggle reuses
     * the same two nodes.
     */
    private final Glyph searchIco;
    private final Glyph captureIco;
    @FXML private MaskerPane masker;

    /**
     * Bound inversely to the disable state of next and previous, so record navigation works only
     * while this is true.
     */
    private final BooleanProperty editing = new SimpleBooleanProperty(false);

    public FullForm() {

        this.searchIco = Glyph.create("FontAwesome|INDENT");
        this.searchIco.color(Color.WHITE); 
        this.captureIco = Glyph.create("FontAwesome|SEARCH");
        this.captureIco.color(Color.WHITE); 

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/FullForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        // Acts only on a change to true. The capture children present at that moment are disabled
        // or hidden, a later change to false restores nothing, and nodes added afterwards are not
        // touched.
        readOnly.addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue){
                disableChildren(this.getCaptura());
            }
        });
    }
    
    /**
     * Walks the node tree depth first. A LabeledControl is switched off and a Button hidden
     * without looking inside either one, any other Pane is descended into, and all remaining nodes
     * are left as they are. The checks run in that order, so a node that is both a LabeledControl
     * and a Pane is only disabled.
     */
    private void disableChildren(final ObservableList<Node> children) {
        for(Node node : children){
            if(node instanceof LabeledControl){
                ((LabeledControl) node).setEnabled(false);
                continue;
            }
            if(node instanceof Button){
                node.setVisible(false);
                continue;
            }
            if(node instanceof Pane){
                disableChildren(((Pane) node).getChildren());
            }
        }
    }

    @FXML
    public void initialize() {

        VBox.setVgrow(this.stack, Priority.ALWAYS);

        // With modoBusqueda false, captureForm is visible and searchForm hidden; flipping the flag
        // swaps both at once because both bind to the same property.
        masker.visibleProperty().bind(busy);
        captureForm.visibleProperty().bind(this.modoBusqueda.not());
        searchForm.visibleProperty().bind(this.modoBusqueda);
        btnNext.disableProperty().bind(this.editing.not());
        btnPrev.disableProperty().bind(this.editing.not());

        this.btnSwitchMode.setOnAction(event -> this.switchClick(event));
        this.btnSwitchMode.setTooltip(new Tooltip(RB.getInstance("common").get("full.btn.switch.captura.label")));
        this.btnSwitchMode.setGraphic(this.captureIco);
        this.btnDelete.setGraphic(Glyph.create("FontAwesome|TRASH").color(Color.WHITE));
        this.btnEdit.setGraphic(Glyph.create("FontAwesome|EDIT").color(Color.WHITE));
        this.btnPrev.setGraphic(Glyph.create("FontAwesome|ARROW_LEFT").color(Color.WHITE));
        this.btnNext.setGraphic(Glyph.create("FontAwesome|ARROW_RIGHT").color(Color.WHITE));

        // In search mode the search button is the default button, so Enter runs the search; in
        // capture mode it is not the default.
        this.getSeachButton().defaultButtonProperty().bind(this.modoBusqueda);
        
        // Shortcut + arrow keys move to the next / previous record
        Platform.runLater(() -> {

            // Deferred because the form has no scene while it is being built; the scene must be
            // attached by the time this runnable runs.
            btnNext.getScene().getAccelerators().put(
                    new KeyCodeCombination(KeyCode.RIGHT, KeyCombination.SHORTCUT_DOWN), () -> btnNext.fire());
            btnPrev.getScene().getAccelerators().put(
                    new KeyCodeCombination(KeyCode.LEFT, KeyCombination.SHORTCUT_DOWN), () -> btnPrev.fire());
            
        });
    }

    /**
     * Example: from capture mode (false), not() yields true, which is set, so the search form
     * appears, the switch button takes searchIco and the search-mode tooltip, and editing is
     * cleared, which disables next and previous. The tooltip is the one created in initialize, and
     * the event source must be a Node; the event bubbles from it through its ancestors.
     */
    public void switchClick(ActionEvent event) {

        this.modoBusqueda.set(this.modoBusqueda.not().getValue());

        if(this.modoBusqueda.get()){
            this.btnSwitchMode.getTooltip().setText(RB.getInstance("common").get("full.btn.switch.busqueda.label"));
            this.btnSwitchMode.setGraphic(this.searchIco);
            this.editing.set(false);
        } else {
            this.btnSwitchMode.getTooltip().setText(RB.getInstance("common").get("full.btn.switch.captura.label"));
            this.btnSwitchMode.setGraphic(this.captureIco);
        }
        
        ((Node) event.getSource()).fireEvent(new SwitchModeEvent());
    }

    /************************ ACCESO A LA CAPTURA ****************************************/

    public ObservableList<Node> getCaptura() {
        return this.captureForm.getCaptura();
    }

    public ObservableList<Node> getCapturaCommandBar() {
        return this.captureForm.getCommandBar();
    }

    public ShiroButton getSaveButton() {
        return this.captureForm.getBtnSave();
    }

    /************************ ACCESO AL FORMULARIO DE FILTROS ****************************/

    public ObservableList<Node> getFiltros() {
        // Everything from here down to setResultados delegates to the inner search form, the part
        // that is visible while modoBusqueda is true.
        return this.searchForm.getFiltros();
    }

    public ObservableList<Node> getFiltrosCommandBar() {
        return this.searchForm.getCommandBar();
    }

    public ObservableList<Node> getOptionBar() {
        return this.searchForm.getOptionBar();
    }

    public Button getSeachButton() {
        return this.searchForm.getSeachButton();
    }

    public Button getClearButton() {
        return this.searchForm.getClearButton();
    }

    public FTableView<S> getResultados() {
        return this.searchForm.getResultados();
    }

    public void setResultados(FTableView<S> resultados) {
        this.searchForm.setResultados(resultados);
    }

    public String getTitulo() {
        return this.lblTitulo.textProperty().get();
    }

    public void setTitulo(String titulo) {
        this.lblTitulo.textProperty().set(titulo);
    }

    public boolean isEditing() {
        return editing.get();
    }

    public BooleanProperty editingProperty() {
        return editing;
    }

    /**
     * While false, next and previous are disabled, and ButtonBase.fire ignores disabled buttons,
     * so the Shortcut+arrow accelerators do nothing.
     */
    public void setEditing(boolean editing) {
        this.editing.set(editing);
    }

    public ShiroButton getBtnNext() {
        return btnNext;
    }

    public ShiroButton getBtnPrev() {
        return btnPrev;
    }

    public boolean isBusy() {
        return busy.get();
    }

    public BooleanProperty busyProperty() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }

    public ShiroButton getBtnEdit() {
        return btnEdit;
    }

    public ShiroButton getBtnDelete() {
        return btnDelete;
    }

    public boolean isReadOnly() {
        return readOnly.get();
    }

    public BooleanProperty readOnlyProperty() {
        return readOnly;
    }

    /**
     * Only a change to true has an effect; see the listener in the constructor.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly.set(readOnly);
    }

    public void expandFiltros() {
        this.searchForm.expandFiltros();
    }

    public void colapseFiltros() {
        this.searchForm.colapseFiltros();
    }

    public StringProperty numRegistrosProperty(){
        return this.searchForm.numRegistrosProperty();
    }

    public boolean isModoBusqueda() {
        return modoBusqueda.get();
    }

    public BooleanProperty modoBusquedaProperty() {
        return modoBusqueda;
    }

    /**
     * Changes which inner form is visible, but unlike switchClick it leaves the switch button's
     * icon and tooltip and editing as they are, and fires no SwitchModeEvent.
     */
    public void setModoBusqueda(boolean modoBusqueda) {
        this.modoBusqueda.set(modoBusqueda);
    }

    /**
     * Carries no data, so handlers read the new mode from the form that fired it.
     */
    public static class SwitchModeEvent extends Event {

        /**
         * Registered as a direct subtype of Event.ANY, so a handler for Event.ANY also receives
         * it.
         */
        public static final EventType<FullForm.SwitchModeEvent> ON_SWITCH = new EventType(ANY, "ON_FSWITCH");

        public SwitchModeEvent() {
            this(ON_SWITCH);
        }

        public SwitchModeEvent(EventType<? extends Event> eventType) {
            super(eventType);
        }
    }

}
