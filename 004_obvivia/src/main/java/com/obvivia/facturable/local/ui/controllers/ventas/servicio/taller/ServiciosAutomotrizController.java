/*
 * Runs the JavaFX screen for vehicle workshop service orders, with a capture form and a search
 * view that share one ServiciosAutomotrizModel. initialize binds the form controls, the totals
 * labels and two line tables (parts and labour) to model properties, then initSearch builds the
 * filters and result columns and initOptions ties the action menu to the status of the selected
 * result. Parts and labour rows are edited in a dialog that takes the row out of the model list
 * and puts the dialog result back at a tracked index. Shortcuts and validators are installed later
 * through Platform.runLater. Menu actions read the first selected search result and pass it to
 * model methods or to DialogPop screens.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.helpers.ServiciosHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.ServiciosAutomotrizModel;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.TerminarServicioPaneModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * model, base and visualizer are used below but not declared here, so they come from
 * FormController; the model is typed as ServiciosAutomotrizModel and the search rows as
 * ServicioVehiculoVO.
 */
public class ServiciosAutomotrizController extends FormController<ServiciosAutomotrizModel, ServicioVehiculoVO> {

    // Servicio
    @FXML
    private LabeledAutoComplete2<VehiculoClienteVO> vehiculo;
    /**
     * Contact picker for the service; the vehicle callback enables it, and its own callback
     * enables and focuses the mechanic picker, so capture moves vehicle, kilometraje, contact,
     * mechanic.
     */
    @FXML
    private LabeledAutoComplete2<ContactoTO> contacto;
    /**
     * Mileage text, bound to an integer model property through IntegerConverter and limited by the
     * model's own text formatter.
     */
    @FXML
    private LabeledText kilometraje;
    /**
     * Billing client picker; its property also feeds the contact add/edit menus and enables
     * btnHistorico when set.
     */
    @FXML
    private LabeledAutoComplete2<ClienteBase> cliente;
    /**
     * Read-only folio shown from the model; its context menu asks the model for the next folio.
     */
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledAutoComplete<VendedorTO> mecanico;
    @FXML
    private LabeledChoice<TipoServicioVehiculo> tipoServicio;
    /**
     * Commission, bound to a BigDecimal property and shown in decimal format rather than money
     * format.
     */
    @FXML
    private LabeledText comision;
    @FXML
    private LabeledTextArea comentarios;

    /**
     * These five labels show the order amounts, each bound both ways to a BigDecimal model
     * property through a money-format converter.
     */
    @FXML
    private Label importe;
    @FXML
    private Label descuento;
    @FXML
    private Label subtotal;
    @FXML
    private Label impuestos;
    @FXML
    private Label total;

    /**
     * Parts rows; the items are the model's refacciones list itself, and the row factory in
     * initRefacciones colours rows by their remision state.
     */
    @FXML
    private FTableView<PartidaServicio> tvRefacciones;
    /**
     * Labour rows, backed by the model's manoObra list and set up like the parts table but without
     * the set-aside column or row colouring.
     */
    @FXML
    private FTableView<PartidaServicio> tvManoObra;

    // Search
    @FXML
    private LabeledText frazon;

    /**
     * Date range filter bound to the initial and final date properties of the model; initSearch
     * marks it required.
     */
    @FXML
    private LabeledDateRangePicker ffecha;

    @FXML
    private LabeledChoice<EstatusServicio> festatus;
    @FXML
    private LabeledText ffolio;
    @FXML
    private LabeledAutoComplete2<SucursalTO> fsucursal;

    @FXML
    private LabeledText fplaca;
    @FXML
    private LabeledChoice<TipoFechaServicio> ftipoFecha;

    @FXML
    private LabeledText frfc;
    @FXML
    private LabeledText fmotor;

    @FXML
    private LabeledText fmodelo;
    @FXML
    private LabeledText fmarca;

    @FXML
    private LabeledText fanio;
    @FXML
    private LabeledChoice<TipoServicioVehiculo> ftipoServicio;

    /**
     * btnShow opens the detail of the selected result, btnExcel exports the search result and
     * btnHistorico depends on a chosen client; all three are set up in initShowButton.
     */
    @FXML
    protected ShiroButton btnShow;
    @FXML
    protected ShiroButton btnExcel;
    @FXML
    protected ShiroButton btnHistorico;

    /**
     * Options menu; disabled until a search result is selected.
     */
    @FXML
    private MenuButton btnOptions;

    /**
     * Each action menu item is rebound to the selected service with a status test whenever the
     * selection changes, in initOptions.
     */
    @FXML
    private DynamicMenuItem<ServicioVehiculoVO> mnComenzar;

