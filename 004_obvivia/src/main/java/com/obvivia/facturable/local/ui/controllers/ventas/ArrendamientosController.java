/*
 * Binds a JavaFX lease capture form to an ArrendamientosModel, where every input is two-way bound
 * to a model property and most also get a model validator that reports through the inherited
 * visualizer. Two sub-lists, incremento and extra entries, each have their own capture fields, an
 * add button that calls into the model, and a table bound directly to the model's list. The
 * table's delete and edit columns change that list, and the change shows in the table through the
 * binding. initialize must run before use: it wires the main fields, then the two sub-lists, then
 * the search filters and result columns, and finally ties the form's busy state to four model
 * commands.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.ArrendamientosModel;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoExtra;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoIncremento;
import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * The form is typed on Arrendamiento, the entity shown in the search results table.
 */
public class ArrendamientosController extends FormController<ArrendamientosModel, Arrendamiento> {

  @FXML private LabeledText nombre;
  @FXML private LabeledAutoComplete<PredioTO> predio;
  @FXML private LabeledAutoComplete<ClienteBase> cliente;
  @FXML private LabeledAutoComplete<ProductoBase> producto;

  @FXML private LabeledDatePicker inicio;

  @FXML private LabeledDatePicker inicioFacturacion;

  @FXML private LabeledDatePicker fin;

  @FXML private LabeledChoice<MonedaTO> monedaBase;
  @FXML private LabeledChoice<MonedaTO> monedaFacturacion;
  @FXML private LabeledChoice<TipoRecurrenciaFacturacion> recurrencia;

  /**
   * metodo lists FormaDePagoTO values and forma lists MetodoDePagoTO values; the label getters
   * used when binding them in initialize follow these element types, not the field names.
   */
  @FXML private LabeledChoice<FormaDePagoTO> metodo;
  @FXML private LabeledChoice<MetodoDePagoTO> forma;

  @FXML private LabeledText importeBase;
  @FXML private LabeledTextArea comentarios;

  @FXML private LabeledDatePicker fIncremento;
  @FXML private LabeledText importeIncremento;
  @FXML private Button btnAdd;
  @FXML private FTableView<ArrendamientoIncremento> tvIncrementos;

  @FXML private LabeledChoice<MonedaTO> monedaE;
  @FXML private LabeledChoice<MonedaTO> monedaF;
  @FXML private LabeledText importeE;
  @FXML private LabeledAutoComplete<ProductoBase> productoE;
  @FXML private FTableView<ArrendamientoExtra> tvExtras;
  @FXML private Button btnAddE;
  @FXML private LabeledTextArea comentariosExtra;

  @FXML private LabeledAutoComplete<PredioTO> fpredio;
  @FXML private LabeledAutoComplete<ClienteBase> fcliente;

  @FXML private ShiroButton btnShow;

  public ArrendamientosController() {
    // The controller builds its own model; "mule" is also the bundle name later passed to
    // RB.getInstance for the add button tooltips.
    super(new ArrendamientosModel(), "mule", "arrendamiento");
  }

