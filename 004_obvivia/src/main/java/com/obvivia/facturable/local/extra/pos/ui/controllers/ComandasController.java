/*
 * Shows a date-filtered history of comandas in a table, with a manual refresh button and an
 * auto-refresh toggle bound to ComandasModel. An order is reprinted by double-clicking its row or
 * through imprimirClick. The inherited save button is hidden, so the screen only lists and prints.
 * The handler returned by onClose calls model.shutdown when the window closes.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.local.extra.pos.domain.Comanda;
import com.obvivia.facturable.local.extra.pos.ui.helpers.CommonSelectors;
import com.obvivia.facturable.local.extra.pos.ui.models.ComandasModel;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;

public class ComandasController extends FormController<ComandasModel, Comanda> {

  @FXML
  private LabeledCheckbox autoRefresh;

  @FXML
  private Button btnRefresh;

  @FXML
  private FTableView<Comanda> tickets;
  
  @FXML
  private LabeledDatePicker ffechaIni;
  
  @FXML
  private LabeledDatePicker ffechaFin;

  public ComandasController() {
    super(new ComandasModel(), "pos", "");
  }

  @Override
  public void initialize() {
    super.initialize();

    autoRefresh.bindBidirectional(model.autoRefreshProperty());
    btnRefresh.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
    btnRefresh.setOnAction(e -> {
      // The selection is cleared before the refresh command runs, so no row stays selected while
      // the list is reloaded.
      tickets.getSelectionModel().clearSelection();
      model.getRefreshCommand().execute();
    });

    tickets.getColumns().addAll(CommonSelectors.buildComandasColumns());
    // The table shows the model's historico list through a new SimpleListProperty wrapper, so
    // changes to that observable list appear in the table.
    tickets.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getHistorico()));
    // Allow doubleClick
    tickets.setRowFactory(tableView -> {
      final TableRow<Comanda> row = new TableRow<>();
      row.setOnMouseClicked(event -> {
        // Only a double click on a row holding an item prints. Filler rows below the data are
        // empty and are ignored.
        if (event.getClickCount() == 2 && (!row.isEmpty())) {
          Comanda rowData = row.getItem();
          model.imprimir(rowData);
        }
      });
      return row;
    });
    base.getSaveButton().setVisible(false);

    // Filters
    ffechaIni.bindBidirectional(model.inicioProperty());
    ffechaFin.bindBidirectional(model.finProperty());
    // The same column set also goes on the base form's results table.
    base.getResultados().getColumns().addAll(CommonSelectors.buildComandasColumns());
  }

  public void imprimirClick(ActionEvent actionEvent) {
    // Only the first selected comanda is printed. Nothing happens when the selection is empty or
    // its first entry is null.
    if (!model.selectedItemesProperty().isEmpty() && model.selectedItemesProperty().get(0) != null)
      model.imprimir(model.selectedItemesProperty().get(0));
  }

  public EventHandler<WindowEvent> onClose() {
    return event -> {
      model.shutdown();
    };
  }

}
