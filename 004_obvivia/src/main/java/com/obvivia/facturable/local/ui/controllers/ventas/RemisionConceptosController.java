/*
 * Edits a single concept line of a remision. The form has product and category pickers, quantity,
 * description and price, plus a stock figure, a taxes table and a price warning, all bound to
 * RemisionConceptosModel. The product loader is built from the model's category, price list,
 * currency and exchange-rate properties. Picking a category moves focus to the product, and
 * picking a product moves focus to quantity. A zero price or zero stock is highlighted in tomato.
 * A host pane drives this controller through save, formValidation and focus.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.RemisionConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class RemisionConceptosController extends PaneController<RemisionConceptosModel> {

    @FXML
    private LabeledAutoComplete2<ProductoBasePE> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private TextField cantidad;
    @FXML
    private TextArea descripcion;
    @FXML
    private TextField precio;
    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;
    @FXML
    private LabeledLabel existencia;
    @FXML
    private LabeledLabel wrnPrecio;
    @FXML
    private Button btnRender;

    public RemisionConceptosController() {
        super(new RemisionConceptosModel());
    }

    @FXML
    public void initialize() {
        // Quantity and price text convert through BigDecimalStringConverter. The model also
        // supplies the quantity field's TextFormatter through a bidirectional binding.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());

        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());

        // Price is editable only when the setting ventas.conceptos.historico is true. Otherwise
        // the model's price is shown but cannot be typed over.
        if (!SessionHelper.getConfiguracionAsBool("ventas.conceptos.historico")) {
            precio.setDisable(true);
        } else {
            precio.setDisable(false);
        }

        btnRender.setGraphic(Glyph.create("FontAwesome|FILE_PHOTO_ALT").color(Color.WHITE));
        // The button is also disabled while productoProperty is null. This check further ensures
        // that a click never reaches showImage with a null product.
        btnRender.setOnAction(event -> {
            if (model.getProducto() != null) {
                ImagenHelper.showImage(model.getProducto().getImagen());
            }
        });
        btnRender.setTooltip(new Tooltip("Mostrar imagen"));
        btnRender.disableProperty().bind(model.productoProperty().isNull());

        // The product autocomplete takes its items from a cached lazy loader built from the
        // category, price list, currency and exchange-rate properties. It writes the choice to
        // productoBaseProperty, labels items by getProducto, and then moves focus to quantity.
        CommonSelectors.configureProductosBasePE(producto, "autocomplete.productos.remisiones",
                LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(), model.getIdListaPrecio(),
                        model.monedaProperty(), model.tipoCambioProperty()), model.productoBaseProperty(),
                () -> cantidad.requestFocus(), ProductoBase::getProducto,
                model.getIdListaPrecio());
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

        // compareTo makes any scale of zero count. For example, 0.00 compareTo ZERO is 0 and turns
        // the field tomato, whereas equals would treat 0.00 and 0 as different. A null or nonzero
        // price clears the style. The listener fires only on change, so a value already present at
        // setup is not styled.
        model.precioProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
                precio.setStyle("-fx-control-inner-background: tomato;");
            } else {
                precio.setStyle("");
            }
        });

        model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0) {
                existencia.setAllStyle("-fx-background-color: tomato;");
            } else {
                existencia.setAllStyle("");
            }
        });

        // The gold warning label always carries its style; only its visibility follows
        // precioMayorCostoProperty.
        wrnPrecio.setAllStyle("-fx-background-color: gold;");
        wrnPrecio.visibleProperty().bind(model.precioMayorCostoProperty());

        impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

        //focus
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad,
                    true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });
    }

    /**
     * Entry points for the hosting pane. Each one only delegates to the model.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void focus() {
        producto.requestFocus();
    }
}
