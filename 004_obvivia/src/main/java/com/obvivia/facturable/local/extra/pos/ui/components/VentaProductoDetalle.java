package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.VBox;

/**
 * Product detail panel of the POS, loaded from FXML with this VBox as its root; it shows the
 * product of the line last added or selected.
 */
public class VentaProductoDetalle extends VBox {

    private final VentaProductoDetalleController controller;

    public VentaProductoDetalle() {
        // The lookup goes through the class loader, so the path starts at the classpath root and
        // must not begin with a slash.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/VentaProductoDetalle.fxml"));
        // Set before load so that the FXML's fx:root uses this VBox as its root.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // The controller exists only after load; before it this would be null.
        controller = fxmlLoader.getController();
    }

    /**
     * Shows the product, or empties the panel when given null.
     */
    public void setProducto(ProductoVentaVO producto) {
        controller.setProducto(producto);
    }

    public VentaProductoDetalleController getController() {
        return controller;
    }
}
