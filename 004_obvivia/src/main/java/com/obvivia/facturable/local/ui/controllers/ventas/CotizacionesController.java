/*
 * JavaFX form controller for quotations. It binds the editing form, the totals labels and the
 * search filters to a CotizacionesModel. It fills a concept table whose rows are edited in a
 * dialog, and it wires context menu actions that act on the row selected in the search results.
 * Most actions read the first entry of selectedItemesProperty(), so they expect a selected result.
 * Concept edits always go through abrirPopConcepto, which takes the row out of the model list and
 * puts a row back when the dialog closes.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.CotizacionConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.CotizacionesModel;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * The model, base and visualizer used below come from FormController. The second type argument is
 * the row type of the search results table.
 */
public class CotizacionesController extends FormController<CotizacionesModel, ResultadoBusquedaCotizacionVO> {
    @FXML
    private LabeledRadio<TipoReceptorCotizacion> tipoReceptor;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<ProspectoTO> prospecto;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledText tc;
    @FXML
    private LabeledText referencia;
    @FXML
    private LabeledTextArea comentarios;
    @FXML
    private LabeledDatePicker fechaEstimada;
    @FXML
    private LabeledDatePicker fechaVigencia;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledLabel vendedorTitular;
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
    private LabeledText frazon;
    @FXML
    private LabeledText fdescripcion;
    @FXML
    private LabeledChoice<EstatusDocumentoAdmin> festatus;
    @FXML
    private LabeledChoice<MonedaTO> fmoneda;
    @FXML
    private LabeledText ffolio;
    @FXML
    private LabeledDateRangePicker rangoCreacion;
    @FXML
    private LabeledDateRangePicker rangoEntrega;

    @FXML
    protected ShiroButton btnShow;

    @FXML
    private ShiroButton btnGenerar;

    @FXML
    private DynamicMenuItem<ResultadoBusquedaCotizacionVO> mnTerminar;
    public DynamicMenuItem<ResultadoBusquedaCotizacionVO> mnEmail;
    public DynamicMenuItem<ResultadoBusquedaCotizacionVO> mnPdf;
    public DynamicMenuItem<ResultadoBusquedaCotizacionVO> mnCancelar;
    public DynamicMenuItem<ResultadoBusquedaCotizacionVO> mnDuplicar;

    @FXML
    private CheckBox imprimir;