  @Override
  public void initialize() {
    // Runs the inherited setup before any field is bound, so the inherited model, visualizer and
    // base are used only after it.
    super.initialize();
    nombre.bindBidirectional(model.nombreProperty());
    nombre.setValidator(model.getNombreValidator(), visualizer);

    // The autocomplete searches model.getPredios(), writes the chosen item into predioProperty and
    // shows each entry by its description, with the popup columns built by CommonSelectors.
    predio.bind(
        model.getPredios(), model.predioProperty(), PredioTO::getDescripcion, CommonSelectors.buildPredioColumns());
    predio.setValidator(model.getPredioValidator(), visualizer);

    CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
    cliente.setValidator(model.getClienteValidator(), visualizer);

    CommonSelectors.configureProductosBase(producto, model.getProductos(), model.productoProperty());
    producto.setValidator(model.getProductoValidator(), visualizer);

    inicio.bindBidirectional(model.inicioProperty());
    inicio.setValidator(model.getInicioValidator(), visualizer);

    inicioFacturacion.bindBidirectional(model.inicioFacturacionProperty());
    inicioFacturacion.setValidator(model.getInicioFacturacionValidator(), visualizer);

    fin.bindBidirectional(model.finProperty());
    fin.setValidator(model.getFinValidator(), visualizer);

    // Currencies show as "[code] description": getmoneda() "USD" and getdescripcion() "Dolar" give
    // "[USD] Dolar"; the same label is used for all four currency choices.
    monedaBase.bind(
        model.getMonedas(),
        model.monedaBaseProperty(),
        x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
    monedaBase.setValidator(model.getMonedaBaseValidator(), visualizer);

    monedaFacturacion.bind(
        model.getMonedas(),
        model.monedaFacturacionProperty(),
        x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
    monedaFacturacion.setValidator(model.getMonedaFacturacionValidator(), visualizer);

    // Enum::name shows each recurrence constant exactly as declared, with no translation.
    recurrencia.bind(model.getRecurrencias(), model.recurrenciaProperty(), Enum::name);
    recurrencia.setValidator(model.getRecurrenciaValidator(), visualizer);

    // BigDecimalConverter turns the text into the BigDecimal in importeBaseProperty and back, and
    // the decimal text formatter limits what can be typed before conversion.
    importeBase.bindBidirectional(model.importeBaseProperty(), new BigDecimalConverter());
    importeBase.setTextFormatter(Formatter.getDecimalFormater());
    importeBase.setValidator(model.getImporteValidator(), visualizer);

    comentarios.bindBidirectional(model.comentariosProperty());

    forma.bind(model.getFormas(), model.formaProperty(), MetodoDePagoTO::getLabel);
    forma.setValidator(model.getFormaValidator(), visualizer);
    metodo.bind(model.getMetodos(), model.metodoProperty(), FormaDePagoTO::getLabel);
    metodo.setValidator(model.getMetodoValidator(), visualizer);

    initIncrementos();

    initExtras();

    initSearch();

    // The form shows as busy while any of save, search, delete or genera is running, so a second
    // command can't be started over one in progress from the UI.
    base.busyProperty()
        .bind(
            model
                .getSaveCommand()
                .runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getGeneraCommand().runningProperty()));
  }

  /**
   * The date and amount fields feed model properties that the add button hands to
   * model.agregarIncremento; whatever that method puts into getIncrementos() appears as a row.
   */
  private void initIncrementos() {
    fIncremento.bindBidirectional(model.fechaIncrementoProperty());

    importeIncremento.bindBidirectional(model.importeIncrementoProperty(), new BigDecimalConverter());
    importeIncremento.setTextFormatter(Formatter.getDecimalFormater());

    btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
    btnAdd.setOnAction(event -> model.agregarIncremento());
    btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

    // Rows show the date through DATE_FORMAT, the increment value under "PCT" through
    // DECIMAL_FORMAT, and a delete column last.
    tvIncrementos
        .getColumns()
        .addAll(
            new ColumnBuilder<ArrendamientoIncremento, String>("Fecha")
                .getter(c -> Formatter.DATE_FORMAT.format(c.getFecha()))
                .width(150)
                .build(),
            new ColumnBuilder<ArrendamientoIncremento, String>("PCT")
                .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getIncremento()))
                .width(120)
                .build(),
            TableViewHelper.generaDeleteColumn(
                (to, index) -> {
                  // Removal goes through the model's list, not the table's, and the row disappears
                  // because the table shares that list.
                  model.getIncrementos().remove(to);
                  return to;
                }));
    // Wrapping the model's observable list in a SimpleListProperty lets the table's items property
    // bind to that same list, so model changes and table deletes stay in step.
    tvIncrementos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getIncrementos()));
  }

  private void initExtras() {
    // The two extra currencies, monedaE and monedaF, use the same currency list and label format
    // as the main form but bind to their own model properties.
    monedaE.bind(model.getMonedas(), model.monedaEProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
    monedaF.bind(model.getMonedas(), model.monedaFProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
    importeE.bindBidirectional(model.importeEProperty(), new BigDecimalConverter());
    importeE.setTextFormatter(Formatter.getDecimalFormater());
    CommonSelectors.configureProductosBase(productoE, model.getProductos(), model.productoEProperty());
    comentariosExtra.bindBidirectional(model.comentariosExtraProperty());

    btnAddE.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
    btnAddE.setOnAction(event -> model.agregarExtra());
    btnAddE.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

    // The extra stores only ids, so each display column looks its value up again in the model's
    // loaded lists.
    tvExtras
        .getColumns()
        .addAll(
            new ColumnBuilder<ArrendamientoExtra, String>("Moneda")
                .getter(
                    c -> model
                        .getMonedas()
                        .stream()
                        .filter(x -> c.getMonedaBaseId() == x.getidMoneda())
                        .findFirst()
                        .orElse(new MonedaTO())
                        .getdescripcion())
                .width(150)
                .build(),
            new ColumnBuilder<ArrendamientoExtra, String>("Concepto")
                .getter(
                    c -> {
                      // The concept is the name of the product whose id matches the extra's
                      // productoId, or an empty cell when that product is not in the loaded list.
                      Optional<ProductoBase> vo =
                          model
                              .getProductos()
                              .stream()
                              .filter(x -> x.getIdProducto() == c.getProductoId())
                              .findFirst();
                      if (vo.isPresent()) {
                        return vo.get().getProducto();
                      }
                      return "";
                    })
                .width(320)
                .build(),
            new ColumnBuilder<ArrendamientoExtra, String>("Importe")
                .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getImporte()))
                .width(120)
                .build(),
            TableViewHelper.generaDeleteColumn(
                (to, index) -> {
                  model.getExtras().remove(to);
                  return to;
                }),
            // Editing takes the extra out of the list and loads it into the capture fields
            TableViewHelper.generateEditColumn(
                (to, index) -> {
                  // Removing by row index before editEntidad keeps the entry out of the table
                  // while its values sit in the capture fields.
                  model.getExtras().remove(index.intValue());
                  model.editEntidad(to);
                  return to;
                }));
    tvExtras.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getExtras()));
  }

  /**
   * The filter autocompletes reuse the same predio and cliente lists as the main form but write
   * into the separate fpredio and fcliente properties, so searching doesn't touch the record being
   * edited.
   */
  private void initSearch() {
    fpredio.bind(
        model.getPredios(), model.fpredioProperty(), PredioTO::getDescripcion, CommonSelectors.buildPredioColumns());

    CommonSelectors.configureClientesFacturacionAutocomplete(fcliente, model.getClientes(), model.fclienteProperty());

    // These columns fill the inherited results table: Folio, Nombre, Recurrencia and Fin read bean
    // properties by name, while the other columns are computed.
    base.getResultados()
            .getColumns()
            .addAll(
                    new ColumnBuilder("Folio", "id").width(70).build(),
                    new ColumnBuilder("Nombre", "nombre").width(300).build(),
                    new ColumnBuilder<Arrendamiento, String>("Predio")
                            .getter(x -> {
                              // The predio id is compared with getIdPredio().intValue(), and the
                              // cell stays empty when no loaded predio matches.
                              PredioTO to = model.getPredios().stream()
                                      .filter(e-> x.getPredioId() == e.getIdPredio().intValue()).findFirst().orElse(null);
                              return to != null ? to.getDescripcion() :"";
                            })
                            .width(250)
                            .build(),
                    new ColumnBuilder<Arrendamiento, String>("Cliente")
                            .getter(x -> {
                              // Shows the razón social of the client whose id matches, or an empty
                              // cell when none does.
                              ClienteBase to = model.getClientes().stream()
                                      .filter(e-> x.getClienteId() == e.getIdCliente()).findFirst().orElse(null);
                              return to != null ? to.getRazonSocial() :"";
                            })
                            .width(300)
                            .build(),
                    new ColumnBuilder("Recurrencia", "tipoRecurrencia").width(200).build(),
                    new ColumnBuilder("Fin", "fechaFin").width(200).build(),
                    new ColumnBuilder<Arrendamiento, String>("Importe").getter(z-> Formatter.MONEY_FORMAT.format(z.getImporteBaseFacturacion())).width(200).build()

            );
  }

  /**
   * Runs the genera command; while it runs, the busy binding set in initialize marks the form
   * busy.
   */
  public void prefacturasClick(ActionEvent actionEvent) {
    model.getGeneraCommand().execute();
  }
}
