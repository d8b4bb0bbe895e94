/*
 * Drives the catalog change pane. Choosing a base catalog runs the model's search command and
 * shows the add button, and accounts appear in a five-column table that displays the model's
 * cuentas list. The add button stays disabled until the continuar checkbox is ticked. save and
 * formValidation pass straight through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.contabilidad.CambioCatalogoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

public class CambioCatalogoController extends PaneController<CambioCatalogoModel> {

    @FXML private LabeledChoice<TipoCatalogoBase> catalogo;

    @FXML private LabeledLabel leyenda;

    @FXML private LabeledCheckbox continuar;

    @FXML private FTableView<ResultadoBusquedaCuentaContableVO> detalle;

    @FXML private Button btnAdd;

    public CambioCatalogoController() {
        super(new CambioCatalogoModel());
    }

    public void initialize() {

        leyenda.valueProperty().bindBidirectional(model.leyendaProperty());
        continuar.valueProperty().bindBidirectional(model.continuarProperty());

        catalogo.bind(
                model.getCatalogos(), model.catalogoProperty(), catalogo -> catalogo.getDescripcion());
        // The continuar checkbox is the only thing that enables the add button; the button is also
        // made visible once a catalog is chosen.
        btnAdd.disableProperty().bind(model.continuarProperty().not());
        // The tooltip text comes from the "mule" resource bundle under the key btn.add.tooltip.
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        catalogo.addChangeListener(
                (observable, oldValue, newValue) -> {
                    // A cleared choice, or a change that carries the same instance, does not start
                    // a search.
                    if (newValue == null) return;
                    if (oldValue == newValue) return;

                    model.getSearchCommand().execute();
                    btnAdd.visibleProperty().set(true);
                });

        this.initSearch();
    }

    /**
     * PropertyValueFactory looks up each cell value by property name on
     * ResultadoBusquedaCuentaContableVO, through a nameProperty() method or a getter. Renaming a
     * VO property therefore means changing the matching string here.
     */
    private void initSearch() {
        TableColumn<ResultadoBusquedaCuentaContableVO, String> codigoColumn = new TableColumn("Cuenta");
        codigoColumn.setCellValueFactory(new PropertyValueFactory("noCuenta"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(170);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> nombreColumn = new TableColumn("Nombre");
        nombreColumn.setCellValueFactory(new PropertyValueFactory("nombre"));
        nombreColumn.setEditable(false);
        nombreColumn.setPrefWidth(250);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> naturalezaColumn =
                new TableColumn("Naturaleza");
        naturalezaColumn.setCellValueFactory(new PropertyValueFactory("naturaleza"));
        naturalezaColumn.setEditable(false);
        naturalezaColumn.setPrefWidth(150);

        TableColumn<ResultadoBusquedaCuentaContableVO, String> nivelColumn = new TableColumn("Nivel");
        nivelColumn.setCellValueFactory(new PropertyValueFactory("nivel"));
        nivelColumn.setEditable(false);
        nivelColumn.setPrefWidth(150);


        TableColumn<ResultadoBusquedaCuentaContableVO, String> rubroColumn = new TableColumn("Rubro");
        rubroColumn.setCellValueFactory(new PropertyValueFactory("rubro"));
        rubroColumn.setEditable(false);
        rubroColumn.setPrefWidth(150);


        // Columns appear in this order: account, name, nature, level, category.
        detalle.getColumns().addAll(codigoColumn, nombreColumn, naturalezaColumn,nivelColumn,rubroColumn);
        // Wrapping the model's list in a SimpleListProperty makes the table display that same
        // list, so the rows follow every change to cuentas.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty(model.getCuentas()));
    }

    /**
     * Delegates to the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
