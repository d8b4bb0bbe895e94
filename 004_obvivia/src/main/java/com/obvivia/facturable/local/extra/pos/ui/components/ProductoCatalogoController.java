/*
 * Drives one product tile in a catalog. Its controls are bound to a ProductoCatalogoModel, so
 * setProducto only hands the product to the model and the photo, name, price and stock follow
 * through the bindings. The quantity field is bound both ways through BigDecimalConverter, so
 * typed text becomes the model's quantity. Pressing the add button fires an AgregarEvent carrying
 * the model's product and that quantity.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.local.extra.pos.ui.components.models.ProductoCatalogoModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;

public class ProductoCatalogoController extends BaseController<ProductoCatalogoModel> {

    @FXML
    private Label producto;
    @FXML
    private LabeledLabel precio;
    @FXML
    private LabeledLabel existencia;
    @FXML
    private ImageView foto;
    @FXML
    private TextField cantidad;
    @FXML
    private Button btnAgregar;

    /**
     * The model is created at construction, so it already exists when FXML calls initialize to
     * bind it.
     */
    public ProductoCatalogoController() {
        super(new ProductoCatalogoModel());
    }

    @FXML
    private void initialize() {
        foto.imageProperty().bind(this.model.fotoProperty());
        producto.textProperty().bind(this.model.nombreProperty());
        precio.bind(this.model.precioProperty());
        existencia.bind(this.model.existenciaProperty());
        cantidad.textProperty().bindBidirectional(this.model.cantidadProperty(), new BigDecimalConverter());
        // The event is fired on the button itself, so it travels up the scene graph to any handler
        // on an ancestor of the tile.
        btnAgregar.setOnAction((ActionEvent event) -> {
            ((Node)event.getSource()).fireEvent(new ProductoCatalogo.AgregarEvent(this.model.getProducto(), this.model.getCantidad()));
        });
    }

    public void setProducto(ProductoBasePE producto) {
        this.model.setProducto(producto);
    }
}
