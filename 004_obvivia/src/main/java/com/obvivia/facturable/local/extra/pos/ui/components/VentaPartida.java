/*
 * Packages one sale line as a reusable HBox. The constructor loads the line's FXML with this box
 * as root and keeps its controller, and the getters and setters read and write the controller's
 * label text. Numbers are kept as display strings, so the setters format BigDecimal values, using
 * the money format for price and amount, and the getters parse the text back. RemoveEvent lets a
 * line ask its container to remove a node, which it carries as payload.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.fx.utilis.Formatter;

import java.io.IOException;
import java.math.BigDecimal;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Componente de una partida de venta, cargado desde FXML con este HBox como raiz
 */
public class VentaPartida extends HBox {

    private VentaPartidaController controller;

    public VentaPartida() {
        super();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/VentaPartida.fxml"));
        // Setting the root before load lets the FXML's root element fill this HBox instead of a
        // new one.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        }catch (IOException exception){
            throw new RuntimeException(exception);
        }
        controller = fxmlLoader.getController();
    }

    public String getDescription() {
        return controller.descriptionProperty().get();
    }

    public void setDescription(String description) {
        controller.descriptionProperty().set(description);
    }

    public BigDecimal getQuantity() {
        // The text is parsed through a double, so "2.5" becomes 2.5. Text that is not a plain
        // number throws NumberFormatException.
        return BigDecimal.valueOf(Double.parseDouble(controller.quantityProperty().get()));
    }

    public void setQuantity(BigDecimal quantity) {
        controller.quantityProperty().set(String.valueOf(quantity));
    }

    public BigDecimal getPrice() {
        String formatted = controller.priceProperty().get();
        // Only the "$" sign is stripped before parsing, so "$12.50" becomes 12.5. Any other
        // non-numeric character left in the formatted text makes parsing throw.
        formatted = formatted.replace("$", "");
        return BigDecimal.valueOf(Double.parseDouble(formatted));
    }

    public void setPrice(BigDecimal price) {
        controller.priceProperty().set(Formatter.MONEY_FORMAT.format(price));
    }

    public BigDecimal getAmmount() {
        String formatted = controller.ammountProperty().get();
        formatted = formatted.replace("$", "");
        return BigDecimal.valueOf(Double.parseDouble(formatted));
    }

    public void setAmmount(BigDecimal ammount) {
        controller.ammountProperty().set(Formatter.MONEY_FORMAT.format(ammount));
    }

    public VentaPartidaController getController() {
        return controller;
    }

    public static class RemoveEvent extends Event{

        /**
         * Declared as a subtype of Event.ANY, so handlers registered for any event also receive
         * it.
         */
        public static final EventType<RemoveEvent> ON_REMOVE = new EventType<>(ANY, "ON_REMOVE");

        private final Node node;

        public RemoveEvent(Node node){
            this(ON_REMOVE, node);
        }

        public RemoveEvent(EventType<? extends Event> eventType, Node node) {
            super(eventType);
            this.node = node;
        }

        public Node getNode() {
            return node;
        }
    }
}
