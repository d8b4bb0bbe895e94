/*
 * JavaFX form controller for a multiple-payment ("cobranza") search screen: it filters by client
 * and date range, lists results in a table, and turns the selected row's status into per-action
 * menu state. initialize() links this model to the embedded pane's model and builds the table
 * columns. It then binds the busy indicator and the filters, and wires the buttons and menu. Every
 * action handler reads the first selected row, then delegates to a model method or command, opens
 * a DialogPop scene, or opens a stored file. Selection is forced to single, so "first selected" is
 * always the only selected row.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaMultipleModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Form controller typed by its model and by the row type shown in the results table; the FXML
 * fields are injected before initialize() runs.
 */
public class CobranzaMultipleController extends FormController<CobranzaMultipleModel, BusquedaPagoMultipleVO> {

    /**
     * Embedded pane controller; its model is handed to this controller's model, and that pane
     * model's client list feeds the client autocomplete.
     */
    @FXML
    private CobranzaMultiplePaneController paneController;
    @FXML
    private ShiroButton btnShow;
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledDatePicker finicial;
    @FXML
    private LabeledDatePicker ffinal;
    @FXML
    private MenuButton btnOptions;
    /**
     * Each of these menu items is re-bound in initOptions to the current first selected row,
     * together with a predicate on that row's payment status.
     */
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnXml;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnPdf;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnCancelar;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnError;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnEmail;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnRegenerar;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnPagos;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnBorrar;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnSustituir;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnEstatusSAT;
    @FXML
    private DynamicMenuItem<BusquedaPagoMultipleVO> mnAcuse;
    @FXML
    protected ShiroButton btnZip;
    @FXML
    protected ShiroButton btnExcel;

    /**
     * Creates this screen's own model and passes it, with two string keys, to the FormController
     * constructor.
     */
    public CobranzaMultipleController() {
        super(new CobranzaMultipleModel(), "mule", "cobros");
    }

