/*
 * A variant of the capture/search form whose capture area is a vertical box, loaded from
 * components/BaseHForm.fxml with itself as both root and controller. It follows the same flow as
 * BaseForm: a BaseFormModel flag picks the visible pane, each switch swaps the shown title and the
 * button label from the "common" bundle, and a BaseForm.SwitchModeEvent is fired from the clicked
 * node. Here the switch button is a plain Button, so there is no permission setting.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.Settings;
import com.obvivia.facturable.fx.ui.components.models.BaseFormModel;
import com.obvivia.facturable.fx.utilis.RB;

import java.io.IOException;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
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
public class BaseHForm extends BorderPane {

    /**
     * A VBox here instead of a TilePane, so capture children stack vertically.
     */
    @FXML private VBox captura;
    @FXML private Label lblTitulo;
    @FXML private Button btnSave;
    @FXML private Button btnClear;
    @FXML private VBox busqueda;
    @FXML private TilePane filtros;
    @FXML private TableView lista;
    @FXML private Button btnSwitch;
    @FXML private Button btnBuscar;

    /**
     * Created before the constructor loads FXML, so initialize() can bind to it.
     */
    private BaseFormModel model = new BaseFormModel();

    public BaseHForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/BaseHForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize(){
        lblTitulo.textProperty().bindBidirectional(model.titleProperty());
        // Both panes are bound to opposite values of the flag, so only one is visible at a time.
        captura.visibleProperty().bind(model.modoBusquedaProperty().not());
        busqueda.visibleProperty().bind(model.modoBusquedaProperty());
        btnSwitch.setOnAction(event -> switchClick(event));
        btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.captura"));
    }

    @FXML
    public void switchClick(ActionEvent event) {
        // The flag is flipped and then read back, so from capture mode the search title and label
        // are applied.
        model.setModoBusqueda(!model.isModoBusqueda());
        if (model.isModoBusqueda()){
            btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.busqueda"));
            model.setTitle(model.titleBusquedaProperty().get());
        } else{
            btnSwitch.setText( RB.getInstance(Settings.RB_FILE).get("base.btn.switch.captura"));
            model.setTitle(model.titleCapuraProperty().get());
        }

        ((Node)event.getSource()).fireEvent(new BaseForm.SwitchModeEvent());
    }

    public String getTituloCaptura() {
        return model.getTitleCapura();
    }

    public void setTituloCaptura(String titulo) {
        model.setTitleCapura(titulo);
        // Shows the capture title only while no title is set yet.
        if (model.getTitle() == null)
            model.setTitle(model.titleCapuraProperty().get());
    }

    public String getTituloBusqueda() {
        return model.getTitleBusqueda();
    }

    public void setTituloBusqueda(String titulo) {
        model.setTitleBusqueda(titulo);
    }

    /**
     * Returns the live child list of the capture box.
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

}
