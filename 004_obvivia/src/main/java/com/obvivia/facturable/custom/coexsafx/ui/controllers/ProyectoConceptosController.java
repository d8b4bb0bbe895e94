/*
 * JavaFX controller for a form that edits one project concept: category, product, quantity, unit,
 * description and price, plus a read-only table of the product's taxes. Each control is bound to a
 * ProyectoConceptosModel property or list, so values typed here land in the model without extra
 * code. The product selector loads its choices through a cached loader driven by the model's
 * category, currency and exchange-rate properties. Focus moves from category to product to
 * quantity through callbacks. The enclosing screen calls save and formValidation, which forward to
 * the model.
 */
package com.obvivia.facturable.custom.coexsafx.ui.controllers;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.custom.coexsafx.ui.models.ProyectoConceptosModel;
import com.obvivia.facturable.custom.coexsafx.ui.utils.SelectorsHelper;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class ProyectoConceptosController extends PaneController<ProyectoConceptosModel> {

    @FXML
    private LabeledAutoComplete2<ProductoBasePE> producto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private TextField cantidad;
    @FXML
    private ComboBox<UnidadTO> unidad;
    @FXML
    private TextArea descripcion;
    @FXML
    private TextField precio;

    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;


    public ProyectoConceptosController() {
        super(new ProyectoConceptosModel());
    }

    @FXML
    public void initialize() {


        // The product loader reads the current category, moneda and tipoCambio properties.
        // Products are shown through ProductoBase::getProducto, and picking one moves focus to the
        // quantity field.
        SelectorsHelper.configureProductosBasePE(producto, SelectorsHelper.productoPELoaderWithCache(model.categoriaProperty(), 0, model.monedaProperty(), model.tipoCambioProperty()),
                model.productoBaseProperty(), () -> cantidad.requestFocus(), ProductoBase::getProducto, 0);

        // The converter maps category text back to an entry of the model's category list. The cast
        // fixes the method reference's target type for the bind call.
        categoria.bind(model.getCategorias(), model.categoriaProperty(),
                StringConverterUtil.createConverter(TipoProductoTO::gettipoProducto, model.getCategorias()),
                (Function<TipoProductoTO, String>) TipoProductoTO::gettipoProducto, SelectorsHelper.buildCategoriaColumns());
        // Choosing a category moves focus to the product selector, which narrows its choices by
        // that category.
        categoria.setCallback(() -> producto.requestFocus(), true);

        // Quantity and price both convert text to BigDecimal in both directions, but only quantity
        // gets the decimal text formatter.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());

        unidad.valueProperty().bindBidirectional(model.unidadProperty());
        // The unit converter resolves names against the same list that fills the combo box, so
        // shown text and items stay consistent.
        unidad.setConverter(StringConverterUtil.createConverter(UnidadTO::getunidad, model.getUnidades()));
        unidad.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUnidades()));

        descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        // Registered as an event filter, so the tab handler sees key presses before the text
        // area's own handling.
        descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));


        // The three tax columns read through the row's tipo and impuesto, with the rate in decimal
        // format.
        TableColumn tiColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tipo Impuesto").getter(x -> x.getTipoImpuesto().getString()).width(150).build();
        TableColumn imColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Impuesto").getter(x -> x.getImpuesto().getImpuesto()).width(300).build();
        TableColumn taColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tasa").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImpuesto().getTasa())).width(150).build();

        impuestos.getColumns().addAll(tiColumn, imColumn, taColumn);
        // The tax table reflects the model's impuestos list, so it changes whenever the model
        // replaces those entries.
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));


        // Only the quantity validator is wired to the visualizer, and this is deferred until after
        // initialize returns.
        Platform.runLater(() -> visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
