/*
 * Builds a catalog cell for one product by loading ProductoCatalogoCell.fxml with itself as root,
 * then hands the product to the controller that the FXML declares. Because setProducto runs after
 * load, the controller's own initialize has already completed when it receives the product.
 * AgregarEvent carries a product and a quantity under the ON_ADD type, a subtype of Event.ANY, so
 * handlers can listen for additions specifically.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;

import java.io.IOException;
import java.math.BigDecimal;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.VBox;

public class ProductoCatalogo extends VBox {
    private final ProductoCatalogoController controller;

    public ProductoCatalogo(ProductoBasePE producto) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/ProductoCatalogoCell.fxml"));
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // No controller is set on the loader, so this is the instance that the FXML itself
        // created.
        controller = fxmlLoader.getController();
        controller.setProducto(producto);
    }

    public ProductoCatalogoController getController() {
        return controller;
    }

    public static class AgregarEvent extends Event {
        public static final EventType<AgregarEvent> ON_ADD = new EventType<>(ANY, "ON_ADD");
        private final ProductoBasePE producto;
        private final BigDecimal cantidad;

        public AgregarEvent(ProductoBasePE producto, BigDecimal cantidad) {
            this(ON_ADD, producto, cantidad);
        }

        /**
         * This constructor lets callers choose another event type while keeping the same product
         * and quantity payload.
         */
        public AgregarEvent(EventType<? extends Event> eventType, ProductoBasePE producto, BigDecimal cantidad) {
            super(eventType);
            this.producto = producto;
            this.cantidad = cantidad;
        }

        public ProductoBasePE getProducto() {
            return producto;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }
    }
}
