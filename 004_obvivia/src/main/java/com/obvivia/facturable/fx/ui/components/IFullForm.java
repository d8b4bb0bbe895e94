/*
 * A variant of the stacked capture and search form that starts in search mode and has no switch
 * button or read-only flag. The constructor loads components/IFullForm.fxml with this object as
 * root and controller, so the fields are injected and initialize binds the overlay, visibility,
 * navigation and default-button state to modoBusqueda, busy and editing. The mode changes through
 * setModoBusqueda or switchClick. switchClick fires the FullForm.SwitchModeEvent type, so one
 * handler serves both forms.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledControl;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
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

public class IFullForm<S> extends VBox {

    /**
     * Starts true, unlike in FullForm, so the search form is shown first and its search button is
     * the default button.
     */
    private final BooleanProperty modoBusqueda = new SimpleBooleanProperty(true);
    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    @FXML private CaptureForm captureForm;
    @FXML private SearchForm<S> searchForm;
    @FXML private ShiroButton btnNext;
    @FXML private ShiroButton btnPrev;
    @FXML private ShiroButton btnEdit;
    @FXML private ShiroButton btnDelete;
    @FXML private Label lblTitulo;
    @FXML private StackPane stack;
    private final Glyph searchIco;
    private final Glyph captureIco;
    @FXML private MaskerPane masker;
    private final BooleanProperty editing = new SimpleBooleanProperty(false);

    public IFullForm() {

        this.searchIco = Glyph.create("FontAwesome|INDENT");
        this.searchIco.color(Color.WHITE); 
        this.captureIco = Glyph.create("FontAwesome|SEARCH");
        this.captureIco.color(Color.WHITE); 

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/IFullForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }
    
    /**
     * Same depth-first walk as in FullForm: LabeledControls are disabled, Buttons hidden, other
     * Panes descended into, and everything else left untouched.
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

        masker.visibleProperty().bind(busy);
        // Both inner forms bind to the one flag, so exactly one of them has visible set at any
        // time.
        captureForm.visibleProperty().bind(this.modoBusqueda.not());
        searchForm.visibleProperty().bind(this.modoBusqueda);
        // Next and previous stay disabled until editing is set to true.
        btnNext.disableProperty().bind(this.editing.not());
        btnPrev.disableProperty().bind(this.editing.not());

        this.btnDelete.setGraphic(Glyph.create("FontAwesome|TRASH").color(Color.WHITE));
        this.btnEdit.setGraphic(Glyph.create("FontAwesome|EDIT").color(Color.WHITE));
        this.btnPrev.setGraphic(Glyph.create("FontAwesome|ARROW_LEFT").color(Color.WHITE));
        this.btnNext.setGraphic(Glyph.create("FontAwesome|ARROW_RIGHT").color(Color.WHITE));

        this.getSeachButton().defaultButtonProperty().bind(this.modoBusqueda);
        
        // Shortcut + arrow keys move to the next / previous record
        Platform.runLater(() -> {

            // Deferred to a later pulse because the form has no scene while it is being built; the
            // scene must exist by the time this runs.
            btnNext.getScene().getAccelerators().put(
                    new KeyCodeCombination(KeyCode.RIGHT, KeyCombination.SHORTCUT_DOWN), () -> btnNext.fire());
            btnPrev.getScene().getAccelerators().put(
                    new KeyCodeCombination(KeyCode.LEFT, KeyCombination.SHORTCUT_DOWN), () -> btnPrev.fire());
            
        });
    }

    public ObservableList<Node> getCaptura() {
        return this.captureForm.getCaptura();
    }

    public ObservableList<Node> getCapturaCommandBar() {
        return this.captureForm.getCommandBar();
    }

    public ShiroButton getSaveButton() {
        return this.captureForm.getBtnSave();
    }

    public ObservableList<Node> getFiltros() {
        return this.searchForm.getFiltros();
    }

    public ObservableList<Node> getFiltrosCommandBar() {
        return this.searchForm.getCommandBar();
    }

    public ObservableList<Node> getOptionBar() {
        return this.searchForm.getOptionBar();
    }

    /**
     * Bound in initialize as the default button while search mode is on, so Enter triggers it.
     */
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
     * so the accelerators do nothing.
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

    public void expandFiltros() {
        this.searchForm.expandFiltros();
    }

    public void colapseFiltros() {
        this.searchForm.colapseFiltros();
    }

    /**
     * Flips the mode; for example, true becomes false and the capture form is shown. Unlike
     * FullForm, it changes no icon or tooltip. The source must be a Node, and the event bubbles up
     * from it.
     */
    public void switchClick(ActionEvent event) {

        this.modoBusqueda.set(this.modoBusqueda.not().getValue());

        // Only entering search mode resets editing; going back to capture leaves editing as it is.
        if(this.modoBusqueda.get())
            this.editing.set(false);
        
        ((Node) event.getSource()).fireEvent(new FullForm.SwitchModeEvent());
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
     * Swaps the visible form, but fires no event and leaves editing alone.
     */
    public void setModoBusqueda(boolean modoBusqueda) {
        this.modoBusqueda.set(modoBusqueda);
    }
}
