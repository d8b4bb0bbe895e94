/*
 * A report panel loaded from components/BaseReport.fxml, with a filter area, a results table and
 * generate, clear and export buttons. Callers wire the button actions through the getters. Nested
 * FXML children go into the filter pane by default.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.components.models.BaseReportModel;

import java.io.IOException;

import javafx.beans.DefaultProperty;
import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

@DefaultProperty(value = "filtros")
public class BaseReport extends BorderPane {

    @FXML private Label lblTitulo;
    @FXML private Button btnGenerate;
    @FXML private Button btnClear;
    @FXML private TilePane filtros;
    @FXML private TableView reporte;
    @FXML private Button btnExportXls;

    private BaseReportModel model = new BaseReportModel();

    public BaseReport() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/BaseReport.fxml"));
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
        // The two-way binding keeps the label and the model's title in step, so setTitulo and
        // getTitulo affect both.
        lblTitulo.textProperty().bindBidirectional(model.titleProperty());
        // Export stays disabled while the items list present at initialization is empty; a list
        // set later with setItems is not observed.
        btnExportXls.disableProperty().bind(Bindings.isEmpty(reporte.getItems()));
    }

    public String getTitulo() {
        return lblTitulo.textProperty().get();
    }

    public void setTitulo(String label) {
        this.lblTitulo.textProperty().set(label);
    }

    public ObservableList<Node> getFiltros() {
        return filtros.getChildren();
    }

    public TableView getReporte() {
        return reporte;
    }

    public Button getBtnGenerate() {
        return btnGenerate;
    }
    public Button getBtnClear() {
        return btnClear;
    }
    public Button getBtnExportXls() {
        return btnExportXls;
    }

}
