/*
 * Runs the main sales screen. It builds a grid of product buttons from the model's active
 * products, three per row, lists the current ticket's lines in a summary and binds the client,
 * cash register and toggles to PosCatalogModel. Products are sold from grid buttons or
 * clickProducto, both through model.generaVentaProducto. The model answers with
 * "VENTA_PRODUCTO_ADDED", and the summary is rebuilt from the sale it carries. Removing a line,
 * deleting the ticket and a successful payment each update the summary and reset the magic box.
 * Closing is refused while a logged-in user has a sale with lines; otherwise the observer is
 * unsubscribed.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.local.extra.pos.ui.components.ProductoCatalogo;
import com.obvivia.facturable.local.extra.pos.ui.components.VentaPartida;
import com.obvivia.facturable.local.extra.pos.ui.models.PosCatalogModel;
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

public class PosCatalogController extends AbstractPosController<PosCatalogModel> {
  
  /**
   * Looked up from the bean container when the controller is created. It records each deletion of
   * a line or of a whole ticket.
   */
  private final IInboxService iInboxService = BeanUtil.getBean(IInboxService.class);

  /**
   * The number of product buttons per grid row.
   */
  private static final int MAX_PROD_COL_SIZE = 3;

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

  public PosCatalogController() {
    super(new PosCatalogModel());
  }

  // Initialize the class
  @Override
  protected void initialize() {
    super.initialize();

    // build catalog
    cargaProductos();
    
    // cliente
    cliente.textProperty().bindBidirectional(model.clienteProperty(),
          StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
    infoCliente.setGraphic(Glyph.create("FontAwesome|GIFT").color(Color.CORNFLOWERBLUE).size(24));
    // clienteBox
    clienteBox.visibleProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    clienteBox.managedProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    // caja
    caja.textProperty().bindBidirectional(model.cajaProperty(), 
        StringConverterUtil.oneWayConverter(Caja::getNombre));
    // toggles
    lblfacturar.visibleProperty().bind(model.clienteSelectedProperty());
    // The invoice toggle and its label are shown only while a client is selected. The token toggle
    // and its label follow mostrarToken.
    facturar.visibleProperty().bind(model.clienteSelectedProperty());
    facturar.selectedProperty().bindBidirectional(model.facturarProperty());
    adomicilio.selectedProperty().bindBidirectional(model.aDomicilioProperty());
    //token
    token.visibleProperty().bind(model.mostrarTokenProperty());
    lbltoken.visibleProperty().bind(model.mostrarTokenProperty());
    token.selectedProperty().bindBidirectional(model.agregarTokenProperty());
    
    // Productos Active listener
    model.getProductosActivos().addListener((ListChangeListener.Change<? extends ProductoBase> change) -> {
      // Only the first change block is read. The grid is cleared and rebuilt only when it reports
      // additions, so a change that only removes products leaves the grid as it was.
      change.next();
      if (change.wasAdded()) {
        productoPanel.getChildren().clear();
        cargaProductos();
      }
    });

    // summary
    summary.getItems().addListener((ListChangeListener<VentaPartida>) c ->
        summary.scrollTo(c.getList().size() - 1));
    // The event's node is the VentaPartida being removed. Its line leaves the model before the
    // node leaves the list, then the magic box is reset and the deletion is recorded in the inbox.
    summary.addEventFilter(VentaPartida.RemoveEvent.ON_REMOVE, (event) -> {
      model.removeVentaProducto(((VentaPartida) event.getNode()).getController().getModel().getVentaProducto());
      summary.getItems().remove(event.getNode());
      prepareMagicBox();
      iInboxService.notificarEjecuccion(new Notificacion("Borrado de partida", "Se elimino una partida de un ticket"));
    });
  
    // searchableEventsListener
    searchautoAddObserver = (s, vp) -> {
      // The payload holds the newly added line at index 0 and the whole updated sale at index 1.
      VentaPartidaVO nuevo = (VentaPartidaVO) vp[0];
      PosVentaVO vta = (PosVentaVO) vp[1];
      boolean repetido = false;
      if (model.isConsolidar())
        for (VentaPartida i : summary.getItems()) {
          if (i.getController().getModel().getVentaProducto().getProductoId() == nuevo
              .getProductoId()) {
            // Ya se mostraba la partida
            i.getController().getModel().setVentaProducto(nuevo);
            repetido = true;
            break;
          }
        }
      // The summary is rebuilt from every line of the received sale, one VentaPartida each, so it
      // mirrors the model's sale.
      summary.getItems().clear();

      vta.getPartidas().forEach(x -> {
        VentaPartida item = new VentaPartida();
        item.getController().getModel().setVentaProducto(x);
        summary.getItems().add(item);
      });
    };
    MvvmFX.getNotificationCenter().subscribe("VENTA_PRODUCTO_ADDED",
        new WeakNotificationObserver(searchautoAddObserver));
    
    // Deferred so the magic box gets focus after initialization, when the screen is showing.
    Platform.runLater(() -> magicBox.requestFocus());
  }

  private void cargaProductos() {
    int r = 0, c = 0, cons = 0;
    // Rows are size / 3 + 1, each growing equally. For example, 7 products give 3 rows (3, 3, 1),
    // and 6 products also give 3 rows, the last one empty.
    cons = model.getProductosActivos().size() / MAX_PROD_COL_SIZE + 1;
    productoPanel.getRowConstraints().clear();
    for (int i = 0; i < cons; i++) {
      RowConstraints rc = new RowConstraints();
      rc.setVgrow(Priority.ALWAYS);
      productoPanel.getRowConstraints().add(rc);
    }
    for (ProductoBase producto : model.getProductosActivos()) {
      // Each button wraps its product with a fresh, empty CostoPrecioExistencia. It is excluded
      // from focus traversal, so Tab does not move through the grid.
      ProductoCatalogo btnProd = new ProductoCatalogo(new ProductoBasePE(producto, new CostoPrecioExistencia()));
      btnProd.setFocusTraversable(false);
      btnProd.addEventFilter(ProductoCatalogo.AgregarEvent.ON_ADD, event -> {
        ProductoBasePE p = event.getProducto();
        BigDecimal cantidad = event.getCantidad();
        model.generaVentaProducto(p, cantidad);
      });
      // Buttons fill left to right. Once c reaches 3 it wraps to the next row, so the fifth
      // product (index 4) lands in column 1, row 1.
      productoPanel.add(btnProd, c++, r);
      if (c >= MAX_PROD_COL_SIZE) {
        c = 0;
        r++;
      }
    }
  }

  public void clickProducto(ActionEvent event) {
    Button btnProd = (Button) event.getSource();
    // The button's user data must be the Integer key that getProductoVenta resolves.
    ProductoVentaVO producto = model.getProductoVenta((Integer) btnProd.getUserData());
    BigDecimal qty = BigDecimal.ONE;
    // The quantity comes from the magic box and defaults to 1. "2.5" gives 2.5, while empty or
    // non-numeric text keeps 1.
    if (magicBox.getText() != null && !magicBox.getText().isEmpty())
      try {
        qty = BigDecimal.valueOf(Double.parseDouble(magicBox.getText()));
      } catch (NumberFormatException e) {
        // Invalid quantity, keep the default
      }

    // A product that cannot be split rejects a fractional quantity such as 2.5. An error is shown,
    // nothing is added and the magic box keeps its text.
    if (!producto.isFraccionado() && !PosUtils.isIntegerValue(qty)) {
      NotificationHelper.showErrorNotif("Cantidad invalida", "El producto no se puede fraccionar",
          null);
      return;
    }

    model.generaVentaProducto(producto, qty);
    prepareMagicBox();
  }

  @FXML
  public void borrarClick() {
    // The model's draft is dropped first, then the on-screen lines, so both are empty before the
    // deletion is recorded.
    model.borrarBorrador();
    summary.getItems().clear();
    prepareMagicBox();
    iInboxService.notificarEjecuccion(new Notificacion("Borrado de ticket", "Se elimino un ticket"));
  }

  @Override
  protected void procesaPagoExitoso() {
    summary.getItems().clear();
    prepareMagicBox();
  }

  public EventHandler<WindowEvent> onClose() {
    return e -> {
      // Consuming the event keeps the window open. In that case the VENTA_PRODUCTO_ADDED observer
      // stays subscribed, because the return comes before the unsubscribe.
      if (SessionHelper.isLoggedIn() && !model.getVenta().getPartidas().isEmpty()) {
        DialogHelper.showErrorDialog("Salir", "",
            "Termine o elimine la venta en curso");
        e.consume();
        return;
      }
      MvvmFX.getNotificationCenter().unsubscribe(searchautoAddObserver);
    };
  }

}
