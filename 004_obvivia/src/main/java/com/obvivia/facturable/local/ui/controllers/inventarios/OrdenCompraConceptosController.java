/*
 * Edits one purchase-order line by binding quantity, price, description, unit equivalence,
 * product, category and warehouse controls to the model. The line's taxes are shown in a table.
 * Product suggestions come from a cached lazy loader that reads the model's supplier, category and
 * warehouse properties, so earlier choices narrow the list. Selections move focus from category to
 * product, then warehouse, then quantity. Validators and first focus are attached on a later
 * pulse. save and formValidation pass through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoEquivalecia;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenCompraConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class OrdenCompraConceptosController extends PaneController<OrdenCompraConceptosModel> {
    @FXML
    private LabeledAutoComplete2<ProductoCompra> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledChoice<ProductoEquivalecia> equivalencia;
    @FXML
    private TextField cantidad;
    @FXML
    private TextField precio;
    @FXML
    private LabeledTextArea descripcion;

    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;

    public OrdenCompraConceptosController() {
        super(new OrdenCompraConceptosModel());
    }

    @FXML
    public void initialize() {
        // Quantity text and the model's BigDecimal are converted both ways, and the text formatter
        // limits what can be typed to decimal input.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());

        descripcion.bindBidirectional(model.descripcionProperty());
        // Each choice reads as the alternate code in brackets followed by the unit, for example
        // code ABC with unit KG gives "[ABC] KG".
        equivalencia.bind(model.getEquivalencias(), model.equivalenciaProperty(), x -> {
            return String.format("[%s] %s", x.getCodigoAlterno(), x.getUnidad().getunidad());
        });
        // The loader reads supplier, category and warehouse from the model, so choosing a category
        // or warehouse changes the products offered. Picking a product moves focus to the
        // warehouse picker.
        CommonSelectors.configureProductosCompra(producto, "autocomplete.productos.ordenesCompra",
                LazyLoaders.productoCompraLoaderWithCache(model.idProveedorProperty(), model.categoriaProperty(),
                        model.almacenProperty()),
                model.productoProperty(), () -> almacen.requestFocus(), ProductoCompra::getProducto);
        // Choosing a category sends focus to the product picker, matching the order in which the
        // loader's filters are set.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        // The jump to quantity is posted to a later pulse, so it runs after the warehouse callback
        // returns.
        almacen.setCallback(() -> {
            Platform.runLater(() -> cantidad.requestFocus());
        });
        impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        // The tax table shows the model's tax list through a wrapping list property.
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));
        Platform.runLater(() -> {
            // Quantity is a plain TextField, so its validation status is wired to the visualizer
            // directly. The labeled controls below take their validators through setValidator
            // instead.
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
            descripcion.setValidator(model.getDescripcionValidator(), visualizer);
        });
    }

    public void save() {
        // Runs the model's save command.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        // Returns the model's combined validation status for the caller to check before saving.
        return model.formValidation();
    }
}
