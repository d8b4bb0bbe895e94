/*
 * Manages lease pre-invoices in a search-and-edit form. It filters by property and status, lists
 * results with multiple selection and opens a detail dialog that steps through the search results.
 * It also edits the current entity's concepts through a per-row dialog and the Ctrl/Cmd+N
 * shortcut. Approve, cancel, approve-selected, generate and save all run model commands, and the
 * form's busy flag follows whether any of them is running. Selection changes rebind the approve
 * and cancel menu items to the first selected pre-invoice's status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.fx.ui.controllers.IFormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptosManualModel;
import com.obvivia.facturable.local.ui.models.ventas.PrefacturasArrendamientoModel;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PrefacturasArrendamientoController
        extends IFormController<PrefacturasArrendamientoModel, PrefacturaArrendamiento> {

    @FXML
    private LabeledLabel cliente;
    @FXML
    private LabeledTextArea comentarios;
    @FXML
    private Label importe;
    @FXML
    private Label descuento;
    @FXML
    private Label subtotal;
    @FXML
    private Label retenidos;
    @FXML
    private Label trasladados;
    @FXML
    private Label total;
    @FXML
    private LabeledAutoComplete<PredioTO> fpredio;
    @FXML
    private LabeledChoice<EstatusPrefactura> festatus;
    @FXML
    private ShiroButton btnShow;
    @FXML
    private ShiroButton btnAutorizar;
    @FXML
    private DynamicMenuItem<PrefacturaArrendamiento> mnAprobar;
    @FXML
    private DynamicMenuItem<PrefacturaArrendamiento> mnCancelar;
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    public PrefacturasArrendamientoController() {
        super(new PrefacturasArrendamientoModel(), "mule", "prefactura");
    }

    /**
     * The parent initialization runs first, and everything below uses the base form and model it
     * works with.
     */
    @Override
    public void initialize() {
        super.initialize();
        cliente.bind(model.clienteProperty());
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        comentarios.bindBidirectional(model.observacionesProperty());
        initConceptos();
        // Deferred with runLater because the node is not yet attached to a scene during FXML
        // initialize, so getScene would not yet return the window's scene.
        Platform.runLater(() -> {
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

                // SHORTCUT_DOWN matches Ctrl on most platforms and Cmd on macOS.
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
                        new KeyCombination.Modifier[]{KeyCombination.SHORTCUT_DOWN});

                @Override
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        // The event is consumed so no other handler sees the shortcut. In search
                        // mode it does nothing, otherwise it opens the last concept row, e.g.
                        // index 2 when there are three concepts.
                        ke.consume();
                        if (!base.isModoBusqueda()) {
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            cliente.requestFocus();
        });
        // Multiple selection is what the approve-selected command works on.
        base.getResultados().getSelectionModel().setSelectionMode(
                SelectionMode.MULTIPLE);
        base.getResultados().setEditable(true);
        initSearch();
        initOptions();
        // Authorize stays disabled while the model's form validation is invalid.
        btnAutorizar.disableProperty()
                .bind(model.formValidation().validProperty().not());
        disableDelete();
        // Save runs the command and then calls switchClick with the results table as source, the
        // same sequence aprobarClick uses.
        base.getSaveButton().setOnAction(event ->{
            model.getSaveCommand().execute();
            base.switchClick(new ActionEvent(base.getResultados(), null));
        });
        // A property holds one binding at a time, so this seven-command binding replaces the
        // four-command one set in initConceptos, which ran earlier.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty())
                .or(model.getAutorizarCommand().runningProperty())
                .or(model.getAutorizarSelectedCommand().runningProperty())
                .or(model.getGeneraCommand().runningProperty())
        );
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Disabled until at least one result is selected, so get(0) below always has an item.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            PrefacturaArrendamiento mo = model.selectedItemesProperty().get(0);
            DialogPop<ComprobanteCapturaVO> dialog = new DialogPop<>(
                    mo.getCfd(),
                    Scenes.PREFACTURAS_ARRENDAMIENTO_DETALLE,
                    Configs.getInstance(),
                    "Prefactura"
            );
            // Navigation walks the whole search result, starting at the first selected index. With
            // results [A,B,C] and B selected, it starts at 1 and can reach A and C.
            dialog.showNextPrevButton(
                    index -> model.getSearchResult().get(index).getCfd(),
                    model.selectedIndicesProperty().get(0),
                    model.getSearchResult().size());
            dialog.showAndWait();
        });
    }

    private void initOptions() {
        initShowButton();
        // On each selection change, c.next moves to the first change. When it is not a removal,
        // both menu items are rebound to the first selected item.
        model.selectedItemesProperty().addListener(
                (ListChangeListener<PrefacturaArrendamiento>) c -> {
                    if (c.next() && !c.wasRemoved()) {
                        // Approve applies only to BORRADOR, while cancel also allows APROBADA and
                        // GENERADA.
                        mnAprobar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusPrefactura.BORRADOR));
                        mnCancelar.bind(
                                model.selectedItemesProperty().get(0),
                                o ->
                                        o.getEstatus().equals(EstatusPrefactura.BORRADOR) ||
                                                o.getEstatus().equals(EstatusPrefactura.APROBADA) ||
                                                o.getEstatus().equals(EstatusPrefactura.GENERADA));
                    }
                }
        );
    }

    private void initSearch() {
        // The property filter draws its choices from the model's property list, shows their
        // descriptions and uses the shared selector columns for the pop-up.
        fpredio.bind(model.getPredios(), model.fpredioProperty(), PredioTO::getDescripcion, CommonSelectors.buildPredioColumns());
        festatus.bind(model.getEstatuses(), model.festatusProperty(), Enum::name);
        TableColumn foColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Folio",
                "id").width(100).build();
        TableColumn rsColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Razón Social")
                .getter(x -> {
                    // A positive client id is resolved against the model's cached client list. An
                    // id with no match falls back to a new ClienteBase's name, and an id of zero
                    // or less shows an empty cell.
                    if (x.getClienteId() > 0) {
                        return model.getClientes().stream()
                                .filter(z -> z.getIdCliente() == x.getClienteId())
                                .findFirst().orElse(new ClienteBase()).getRazonSocial();
                    }
                    return "";

                }).width(400).build();
        TableColumn fechaColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Fecha")
                .getter(x -> x.getFecha().toString()).width(200).build();
        TableColumn monedaColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Moneda")
                .getter(x -> x.getCfd().getMoneda().getmoneda()).width(100).build();
        TableColumn subtotColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Subtotal")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getSubtotal()))
                .currecyComparator().width(120).build();
        TableColumn totColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Total")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getTotal()))
                .currecyComparator().width(120).build();
        TableColumn estColumn = new ColumnBuilder<PrefacturaArrendamiento, String>("Estatus")
                .getter(x -> x.getEstatus().name()).width(150).build();
        base.getResultados().getColumns().addAll(foColumn, rsColumn,
                fechaColumn, monedaColumn, subtotColumn, totColumn, estColumn);
    }

    /**
     * Removes the row and any empty rows before the dialog opens, then adds back the edited
     * concept. If the dialog returns nothing, the untouched original item is added back, so
     * cancelling loses no data.
     */
    private void abrirPopConcepto(int index) {
        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        model.eliminarVacio();
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(
                item,
                Scenes.CONCEPTO_MANUAL,
                Configs.getInstance(),
                "Conceptos");
        ((FacturaConceptosManualModel)dialog.getModel()).setMoneda(model.getEntidad().getCfd().getMoneda());
        ((FacturaConceptosManualModel)dialog.getModel()).setTipoCambio(model.getEntidad().getCfd().getTipoCambio());
        model.relacionarConcepto(dialog.showAndWait().orElse(item));
    }

    private void initConceptos() {
        // The edit column opens the dialog for the clicked row's index and returns the row
        // unchanged, because the dialog flow itself replaces the concept.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder("Cantidad",
                "Cantidad").width(100).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion")
                .width(400).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario")
                .getter(x -> {
                    // Blank rows are detected by a null quantity, so placeholder rows show empty
                    // price and amount cells.
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    }
                    return "";
                }).width(100).build();
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getMonto());
                    }
                    return "";
                }).width(100).build();
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento")
                .getter(x -> {
                    // The discount is shown only once a product is set on the row.
                    if (x.getProducto() != null) {
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
                    }
                    return "";
                }).width(100).build();
        tvConceptos.getColumns().addAll(
                cmd,
                cantidadCol, prodCol,
                vuCol, desCol,
                imCol, TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                    // Only rows with a positive quantity are removed. The second predicate is true
                    // for rows whose quantity is null.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        model.eliminarConcepto(index);
                    }
                    return conceptoMO;
                }, x -> x.getCantidad() == null));
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        // initialize rebinds busyProperty later, so this binding does not stay in effect.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty())
        );
    }

    /**
     * Approves the current pre-invoice, then calls switchClick just as the save button does.
     */
    public void aprobarClick() {
        model.getAutorizarCommand().execute();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick() {
        model.getCancelarCommand().execute();
    }

    /**
     * Works on the multi-row selection, unlike aprobarClick, which switches view afterwards.
     */
    public void aprobarSeleccionadaClick() {
        model.getAutorizarSelectedCommand().execute();
    }

    public void generarClick(ActionEvent actionEvent) {
        model.getGeneraCommand().execute();
    }
}
