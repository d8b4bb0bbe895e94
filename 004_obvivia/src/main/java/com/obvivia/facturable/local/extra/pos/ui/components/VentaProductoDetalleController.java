/*
 * Shows a detail panel for a product in a sale. Every control is bound to a
 * VentaProductoDetalleModel, and setProducto passes a ProductoVentaVO to the model, which
 * refreshes the photo, name, category, price, total and code through those bindings.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.local.extra.pos.ui.components.models.VentaProductoDetalleModel;

import javafx.fxml.FXML;
import javafx.scene.image.ImageView;

public class VentaProductoDetalleController extends BaseController<VentaProductoDetalleModel> {

    @FXML
    private LabeledLabel nombre;
    @FXML
    private LabeledLabel categoria;
    @FXML
    private LabeledLabel precio;
    @FXML
    private LabeledLabel total;
    @FXML
    private LabeledLabel codigo;
    @FXML
    private ImageView foto;

    /**
     * The model is created here, so setProducto can store a product in it whether initialize has
     * run yet or not.
     */
    public VentaProductoDetalleController() {
        super(new VentaProductoDetalleModel());
    }

    @FXML
    private void initialize() {
        foto.imageProperty().bind(this.model.fotoProperty());
        nombre.bind(this.model.nombreProperty());
        categoria.bind(this.model.categoriaProperty());
        precio.bind(this.model.precioProperty());
        total.bind(this.model.totalProperty());
        codigo.bind(this.model.codigoProperty());
    }

    public void setProducto(ProductoVentaVO producto){
        this.model.setProducto(producto);
    }

}
