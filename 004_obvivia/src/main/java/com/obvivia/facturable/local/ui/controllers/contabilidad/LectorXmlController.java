/*
 * Backs a screen that uploads XML or ZIP files of fiscal receipts (CFD), registers them through
 * the model, and lists the search results in a multi-select table. initialize binds every form
 * control to a LectorXmlModel property, attaches the validators, builds the table columns and
 * installs a selection listener. That listener re-binds the row menu items to the first selected
 * row on each selection change, with enabling rules that depend on the row's registration status,
 * receipt type and CFD status, and on the ftipoCFD choice. Most actions store the chosen row in
 * the model's entidad and then run a model command, so the command works on that row.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.contabilidad.LectorXmlModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.stage.FileChooser;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model and the visualizer used for validation are not declared here, so they come from
 * PaneController; the model is the LectorXmlModel passed in the constructor.
 */
public class LectorXmlController extends PaneController<LectorXmlModel> {

    private static final Logger logger = LoggerFactory.getLogger(LectorXmlController.class);

    /**
     * Shows archivoNombre, the display name of the last uploaded file, and is checked by the
     * model's archivo validator.
     */
    @FXML
    private LabeledText archivo;
    @FXML
    private LabeledChoice<SucursalTO> sucursal;
    @FXML
    private LabeledChoice<TipoCFD> tipoCFD;
    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledText razonSocial;
    @FXML
    private LabeledChoice<TipoFecha> tipoFecha;
    /**
     * A second TipoCFD choice, kept apart from tipoCFD, bound to ftipoCFDProperty; its value picks
     * the status enum for the Estatus CFD column and the rule set for the row menu items.
     */
    @FXML
    private LabeledChoice<TipoCFD> ftipoCFD;
    @FXML
    private LabeledChoice<TipoComprobante> tipo;

    @FXML
    private LabeledDatePicker fechaInicial;
    @FXML
    private LabeledDatePicker fechaFinal;


    /**
     * Result table, filled from the model's detalles list and set to multiple selection in
     * initDetalle.
     */
    @FXML
    private FTableView<CfdImportacionResultadoVO> detalle;

    /**
     * Read-only label whose text follows the model's numRegistros property one way.
     */
    @FXML
    private Label numRegistros;
    /**
     * Enabled only while the sucursal validator is valid, whatever the other validators report.
     */
    @FXML
    private Button btnSubir;

    //opciones de Menu
    @FXML
    private MenuButton btnOptions;

    /**
     * These items are not FXML-injected here; initOptionMenu re-binds each one to the first
     * selected row with a predicate that decides when it is enabled.
     */
    public DynamicMenuItem<CfdImportacionResultadoVO> mnValidacionesXML;
    public DynamicMenuItem<CfdImportacionResultadoVO> mnDescargarXML;
    public DynamicMenuItem<CfdImportacionResultadoVO> mnDescargarPDF;
    public DynamicMenuItem<CfdImportacionResultadoVO> mnTerminar;

    public DynamicMenuItem<CfdImportacionResultadoVO> mnAplicarNC;
    public DynamicMenuItem<CfdImportacionResultadoVO> mnAplicarPago;
    public DynamicMenuItem<CfdImportacionResultadoVO> mnEliminar;

    public DynamicMenuItem<CfdImportacionResultadoVO> mnComprobantes;

    /**
     * Creates the model once per controller, so all bindings below share this single instance.
     */
    public LectorXmlController() {
        super(new LectorXmlModel());
    }

    /**
     * Besides the two-way bindings, btnSubir's disable state is tied to the sucursal validator, so
     * it tracks that one check only.
     */
    @FXML
    public void initialize() {
        // sync properties

        btnSubir.disableProperty().bind(model.getSucursalValidator().getValidationStatus().validProperty().not());
        archivo.bindBidirectional(model.archivoNombreProperty());
        // Choices come from getSucursales, the selection is written to sucursalProperty, and each
        // item is shown by its getSucursal text.
        sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal);
        // tipoCFD and ftipoCFD share the same getTipos list but write to different model
        // properties, and both show the enum constant name.
        tipoCFD.bind(model.getTipos(), model.tipoCFDProperty(), Enum::name);
        rfc.bindBidirectional(model.rfcProperty());
        tipoFecha.bind(model.getTiposFecha(), model.tipoFechaProperty(), TipoFecha::getValor);
        fechaInicial.bindBidirectional(model.fechaInicialProperty());
        fechaFinal.bindBidirectional(model.fechaFinalProperty());
        tipo.bind(model.getTiposComprobante(), model.tipoComprobanteProperty(), TipoComprobante::getString);
        ftipoCFD.bind(model.getTipos(), model.ftipoCFDProperty(), Enum::name);
        // One-way binding: the label cannot be edited and always mirrors the model's count text.
        numRegistros.textProperty().bind(model.numRegistrosProperty());