    @FXML
    private DynamicMenuItem<ServicioVehiculoVO> mnTerminar;

    @FXML
    private DynamicMenuItem<ServicioVehiculoVO> mnEditar;

    @FXML
    public DynamicMenuItem<ServicioVehiculoVO> mnPdf;

    @FXML
    public DynamicMenuItem<ServicioVehiculoVO> mnRegeneraPdf;

    @FXML
    public DynamicMenuItem<ServicioVehiculoVO> mnCancelar;

    @FXML
    public DynamicMenuItem<ServicioVehiculoVO> mnFacturar;

    @FXML
    public DynamicMenuItem<ServicioVehiculoVO> mnEntregar;

    @FXML
    private DynamicMenuItem<ServicioVehiculoVO> mnAnexos;

    @FXML
    private DynamicMenuItem<ServicioVehiculoVO> mnPausar;
    /**
     * Print option, bound both ways to the model's imprimir property.
     */
    @FXML
    private CheckBox imprimir;

    /**
     * Creates the model this controller works on and hands it to FormController together with two
     * fixed strings.
     */
    public ServiciosAutomotrizController() {
        super(new ServiciosAutomotrizModel(), "mule", "servio-automotriz");
    }

    @Override
    public void initialize() {
        super.initialize();

        // Vehicle picker over the model's vehicle list, showing plates, make, model and year; a
        // null make or model becomes an empty string and a year of 0 or less is left blank, so
        // plates ABC, make null, model X, year 0 shows "ABC -  X ".
        vehiculo.bind(
                model.getVehiculos(),
                model.vehiculoProperty(),
                StringConverterUtil.createConverter(z -> String.format("%s - %s %s %s",
                        z.getPlacas(),
                        Objects.toString(z.getMarca(), ""),
                        Objects.toString(z.getModelo(), ""),
                        z.getAnio() > 0 ? z.getAnio() : ""),
                        model.getVehiculos()),
                CommonSelectors.getVehiculoComparator(),
                new TableColumn[]{
                        new ColumnBuilder("Placas", "placas").width(150).build(),
                        new ColumnBuilder("Marca", "marca").width(150).build(),
                        new ColumnBuilder("Model", "modelo").width(150).build(),
                        new ColumnBuilder("Kilometraje", "kilometraje").width(150).build()
                }
        );
        // The vehicle validator is set here and set again in the runLater block below.
        vehiculo.setValidator(model.getVehiculoValidator(), visualizer);
        // After a vehicle is picked, the contact picker is enabled and focus jumps to the mileage
        // field.
        vehiculo.setCallback(() -> {
            contacto.setEnabled(true);
            kilometraje.requestFocus();
        }, true);

        // Right-click on the vehicle picker offers an "Agregar" item that opens the vehicle
        // capture dialog.
        vehiculo.setContextOptions(new MenuItem[]{
                createAgregarVehiculoMenu()
        });

        // Contact text joins name, both surnames and mobile in brackets, with nulls as empty text;
        // name Ana, no surnames, mobile 555 gives "Ana   [555]".
        contacto.bind(
                model.getContactos(),
                model.contactoProperty(),
                StringConverterUtil.createConverter(z -> String.format("%s %s %s [%s]",
                        z.getNombre(),
                        Objects.toString(z.getApellidoPaterno(), ""),
                        Objects.toString(z.getApellidoMaterno(), ""),
                        Objects.toString(z.getCelular(), "")),
                        model.getContactos()),
                CommonSelectors.getContactoComparator(),
                CommonSelectors.buildContactoColumns());
        contacto.setValidator(model.getContactoValidator(), visualizer);
        contacto.setCallback(() -> {
            mecanico.setEnabled(true);
            mecanico.requestFocus();
        }, true);

        // The add and edit contact menus receive the client property as well as the contact list
        // and selection.
        contacto.setContextOptions(new MenuItem[]{
                ClienteHelper.createAgregarContactoMenu(model.getContactos(), model.contactoProperty(), model.clienteProperty()),
                ClienteHelper.createEditarContactoMenu(model.getContactos(), model.contactoProperty(), model.clienteProperty())
        });

        // Client picker setup is delegated to CommonSelectors, bound to the model's client list
        // and client property.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente,
                model.getClientes(),
                model.clienteProperty());


        kilometraje.bindBidirectional(model.kilometrajeProperty(), new IntegerConverter());
        kilometraje.setTextFormatter(model.getFormatterKm());

