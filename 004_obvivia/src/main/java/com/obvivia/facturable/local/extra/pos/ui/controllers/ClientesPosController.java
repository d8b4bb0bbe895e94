/*
 * Drives the point-of-sale client picker. It offers an autocomplete over the model's client list,
 * a loyalty-code field with a search action, and a label and remove button for the linked loyalty
 * client. Edits reach ClientesPosModel through bindings. The surrounding dialog is closed by
 * publishing "ACCEPT_REQUEST", either when "CLIENTE_LEAL_FOUND" arrives or after addCliente
 * creates a client. The handler returned by onDialogClose unsubscribes the observer that
 * initialize registered.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.models.ClientesPosModel;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ClientesPosController extends PaneController<ClientesPosModel> {

  @FXML
  private LabeledAutoComplete2<ClienteBase> cliente;

  @FXML
  private LabeledCmdText<String> codigo;
  
  @FXML
  private Button btnDesligar;
  
  @FXML
  private Label actual;
  
  /**
   * Kept in a field because the notification center receives it only through a
   * WeakNotificationObserver, which would otherwise let it be collected. This same instance is
   * what onDialogClose unsubscribes.
   */
  private NotificationObserver clienteFoundObserver;

  public ClientesPosController() {
    super(new ClientesPosModel());
  }

  @FXML
  public void initialize() {
    cliente.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.ENTER);
    // The filter lambda matches typed text, case-insensitively, as a substring of the code, RFC or
    // razón social, and skips null fields. The last column shows the name of the Bloqueado enum
    // constant.
    cliente.bind(
        model.getClientes(),
        model.clienteProperty(),
        new StringConverter<ClienteBase>() {

          @Override
          public String toString(ClienteBase object) {
            // A client with code C01, no RFC and razón social Tienda renders as "(C01)[] Tienda".
            // A null client renders as an empty string.
            if (object != null) {
              return String.format("(%s)[%s] %s", object.getCodigo(),
                  (object.getRfc() != null) ? object.getRfc() : "",
                  object.getRazonSocial());
            }
            return "";
          }

          @Override
          public ClienteBase fromString(String string) {
            // Typed text resolves to the first client whose RFC contains it, so a partial RFC is
            // enough. Code and razón social are not checked here, and no match yields null.
            return model.getClientes()
                .stream()
                .filter(c -> c.getRfc() != null && c.getRfc().contains(string))
                .findFirst()
                .orElse(null);
          }
        } , (c, n) -> 
        (c.getCodigo() != null && c.getCodigo().toLowerCase().contains(n.toLowerCase()))
        || (c.getRfc() != null && c.getRfc().toLowerCase().contains(n.toLowerCase()))
        || (c.getRazonSocial() != null &&  c.getRazonSocial().toLowerCase().contains(n.toLowerCase())),
        new ColumnBuilder("Código", "codigo").width(100).build(),
        new ColumnBuilder("RFC", "rfc").width(140).build(),
        new ColumnBuilder("Razón Social", "razonSocial").width(340).build(),
        new ColumnBuilder<ClienteBase, String>("Bloqueado").getter(z -> z.getBloqueado().name()).width(80).build());
    
    // The label is visible and takes layout space only while a loyalty client is linked. Its text
    // is the linked client's razón social, or empty when the loyalty record has no client.
    actual.visibleProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    actual.managedProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    actual.textProperty().bindBidirectional(model.clienteLealProperty(), StringConverterUtil.oneWayConverter(x -> 
      (x != null && x.getCliente() != null) ?  x.getCliente().getRazonSocial() :  ""));
    
    // btnDesligar
    btnDesligar.setGraphic(Glyph.create("FontAwesome|REMOVE")
        .color(Color.CORNFLOWERBLUE)
        .size(24));
    // The remove button follows the same rule, so it appears only when there is a link to remove.
    btnDesligar.visibleProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    btnDesligar.managedProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));
    
    // codigo
    codigo.bindBidirectional(model.codigoLealtadProperty());
    codigo.setContextGraphic(
        Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
    // The search glyph runs the model's loyalty search command. A successful search ends in the
    // CLIENTE_LEAL_FOUND notification handled below.
    codigo.setContextAction(e -> model.getSearchClienteLealCommnad().execute());
    codigo.setDefaultAction(true);
    
    // Any CLIENTE_LEAL_FOUND notification closes the dialog as accepted, whatever its payload.
    clienteFoundObserver = (k, p) -> closeAccept();
    MvvmFX.getNotificationCenter().subscribe("CLIENTE_LEAL_FOUND",
        new WeakNotificationObserver(clienteFoundObserver));
    
    // Deferred with runLater so focus is requested after initialize returns and the field is part
    // of a showing scene.
    Platform.runLater(() -> codigo.requestFocus());
  }
  
  public EventHandler<DialogEvent> onDialogClose() {
    return e -> MvvmFX.getNotificationCenter().unsubscribe(clienteFoundObserver);
  }

  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }
  
  public void addCliente(ActionEvent actionEvent) {
    DialogPop<ClienteEdicionVO> dialog = new DialogPop<>(new ClienteEdicionVO(),
        Scenes.CLIENTE_RAPIDO, Configs.getInstance(), "Clientes");
    // Blocks until the quick-client dialog closes. An empty result, as on cancel, leaves this pane
    // open and the model untouched.
    Optional<ClienteEdicionVO> res = dialog.showAndWait();
    res.ifPresent(to -> {
      model.procesaClienteNuevo(to);
      closeAccept();
    });
  }
  
  private void closeAccept() {
     MvvmFX.getNotificationCenter().publish("ACCEPT_REQUEST");
  }
  
  public void desligarCliente(ActionEvent actionEvent) {
    // Clearing the loyalty client hides the label and this button through the isNotNull bindings.
    model.setClienteLeal(null);
  }

}
