/*
 * JavaFX form controller for service orders that pairs a capture form with a searchable results
 * table, all bound to one OrdenesServiciosModel. initialize binds the header fields, builds the
 * concept grid, wires the search filters and result columns, and ties the option menu items to the
 * selected order's status. User actions read the single selected row from the model, then load it
 * into the form, open a dialog, or call the production service for PDF regeneration and email.
 * Saving, searching, exporting and cancelling run as model commands, and the base view shows a
 * busy state while a save or search runs.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.OrdenesServiciosModel;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Controller over the shared base form; the inherited model, base and visualizer fields are used
 * throughout without being created here.
 */
public class OrdenesServiciosController
        extends FormController<OrdenesServiciosModel, OrdenServicioVO> {

    /**
     * Capture-form controls; each is bound to a model property in initialize, so the model holds
     * the values that the save command uses.
     */
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<ContactoTO> contacto;
    @FXML
    private LabeledTextArea comentarios;

    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledText comision;

    @FXML
    private Label subtotal;
    @FXML
    private Label total;

    /**
     * Search filter controls, bound in initSearch to the model's f-prefixed filter properties
     * rather than to the capture form.
     */
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;
    @FXML
    private LabeledChoice<EstatusDocumentoAdmin> festatus;
    @FXML
    private LabeledText ffolio;
    @FXML
    private LabeledChoice ftipoFecha;
    @FXML
    private LabeledDateRangePicker frangos;

    @FXML
    protected ShiroButton btnShow;

    @FXML
    private ShiroButton btnGenerar;

    @FXML
    protected ShiroButton btnPrevio;

    @FXML
    private MenuButton btnOptions;
    /**
     * Option menu entries bound in initOptions, each with a status test on the selected order that
     * decides whether it can be used.
     */
    public DynamicMenuItem<OrdenServicioVO> mnEmail;
    public DynamicMenuItem<OrdenServicioVO> mnTerminar;
    public DynamicMenuItem<OrdenServicioVO> mnPdf;
    public DynamicMenuItem<OrdenServicioVO> mnCancelar;
    public DynamicMenuItem<OrdenServicioVO> mnDuplicar;
    public DynamicMenuItem<OrdenServicioVO> mnAsignar;
    public DynamicMenuItem<OrdenServicioVO> mnCerrar;
    @FXML
    private CheckBox imprimir;

    /**
     * The production service is fetched from the bean container once, when the controller is
     * constructed.
     */
    private final IProduccionService produccionService = BeanUtil.getBean(IProduccionService.class);

    @FXML
    private FTableView<PartidaOrdenServicioVO> tvConceptos;

    public OrdenesServiciosController() {
        // Each controller creates its own model instance and hands it to the base form along with
        // the two identifying strings.
        super(new OrdenesServiciosModel(), "mule", "ordenesServicios");
    }

    @Override
    public void initialize() {
        super.initialize();

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente,
                model.getClientes(), model.clienteBaseProperty());

        // The client validator reports through the inherited visualizer, and its result feeds the
        // form validation that gates btnGenerar.
        cliente.setValidator(model.getClienteValidator(), visualizer);
        // The context action adds a client straight into the model's client list and
        // selected-client property, so a new client is selected right away.
        cliente.setContextOptions(new MenuItem[]{
                ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty())
        });

        // Contacts are shown as first name, both surnames and mobile in brackets, with null parts
        // printed as empty; for example "Ana", "Ruiz", null, null gives "Ana Ruiz  []".
        contacto.bind(model.getContactos(), model.contactoProperty(),
                StringConverterUtil.createConverter(x -> String.format("%s %s %s [%s]",
                        x.getNombre(), Objects.toString(x.getApellidoPaterno(), ""),
                        Objects.toString(x.getApellidoMaterno(), ""), Objects.toString(x.getCelular(), "")), model.getContactos()),
                CommonSelectors.getContactoComparator(), CommonSelectors.buildContactoColumns());

        // Both contact actions receive the selected-client property, so new or edited contacts are
        // tied to the client chosen at that moment.
        contacto.setContextOptions(new MenuItem[] {
                ClienteHelper.createAgregarContactoMenu(model.getContactos(),
                        model.contactoProperty(), model.clienteBaseProperty()),
                ClienteHelper.createEditarContactoMenu(model.getContactos(),
                        model.contactoProperty(), model.clienteBaseProperty())
        });

        // The labels are bidirectionally bound through a money converter, so model subtotal and
        // total changes appear formatted without manual refreshes.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());

        // Commission uses the decimal format rather than the money format, matching the percentage
        // column in the concept grid.
        comision.bindBidirectional(model.comisionProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT));

        comentarios.bindBidirectional(model.comentariosProperty());

        initConceptos();
        // The focus request is queued with Platform.runLater so that it runs on a later pass of
        // the FX thread rather than inside initialize.
        Platform.runLater(() -> cliente.requestFocus());

        initSearch();

        initOptions();

        // Generate stays disabled until every registered form validation passes.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());

        // The print checkbox writes into the model's imprimir flag, which the model reads on its
        // own terms.
        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Show is usable only while a result row is selected, which guarantees get(0) below has an
        // element.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // The row in the table is replaced by the full VO from the model, and totals are
            // recomputed from its line items before display.
            OrdenServicioVO mo = model.findEntidadVO(model.selectedItemesProperty().get(0));
            mo.recalcularTotalesBasePartidas();
            DialogPop<OrdenServicioVO> dialog = new DialogPop<>(mo, Scenes.ORDEN_SERVICIO_A_DETALLE,
                    Configs.getInstance(), "Orden Producción");
            // Next and previous buttons map a position in the search results to a full VO,
            // starting at the selected index and bounded by the result count.
            dialog.showNextPrevButton(index -> model.findEntidadVO(model.getSearchResult().get(index)),
                    model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
    }

    private void initOptions() {
        initShowButton();

        // The options menu follows the same selection rule as the show button.
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Single selection makes get(0) the only selected order in every handler below.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

        // Only the first change in each notification is inspected, and removals leave the bindings
        // as they were. For a selected AFECTADO order, Terminar, PDF, Email and Asignar are
        // enabled while Cerrar is not; a BORRADOR order enables Terminar, and neither PDF nor
        // Email.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends OrdenServicioVO> c) -> {
            if (c.next()) {
                if (!c.wasRemoved()) {
                    mnTerminar.bind(model.selectedItemesProperty().get(0),
                            o-> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR) || o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                    mnPdf.bind(model.selectedItemesProperty().get(0),
                    o-> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) || o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)
                            || o.getEstatus().equals(EstatusDocumentoAdmin.CERRADO) || o.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA));
                    mnEmail.bind(model.selectedItemesProperty().get(0),
                    o-> !o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                    // Duplicar checks only that exactly one order is selected, regardless of
                    // status.
                    mnDuplicar.bind(model.selectedItemesProperty().get(0),
                            o -> (model.selectedItemesProperty().size() == 1));
                    mnAsignar.bind(model.selectedItemesProperty().get(0),
                            o-> o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL_ASIGNADA) || o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                    mnCerrar.bind(model.selectedItemesProperty().get(0),
                            o-> o.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA) || o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL));
                }
            }
        });
    }

    private void initSearch() {
        CommonSelectors.configureClientesFacturacionAutocomplete(fcliente, model.getClientes(), model.fclienteProperty());
        fvendedor.bind(model.getVendedores(), model.fvendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());

        // Date types are shown through their own toString, since the choice is declared with a raw
        // type.
        ftipoFecha.bind(model.getTiposFecha(), model.tipoFechaProperty(), (Object x) -> String.format("%s", x.toString()));

        frangos.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
        // The enabled flag is bound both ways, so enabling or disabling the range picker switches
        // date filtering in the model on or off.
        frangos.enabledProperty().bindBidirectional(model.filtraFechaProperty());

        ffolio.bindBidirectional(model.ffolioProperty());

        festatus.bind(model.getEstatuses(), model.festatusProperty(), EstatusDocumentoAdmin::getNombre);

        // A null or empty folio is shown as an empty cell.
        TableColumn foColumn = new ColumnBuilder<OrdenServicioVO, String>("Folio").getter(x -> x.getFolio()!= null && !x.getFolio().isEmpty() ? x.getFolio() : "").width(100d).build();
        // These columns read values by property name, not through getters.
        TableColumn cliColumn = new ColumnBuilder("Cliente", "cliente").width(250d).build();
        TableColumn conColumn = new ColumnBuilder("Contacto", "contacto").width(250d).build();
        TableColumn vendedorColumn = new ColumnBuilder("Vendedor", "vendedor").width(250d).build();
        TableColumn colabColumn = new ColumnBuilder("Colaboradores", "colaboradores").width(250d).build();
        TableColumn fechaColumn = new ColumnBuilder<OrdenServicioVO, String>("F.Captura").getter(x -> x.getFechaCaptura().toString()).width(200d).build();
        // Orders without a closing date show an empty cell instead of failing on null.
        TableColumn fechaCColumn = new ColumnBuilder<OrdenServicioVO, String>("F.Cierre").getter(x -> x.getFechaCierre() != null ? x.getFechaCierre().toString() : "").width(200d).build();
        // Amounts are shown as formatted text, so a currency comparator is attached to sort them
        // as amounts rather than as strings.
        TableColumn comColumn = new ColumnBuilder<OrdenServicioVO, String>("Comisión").getter(x -> Formatter.MONEY_FORMAT.format(x.getComision())).currecyComparator().width(100d).build();
        TableColumn subColumn = new ColumnBuilder<OrdenServicioVO, String>("Subotal").getter(x -> Formatter.MONEY_FORMAT.format(x.getSubtotal())).currecyComparator().width(100d).build();
        TableColumn totColumn = new ColumnBuilder<OrdenServicioVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(100d).build();
        TableColumn estColumn = new ColumnBuilder<OrdenServicioVO, String>("Estatus").getter(x -> x.getEstatus().getNombre()).width(150d).build();

        base.getResultados().getColumns().addAll(foColumn, cliColumn, conColumn, vendedorColumn,
                colabColumn, fechaColumn, fechaCColumn, comColumn, subColumn, totColumn, estColumn);

        // Passing null resets the results table to the default row factory.
        base.getResultados().setRowFactory(null);
        // Delete and edit are turned off in the base form; editing an order goes through
        // terminarClick instead.
        disableDelete();
        disableEdit();
    }

    /**
     * Opens the capture dialog for one concept row. The row is taken out of the list before the
     * dialog opens, and it is put back at the slot being edited when the dialog closes. If the
     * dialog is dismissed without a result, the row being edited is reinserted, so the row is
     * never lost.
     */
    private void abrirPopConcepto(int index) {
        PartidaOrdenServicioVO item = model.getConceptos().get(index);
        model.eliminarConcepto(index);
        DialogPop<PartidaOrdenServicioVO> dialog = new DialogPop<>(item, Scenes.ORDEN_SERVICIO_CONCEPTO, Configs.getInstance(), "Conceptos");
        // The lambda below cannot reassign local variables, so the current index and the open row
        // are kept in atomic holders that it mutates.
        AtomicInteger continueIdx = new AtomicInteger(index);
        AtomicReference<PartidaOrdenServicioVO> abierto = new AtomicReference<>(item);
        // When editing the last row, the dialog can keep capturing the following rows
        if (index == model.getConceptos().size()) {
            // The continue callback moves forward one row each time it is used. It stores the
            // saved row at the current index, then takes out the next row and returns it for
            // editing. For example, with index 3 and two uses, rows 3 and 4 are stored and row 5
            // is open when the dialog closes. The closing line after showAndWait then puts the
            // last dialog result at the advanced index.
            dialog.showContinueButton(saved -> {
                model.relacionarConcepto(saved, continueIdx.get());
                continueIdx.set(continueIdx.get() + 1);
                PartidaOrdenServicioVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                abierto.set(nuevo);
                return nuevo;
            });
        }
        // Runs after the dialog closes. orElse reinserts the untouched open row when the dialog
        // returns empty.
        model.relacionarConcepto(dialog.showAndWait().orElse(abierto.get()), continueIdx.get());
    }

    private void initConceptos() {
        // The edit column passes the clicked row's index to abrirPopConcepto and returns the row
        // unchanged; the popup reinserts the edited row itself.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Cantidad", "Cantidad").width(100d).build();
        // Rows without a product show an empty code.
        TableColumn codCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Código").getter(x -> {
            if (x.getProducto() != null) {
                return x.getProducto().getCodigo();
            } else {
                return "";
            }
        }).width(180d).build();
        TableColumn prodCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Producto", "descripcion").width(400d).build();
        // Price, commission and amount are left blank for rows with a null quantity.
        TableColumn vuCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Valor Unitario").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
            } else {
                return "";
            }
        }).width(120d).build();
        TableColumn comCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("% Comisión").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getComision());
            } else {
                return "";
            }
        }).width(120d).build();
        TableColumn imCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getImporte());
            } else {
                return "";
            }
        }).width(100d).build();

        tvConceptos.getColumns().addAll(
                TableViewHelper.generateIndexColumn(tvConceptos),
                cmd, cantidadCol, codCol, prodCol, vuCol, comCol, imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
                            // Only rows with a quantity above zero are removed; a row with
                            // quantity zero or less stays in the list and is still returned.
                            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                                model.eliminarConcepto(index);
                            }
                            return conceptoMO;
                        },
                        (PartidaOrdenServicioVO x) -> x.getCantidad() == null));

        // The table displays the model's own concept list through the property wrapper, so
        // removals and reinsertions made by the model show up directly.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // The base view is busy while either a save or a search command is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty()));
    }

    public void duplicarClick() {
        // The form is switched to non-editing mode and the selected order is read before the view
        // switch, and the model then fills the form with a copy of that order.
        base.setEditing(false);
        OrdenServicioVO ordenServicoAduplicar = model.selectedItemesProperty().get(0);
        base.switchClick(new ActionEvent(base.getResultados(), null));
        model.duplicar(ordenServicoAduplicar);
    }

    public void abrirPdfClick() {
        // The PDF is regenerated on the service first, and the file is opened from storage only
        // when the result code is 1; any other code ends without a message.
        OrdenServicio to = model.findEntidad(model.selectedItemesProperty().get(0));
        ResultadoWS rw = produccionService.regeneraPdfOrdenServicio(to);
        if (rw.getResultado() == 1) {
            try {
                FileHelper.openFile(Storage.getInstance().getAsFile(produccionService.getOrdenServicioPdf(to)));
            } catch (StorageException e) {
                // A storage failure is reported as a notification instead of propagating.
                NotificationHelper.showErrorNotif("Orden Servicio", "No se pudo abrir el pdf", null);
            }
        }
    }

    public void enviarEmailClick() {
        // The selected order's id is cast to int for the service call, and the outcome is reported
        // through notifications queued on the FX thread.
        ResultadoWS rw = produccionService.enviaOrdenServicioEmail((int) model.selectedItemesProperty().get(0).getId());
        if (rw.isSuccess()) {
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null));
        } else {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Orden Servicio", "No se pudo enviar el documento", null));
        }
    }

    public void exportarClick(ActionEvent actionEvent) {
        // Export is delegated entirely to the model's command.
        model.getExportarCommand().execute();
    }

    public void terminarClick() {
        // The order is loaded in edit mode at its position in the results, then the view switches
        // to the form, where generarClick can save it.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    public void generarClick() {
        // The status is set to AFECTADO before the save command runs, so the save picks up that
        // status.
        model.setEstatus(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void AsignarClick() {
        OrdenServicioVO vo = model.findEntidadVO(model.selectedItemesProperty().get(0));
        // The title reads "Afectar" for PARCIAL_ASIGNADA or AFECTADO orders, the same statuses
        // that enable mnAsignar, and "Cerrar" for every other status.
        DialogPop<OrdenServicioVO> dialog = new DialogPop<>(vo, Scenes.ORDENES_SERVICIO_TERMINAR_MULTIPLE,
                Configs.getInstance(), (vo.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL_ASIGNADA) || vo.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ? "Afectar" : "Cerrar") + " Orden de Producción");
        dialog.showAndWait();
        // The search is run again after the dialog closes so the results reflect any status change
        // made inside it.
        model.getSearchCommand().execute();
    }
    public void cancelarClick(){
        // Choosing the default button sets the flag to cancel the related orders as well; in every
        // case the selected order is loaded into the model and the cancel command runs.
        Platform.runLater(()->DialogHelper.showConfirmDialog("Cancelar Pedidos Relacionados", "Desea tambien cancelar los Pedidos relacionados ?", result -> {
            model.setCancelarPedidosRelacionados(result.getButtonData().isDefaultButton());
            model.editEntidad(model.selectedItemesProperty().get(0));
            model.getCancelarCommand().execute();
        }));
    }
}
