/*
 * A form container that switches between a capture view and a search view, loaded from
 * components/BaseForm.fxml with itself as both root and controller. A BaseFormModel holds the
 * shared state: its search-mode flag decides which pane is visible, and on each switch the shown
 * title is copied from either the capture title or the search title. Clicking the switch button
 * flips the mode, relabels the button from the "common" bundle and fires a SwitchModeEvent. Child
 * nodes declared in FXML go into the capture pane by default.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.Settings;
import com.obvivia.facturable.fx.ui.components.models.BaseFormModel;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.utilis.RB;

import java.io.IOException;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

@Deprecated
@DefaultProperty(value = "captura")
public class BaseForm extends BorderPane {

    @FXML private TilePane captura;
    @FXML private Label lblTitulo;
    @FXML private Button btnSave;
    @FXML private Button btnClear;
    @FXML private VBox busqueda;
    @FXML private TilePane filtros;
    @FXML private TableView lista;
    @FXML private ShiroButton btnSwitch;
    @FXML private Button btnBuscar;

    /**
     * Field initializers run before the constructor body, so the model already exists when FXML
     * loading calls initialize().
     */
    private BaseFormModel model = new BaseFormModel();

    public BaseForm() {

        // Resolved through the class loader, so the path is relative to the classpath root; if the
        // file is missing, load() fails.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/BaseForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapped as unchecked, so a broken FXML file makes construction fail outright.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize(){
        lblTitulo.textProperty().bindBidirectional(model.titleProperty());
        // The two panes are bound to opposite values of the same flag, so exactly one of them is
        // visible at a time.
        captura.visibleProperty().bind(model.modoBusquedaProperty().not());
        busqueda.visibleProperty().bind(model.modoBusquedaProperty());
        btnSwitch.setOnAction(event -> switchClick(event));
        // Uses the capture-mode label, the same one switchClick sets when leaving search mode.
        btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.captura"));
    }

    @FXML
    public void switchClick(ActionEvent event) {
        // The flag is flipped first and then read back. From capture mode this lands in search
        // mode, which sets the search label and title. The event is then fired from the clicked
        // node, so it travels up through that node's parents.
        model.setModoBusqueda(!model.isModoBusqueda());
        if (model.isModoBusqueda()){
            btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.busqueda"));
            model.setTitle(model.titleBusquedaProperty().get());
        } else{
            btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.captura"));
            model.setTitle(model.titleCapuraProperty().get());
        }

        ((Node)event.getSource()).fireEvent(new SwitchModeEvent());
    }

    public String getTituloCaptura() {
        return model.getTitleCapura();
    }

    public void setTituloCaptura(String titulo) {
        model.setTitleCapura(titulo);
        // While no title is shown yet, the first capture title also becomes the shown one, so the
        // label is not blank before any switch.
        if (model.getTitle() == null)
            model.setTitle(model.titleCapuraProperty().get());
    }

    public String getTituloBusqueda() {
        return model.getTitleBusqueda();
    }

    public void setTituloBusqueda(String titulo) {
        // Unlike the capture setter, this leaves the shown title unchanged; the search title
        // appears only after switching to search mode.
        model.setTitleBusqueda(titulo);
    }

    /**
     * Returns the live child list, so nodes added here are placed in the capture pane.
     */
    public ObservableList<Node> getCaptura() {
        return captura.getChildren();
    }

    public ObservableList<Node> getFiltros() {
        return filtros.getChildren();
    }

    public TableView getLista() {
        return lista;
    }

    public Button getBtnSave() {
        return btnSave;
    }
    public Button getBtnClear() {
        return btnClear;
    }
    public Button getBtnBuscar() {
        return btnBuscar;
    }
    public static class SwitchModeEvent extends Event {
        /**
         * Declared with Event.ANY as its supertype, so handlers registered for either ON_SWITCH or
         * ANY receive this event.
         */
        public static final EventType<SwitchModeEvent> ON_SWITCH = new EventType<>(ANY, "ON_SWITCH");

        public SwitchModeEvent() {
            this(ON_SWITCH);
        }
        public SwitchModeEvent(final EventType<? extends Event> eventType) {
            super(eventType);
        }
    }

    /**
     * Passes the permission string directly to the switch button.
     */
    public void setBusquedaPermiso(String permiso){
        btnSwitch.setPermiso(permiso);
    }

    public String getBusquedaPermiso(){
        return btnSwitch.getPermiso();
    }

}
