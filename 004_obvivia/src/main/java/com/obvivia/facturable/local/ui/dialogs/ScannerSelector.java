/*
 * Shows a small undecorated dialog where the user types a product code or barcode. The product
 * lookup runs inside the result converter, so it happens only when the dialog closes with OK. The
 * lookup is a product search limited to the session branch's warehouse, and the dialog resolves to
 * a product id only when exactly one product matches. No match, or several matches, shows a
 * warning notification and yields null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

import org.controlsfx.control.MaskerPane;

public class ScannerSelector extends Dialog<Integer> {

  /**
   * Fetched from the bean container once per dialog instance.
   */
  private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

  private StackPane body;
  private MaskerPane masker;
  private TextField field;

  public ScannerSelector() {
    this(false);
  }

  /**
   * conProducto is copied into each search filter; the no-argument constructor passes false.
   */
  public ScannerSelector(boolean conProducto) {
    initStyle(StageStyle.UNDECORATED);

    loadView();

    getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    setResultConverter(dialogButton -> {
      if (dialogButton == ButtonType.OK) {
        // Shows the wait overlay over the input while the service call below runs.
        masker.setVisible(true);
        masker.setManaged(true);
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setBusquedaCompuesta(field.getText());
        search.setBusquedaCompuestaConProducto(conProducto);
        // The result list's size alone decides the outcome below.
        List<ProductoVentaVO> vo = productoService
            .getVentaProductos(search, SessionHelper.getSucursal().getIdAlmacen(), 0);
        if (vo.isEmpty()) {
          // Posted with runLater so the notification is shown after the converter returns.
          Platform.runLater(() -> NotificationHelper.showWarningNotif("Producto no encontrado",
              "No se encontro ningún producto", null));
          return null;
        }

        // For example, a barcode matching one product returns its id, while a partial code
        // matching three products returns null with a warning.
        if (vo.size() == 1) {
          return vo.get(0).getIdProducto();
        } else {
          Platform.runLater(() -> NotificationHelper.showWarningNotif("Producto no encontrado",
              "Se localizaron multiples productos", null));
          return null;
        }
      }

      // Cancel, or closing without OK, yields null.
      return null;
    });

    Platform.runLater(() -> field.requestFocus());
  }

  private void loadView() {
    body = new StackPane();
    body.getStyleClass().add("border-box");

    // The overlay starts hidden and unmanaged, so it takes no layout space until OK is pressed.
    masker = new MaskerPane();
    masker.setText("Espere...");
    masker.setVisible(false);
    masker.setManaged(false);

    VBox pane = new VBox();
    pane.prefHeight(50);

    Label label = new Label("Teclee código o código de barras del producto");
    field = new TextField();
    field.setPrefWidth(200);
    field.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
    pane.getChildren().addAll(label, field);

    // Stacked so the overlay, added last, lies on top of the input pane.
    body.getChildren().addAll(pane, masker);

    getDialogPane().prefHeight(50);
    getDialogPane().setContent(body);
  }

}
