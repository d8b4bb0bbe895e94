/*
 * Backs the search-cell layout. Each control is bound once to a ProductoSearchCellModel, and
 * setProducto swaps the product inside the model so the same controls repaint for whichever item
 * the cell shows. Price and stock are shown through BigDecimalConverter with the money and decimal
 * formats, while code and name are bound as they are.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.components.models.ProductoSearchCellModel;

import javafx.fxml.FXML;
import javafx.scene.image.ImageView;

public class ProductoSearchCellController extends BaseController<ProductoSearchCellModel> {

    @FXML
    private ImageView foto;
    @FXML
    private LabeledLabel codigo;
    @FXML
    private LabeledLabel producto;
    @FXML
    private LabeledLabel precio;
    @FXML
    private LabeledLabel existencia;


    /**
     * The model exists from construction, so initialize can bind to it and the cell can call
     * setProducto at any time afterwards.
     */
    public ProductoSearchCellController() {
        super(new ProductoSearchCellModel());
    }

    @FXML
    private void initialize() {
        foto.imageProperty().bind(this.model.fotoProperty());
        producto.bind(this.model.nombreProperty());
        precio.bind(this.model.precioProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        codigo.bind(this.model.codigoProperty());
        existencia.bind(this.model.existenciaProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT));
    }

    public void setProducto(ProductoBasePE producto) {
        this.model.setProducto(producto);
    }
}