    @Override
    public void initialize() {
        // Parent setup runs first; the rest of this method uses the base and model fields
        // inherited from FormController.
        super.initialize();

        // Must come before the autocomplete setup below, which reads the client list through
        // model.getPaneModel().
        model.setPaneModel(paneController.getModel());

        // The variable names don't match the headers (coColumn holds Razón Social, rsColumn holds
        // Fecha, rfcColumn holds Monto); the header text and the order in addAll decide what the
        // table shows.
        TableColumn coColumn = new ColumnBuilder("Razón Social", "razonSocial").width(500).build();
        TableColumn rsColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Fecha")
                .getter((BusquedaPagoMultipleVO x) -> Formatter.DATE_FORMAT.format(x.getFecha())).width(200).build();
        TableColumn rfcColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Monto")
                .getter((BusquedaPagoMultipleVO x) -> Formatter.MONEY_FORMAT.format(x.getMonto())).width(200).build();
        TableColumn emailColumn = new ColumnBuilder("Moneda", "moneda").width(100).build();
        // Prefers the multiple-payment status: a positive id is looked up in
        // EstatusDocumentoPagoMultiple. Otherwise a positive individual status id is looked up in
        // EstatusDocumentoPago, and if neither is positive the cell is empty. Example: multiple id
        // 0 and individual id 3 give EstatusDocumentoPago.getById(3)'s description.
        TableColumn estatusColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Estatus Doc. Pago").getter((BusquedaPagoMultipleVO x) -> {
            if(x.getIdEstatusDocumentoPago() > 0)
                return x.getIdEstatusDocumentoPago() > 0 ? EstatusDocumentoPagoMultiple.getById(x.getIdEstatusDocumentoPago()).getDescripcion():"";
            if(x.getIdEstatusDocumentoPagoIndividual() > 0)
                return x.getIdEstatusDocumentoPagoIndividual()> 0 ? EstatusDocumentoPago.getById(x.getIdEstatusDocumentoPagoIndividual()).getDescripcion():"";

            return "";
        }).width(200).build();
        TableColumn folioColumn = new ColumnBuilder("Folio CFD", "folioYserie").width(200).build();
        TableColumn polizaColumn = new ColumnBuilder("Poliza", "poliza").width(200).build();

        // The order of this addAll is the left-to-right column order.
        base.getResultados().getColumns().addAll(coColumn,rsColumn, rfcColumn, emailColumn, estatusColumn, folioColumn, polizaColumn);
        // The later bind at the end of initialize replaces this one, since a second bind on the
        // same property drops the first; that later bind also includes the regenerate command.
        base.busyProperty().bind(model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty()).or(model.getDeleteCommand().runningProperty()));

        // The autocomplete offers the pane model's clients, and the chosen client is written into
        // model.fclienteProperty() for the search.
        CommonSelectors.configureClientesFacturacionAutocomplete(
                fcliente,
                model.getPaneModel().getClientes(),
                model.fclienteProperty());
        // The date pickers and the model's date range stay in sync both ways.
        finicial.bindBidirectional(model.finicialProperty());
        ffinal.bindBidirectional(model.ffinalProperty());

        disableDelete();
        disableEdit();
        initOptions();

        // The screen shows busy while any of the save, search, delete or regenerate commands is
        // running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getRegenerarCommand().runningProperty()));
    }
    private void initOptions() {

        initShowButton();

        // Single selection lets every handler use index 0 of the selected items as the one row
        // acted on.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first change in each event is inspected, and the menu is re-bound only when
        // that change is not a removal. A pure deselect leaves the bindings on the previous row,
        // while the options button stays disabled whenever nothing is selected.
        model.selectedItemesProperty().addListener((ListChangeListener<BusquedaPagoMultipleVO>) c -> {
            if(c.next() && !c.wasRemoved()){
                // Cancel applies to rows whose status is GENERADO, INDIVIDUAL or SUSTITUIDO.
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.GENERADO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.INDIVIDUAL.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId());
                // Email, PDF and XML share one rule: the status is GENERADO or SUSTITUIDO.
                mnEmail.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.GENERADO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId());
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.GENERADO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId());
                mnXml.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.GENERADO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId());
                // The timbrado error view applies to ERROR_AL_GENERAR or PENDIENTE rows.
                mnError.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.ERROR_AL_GENERAR.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.PENDIENTE.getId());
                // Regenerate accepts five statuses: SUSTITUIDO, GENERADO, POR_SUSTITUIR,
                // NO_REQUERIDO and INDIVIDUAL.
                mnRegenerar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.GENERADO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.POR_SUSTITUIR.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.NO_REQUERIDO.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.INDIVIDUAL.getId());
                // Ignores the row's status and tests only that exactly one item is selected.
                mnPagos.bind(model.selectedItemesProperty().get(0), o -> model.selectedItemesProperty().size() == 1);
                // Delete accepts ERROR_AL_GENERAR, PENDIENTE and NO_REQUERIDO.
                mnBorrar.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.ERROR_AL_GENERAR.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.PENDIENTE.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.NO_REQUERIDO.getId());
                // Substitute accepts POR_SUSTITUIR or SUSTITUIDO.
                mnSustituir.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.POR_SUSTITUIR.getId()
                        || o.getIdEstatusDocumentoPago() == EstatusDocumentoPagoMultiple.SUSTITUIDO.getId());
                // These two predicates compare the multiple-payment status id against
                // EstatusDocumento status codes instead of EstatusDocumentoPagoMultiple ids.
                mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumento.PROCESO_CANCELACION.getEstatus());
                mnAcuse.bind(model.selectedItemesProperty().get(0), o -> o.getIdEstatusDocumentoPago() == EstatusDocumento.CANCELADA.getEstatus());
            }
        });
    }

    /**
     * Also sets up the Excel export and ZIP buttons, which depend on the search result rather than
     * on the selection.
     */
    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // A null result from showEntidad means no detail dialog is opened.
            CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
            if (mo != null) {
                DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.COBRANZA_DETALLE, Configs.getInstance(), "Detalle");
                // Next and previous map a result index back through showEntidad, starting at the
                // selected index and bounded by the result count. Example: with 10 results and row
                // 3 selected, navigation starts at 3 of 10.
                dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
                dialog.showAndWait();
            }
        });
        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        // Disabled while the search result list is empty.
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(event -> model.getExportCommand().execute());
        btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
        btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnZip.setOnAction(event -> model.getZipCommand().execute());
    }

    /**
     * Builds a storage request for the session's FILES repository, with the row's file name plus
     * ".pdf", then opens the returned file. A StorageException becomes an error notification
     * instead of propagating.
     */
    public void abrirPdfClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName()+".pdf")));
        }catch (StorageException e){
            NotificationHelper.showErrorNotif("Cobranza", "No se pudo abrir el pdf", null);
        }
    }

    /**
     * Same path as the PDF handler, with the ".xml" suffix.
     */
    public void abrirXmlClick() {
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName()+".xml")));
        }catch (StorageException e){
            NotificationHelper.showErrorNotif("Cobranza", "No se pudo abrir el xml", null);
        }
    }

    /**
     * Loads the addresses for the row's payment document. The send happens only if the dialog
     * returns a value, and it uses that returned list for the same document id.
     */
    public void enviarEmailClick() {
        int docId = model.selectedItemesProperty().get(0).getIdDocumentoPago();
        List<String> emails = model.getEmails(docId);
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
    }

    /**
     * Makes the same call as borrarClick: the multiple-payment id plus the row's factoraje flag.
     */
    public void eliminarClick() {
        model.borrarComprobante(model.selectedItemesProperty().get(0).getIdPagosMultiples(), model.selectedItemesProperty().get(0).isFactoraje());
    }

    /**
     * The error dialog receives the row's CFD payment id, not the multiple-payment id.
     */
    public void consultaError() {
        DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdCfdPago(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
        dialog.showAndWait();
    }

    public void regenerarClick() {
        model.regenerarComprobante(model.selectedItemesProperty().get(0).getIdPagosMultiples());
    }

    /**
     * The dialog receives the whole selected row.
     */
    public void pagosRClick() {
        DialogPop<BusquedaPagoMultipleVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.PAGOS_RELACIONADOS_CLIENTE, Configs.getInstance(), "Pagos Relacionados");
        dialog.showAndWait();
    }

    public void borrarClick() {
        model.borrarComprobante(model.selectedItemesProperty().get(0).getIdPagosMultiples(),model.selectedItemesProperty().get(0).isFactoraje());
    }

    /**
     * Sets the editing flag and the editing index, and has the model take the row for
     * substitution, before switching views. The switch is triggered with a synthetic ActionEvent
     * whose source is the results table.
     */
    public void sustituirClick() {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.sustituirComprobante(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void regenerarPdfClick() {
        model.regenerarPdfComprobante(model.selectedItemesProperty().get(0).getIdPagosMultiples());
    }

    /**
     * The event argument is not used; the command runs without any row passed in from here.
     */
    public void acuseClick(ActionEvent actionEvent) {
        model.getAcuseCommand().execute();
    }

    /**
     * As with the acuse handler, the event is ignored and the SAT validation command is run with
     * no arguments.
     */
    public void estatusSat(ActionEvent actionEvent) {
        model.getValidacionSATCommand().execute();
    }

}