        folio.bind(model.folioProperty());
        // The folio context menu holds a single item that asks the model for the next folio.
        MenuItem sigFolioMI = new MenuItem("Siguiente folio");
        sigFolioMI.setOnAction(event -> model.siguienteFolio());
        folio.setContextOptions(new MenuItem[]{sigFolioMI});

        // Mechanics are shown by full name, with vendor columns in the drop-down table.
        mecanico.bind(
                model.getMecanicos(),
                model.mecanicoProperty(),
                VendedorTO::getNombreCompleto,
                CommonSelectors.buildVendedorColumns());

        // Service types are shown by catalogue name; the context menu lets the user add or edit a
        // type in the same list and selection.
        tipoServicio.bind(
                model.getTipos(),
                model.tipoServicioVehiculoProperty(),
                Catalogo::getNombre);

        tipoServicio.setContextOptions(new MenuItem[]{
                ServiciosHelper.createAgregarTipoServicioMenu(model.getTipos(), model.tipoServicioVehiculoProperty()),
                ServiciosHelper.createEditarTipoServicioMenu(model.getTipos(), model.tipoServicioVehiculoProperty())
        });

        comision.bindBidirectional(model.comisionProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT));
        comentarios.bindBidirectional(model.comentariosProperty());

        // The totals labels use bidirectional bindings, so the label text and the model amount go
        // through the money converter in both directions.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        impuestos.textProperty().bindBidirectional(model.impuestosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // Parts table first, then labour; initRefacciones also binds the busy state of the base
        // view.
        initRefacciones();
        initManoObra();

        // createShortcuts reads base.getScene(), and this block runs deferred with
        // Platform.runLater, after initialize has returned.
        Platform.runLater(() -> {
            createShortcuts();

            // The vehicle and contact validators are set again here; the mileage and service-type
            // validators are first attached here.
            vehiculo.setValidator(model.getVehiculoValidator(), visualizer);
            contacto.setValidator(model.getContactoValidator(), visualizer);
            kilometraje.setValidator(model.getKilometrajeValidator(), visualizer);
            tipoServicio.setValidator(model.getTipoValidator(), visualizer);

            // Puts the cursor on the vehicle picker, the first step of the capture chain.
            vehiculo.requestFocus();
        });

        // Search filters and result columns, then the show button and the status-driven action
        // menu.
        initSearch();
        initOptions();

        imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());

        // When the model publishes validation errors, they are shown in a modal "Validaciones"
        // dialog.
        model.erroresValidacionProperty().addListener((observable, oldValue, newValue) -> {

            // Shows the dialog only for a non-null, non-empty list that is a different object from
            // the previous value; a null or empty list shows nothing.
            if (newValue != null && newValue != oldValue && newValue.size() > 0) {
                // The dialog gets a new observable list copied from the model's current errors.
                DialogPop<ObservableList<String>> dialog = new DialogPop<ObservableList<String>>(
                        FXCollections.observableArrayList(model.getErroresValidacion())
                        , Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                dialog.showAndWait();
            }
        });
    }

    /**
     * Opens the vehicle capture dialog on a new VehiculoCliente; on confirm, the matching view
     * object is added to the picker list, selected and the contact picker is enabled. Cancel
     * changes nothing.
     */
    private void showCapturaVehiculo() {
        DialogPop<VehiculoCliente> dialog = new DialogPop<>(new VehiculoCliente(), Scenes.VEHICULOS_PANE, Configs.getInstance(), "Vehículo");
        Optional<VehiculoCliente> res = dialog.showAndWait();

        res.ifPresent(to -> {
            // Looks up the view object by the id the dialog returned.
            VehiculoClienteVO vo = model.getVoById(to.getId());


            // Adding to the list before setting the property lets the picker hold a value that is
            // in its own items.
            model.getVehiculos().add(vo);
            model.vehiculoProperty().set(vo);

            contacto.setEnabled(true);
        });

    }

    /**
     * Builds the "Agregar" context item for the vehicle picker; each click opens a new capture
     * dialog.
     */
    private MenuItem createAgregarVehiculoMenu() {
        MenuItem newItem = new MenuItem("Agregar");
        newItem.setOnAction(event -> showCapturaVehiculo());

        return newItem;
    }

    /**
     * Registers Ctrl-key accelerators on the scene; each capture shortcut first checks
     * base.isModoBusqueda so it acts only in the matching view.
     */
    private void createShortcuts() {
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN), () ->
        {
            ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
            dialog.showAndWait();
        });
        // Ctrl+N acts only in search mode, where switchClick moves the user to the form.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), () ->
        {
            if (base.isModoBusqueda())
                base.switchClick(new ActionEvent(base, null));
        });
        // Ctrl+R opens the editor on the last parts row (index size - 1), so the parts list must
        // hold at least one row.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.R, KeyCombination.CONTROL_DOWN), () ->
        {
            if (!base.isModoBusqueda())
            {
                abrirPopRefaccion(model.getRefacciones().size() - 1);
            }
        });
        // Ctrl+M does the same for the last labour row, with the same need for at least one row.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.M, KeyCombination.CONTROL_DOWN), () ->
        {
            if (!base.isModoBusqueda()) {
                abrirPopManoObra(model.getManoObra().size() - 1);
            }
        });
        // Ctrl+E opens vehicle capture from the form view only.
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.E, KeyCombination.CONTROL_DOWN), () ->
        {
            if (!base.isModoBusqueda())
            {
                showCapturaVehiculo();
            }
        });
        base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN), () ->
        {
            // Like the save button, the shortcut saves only a valid form (vehicle and contact chosen).
            if (!base.isModoBusqueda() && model.formValidation().isValid()) {
                model.getSaveCommand().execute();
            }
        });
    }

    /**
     * Sets up the three search-side buttons: glyphs, disabled states and actions.
     */
    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Enabled only while the model reports a selection, so the handler can read element 0.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {

            // Loads the stored entity for the selected row and copies its partidas onto the view
            // object before showing it, so the detail dialog has the line items.
            ServicioVehiculoVO mo = model.selectedItemesProperty().get(0);
            ServicioVehiculo to = model.findEntidad(mo);
            mo.setPartidas(to.getPartidas());

            DialogPop<ServicioVehiculoVO> dialog = new DialogPop<ServicioVehiculoVO>(mo, Scenes.SERVICIO_A_DETALLE,
                    Configs.getInstance(), "Detalle de Servicio");
            // The detail dialog can step through the search result, starting at the selected index
            // and bounded by the result size.
            dialog.showNextPrevButton(
                    index -> model.getSearchResult().get(index),
                    model.selectedIndicesProperty().get(0),
                    model.getSearchResult().size()
            );
            dialog.showAndWait();
        });
        btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
        // Export is disabled while the search result is empty.
        btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
        btnExcel.setOnAction(ev -> model.getExportarCommand().execute());
        btnHistorico.setGraphic(Glyph.create("FontAwesome|BINOCULARS").color(Color.WHITE).size(24));
        // Historic lookup is disabled until a client is chosen.
        btnHistorico.disableProperty().bind(model.clienteProperty().isNull());
    }

    private void initOptions() {
        initShowButton();
        // MenuItems
        btnOptions.disableProperty().bind(model.areSelected().not());

        // Single selection, so the options menu always reflects one service.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // On every selection change the menu items are rebound to the first selected service.
        model.selectedItemesProperty().addListener(
                (ListChangeListener<ServicioVehiculoVO>) c -> {
                    // Only the first change step is read, and rebinding runs only when that step
                    // removed nothing.
                    if (c.next() && !c.wasRemoved()) {
                        // Start accepts only PENDIENTE; edit accepts EJECUCION or TERMINADO.
                        mnComenzar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.PENDIENTE));
                        mnEditar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.EJECUCION)
                                        || o.getEstatus().equals(EstatusServicio.TERMINADO));
                        // Finish and pause both accept only EJECUCION.
                        mnTerminar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.EJECUCION));
                        mnPausar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.EJECUCION));
                        // Cancel accepts PENDIENTE or EJECUCION.
                        mnCancelar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.PENDIENTE)
                                        || o.getEstatus().equals(EstatusServicio.EJECUCION));
                        // PDF and regenerate PDF accept EJECUCION, TERMINADO, FACTURADO or
                        // ENTREGADO, but not PENDIENTE.
                        mnPdf.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.EJECUCION)
                                        || o.getEstatus().equals(EstatusServicio.TERMINADO)
                                        || o.getEstatus().equals(EstatusServicio.FACTURADO)
                                        || o.getEstatus().equals(EstatusServicio.ENTREGADO));
                        mnRegeneraPdf.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.EJECUCION)
                                        || o.getEstatus().equals(EstatusServicio.TERMINADO)
                                        || o.getEstatus().equals(EstatusServicio.FACTURADO)
                                        || o.getEstatus().equals(EstatusServicio.ENTREGADO));
                        // Invoicing accepts only TERMINADO and delivery only FACTURADO, giving the
                        // order PENDIENTE, EJECUCION, TERMINADO, FACTURADO, ENTREGADO.
                        mnFacturar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.TERMINADO));
                        mnEntregar.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.FACTURADO));
                        // Attachments accept PENDIENTE, EJECUCION, FACTURADO and ENTREGADO;
                        // TERMINADO is not in this list.
                        mnAnexos.bind(model.selectedItemesProperty().get(0),
                                o -> o.getEstatus().equals(EstatusServicio.PENDIENTE)
                                        || o.getEstatus().equals(EstatusServicio.EJECUCION)
                                        || o.getEstatus().equals(EstatusServicio.FACTURADO)
                                        || o.getEstatus().equals(EstatusServicio.ENTREGADO));

                    }
                });

    }


    /**
     * Binds the search filters to their model properties and builds the result table columns.
     */
    private void initSearch() {

        frfc.bindBidirectional(model.frfcProperty());
        frazon.bindBidirectional(model.frazonSocialProperty());
        fplaca.bindBidirectional(model.fplacaProperty());
        fmarca.bindBidirectional(model.fmarcaProperty());
        fmodelo.bindBidirectional(model.fmodeloProperty());
        fmotor.bindBidirectional(model.fmotorProperty());
        // Year filter goes through IntegerConverter and the model's formatter.
        fanio.bindBidirectional(model.fanioProperty(), new IntegerConverter());
        fanio.setTextFormatter(model.formatterProperty());
        // One date range control drives both the initial and final filter properties; setRequired
        // marks it required.
        ffecha.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        ffecha.setRequired(true);
        ffolio.bindBidirectional(model.ffolioProperty());
        // Status and date-type filters show the raw enum constant names.
        festatus.bind(
                model.getEstatuses(),
                model.festatusProperty(),
                Enum::name);
        ftipoFecha.bind(
                model.getTiposFechaServicio(),
                model.ftipoFechaProperty(),
                Enum::name);
        // Branch filter shows and lists branches by their name.
        fsucursal.bind(
                model.getSucursales(),
                model.fsucursalProperty(),
                SucursalTO::getSucursal,
                new TableColumn[]{new ColumnBuilder<SucursalTO, String>("Nombre").getter(SucursalTO::getSucursal).width(300).build()
                });
        ftipoServicio.bind(
                model.getTipos(),
                model.ftipoServicioVehiculoProperty(),
                Catalogo::getNombre);


        // Folio, client, make, model, colour and plates columns read bean properties by name.
        TableColumn foColumn = new ColumnBuilder("Folio", "folio").width(100).build();
        TableColumn rsColumn = new ColumnBuilder("Cliente", "cliente").width(350).build();

        TableColumn mvColumn = new ColumnBuilder("Marca", "marca").width(100).build();
        TableColumn movColumn = new ColumnBuilder("Modelo", "modelo").width(100).build();
        TableColumn colColumn = new ColumnBuilder<ServicioVehiculoVO, String>("Color", "color").width(100).build();
        TableColumn pColumn = new ColumnBuilder<ServicioVehiculoVO, String>("Placa", "placas").width(100).build();

        // Date column shows the capture date's toString, or empty text when it is null.
        TableColumn fechaColumn = new ColumnBuilder<ServicioVehiculoVO, String>("Fecha").getter(x ->
        {
            if (x.getFechaCaptura() == null)
                return "";
            return x.getFechaCaptura().toString();
        }).width(200).build();
        // Total is money-formatted, or blank when null.
        TableColumn totalColumn = new ColumnBuilder<ServicioVehiculoVO, String>("Total").getter(x -> {
            if (x.getTotal() == null)
                return "";
            return Formatter.MONEY_FORMAT.format(x.getTotal());
        }).width(100).build();
        // Status column shows the enum name; a row with a null status would fail here.
        TableColumn estColumn = new ColumnBuilder<ServicioVehiculoVO, String>("Estatus").getter(x -> x.getEstatus().name()).width(150).build();
        base.getResultados().getColumns().addAll(foColumn, rsColumn, mvColumn, movColumn, colColumn, pColumn,
                fechaColumn, totalColumn, estColumn);
        // Clears any custom row factory, so result rows use the table's default rows.
        base.getResultados().setRowFactory(null);
        disableDelete();
        disableEdit();
    }

    /**
     * Opens the editor for parts row index; shortcuts and the edit column both call it.
     */
    private void abrirPopRefaccion(int index) {

        // Takes the row out of the list before the dialog opens; the dialog result, or the
        // unchanged open item on cancel, is put back at its index below, so the row count ends
        // where it started.
        PartidaServicio item = model.getRefacciones().get(index);
        model.eliminarRefaccion(index);
        DialogPop<PartidaServicio> dialog = new DialogPop<PartidaServicio>(item
                , Scenes.SERVICIO_A_CONCEPTOS, Configs.getInstance(), "Refacciones");
        // Compare after the removal: index equals the new size only when the edited row was the
        // last one. Only that case gets a continue button, which walks forward through the
        // following rows.
        // AtomicInteger lets the continue callback change the position it works on; a plain
        // local could not be reassigned inside the lambda.
        AtomicInteger continueIdx = new AtomicInteger(index);
        // Holds the row currently open in the dialog; after a continue step it is the newly taken
        // row, so the cancel fallback below puts back that row and not the first one.
        AtomicReference<PartidaServicio> actual = new AtomicReference<>(item);
        if (index == model.getRefacciones().size()) {
            dialog.showContinueButton(
                    saved -> {
                        // Stores the row just edited at the current position, advances one, takes
                        // the following row out of the list and returns it as the dialog's next
                        // item.
                        model.relacionarConceptoRefaccion(saved, continueIdx.get());
                        continueIdx.set(continueIdx.get() + 1);

                        // This needs a row at the advanced position after the reinsertion.
                        PartidaServicio nuevo = model.getRefacciones().get(continueIdx.get());
                        model.eliminarRefaccion(continueIdx.get());
                        actual.set(nuevo);

                        return nuevo;
                    });
        }
        // The final reinsertion uses continueIdx, so after one or more continue steps the row
        // still open in the dialog goes back where it was taken from.
        model.relacionarConceptoRefaccion(
                dialog.showAndWait().orElse(actual.get()),
                continueIdx.get()
        );

    }

    /**
     * Labour counterpart of abrirPopRefaccion, working on the model's manoObra list through
     * eliminarManoObra and relacionarConceptoManoObra.
     */
    private void abrirPopManoObra(int index) {
        PartidaServicio item = model.getManoObra().get(index);

        model.eliminarManoObra(index);
        DialogPop<PartidaServicio> dialog = new DialogPop<PartidaServicio>(item
                , Scenes.SERVICIO_A_CONCEPTOS, Configs.getInstance(), "Mano de Obra");
        // Same scheme as abrirPopRefaccion, applied to the labour list: remove, edit, reinsert at
        // the index of the open row, and offer continue only when the row is the last one.
        AtomicInteger continueIdx = new AtomicInteger(index);
        AtomicReference<PartidaServicio> actual = new AtomicReference<>(item);
        // Example: rows [A, B]; editing index 1 removes B, size becomes 1, equal to the index, so
        // the continue button is shown; editing index 0 leaves size 1, so it is not.
        if (index == model.getManoObra().size()) {
            dialog.showContinueButton(
                    saved -> {
                        model.relacionarConceptoManoObra(saved, continueIdx.get());
                        continueIdx.set(continueIdx.get() + 1);

                        PartidaServicio nuevo = model.getManoObra().get(continueIdx.get());
                        model.eliminarManoObra(continueIdx.get());
                        actual.set(nuevo);

                        return nuevo;
                    });
        }
        // Cancelling puts the unchanged open item back, so closing the dialog never loses the row
        // that was taken out.
        model.relacionarConceptoManoObra(
                dialog.showAndWait().orElse(actual.get()),
                continueIdx.get()
        );
    }

    /**
     * Builds the parts table columns, its row colouring and the busy binding of the base view.
     */
    private void initRefacciones() {
        // The edit column opens the row dialog with the row's index and returns the row unchanged;
        // the model list is changed inside abrirPopRefaccion.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopRefaccion(integer);
            return o;
        });

        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100).build();

        // Rows with no description show empty text instead of null.
        TableColumn<PartidaServicio, String> prodCol = new ColumnBuilder<PartidaServicio, String>("Producto").getter(x -> {
            if (x.getDescripcion() != null)
                return x.getDescripcion();
            return "";
        }).width(450).build();
        // Price, amount and discount stay blank for rows whose cantidad is null; discount uses the
        // decimal format, not money.
        TableColumn<PartidaServicio, String> vuCol = new ColumnBuilder<PartidaServicio, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
                    return "";
                }).width(100).build();
        TableColumn<PartidaServicio, String> imCol = new ColumnBuilder<PartidaServicio, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getImporte());
                    return "";
                }).width(100).build();

        TableColumn<PartidaServicio, String> desCol = new ColumnBuilder<PartidaServicio, String>("Descuento")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuento());
                    return "";
                }).width(100).build();

        // Marks the part to be set aside for the remission
        TableColumn<PartidaServicio, Button> remCol = TableViewHelper.generateButtonColumn("Apartar", FontAwesome.Glyph.LEVEL_DOWN, (concepto, index) ->
        {
            // Applies only to rows with quantity above zero that are not already REMISIONADO,
            // setting them to POR_REMISIONAR; refresh redraws rows so the colouring updates.
            // Cantidad and remisionado must not be null here.
            if (concepto.getCantidad().compareTo(BigDecimal.ZERO) > 0 && !concepto.getRemisionado().equals(TipoRemisionado.REMISIONADO))
            {
                concepto.setRemisionado(TipoRemisionado.POR_REMISIONAR);
                tvRefacciones.refresh();
            }
            return concepto;
        });

        // The delete column removes the row from the model list only when its quantity is above
        // zero; the second lambda tests for a null cantidad.
        tvRefacciones.getColumns().addAll(cmd, cantidadCol, prodCol, vuCol, desCol, imCol, remCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) ->
                {
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                        model.eliminarRefaccion(index);
                    return conceptoMO;
                }, x -> x.getCantidad() == null));
        // The table items are wrapped around the model list itself, so changes made through the
        // model show in the table.
        tvRefacciones.itemsProperty().bindBidirectional(new SimpleListProperty<PartidaServicio>(
                model.getRefacciones()
        ));

        // Rows are coloured light green for POR_REMISIONAR and light gray for REMISIONADO.
        tvRefacciones.setRowFactory(tableView -> new TableRow<PartidaServicio>() {
            @Override
            protected void updateItem(PartidaServicio item, boolean empty) {
                super.updateItem(item, empty);

                // Every other case, including empty rows, clears the style; rows are reused by the
                // table, so a colour left from an earlier item would otherwise stay.
                if (!empty && item.getRemisionado() != null)
                {
                    if (item.getRemisionado().equals(TipoRemisionado.POR_REMISIONAR))
                    {
                        setStyle("-fx-background-color: lightgreen;");
                    }
                    else if (item.getRemisionado().equals(TipoRemisionado.REMISIONADO))
                    {
                        setStyle("-fx-background-color: lightgray;");
                    }
                    else
                    {
                        setStyle("");
                    }
                }
                else
                {
                    setStyle("");
                }
            }
        });

        // The view is busy while any of the save, search, delete, cancel or export commands is
        // running.
        base.busyProperty().bind(
                model.getSaveCommand().runningProperty()
                        .or(model.getSearchCommand().runningProperty())
                        .or(model.getDeleteCommand().runningProperty())
                        .or(model.getCancelarCommand().runningProperty())
                        .or(model.getExportarCommand().runningProperty())
        );
    }

    /**
     * Labour table columns: same edit, display and delete rules as the parts table.
     */
    private void initManoObra() {
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopManoObra(integer);
            return o;
        });

        // Quantity is read from the "Cantidad" property as a BigDecimal.
        TableColumn<PartidaServicio, BigDecimal> cantidadCol = new ColumnBuilder<PartidaServicio, BigDecimal>("Cantidad", "Cantidad").width(100).build();

        TableColumn<PartidaServicio, String> prodCol = new ColumnBuilder<PartidaServicio, String>("Mano de Obra").getter(x -> {
            if (x.getDescripcion() != null)
                return x.getDescripcion();
            return "";
        }).width(450).build();
        TableColumn<PartidaServicio, String> vuCol = new ColumnBuilder<PartidaServicio, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
                    return "";
                }).width(100).build();
        TableColumn<PartidaServicio, String> imCol = new ColumnBuilder<PartidaServicio, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getImporte());
                    return "";
                }).width(100).build();

        TableColumn<PartidaServicio, String> desCol = new ColumnBuilder<PartidaServicio, String>("Descuento")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuento());
                    return "";
                }).width(100).build();

        // Removal happens only for quantity above zero, as in the parts table.
        tvManoObra.getColumns().addAll(cmd, cantidadCol, prodCol, vuCol, desCol, imCol,
                TableViewHelper.generaDeleteColumn((conceptoMO, index) ->
                {
                    if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                        model.eliminarManoObra(index);
                    return conceptoMO;
                }, x -> x.getCantidad() == null));
        // Bound to the model's labour list the same way as the parts table.
        tvManoObra.itemsProperty().bindBidirectional(new SimpleListProperty<PartidaServicio>(
                model.getManoObra()
        ));

    }


    /**
     * Opens the PDF of the first selected service; nothing happens without a selection.
     */
    public void abrirPdfClick() {
        if (model.selectedItemesProperty().size() > 0)
        {
            model.abrirPdf(model.selectedItemesProperty().get(0));
        }

    }


    /**
     * Reads element 0 without a check, so a service must be selected; the stored entity is loaded
     * and shown in the finish dialog.
     */
    public void terminarClick() {
        ServicioVehiculo to = model.findEntidad(model.selectedItemesProperty().get(0));
        // The setup callback gives the finish pane's model the current mechanics list.
        DialogPop<ServicioVehiculo> dialog = new DialogPop<ServicioVehiculo>(to, Scenes.TERMINAR_SERVICIO, Configs.getInstance(), "Servicio Terminado", x ->
        {
            ((TerminarServicioPaneModel) x).setMecanicos(model.getMecanicos());
        });
        Optional<ServicioVehiculo> res = dialog.showAndWait();

        // Only a confirmed dialog result reaches model.terminar; cancel leaves the service
        // unchanged.
        res.ifPresent(obj -> {
            model.terminar(obj);
        });
    }

    /**
     * Cancels the selected service after a confirmation; the button with default data counts as
     * yes.
     */
    public void cancelarClick() {
        if (model.selectedItemesProperty().size() > 0)
        {
            DialogHelper.showConfirmDialog("Servicios", "¿Desea cancelar el servicio seleccionado?", result ->
            {
                if (result.getButtonData().isDefaultButton())
                {
                    // The selected service is passed to editEntidad first, then the cancel command
                    // runs without an argument.
                    model.editEntidad(model.selectedItemesProperty().get(0));
                    model.getCancelarCommand().execute();
                }
            });
        }
    }

    /**
     * Sets editing mode and the index of the selected row, asks the model to pause that service,
     * then switches from the results to the form.
     */
    public void pausarClick() {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));

        model.pausar(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * A null list from the model means no client is selected and gives a warning; an empty list
     * still opens the dialog.
     */
    public void ultimasClick(ActionEvent actionEvent) {
        List<ServicioVehiculoVO> ultimas = model.getUltimosServicios();
        if (ultimas != null)
        {
            DialogPop<List<ServicioVehiculoVO>> dialog =
                    new DialogPop<List<ServicioVehiculoVO>>(ultimas, Scenes.ULTIMOS_SERVICIOS_AUTOMITRICES,
                            Configs.getInstance(), "Últimos servicios");
            dialog.showAndWait();
        }
        else
            NotificationHelper.showWarningNotif("Histórico", "Seleccione un cliente", null);

    }

    /**
     * Asks for confirmation before the model builds a draft invoice linked to the selected
     * service.
     */
    public void facturarClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0)
        {
            DialogHelper.showConfirmDialog("Servicios", "¿Desea facturar el servicio? \nEsta acción genera un Borrador de factura relacionado a la orden de servicio", result ->
            {
                if (result.getButtonData().isDefaultButton())
                {
                    model.facturarVenta(model.selectedItemesProperty().get(0));
                }
            });
        }
    }

    /**
     * Opens the attachments dialog for the selected service, stored under parent type VENTA with
     * the service id narrowed to int.
     */
    public void anexosClick(ActionEvent actionEvent) {

        DialogPop<AnexoGenericoTO> dialog =
                new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS,
                        Configs.getInstance(), "Anexos");
        ((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId((int) model.selectedItemesProperty().get(0).getId());
        ((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.VENTA);
        ((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
        // actualizarGrid runs after the document id and parent type are set, before the dialog
        // opens.
        dialog.showAndWait();
    }

    /**
     * Same steps as pausarClick, calling model.comenzar instead.
     */
    public void comenzarClick(ActionEvent actionEvent) {
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));

        model.comenzar(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));

    }

    /**
     * Asks for a delivery date-time, pre-filled with the current time.
     */
    public void entregarClick(ActionEvent actionEvent) {

        DialogPop<LocalDateTime> dialog = new DialogPop<LocalDateTime>(LocalDateTime.now(), Scenes.ENTREGA_REMISION, Configs.getInstance(), "Servicio Entrega");
        Optional<LocalDateTime> res = dialog.showAndWait();

        // Only a confirmed date reaches model.entregar, together with the first selected service.
        res.ifPresent(to -> {
            model.entregar(model.selectedItemesProperty().get(0), to);
        });
    }

    /**
     * Regenerates the PDF of the first selected service; unlike abrirPdfClick there is no
     * selection check.
     */
    public void regeneraPdfClick() {
        model.regeneraPdf(model.selectedItemesProperty().get(0));
    }
}