    /**
     * Looked up once when the controller is built. It is used here only for PDF regeneration and
     * retrieval.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    @FXML
    private FTableView<CotizacionPartidaTO> tvConceptos;

    public CotizacionesController() {
        super(new CotizacionesModel(), "mule", "pedido");
    }

    @Override
    public void initialize() {
        super.initialize();

        // Each option is labelled with its enum constant name.
        tipoReceptor.bind(model.getTiposReceptor(), model.tipoReceptorProperty(), Enum::name);
        // Visible and managed are bound to the same condition, so the hidden selector also gives
        // up its layout space. Only the selector that matches the receptor type is shown.
        cliente.visibleProperty().bind(tipoReceptor.selectedProperty().isEqualTo(TipoReceptorCotizacion.CLIENTE));
        cliente.managedProperty().bind(tipoReceptor.selectedProperty().isEqualTo(TipoReceptorCotizacion.CLIENTE));
        prospecto.visibleProperty().bind(tipoReceptor.selectedProperty().isEqualTo(TipoReceptorCotizacion.PROSPECTO));
        prospecto.managedProperty().bind(tipoReceptor.selectedProperty().isEqualTo(TipoReceptorCotizacion.PROSPECTO));

        // Clients picked here are written to clienteBaseProperty. The validator reports errors
        // through the inherited visualizer, and the context menu can add a client to the model's
        // list.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.setContextOptions(ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty()));

        CommonSelectors.configureProspectosAutocomplete(prospecto,model.getProspectos(),model.prospectoProperty());
        prospecto.setValidator(model.getProspectoValidator(),visualizer);
        // The add-prospect menu receives both the visible prospect list and the full list held by
        // the model.
        prospecto.setContextOptions(ClienteHelper.createAgregarProspectoMenu(model.getProspectos(), model.getAllProspectos(), model.prospectoProperty()));

        // Options show as "[code] description". For example, code USD with description Dolar
        // displays "[USD] Dolar".
        moneda.bind(model.getMonedas(), model.monedaProperty(), (x) -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        // The exchange rate text is converted to and from a BigDecimal in the model.
        tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
        referencia.bindBidirectional(model.referenciaProperty());
        fechaEstimada.bindBidirectional(model.fechaEstimadaProperty());
        fechaVigencia.bindBidirectional(model.fechaVigenciaProperty());

        // The totals are Labels, so they cannot be typed into. In practice the binding only shows
        // model values through the money format.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        // The seller selector is enabled only while the model marks the seller as editable.
        vendedor.disableProperty().bind(model.vendedorEditableProperty().not());
        // vendedorTitular is shown only when the account's seller is non-null and has a non-empty
        // full name. A null seller, or one with an empty name, hides it.
        model.vendedorCtaProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && !newValue.getNombreCompleto().isEmpty()) {
                vendedorTitular.setVisible(true);
                vendedorTitular.setValue(model.vendedorCtaProperty().get().getNombreCompleto());
            } else {
                vendedorTitular.setVisible(false);
            }
        });


        comentarios.bindBidirectional(model.comentariosProperty());

        // The concept table is set up before the scene-level shortcut below, because that shortcut
        // opens rows of this table.
        initConceptos();

        // Shortcut+N opens the concept dialog on the last row while editing
        Platform.runLater(() -> {
            // This runs later because the root node may not be attached to a scene while
            // initialize executes, so getScene() could not be used yet.
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

                @Override
                public void handle(KeyEvent ke) {
                    if (keyComb.match(ke)) {
                        // Consumed so that no other handler in the scene also reacts to
                        // Shortcut+N.
                        ke.consume();

                        if (!base.isModoBusqueda()) {
                            // In search mode the shortcut is ignored. Passing the last index makes
                            // abrirPopConcepto see the edited row as the last one, which enables
                            // its continue button.
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            // Focus is requested here, after the scene exists, so the form opens on the client
            // selector.
            cliente.requestFocus();
        });

        initSearch();
        initOptions();

        // Saving and generating are each gated by their own permission.
        base.getSaveButton().setPermiso(Permiso.COTIZACIONES_GUARDAR.getPermiso());
        btnGenerar.setPermiso(Permiso.COTIZACIONES_GENERAR.getPermiso());

        // Generar stays disabled until the whole form passes model validation.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());

        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The button is enabled only when the model reports a selection.
        btnShow.disableProperty().bind(model.areSelected().not());

        btnShow.setOnAction(event -> {
            // The dialog opens on the full entity resolved from the first selected result row.
            CotizacionTO mo = model.findEntidad(model.selectedItemesProperty().get(0));
            DialogPop<CotizacionTO> dialog = new DialogPop<>(mo, Scenes.COTIZACION_DETALLE, Configs.getInstance(), "Cotización");
            // Next and previous move by index through the current search results. They start at
            // the selected index and are bounded by the result count.
            dialog.showNextPrevButton(index -> {
                return model.findEntidad(model.getSearchResult().get(index));
            }, model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
    }

    private void initOptions() {
        initShowButton();

        // Single selection guarantees that get(0) is the only selected row wherever the actions
        // use it.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaCotizacionVO>) c -> {
            // Only the first change is examined. A change that removes items skips the rebinding,
            // so the menu items keep the previous row and its status tests.
            if (c.next() && !c.wasRemoved()) {
                // Terminar's test passes only for BORRADOR.
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                // Cancelar's test passes for BORRADOR or AFECTADO.
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR) || o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                // The PDF test passes for AFECTADO, PARCIAL, CERRADO or ASIGNADA, which are the
                // statuses that abrirPdfClick regenerates.
                mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)
                        || o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)
                        || o.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)
                        || o.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA));
                // The email test passes for every status except BORRADOR.
                mnEmail.bind(model.selectedItemesProperty().get(0), o -> !o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
            }
        });
    }

    private void initSearch() {
        frazon.bindBidirectional(model.frazonSocialProperty());
        fdescripcion.bindBidirectional(model.fdescripcionProperty());
        // Each date range has an enabled flag bound to a model boolean. This lets the model tell
        // whether that range takes part in the search.
        rangoCreacion.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        rangoCreacion.enabledProperty().bindBidirectional(model.fcreacionProperty());
        rangoEntrega.bindBidirectional(model.feinicialProperty(), model.fefinalProperty());
        rangoEntrega.enabledProperty().bindBidirectional(model.fentregaProperty());
        ffolio.bindBidirectional(model.ffolioProperty());
        // Filter currencies show only their code, unlike the form selector, which adds the
        // description.
        fmoneda.bind(model.getMonedas(), model.fmonedaProperty(), MonedaTO::getmoneda);
        festatus.bind(model.getEstatuses(), model.festatusProperty(), EstatusDocumentoAdmin::getNombre);

        TableColumn foColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Folio", "folio").width(100D).build();
        TableColumn trColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Tipo", "tipoReceptor").width(100D).build();
        // The name is resolved per cell by a linear scan of the loaded clients or of all
        // prospects, matching on idReceptor. Any receptor type other than CLIENTE is looked up as
        // a prospect. An id missing from the lists shows an empty name.
        TableColumn rsColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Nombre").getter(x -> {
            if (x.getTipoReceptor().equals(TipoReceptorCotizacion.CLIENTE)) {
                ClienteBase cliente = model.getClientes().stream().filter(e -> x.getIdReceptor().intValue() == e.getIdCliente()).findFirst().orElse(null);
                return cliente != null ? cliente.getRazonSocial() : "";
            } else {
                ProspectoTO prospecto = model.getAllProspectos().stream().filter(e -> x.getIdReceptor().intValue() == e.getIdProspecto()).findFirst().orElse(null);
                return prospecto != null ? prospecto.getNombre() : "";
            }
        }).width(250D).build();
        TableColumn referenciaColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Referencia").getter(ResultadoBusquedaCotizacionVO::getReferencia).width(200D).build();
        TableColumn fechaColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("F. Creación").getter(x -> x.getFecha().toString()).width(200D).build();
        TableColumn fechaEColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("F. Entrega").getter(x -> x.getFechaEstimada().toString()).width(200D).build();
        // The cell value is a money-formatted string, so this column is given currecyComparator
        // instead of the default string ordering.
        TableColumn totColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100D).build();
        TableColumn estColumn = new ColumnBuilder<ResultadoBusquedaCotizacionVO, String>("Estatus").getter(x -> x.getEstatus().getNombre()).width(150D).build();

        base.getResultados().getColumns().addAll(foColumn, trColumn, rsColumn, referenciaColumn, fechaColumn, fechaEColumn, totColumn, estColumn);
        // Passing null resets the results table to its default row factory.
        base.getResultados().setRowFactory(null);
        // Search results cannot be deleted or edited directly. Changes go through the Terminar and
        // Duplicar menu actions, which load the row into the form.
        disableDelete();
        disableEdit();
    }

    /**
     * Opens the concept dialog for the row at index. The row is taken out of the list while the
     * dialog is open and put back at the slot being edited afterwards, either as the saved result
     * or, when the dialog is dismissed, as the row being edited.
     */
    private void abrirPopConcepto(int index) {
        // The row is removed before the dialog opens, so the model list shrinks by one. With three
        // rows and index 2, the size becomes 2, and the check below sees the last row.
        CotizacionPartidaTO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        // The dialog's concept model is loaded with the quote's price list, currency and exchange
        // rate, so the concept is priced in the same terms as the quote.
        DialogPop<CotizacionPartidaTO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_COTIZACIONES, Configs.getInstance(),
                "Conceptos", x -> ((CotizacionConceptosModel) x).load(model.getListaPrecioId(),
                model.getMoneda(), model.getTipoCambio()));

