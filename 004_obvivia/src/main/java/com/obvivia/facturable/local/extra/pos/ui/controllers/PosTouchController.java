/*
 * Drives a touch point-of-sale screen by building grids of category and product buttons and
 * binding labels and checkboxes to PosTouchModel. It also keeps the ticket summary list in step
 * with the model's sale. A category click sets the model's category and runs a search, and
 * additions to the active-product list rebuild the product grid. A product click reads a quantity
 * from magicBox and asks the model for a sale line. The "VENTA_PRODUCTO_ADDED" notification then
 * carries the new line and the sale, and the observer redraws the summary from the sale's lines.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.local.extra.pos.ui.components.VentaPartida;
import com.obvivia.facturable.local.extra.pos.ui.models.PosTouchModel;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;

public class PosTouchController extends AbstractPosController<PosTouchModel> {
    /**
     * Looked up from the bean container when the controller is constructed; used to log deleted
     * lines and cleared tickets.
     */
    private final IInboxService iInboxService = BeanUtil.getBean(IInboxService.class);
    /**
     * Number of buttons per grid row, before placement wraps to the next row.
     */
    private static final int MAX_CAT_COL_SIZE = 4;
    private static final int MAX_PROD_COL_SIZE = 4;

    @FXML
    private GridPane categoryPanel;
    @FXML
    private GridPane productoPanel;
    @FXML
    private ListView<VentaPartida> summary;
    @FXML
    private Label cliente;
    @FXML
    private Button infoCliente;
    @FXML
    private HBox clienteBox;
    @FXML
    private Label lblfacturar;
    @FXML
    private CheckBox facturar;
    @FXML
    private CheckBox adomicilio;
    @FXML
    private Label lbltoken;
    @FXML
    private CheckBox token;
    @FXML
    private Label caja;
    @FXML
    private Button btnMesa;

    public PosTouchController() {
        super(new PosTouchModel());
    }

    @Override
    protected void initialize() {
        super.initialize();

        cargaCategorias();
        cargaProductos();

        cliente.textProperty().bindBidirectional(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        infoCliente.setGraphic(Glyph.create("FontAwesome|GIFT")
                .color(Color.CORNFLOWERBLUE)
                .size(24));
        // Visibility and managed state share one condition, so the loyalty box takes no layout
        // space when no loyal client is set.
        clienteBox.visibleProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
        clienteBox.managedProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
        caja.textProperty().bindBidirectional(model.cajaProperty(), StringConverterUtil.oneWayConverter(Caja::getNombre));

        lblfacturar.visibleProperty().bind(model.clienteSelectedProperty());
        facturar.visibleProperty().bind(model.clienteSelectedProperty());
        facturar.selectedProperty().bindBidirectional(model.facturarProperty());
        adomicilio.selectedProperty().bindBidirectional(model.aDomicilioProperty());
        token.visibleProperty().bind(model.mostrarTokenProperty());
        lbltoken.visibleProperty().bind(model.mostrarTokenProperty());
        token.selectedProperty().bindBidirectional(model.agregarTokenProperty());
        btnMesa.visibleProperty().bind(model.modoRestaurantProperty());
        btnMesa.managedProperty().bind(model.modoRestaurantProperty());
        // Only the first change in each batch is read, and the grid is rebuilt only when items
        // were added, not when they were only removed.
        model.getProductosActivos().addListener((ListChangeListener<ProductoBase>) change -> {
            change.next();
            if (change.wasAdded()) {
                productoPanel.getChildren().clear();
                cargaProductos();
            }
        });
        // Keeps the newest ticket line in view whenever the summary list changes.
        summary.getItems().addListener((ListChangeListener<VentaPartida>) c -> summary.scrollTo(c.getList().size() - 1));

        // A filter on the list view catches each line's remove request; the model line is dropped
        // before the node so the sale and the summary stay matched.
        summary.addEventFilter(VentaPartida.RemoveEvent.ON_REMOVE, event -> {
            model.removeVentaProducto(((VentaPartida) event.getNode()).getController().getModel().getVentaProducto());
            summary.getItems().remove(event.getNode());
            prepareMagicBox();

            iInboxService.notificarEjecuccion(new Notificacion("Borrado de partida", "Se elimino una partida de un ticket"));
        });

        // The payload is positional: index 0 holds the added line and index 1 the whole sale.
        searchautoAddObserver = (s, vp) -> {
            VentaPartidaVO nuevo = (VentaPartidaVO) vp[0];
            PosVentaVO vta = (PosVentaVO) vp[1];
            boolean repetido = false;
            // In consolidating mode, the first summary row with the same product id gets the new
            // line before the list is rebuilt.
            if (model.isConsolidar()) {
                for (VentaPartida i : summary.getItems()) {
                    if (i.getController().getModel().getVentaProducto().getProductoId() == nuevo.getProductoId()) {
                        i.getController().getModel().setVentaProducto(nuevo);
                        repetido = true;
                        break;
                    }
                }
            }
            // The summary is always redrawn from the sale's lines, so its order and content follow
            // the model.
            summary.getItems().clear();

            vta.getPartidas().forEach(x -> {
                VentaPartida item = new VentaPartida();
                item.getController().getModel().setVentaProducto(x);
                summary.getItems().add(item);
            });
        };

        // The observer is kept in a field because this wrapper holds it only weakly; it is
        // unsubscribed in the close handler.
        MvvmFX.getNotificationCenter().subscribe("VENTA_PRODUCTO_ADDED", new WeakNotificationObserver(searchautoAddObserver));

        // Deferred so the focus request runs after the current initialization has finished.
        Platform.runLater(() -> magicBox.requestFocus());
    }

    private void cargaCategorias() {
        int r = 0, c = 0;
        // Row count is the integer quotient plus one, e.g. 10 categories give 10/4+1 = 3 rows of
        // fixed 100px height.
        final int cons = CacheProductos.INSTANCE.getCategorias().size() / MAX_CAT_COL_SIZE + 1;
        categoryPanel.getRowConstraints().clear();
        for (int i = 0; i < cons; i++) {
            RowConstraints rc = new RowConstraints();
            rc.setMinHeight(100);
            rc.setMaxHeight(100);
            rc.setVgrow(Priority.ALWAYS);
            categoryPanel.getRowConstraints().add(rc);
        }

        for (TipoProductoTO tipo : CacheProductos.INSTANCE.getCategorias()) {
            Button btnCat = new Button();
            btnCat.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            btnCat.setFocusTraversable(false);
            btnCat.setText(tipo.gettipoProducto());
            // The whole category object rides on the button, so the click handler can read its id.
            btnCat.setUserData(tipo);
            btnCat.getStyleClass().add("bold");
            btnCat.setOnAction(event -> clickCategoria(event));

            // Fills the grid left to right, wrapping after four columns: the fifth button lands at
            // column 0, row 1.
            categoryPanel.add(btnCat, c++, r);

            if (c >= MAX_CAT_COL_SIZE) {
                c = 0;
                r++;
            }
        }
    }

    private void cargaProductos() {
        int r = 0, c = 0;
        // Rows are sized from the model's current active products, not the cache, so this reflects
        // the last search.
        final int cons = model.getProductosActivos().size() / MAX_PROD_COL_SIZE + 1;
        productoPanel.getRowConstraints().clear();
        for (int i = 0; i < cons; i++) {
            RowConstraints rc = new RowConstraints();
            rc.setMinHeight(100);
            rc.setMaxHeight(100);
            rc.setVgrow(Priority.ALWAYS);
            productoPanel.getRowConstraints().add(rc);
        }

        for (ProductoBase producto : model.getProductosActivos()) {
            Button btnProd = new Button();
            btnProd.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            btnProd.setFocusTraversable(false);
            btnProd.setText(String.format("[%s] %s", producto.getCodigo(), producto.getProducto()));
            btnProd.getStyleClass().add("bold");
            btnProd.getStyleClass().add("info");
            // Only the product id is stored; the click handler turns it back into a sale product
            // through the model.
            btnProd.setUserData(producto.getIdProducto());
            btnProd.setOnAction(event -> clickProducto(event));

            productoPanel.add(btnProd, c++, r);

            if (c >= MAX_PROD_COL_SIZE) {
                c = 0;
                r++;
            }
        }
    }

    public void clickCategoria(ActionEvent event) {
        Button btnCat = (Button) event.getSource();
        // The grid is emptied here; buttons return when the active-product list reports additions,
        // through the listener set in initialize.
        productoPanel.getChildren().clear();
        model.categoriaProperty().setValue(((TipoProductoTO) btnCat.getUserData()).getidTipoProducto());
        model.searchProductos();

    }

    public void clickProducto(ActionEvent event) {
        Button btnProd = (Button) event.getSource();
        ProductoVentaVO p = model.getProductoVenta((Integer) btnProd.getUserData());
        // The quantity defaults to 1; text in magicBox that does not parse as a number leaves it
        // at 1, e.g. "2.5" gives 2.5 but "abc" gives 1.
        BigDecimal qty = BigDecimal.ONE;
        if (magicBox.getText() != null && !magicBox.getText().isEmpty()) {
            try {
                qty = BigDecimal.valueOf(Double.parseDouble(magicBox.getText()));
            } catch (NumberFormatException ignore) {
            }
        }
        // A product that cannot be split rejects a non-integer quantity such as 2.5, and no line
        // is created.
        if (!p.isFraccionado() && !PosUtils.isIntegerValue(qty)) {
            NotificationHelper.showErrorNotif("Cantidad invalida", "El producto no se puede fraccionar", null);
            return;
        }

        model.generaVentaProducto(p, qty);
        prepareMagicBox();
    }

    @FXML
    public void borrarClick() {
        // Clears the model's draft before the view, then logs the deletion to the inbox.
        model.borrarBorrador();
        summary.getItems().clear();
        prepareMagicBox();
        iInboxService.notificarEjecuccion(new Notificacion("Borrado de ticket", "Se elimino un ticket"));
    }

    @Override
    protected void procesaPagoExitoso() {
        // After a successful payment the summary is emptied and the input reset for the next
        // ticket.
        summary.getItems().clear();
        prepareMagicBox();
    }

    public EventHandler<WindowEvent> onClose() {
        return e -> {
            // While a user is logged in and the sale has lines, consuming the event keeps the
            // window open; otherwise the observer is unsubscribed and closing proceeds.
            if (SessionHelper.isLoggedIn()) {
                if (!model.getVenta().getPartidas().isEmpty()) {
                    DialogHelper.showErrorDialog("Salir", "", "Termine o elimine la venta en curso");
                    e.consume();
                    return;
                }
            }
            MvvmFX.getNotificationCenter().unsubscribe(searchautoAddObserver);
        };
    }
}
