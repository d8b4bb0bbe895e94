/*
 * Drives a sales pane: the user picks an entity type, a company or dispatch, and products, each
 * bound to a VentasModel property. The plus button lets the model add the chosen product to the
 * current sale. The sale table lists those products with a delete column, and a second table shows
 * earlier sales. Saving and validation are handed to the model.
 */
package com.obvivia.facturable.distribuidor.ui.controllers;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.distribuidor.ui.models.VentasModel;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class VentasController extends PaneController<VentasModel> {

    @FXML
    private LabeledChoice<TipoEntidad> tipoEntidad;
    @FXML
    private LabeledAutoComplete<EmpresaTO> empresa;
    @FXML
    private LabeledChoice<DespachoTO> despacho;
    @FXML
    private LabeledAutoComplete<ProductoAdminTO> producto;
    @FXML
    private Button btnAdd;
    @FXML
    private FTableView<ProductoAdminTO> ventas;
    @FXML
    private FTableView<ProductoAdminTO> anteriores;

    public VentasController() {
        super(new VentasModel());
    }

    @FXML
    public void initialize() {

        // Entity types are labelled by their enum constant names; dispatches and companies by
        // their razón social.
        tipoEntidad.bind(model.getTiposEntidades(), model.tipoEntidadProperty(), Enum::name);
        despacho.bind(model.getDespachos(), model.despachoProperty(), DespachoTO::getRazonSocial);
        empresa.bind(model.getEmpresas(), model.empresaProperty(), EmpresaTO::getRazonSocial, new ColumnBuilder("Empresa", "razonSocial").width(500).build());
        producto.bind(model.getProductos(), model.productoProperty(), ProductoAdminTO::getNombre, new ColumnBuilder("Producto", "nombre").width(500).build());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(e -> model.addProducto());

        ventas.getColumns().addAll(new ColumnBuilder("Producto", "nombre").width(500).build(),
                TableViewHelper.generaDeleteColumn((to, index) -> {
                    // Deleting a row removes that product from the model's sale list, the same
                    // list the table shows, so the row disappears.
                    model.getVenta().remove(to);
                    return to;
                }));
        ventas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getVenta()));

        // Tipo Venta maps each product's tipo code to its TipoEntidad constant and shows that
        // constant's name.
        anteriores.getColumns().addAll(new ColumnBuilder("Producto", "nombre").width(500).build(),
                new ColumnBuilder<ProductoAdminTO, String>("Tipo Venta").getter(productoAdminTO -> TipoEntidad.getEntidadByTipo(productoAdminTO.getTipo()).name()).width(200).build(),
                new ColumnBuilder("Fecha", "fecha").width(300).build());
        // Earlier sales come from the model's anteriores list, wrapped so the table follows
        // changes to it.
        anteriores.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAnteriores()));
    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }


}