        // Atomic holders let the continue callback update the position and the current row from
        // inside a lambda.
        AtomicInteger continueIdx = new AtomicInteger(index);
        AtomicReference<CotizacionPartidaTO> actual = new AtomicReference<>(item);
        // Editing the last row allows chaining new concepts with the continue button
        if (index == model.getConceptos().size()) {
            dialog.showContinueButton(
                    (saved) -> {
                        // Each continue puts the saved result at the current position and advances
                        // by one. It then takes the row now at that position out of the list and
                        // edits it next. For example, from index 2 it saves at 2 and pulls row 3.
                        // This relies on relacionarConcepto leaving a row at the following index.
                        model.relacionarConcepto(saved, continueIdx.get());
                        continueIdx.set(continueIdx.get() + 1);
                        CotizacionPartidaTO nuevo = model.getConceptos().get(continueIdx.get());
                        model.eliminarConcepto(continueIdx.get());
                        actual.set(nuevo);
                        return nuevo;
                    }
            );
        }

        // The final dialog result, or the item being edited if the dialog returns nothing, goes
        // back at the current chained position.
        model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()), continueIdx.get());
    }

    private void initConceptos() {
        // The edit column opens the dialog for the clicked index. It returns the row unchanged
        // because abrirPopConcepto already puts the result into the model list.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100D).build();
        // Rows without a product show an empty code.
        TableColumn codCol = new ColumnBuilder<CotizacionPartidaTO, String>("Código").getter(x -> {
            if (x.getProducto() != null) return x.getProducto().getCodigo();
            return "";
        }).width(200D).build();

        TableColumn prodCol = new ColumnBuilder<CotizacionPartidaTO, String>("Producto", "descripcion").width(400D).build();
        // Rows with a null quantity show no unit price or amount, so an incomplete row renders
        // blank.
        TableColumn vuCol = new ColumnBuilder<CotizacionPartidaTO, String>("Valor Unitario").getter(x -> {
            if (x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            return "";
        }).width(100D).build();

        TableColumn imCol = new ColumnBuilder<CotizacionPartidaTO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getMonto());
            return "";
        }).width(100D).build();

        // The discount is shown with the decimal format rather than the money format, and it is
        // blank when no product is set.
        TableColumn desCol = new ColumnBuilder<CotizacionPartidaTO, String>("Descuento").getter(x -> {
            if (x.getProducto() != null)
                return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
            return "";
        }).width(100D).build();

        // The discount column is placed before the amount column, even though it is built after
        // it.
        tvConceptos.getColumns().addAll(cmd, cantidadCol, codCol, prodCol, vuCol, desCol, imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                    // A delete removes the row only when its quantity is above zero. The second
                    // lambda singles out rows with a null quantity, the same rows whose cells
                    // render blank.
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                        model.eliminarConcepto(index);
                    }
                    return conceptoMO;
                }, x -> x.getCantidad() == null));

        // The property wraps the model's own observable list, so concept changes made through the
        // model show up in the table directly.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The form reports busy while any of the save, search, delete or cancel commands is
        // running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or(model.getSearchCommand().runningProperty())
                .or(model.getDeleteCommand().runningProperty())
                .or(model.getCancelarCommand().runningProperty()));
    }

    public void duplicarClick() {
        // The model copies the selected quote into the form. Editing mode is then switched on
        // before switching views, so the form opens ready to edit the copy.
        model.duplicar(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void abrirPdfClick() {
        // The PDF is regenerated first, and a result code of 1 is the only value treated as
        // success. The stored file is then fetched by document id and opened locally.
        ResultadoWS rw = ventasService.regeneraPdfCotizacion(model.findEntidad(model.selectedItemesProperty().get(0)));
        if (rw.getResultado() == 1) {
            try {
                FileHelper.openFile(Storage.getInstance().getAsFile(ventasService.getCotizacionPdf(model.selectedItemesProperty().get(0).getIdDocumento())));
            } catch (StorageException e) {
                // A storage failure and a failed regeneration show different messages, so the user
                // can tell the two apart.
                NotificationHelper.showErrorNotif("Cotización", "No se pudo abrir el pdf", null);
            }
        } else {
            NotificationHelper.showErrorNotif("Cotización", "No se pudo regenerar el pdf", null);
        }
    }

    public void enviarEmailClick() {
        // The receptor's addresses are offered in the dialog for editing. An email is sent only if
        // the dialog returns a list.
        List<String> emails = model.getEmails(model.selectedItemesProperty().get(0).getIdReceptor());
        DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
        dialog.showAndWait().ifPresent(x -> model.enviaEmail(model.selectedItemesProperty().get(0), x));
    }

    public void terminarClick() {
        base.setEditing(true);
        // The editing index records where the selected row sits in the results before the entity
        // is loaded and the view switches to the form.
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void cancelarClick() {
        // The selected quote is loaded into the model first, so the cancel command acts on that
        // entity.
        model.editEntidad(model.selectedItemesProperty().get(0));
        model.getCancelarCommand().execute();
    }

    public void generarClick() {
        // The status is set to AFECTADO before the save runs, so this path stores the quote under
        // that status.
        model.setEstatus(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void anexosClick(ActionEvent actionEvent) {
        // The dialog model is given the document id and the parent type COTIZACION before
        // actualizarGrid is called, so the grid loads the attachments of the selected quote.
        DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
        ((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdDocumento());
        ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.COTIZACION);
        ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
        dialog.showAndWait();
    }
}
