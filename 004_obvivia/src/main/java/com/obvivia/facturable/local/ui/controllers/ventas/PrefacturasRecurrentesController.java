/*
 * A JavaFX form controller for scheduled prefacturas: it binds the header labels, totals and
 * comments to its model and builds two tables, one of search results and one of the concepts of
 * the entity being edited. It also routes each button, menu and shortcut to a command of the
 * model. Setup happens in initialize, after the superclass has run its own initialize. The totals
 * use two-way bindings through a money converter. While any of the listed commands runs, the busy
 * flag of base stays on, and the Shortcut+N filter reopens the last concept row for editing.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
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
import com.obvivia.facturable.local.ui.models.ventas.PrefacturasRecurrentesModel;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;

import java.math.BigDecimal;

import javafx.collections.ListChangeListener;
import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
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

public class PrefacturasRecurrentesController extends IFormController<PrefacturasRecurrentesModel, PrefacturaProgramacion> {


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
    private LabeledAutoComplete<ClienteBase> fcliente;

    @FXML
    private LabeledChoice<EstatusPrefactura> festatus;

    @FXML
    private ShiroButton btnShow;

    @FXML
    private ShiroButton btnAutorizar;

    @FXML
    private DynamicMenuItem<PrefacturaProgramacion> mnAprobar;

    @FXML
    private DynamicMenuItem<PrefacturaProgramacion> mnCancelar;

    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    public PrefacturasRecurrentesController() {
        // Hands the superclass a new model and two fixed strings. The inherited model and base
        // fields used throughout this class come from that superclass.
        super(new PrefacturasRecurrentesModel(), "mule", "prefactura");
    }

    @Override
    public void initialize() {
        // Must run first, so that model and base are ready before any binding below reads them.
        super.initialize();

        cliente.bind(model.clienteProperty());

        // Each total label shares its text with a BigDecimal property through MONEY_FORMAT, so an
        // edit on either side is reformatted or reparsed on the other.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        comentarios.bindBidirectional(model.observacionesProperty());

        initConceptos();
        // Deferred with runLater so that base already belongs to a scene when getScene is called
        // and the filter is attached to it.
        Platform.runLater(() -> {
            // Shortcut+N opens the concept editor on the last row while not in search mode
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                // SHORTCUT matches Ctrl on most platforms and Cmd on macOS.
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

                @Override
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        // The key event is consumed even in search mode, so the combination never
                        // reaches other handlers on this scene.
                        ke.consume();
                        if (!base.isModoBusqueda()) {
                            // Opens the last row, for example index 2 when there are three
                            // concepts. This relies on the concept list holding at least one row.
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            cliente.requestFocus();
        });

        // Multiple selection lets several prefacturas be selected at once. The show button and the
        // menus only look at the first one.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        base.getResultados().setEditable(true);

        initSearch();
        initOptions();
        // Autorizar stays disabled until the form validation of the model reports valid.
        btnAutorizar.disableProperty().bind(model.formValidation().validProperty().not());
        disableDelete();

        base.getSaveButton().setOnAction(event -> {
            model.getSaveCommand().execute();
            // Runs only after execute returns. switchClick gets an event whose source is the
            // results table.
            base.switchClick(new ActionEvent(base.getResultados(), null));
        });

        // This binding is made after initConceptos, so it is the busy binding in effect. It covers
        // all seven commands.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty())
                .or(model.getAutorizarCommand().runningProperty())
                .or(model.getAutorizarSelectedCommand().runningProperty())
                .or(model.getGeneraCommand().runningProperty()));
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Disabled unless areSelected is true, which keeps get(0) below from running on an empty
        // selection.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            PrefacturaProgramacion mo = model.selectedItemesProperty().get(0);
            DialogPop<ComprobanteCapturaVO> dialog = new DialogPop<>(mo.getCfd(), Scenes.PREFACTURAS_ARRENDAMIENTO_DETALLE, Configs.getInstance(), "Prefactura");
            // Next and previous move over the whole search result, starting at the first selected
            // index. The lambda maps each index to the CFD of that row, and the size sets the
            // upper bound.
            dialog.showNextPrevButton(index -> model.getSearchResult().get(index).getCfd(), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
    }

    private void initOptions() {
        initShowButton();
        model.selectedItemesProperty().addListener((ListChangeListener<PrefacturaProgramacion>) c -> {
            // Only the first change is examined. Changes that remove items, replacements included,
            // skip the rebind, so get(0) is not called on a selection that a deselect has emptied.
            if (c.next() && !c.wasRemoved()) {
                // Approve is offered only for BORRADOR. Cancel is offered for BORRADOR, APROBADA
                // and GENERADA, so any other status disables it.
                mnAprobar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusPrefactura.BORRADOR));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusPrefactura.BORRADOR) || o.getEstatus().equals(EstatusPrefactura.APROBADA) || o.getEstatus().equals(EstatusPrefactura.GENERADA));
            }
        });
    }

    private void initSearch() {
        fcliente.bind(this.model.getClientes(), model.fclienteProperty(), ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
        festatus.bind(model.getEstatuses(), model.festatusProperty(), Enum::name);
        // The folio column reads the id property directly, with no getter.
        TableColumn foColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Folio", "id").width(100d).build();
        TableColumn rsColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Razón Social").getter(x -> {
            if (x.getClienteId() > 0) {
                // A linear lookup in the loaded clients. With no match, a new empty ClienteBase
                // supplies the name. A clienteId of zero or below shows an empty string.
                return this.model.getClientes().stream().filter(z -> z.getIdCliente() == x.getClienteId()).findFirst().orElse(new ClienteBase()).getRazonSocial();
            }
            return "";
        }).width(400d).build();
        TableColumn fechaColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Fecha").getter(x -> x.getFecha().toString()).width(200d).build();
        TableColumn monedaColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Moneda").getter(x -> x.getCfd().getMoneda().getmoneda()).width(100d).build();
        // The subtotal and total cells are MONEY_FORMAT strings, and currecyComparator is set on
        // them for sorting.
        TableColumn subtotColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Subtotal").getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getSubtotal())).currecyComparator().width(120d).build();
        TableColumn totColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCfd().getTotal())).currecyComparator().width(120d).build();
        TableColumn estColumn = new ColumnBuilder<PrefacturaProgramacion, String>("Estatus").getter(x -> x.getEstatus().name()).width(150d).build();

        base.getResultados().getColumns().addAll(foColumn, rsColumn, fechaColumn, monedaColumn, subtotColumn, totColumn, estColumn);
    }

    private void abrirPopConcepto(int index) {
        // The row is taken out of the list before the dialog opens. Afterwards it comes back
        // through relacionarConcepto, as the edited concept or, when the dialog returns an empty
        // Optional, as the original item.
        ConceptoCapturaVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        model.eliminarVacio();
        // The dialog edits item directly and is given the currency and exchange rate of the
        // current CFD. The casts below assume that the CONCEPTO_MANUAL scene yields a
        // FacturaConceptosManualModel; any other model throws ClassCastException.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_MANUAL, Configs.getInstance(), "Conceptos");
        ((FacturaConceptosManualModel) dialog.getModel()).setMoneda(model.getEntidad().getCfd().getMoneda());
        ((FacturaConceptosManualModel) dialog.getModel()).setTipoCambio(model.getEntidad().getCfd().getTipoCambio());
        ConceptoCapturaVO conceptoNuevo = dialog.showAndWait().orElse(item);
        model.relacionarConcepto(conceptoNuevo);
    }

    private void initConceptos() {
        // The edit column opens the popup for the clicked index and returns the row unchanged.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, index) -> {
            this.abrirPopConcepto(index);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100d).build();
        TableColumn prodCol = new ColumnBuilder("Producto", "descripcion").width(400d).build();
        // Valor Unitario and Importe are blank when cantidad is null. Descuento is blank when
        // producto is null and uses DECIMAL_FORMAT instead of MONEY_FORMAT.
        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario").getter(x -> x.getCantidad() != null ? Formatter.MONEY_FORMAT.format(x.getPrecio()) : "").width(100d).build();
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x -> x.getCantidad() != null ? Formatter.MONEY_FORMAT.format(x.getMonto()) : "").width(100d).build();
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento").getter(x -> x.getProducto() != null ? Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal()) : "").width(100d).build();

        tvConceptos.getColumns().addAll(cmd,cantidadCol,prodCol, vuCol, desCol,imCol, TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
            // A row is deleted only when its cantidad is strictly positive, so a row with a
            // cantidad of zero stays.
            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                model.eliminarConcepto(index);
            return conceptoMO;
        }, x -> x.getCantidad() == null));

        // The property wraps the model's own observable list, so concepts that the model adds or
        // removes show up in the table without copying.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty()));
    }

    @SuppressWarnings("unused")
    public void aprobarClick() {
        // Runs the autorizar command, then switches the view back the same way saving does.
        model.getAutorizarCommand().execute();
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    @SuppressWarnings("unused")
    public void cancelarClick() {
        model.getCancelarCommand().execute();
    }

    @SuppressWarnings("unused")
    public void aprobarSeleccionadaClick() {
        // Runs the command that acts on the selected prefacturas rather than on the one being
        // edited.
        model.getAutorizarSelectedCommand().execute();
    }

    /**
     * The event argument is ignored; only the genera command runs.
     */
    public void generarClick(ActionEvent actionEvent) {
        model.getGeneraCommand().execute();
    }
}
