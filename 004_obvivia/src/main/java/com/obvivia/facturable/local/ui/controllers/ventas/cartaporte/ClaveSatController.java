/*
 * Manages SAT product and service keys. The filter fields and the search button ask the model to
 * refresh a list of available keys, which is shown in a checkable table. The save button runs the
 * model's save command. Selecting items in the results enables an options menu whose delete entry
 * queues the first selected key and runs the model's delete command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.local.domain.config.CSClaveProdServMO;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.ClaveSatModel;

import javafx.collections.ListChangeListener;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;

public class ClaveSatController extends FormController<ClaveSatModel, CSClaveProdServVO> {

 @FXML
 private LabeledText filtroDescripcion;

 @FXML
 private LabeledText filtroClave;

 @FXML
 private LabeledCheckbox chboxExistencia;

 @FXML
 public FTableView<CSClaveProdServMO> tvClaves;

 @FXML
 public ShiroButton btnBuscar;

 @FXML
 private LabeledText ffiltroDescripcion;

 @FXML private LabeledText ffiltroClave;

 @FXML
 private MenuButton btnOptions;

 @FXML
 private DynamicMenuItem<CSClaveProdServVO> mnBorrar;

 public ClaveSatController() {
  // Hands the superclass a fresh model plus two fixed string keys.
  super(new ClaveSatModel(), "mule", "claveSat");
 }

 @Override
 public void initialize() {
  super.initialize();

  // The button handler and busquedaClick both call the same model refresh, so either path gives
  // the same search.
  btnBuscar.setOnAction(event -> model.actualizaBusqueda());
  filtroDescripcion.bindBidirectional(model.filtroDescripcionProperty());
  filtroClave.bindBidirectional(model.filtroClaveProperty());
  chboxExistencia.bindBidirectional(model.chboxExistenciaProperty());

  TableColumn claveColumn =
          new ColumnBuilder<CSClaveProdServMO, String>("Clave")
                  .getter(x -> x.getEntidad().getClave())
                  .width(200)
                  .build();
  TableColumn descripcionColumn =
          new ColumnBuilder<CSClaveProdServMO, String>("Descripcion")
                  .getter(x -> x.getEntidad().getDescripcion())
                  .width(250)
                  .build();
  TableColumn materialPColumn =
          new ColumnBuilder<CSClaveProdServMO, String>("Material Peligroso")
                  .getter(
                          x -> {
                           // idTipo maps 0 to "No", 1 to "Si" and 2 to "Ambos"; any other value,
                           // such as 5, also shows "No".
                           switch(x.getEntidad().getIdTipo()){
                            case 0: return "No";
                            case 1: return "Si";
                            case 2: return "Ambos";
                            default: return "No";
                           }
                          })
                  .width(250)
                  .build();
  // The table must be editable, or the checkbox column bound to "selected" cannot be toggled.
  tvClaves.setEditable(true);
  tvClaves.getColumns().addAll(
          TableViewHelper.generateCheckColumn("selected"),
          claveColumn,
          descripcionColumn,
          materialPColumn);
  // Wraps the model's list in a list property so the table shows that same list and follows its
  // changes.
  tvClaves.itemsProperty().bindBidirectional(new SimpleListProperty(model.getClavesDisponibles()));

  this.base
          .getResultados()
          .getColumns()
          .addAll(
                  new ColumnBuilder("Clave", "clave").width(200).build(),
                  new ColumnBuilder("Descripcion", "descripcion").width(250).build(),
                  new ColumnBuilder<CSClaveProdServVO, String>("Material Peligroso")
                          .getter(
                                  x -> {
                                   // Same idTipo mapping as the available-keys table, applied here
                                   // to the stored VO.
                                   switch(x.getIdTipo()){
                                    case 0: return "No";
                                    case 1: return "Si";
                                    case 2: return "Ambos";
                                    default: return "No";
                                   }
                                  })
                          .width(250)
                          .build());
  // Save is routed straight to the model's command, bypassing any handler the base form might set.
  base
          .getSaveButton()
          .setOnAction(event -> model.getSaveCommand().execute());
  // The inherited delete and edit actions are switched off; deletion goes through the options menu
  // instead.
  disableDelete();
  disableEdit();
  initOptions();
  initSearch();
 }

 private void initSearch() {
  ffiltroDescripcion.bindBidirectional(model.ffiltroDescripcionProperty());
  ffiltroClave.bindBidirectional(model.fFiltroClaveProperty());
 }

 private void initOptions() {
  // The options menu stays disabled while the model reports no selection.
  btnOptions.disableProperty().bind(model.areSelected().not());
  model
          .selectedItemesProperty()
          .addListener(
                  (ListChangeListener<CSClaveProdServVO>) c -> {
                   // Only the first change in the batch is examined; when it is not a removal, the
                   // delete item is bound to the first selected key and enabled only if that key's
                   // clave is non-empty. For example, clave "" gives false.
                   if(c.next()){
                    if (!c.wasRemoved()){
                     mnBorrar.bind(
                             model.selectedItemesProperty().get(0), (x ->{
                              return x.getClave().length() > 0;
                             }));
                    }
                   }
                  });
 }

 /**
  * The first selected key is added to the deletion list before the delete command runs, so the
  * list already holds it when the command executes.
  */
 public void borrarClick() {
  model.getClavesEliminados().add(model.selectedItemesProperty().get(0));
  model.getDeleteCommand().execute();
 }

 /**
  * FXML-facing search handler, equivalent to the search button.
  */
 public void busquedaClick(ActionEvent actionEvent) {
  model.actualizaBusqueda();
 }
}