        // set validations
        Platform.runLater(() -> {
            // Queued with Platform.runLater, these validators are attached only after initialize
            // has returned on the FX thread.
            archivo.setValidator(model.getArchivoValidator(), visualizer);
            sucursal.setValidator(model.getSucursalValidator(), visualizer);
            tipoCFD.setValidator(model.getTipoValidator(), visualizer);

            ftipoCFD.setValidator(model.getfTipoCFDValidator(), visualizer);
            tipoFecha.setValidator(model.getftipoFechaValidator(), visualizer);
            tipo.setValidator(model.getftipoComprobanteValidator(), visualizer);
        });

        // The table must exist before initOptionMenu, which adds a listener to its selection
        // model.
        initDetalle();
        initOptionMenu();
    }


    /**
     * Builds ten String columns with fixed widths; every getter reads one
     * CfdImportacionResultadoVO row.
     */
    private void initDetalle() {
        TableColumn idCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("UUID")
                .getter(m -> m.getUuid())
                .width(250)
                .build();

        TableColumn folCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Folio")
                .getter(m -> m.getFolio())
                .width(100)
                .build();

        // Shows the date's toString form, so sorting this column is by that text.
        TableColumn fechaColumn = new ColumnBuilder<CfdImportacionResultadoVO, String>("Fecha")
                .getter(x -> x.getFecha().toString())
                .width(200)
                .build();


        TableColumn desCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("RFC")
                .getter(m -> m.getRfc())
                .width(120)
                .build();
        TableColumn rzCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Razón Social")
                .getter(m -> m.getRazonSocial())
                .width(250)
                .build();

        TableColumn fechaAColumn = new ColumnBuilder<CfdImportacionResultadoVO, String>("Fecha Aceptación")
                .getter(x -> x.getFechaRecepcion().toString())
                .width(200)
                .build();

        // A null or non-positive type id shows an empty cell; otherwise the id is mapped through
        // TipoComprobante.getByTipo to its display string.
        TableColumn tipoCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Tipo Comprobante")
                .getter(x -> {
                    if (x.getIdTipoComprobante() != null && x.getIdTipoComprobante() > 0) {
                        return TipoComprobante.getByTipo(x.getIdTipoComprobante()).getString();
                    }
                    return "";
                })
                .width(150)
                .build();

        // Same pattern: an id of null or 0 or less gives "", otherwise EstatusRegistro.fromInt
        // gives the message.
        TableColumn estatusCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Estatus")
                .getter(x -> {
                    if (x.getIdEstatus() != null && x.getIdEstatus() > 0) {
                        return EstatusRegistro.fromInt(x.getIdEstatus()).getMensaje();
                    }
                    return "";
                })
                .width(150)
                .build();

        // The text is read from the current ftipoCFD when the cell is drawn: CLIENTE or NOMINA
        // decode through EstatusDocumento, any other non-null choice through EstatusCfdProveedor,
        // and a status of 0 or a null ftipoCFD leave the cell blank.
        TableColumn estatusCfdCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Estatus CFD")
                .getter(x -> {
                    if (x.getEstatusCfd() > 0 && model.getfTipoCFD() != null) {
                        if (model.getfTipoCFD().equals(TipoCFD.CLIENTE) || model.getfTipoCFD().equals(TipoCFD.NOMINA)) {
                            return EstatusDocumento.fromInt(x.getEstatusCfd()).getString();
                        } else {
                            return EstatusCfdProveedor.fromInt(x.getEstatusCfd()).getString();
                        }
                    }
                    return "";
                })
                .width(150)
                .build();

        // The value is rendered as money text, and currecyComparator lets the column sort by
        // amount rather than by that text.
        TableColumn totCol = new ColumnBuilder<CfdImportacionResultadoVO, String>("Total")
                .getter(m -> Formatter.MONEY_FORMAT.format(m.getTotal()))
                .currecyComparator()
                .width(150)
                .build();


        // The column order here is the left-to-right order on screen.
        detalle.getColumns().addAll(
                idCol,
                folCol,
                fechaColumn,
                desCol,
                rzCol,
                fechaAColumn,
                tipoCol,
                estatusCol,
                estatusCfdCol,
                totCol);
        // Wraps the model's detalles list in a property, so rows the model adds or clears show up
        // in the table.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalles()));

        // Multiple selection is what lets terminarClick act on several rows and mnValidacionesXML
        // accept more than one.
        detalle.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

    }

    /**
     * Drives the options menu from the selection: the button follows bolAreSelected, and each menu
     * item gets a fresh enable predicate tied to the first selected row.
     */
    private void initOptionMenu() {

        // The button is disabled whenever bolAreSelected is false, which the listener below keeps
        // in step with the selection size.
        btnOptions.disableProperty().bind(model.bolAreSelected().not());
        // Runs on every change to the selected rows, so the bindings always point at the current
        // first row.
        detalle.getSelectionModel().getSelectedItems().addListener((ListChangeListener<CfdImportacionResultadoVO>) c -> {
            // Only the first change in the event is examined before the bindings are rebuilt from
            // the full current selection.
            if (c.next()) {
                // bolAreSelected disables btnOptions once the selection is empty. Then the menu
                // items keep their last binding, out of reach.
                model.setBolAreSelected(detalle.getSelectionModel().getSelectedItems().size() > 0);
                // The rebinding is skipped entirely when nothing is selected.
                if (!detalle.getSelectionModel().getSelectedItems().isEmpty()) {
                    // get(0) assumes at least one row is selected. That holds here because an
                    // empty selection was filtered out above.
                    this.mnValidacionesXML.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                            x -> detalle.getSelectionModel().getSelectedItems().size() >= 1);
                    // Both downloads need exactly one row, since their handlers open the file of
                    // the first selected row only.
                    this.mnDescargarXML.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                            x -> detalle.getSelectionModel().getSelectedItems().size() == 1);
                    this.mnDescargarPDF.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                            x -> detalle.getSelectionModel().getSelectedItems().size() == 1);
                    // Enabled only for one selected row whose receipt type is NOMINA and whose
                    // schema is NOMINA_12 or RECIBO_NOMINA.
                    this.mnComprobantes.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                            x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                    (detalle.getSelectionModel().getSelectedItems().get(0)).getIdTipoComprobante() == TipoComprobante.NOMINA.getTipo() &&
                                    ((detalle.getSelectionModel().getSelectedItems().get(0)).getEsquema() == TiposComprobante.NOMINA_12.getTipo() || (detalle.getSelectionModel().getSelectedItems().get(0)).getEsquema() == TiposComprobante.RECIBO_NOMINA.getTipo())
                    );

                    // For CLIENTE or NOMINA the CFD status is compared with EstatusDocumento
                    // constants; PROVEEDOR uses EstatusCfdProveedor below. With a null or other
                    // ftipoCFD, these four items are not rebound here.
                    if (model.getfTipoCFD() != null && (model.getfTipoCFD().equals(TipoCFD.CLIENTE) || model.getfTipoCFD().equals(TipoCFD.NOMINA))) {

                        // Deletion needs a single row that is PROCESADO or IMPORTADO and whose CFD
                        // status is still PENDIENTE.
                        this.mnEliminar.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() || detalle.getSelectionModel().getSelectedItems().get(0).getIdEstatus() == EstatusRegistro.IMPORTADO.getEstatus()) &&
                                        detalle.getSelectionModel().getSelectedItems().get(0).getEstatusCfd() == EstatusDocumento.PENDIENTE.getEstatus());

                        // There is no count check: with several rows selected it is enabled when
                        // the first row is PROCESADO and PENDIENTE, and terminarClick then handles
                        // every selected row.
                        this.mnTerminar.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusDocumento.PENDIENTE.getEstatus());

                        // Applying a credit note needs one PROCESADO row of type EGRESO whose CFD
                        // status is PENDIENTE or PARCIAL.
                        this.mnAplicarNC.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo() &&
                                        ((detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusDocumento.PENDIENTE.getEstatus() ||
                                                (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusDocumento.PARCIAL.getEstatus()));

                        // Same rule as the credit note item, but for rows of type PAGO.
                        this.mnAplicarPago.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdTipoComprobante() == TipoComprobante.PAGO.getTipo() &&
                                        ((detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusDocumento.PENDIENTE.getEstatus() ||
                                                (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusDocumento.PARCIAL.getEstatus()));
                    } else if (model.getfTipoCFD() != null && model.getfTipoCFD().equals(TipoCFD.PROVEEDOR)) {
                        // Same rules as the client branch, with the PENDIENTE and PARCIAL values
                        // read from EstatusCfdProveedor.
                        this.mnEliminar.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() || detalle.getSelectionModel().getSelectedItems().get(0).getIdEstatus() == EstatusRegistro.IMPORTADO.getEstatus()) &&
                                        detalle.getSelectionModel().getSelectedItems().get(0).getEstatusCfd() == EstatusCfdProveedor.PENDIENTE.getEstatus());

                        // As in the client branch, only the first selected row is tested.
                        this.mnTerminar.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusCfdProveedor.PENDIENTE.getEstatus());

                        // Supplier variant of the credit note rule: one PROCESADO EGRESO row,
                        // PENDIENTE or PARCIAL.
                        this.mnAplicarNC.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo() &&
                                        ((detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusCfdProveedor.PENDIENTE.getEstatus() ||
                                                (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusCfdProveedor.PARCIAL.getEstatus()));

                        // Supplier variant of the payment rule: one PROCESADO PAGO row, PENDIENTE
                        // or PARCIAL.
                        this.mnAplicarPago.bind(detalle.getSelectionModel().getSelectedItems().get(0),
                                x -> detalle.getSelectionModel().getSelectedItems().size() == 1 &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdEstatus() == EstatusRegistro.PROCESADO.getEstatus() &&
                                        (detalle.getSelectionModel().getSelectedItems().get(0)).getIdTipoComprobante() == TipoComprobante.PAGO.getTipo() &&
                                        ((detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusCfdProveedor.PENDIENTE.getEstatus() ||
                                                (detalle.getSelectionModel().getSelectedItems().get(0)).getEstatusCfd() == EstatusCfdProveedor.PARCIAL.getEstatus()));
                    }
                }
            }
        });
    }


    @Override
    public void save() {
        // Saving this form runs the same search command as buscarClick.
        model.getSearchCmd().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // Defers to the model, which holds all validators of this form.
        return model.formValidation();
    }

    /**
     * Lets the user pick a file, stores it, records its name in the model and then runs the
     * register command.
     */
    public void archivoClick(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Archivos XML ZIP  ", "*.xml", "*.zip");
        // Only .xml and .zip files are offered, under one filter.
        fileChooser.getExtensionFilters().add(extFilter);

        //Show open file dialog
        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
        // A cancelled dialog returns null, and then nothing happens.
        if (file != null) {
            try {
                // The upload goes to the TMP repository of the current session, under the
                // subfolder lector, keeping the chosen file's name.
                StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(file.getName())
                        .setSubFolder("lector");
                try {
                    // openInputStream can throw IOException for an unreadable file, which is
                    // caught by the outer handler and reported as a notification.
                    Storage.getInstance().putFile(new StoragePutRequest(dest, FileUtils.openInputStream(file)));
                    // Runs only after putFile returns without error; a StorageException is logged,
                    // and the method still goes on to set the name and run the register command.
                    DownloadHelper.uploadLectorFile(dest);
                } catch (StorageException e) {
                    logger.error(e.getMessage(), e);
                }

                // The stored name is kept in archivo; the register command run below reads its
                // input from the model.
                model.setArchivo(dest.getFileName());
                // The display name is the path-free base name plus a dot plus the extension, both
                // taken from archivo.
                model.setArchivoNombre(FileUtilities.getNombreArchivoSinRuta(model.getArchivo()) + "." + FileUtilities.getExtension(model.getArchivo()));

                // Called last, so the command sees the archivo and archivoNombre set just above.
                model.getRegistrarCmd().execute();
            } catch (IOException e) {
                // The notification is queued on the FX thread instead of being shown from inside
                // the catch block.
                Platform.runLater(() ->
                        NotificationHelper.showConformationNotif("Lector XMLs", "No se pudo importar el archivo", null));
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException is only logged, so the user sees no message for it.
                logger.error(e.getMessage(), e);
            }
        }
    }

    public void informacionClick(ActionEvent actionEvent) {
        // Only the first selected row is used, even when mnValidacionesXML allows several; its
        // idRegistro is looked up through the model's lector service.
        ResultadoRegistroVO entidad = this.model.getLectorService().getDetalleRegistro(this.detalle.getSelectionModel().getSelectedItems().get(0).getIdRegistro());
        DialogPop<ResultadoRegistroVO> dialog = new DialogPop<>(entidad, Scenes.VALIDACIONES, Configs.getInstance(), "Detalle del Comprobante y Resultado de validaciones");
        dialog.showAndWait();
    }

    public void descargaXmlClick(ActionEvent actionEvent) {
        try {

            // Reads from the FILES repository using the stored file name of the first selected
            // row, then opens the local file; a storage failure becomes an error notification.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setFileName(this.detalle.getSelectionModel().getSelectedItems().get(0).getArchivo().getFileName())));

        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el xml", null);
        }
    }

    public void descargaPdfClick(ActionEvent actionEvent) {
        try {
            // The PDF name comes from the XML name with .xml replaced by .pdf, so "abc.xml" gives
            // "abc.pdf", stored beside the XML.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                    .setFileName(this.detalle.getSelectionModel().getSelectedItems().get(0).getArchivo().getFileName().replaceAll(".xml", ".pdf"))));
        } catch (StorageException e) {
            NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el pdf", null);
        }
    }


    public void eliminarClick(ActionEvent actionEvent) {
        // The delete command works on the model's entidad, so it has to be set before execute.
        model.setEntidad(this.detalle.getSelectionModel().getSelectedItems().get(0));
        model.getDeleteCmd().execute();

    }

    public void terminarClick(ActionEvent actionEvent) {
        // Also guards against a null or empty selection, since this item's predicate does not
        // check the count.
        if (this.detalle.getSelectionModel().getSelectedItems() != null && this.detalle.getSelectionModel().getSelectedItems().size() > 0) {
            // Each row is put in entidad and finished before the next one, so the command runs
            // once per selected row, in selection order.
            for (CfdImportacionResultadoVO selected : this.detalle.getSelectionModel().getSelectedItems()) {
                this.model.setEntidad(selected);
                this.model.getTerminarCmd().execute();
            }
        }
    }

    public void excelClick(ActionEvent actionEvent) {

    }

    public void compensacionesClick(ActionEvent actionEvent) {

        // Like the other single-row actions, the command reads the row from entidad set just
        // before.
        this.model.setEntidad(this.detalle.getSelectionModel().getSelectedItems().get(0));
        this.model.getCompensacionesCmd().execute();
    }

    public void pagosClick(ActionEvent actionEvent) {
        // Same pattern for payments: first selected row into entidad, then the pagos command.
        this.model.setEntidad(this.detalle.getSelectionModel().getSelectedItems().get(0));
        this.model.getPagosCmd().execute();
    }

    public void buscarClick(ActionEvent actionEvent) {
        // Same search as save, run from the search button.
        this.model.getSearchCmd().execute();
    }

    public void consultarComprobnatesClick(ActionEvent actionEvent) {
        // The dialog gets a new VO holding only the first row's idPoliza, which the
        // COMPROBANTES_POLIZA_NOMINA scene receives.
        CfdImportacionResultadoVO entidad = new CfdImportacionResultadoVO();
        entidad.setIdPoliza(this.detalle.getSelectionModel().getSelectedItems().get(0).getIdPoliza());
        DialogPop<CfdImportacionResultadoVO> dialog = new DialogPop<>(entidad, Scenes.COMPROBANTES_POLIZA_NOMINA, Configs.getInstance(), "Comprobantes Relacionados a poliza de Nómina");
        dialog.showAndWait();
    }

}
