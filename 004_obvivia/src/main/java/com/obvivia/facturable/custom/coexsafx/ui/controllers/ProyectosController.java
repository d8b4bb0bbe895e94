/*
 * Runs the project form screen. initialize binds the header controls, money labels and partidas
 * table to a ProyectosModel, sets up the search filters and result columns, and wires the actions
 * that work on the selected project. Partidas are edited one row at a time through a dialog. The
 * presupuesto and avance dialogs get their data from the model, and an uploaded spreadsheet is
 * stored in a temporary repository before the model's import command runs. A modify flag on the
 * model, set by modificarClick, decides which partida rows can be edited or deleted, and it also
 * turns on a check that an edited importe does not fall below the recorded progress.
 */
package com.obvivia.facturable.custom.coexsafx.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.custom.coexsafx.ui.models.PresupuestoModel;
import com.obvivia.facturable.custom.coexsafx.ui.models.ProyectosModel;
import com.obvivia.facturable.custom.coexsafx.ui.utils.Configs;
import com.obvivia.facturable.custom.coexsafx.ui.utils.Scenes;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProyectosController extends FormController<ProyectosModel, Proyecto> {
    private static final Logger logger = LoggerFactory.getLogger(ProyectosController.class);

    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledAutoComplete<UnidadNegocioTO> unidadNegocio;
    @FXML
    private LabeledDatePicker inicio;
    @FXML
    private LabeledTextArea comentarios;
    @FXML
    private Label subtotal;
    @FXML
    private Label impuestos;
    @FXML
    private Label total;
    @FXML
    private Label presupuesto;


    /**
     * Filter controls for the results search; initSearch binds them to the model's f-prefixed
     * properties.
     */
    @FXML
    private LabeledAutoComplete<ClienteBase> frazon;
    @FXML
    private LabeledChoice<ProyectoEstatus> festatus;
    @FXML
    private LabeledDateRangePicker rangoInicio;
    @FXML
    protected ShiroButton btnShow;


    /**
     * Action controls. initialize binds the disable state of btnGenerar and btnPresupuesto, and
     * initOptions binds the four menu items to the selected project.
     */
    @FXML
    private ShiroButton btnGenerar;
    @FXML
    private Button btnPresupuesto;
    @FXML
    private DynamicMenuItem<Proyecto> mnTerminar;
    @FXML
    public DynamicMenuItem<Proyecto> mnCancelar;
    @FXML
    public DynamicMenuItem<Proyecto> mnAvance;
    @FXML
    public DynamicMenuItem<Proyecto> mnModificar;

    /**
     * Shows the model's conceptos list directly; the binding is made in initConceptos.
     */
    @FXML
    private FTableView<ProyectoPartida> tvConceptos;

    public ProyectosController() {
        super(new ProyectosModel(), "", "proyecto");
    }

    @Override
    public void initialize() {
        super.initialize();

        // The same autocomplete setup serves the search field frazon. Here it feeds
        // clienteBaseProperty, and the callbacks chain focus from cliente to unidadNegocio to
        // inicio.
        configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
        cliente.setValidator(model.getClienteValidator(), visualizer);
        cliente.setCallback(() -> unidadNegocio.requestFocus(), true);

        nombre.bindBidirectional(this.model.nombreProperty());
        inicio.bindBidirectional(this.model.inicioProperty());

        // Each unidad de negocio is shown as "[claveUN] descripcion" and searched through a
        // two-column popup.
        unidadNegocio.bind(
                this.model.getUunn(),
                this.model.unidadNegocioProperty(),
                x -> String.format("[%s] %s", x.getClaveUN(), x.getDescripcion()),
                new ColumnBuilder("Clave", "claveUN").width(200d).build(),
                new ColumnBuilder("Nombre", "descripcion").width(350d).build()
        );
        unidadNegocio.setCallback(() -> inicio.requestFocus(), true);

        btnPresupuesto.disableProperty().bind(this.model.modificarProperty().not());
        btnPresupuesto.disableProperty().bind(this.model.unidadNegocioProperty().isNull());

        // Each money label shows its model value formatted with MONEY_FORMAT through the
        // converter.
        this.subtotal.textProperty().bindBidirectional(this.model.subtotalProperty(),
                (StringConverter) new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.impuestos.textProperty().bindBidirectional(this.model.impuestosProperty(),
                (StringConverter) new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.total.textProperty().bindBidirectional(this.model.totalProperty(),
                (StringConverter) new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.presupuesto.textProperty().bindBidirectional(this.model.presupuestoProperty(),
                (StringConverter) new BigDecimalConverter(Formatter.MONEY_FORMAT));

        comentarios.bindBidirectional(model.comentariosProperty());

        initConceptos();

        // Deferred with runLater because the scene is not attached to the controls while
        // initialize runs, so base.getScene() would not yet be usable.
        Platform.runLater(() -> {
            // A scene-level filter sees key presses in the capturing phase, before the focused
            // control, so Ctrl+N works whichever field has focus.
            base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N,
                        KeyCombination.SHORTCUT_DOWN);

                public void handle(final KeyEvent ke) {
                    // Ctrl+N (Cmd+N on macOS) reopens the dialog on the last row of conceptos;
                    // with an empty list nothing opens.
                    if (keyComb.match(ke)) {
                        ke.consume(); // <-- stops passing the event to next node
                        if (!model.getConceptos().isEmpty()) {
                            abrirPopConcepto(model.getConceptos().size() - 1);
                        }
                    }
                }
            });
            nombre.requestFocus();
        });

        initSearch();

        initOptions();

        // Generar stays disabled while the form fails validation, and in modify mode.
        btnGenerar.disableProperty().bind(model.formValidation().validProperty().not().or(model.modificarProperty()));
    }

    private void initShowButton() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE")
                .color(Color.WHITE));
        // Disabled while no result is selected, so the get(0) in the action below always finds an
        // item.
        btnShow.disableProperty().bind(this.model.areSelected().not());

        btnShow.setOnAction((event) -> {
            // Loads the full entity by the selected row's id rather than showing the row object
            // itself.
            Proyecto mo = this.model.findEntidad(this.model.selectedItemesProperty().get(0).getId());
            DialogPop<Proyecto> dialog = new DialogPop<>(mo, Scenes.PROYECTO_PANE, Configs.getInstance(), "Proyecto");
            dialog.showAndWait();
        });

    }

    private void initOptions() {

        initShowButton();

        // Single selection makes get(0) in every menu handler the one selected project.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Runs when the first change in the batch removed nothing. Each menu item is then bound to
        // the selected project with an estatus predicate: Terminar for BORRADOR, Cancelar for
        // BORRADOR, APROBADO or PARCIAL, and Avance and Modificar for APROBADO or PARCIAL.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends Proyecto> c) -> {
            if (c.next() && !c.wasRemoved()) {
                mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(ProyectoEstatus.BORRADOR));
                mnCancelar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(ProyectoEstatus.BORRADOR) || o.getEstatus().equals(ProyectoEstatus.APROBADO) || o.getEstatus().equals(ProyectoEstatus.PARCIAL));
                mnAvance.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(ProyectoEstatus.APROBADO) || o.getEstatus().equals(ProyectoEstatus.PARCIAL));
                mnModificar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(ProyectoEstatus.APROBADO) || o.getEstatus().equals(ProyectoEstatus.PARCIAL));
            }
        });
    }

    private void initSearch() {

        configureClientesFacturacionAutocomplete(frazon, model.getClientes(), model.fclienteProperty());

        // The date range writes the model's initial and final dates, and its enabled flag follows
        // finicio, so the range filter can be switched off.
        rangoInicio.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        rangoInicio.enabledProperty().bindBidirectional(model.finicioProperty());
        // Estatus choices are labelled with the enum constant names.
        festatus.bind(model.getEstatuses(), model.festatusProperty(), Enum::name);


        TableColumn foColumn = new ColumnBuilder("Folio", "id")
                .width(100d)
                .build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre")
                .width(350d)
                .build();

        // Projects without a start date show an empty cell instead of failing on null.
        TableColumn fechaColumn = new ColumnBuilder<Proyecto, String>("F. Inicio")
                .<Proyecto>getter(x -> x.getFechaInicio() != null ? x.getFechaInicio().toString() : "")
                .width(200d)
                .build();

        TableColumn totColumn = new ColumnBuilder<Proyecto, String>("Total")
                .<Proyecto>getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
                .width(150d)
                .build();
        TableColumn estColumn = new ColumnBuilder<Proyecto, String>("Estatus")
                .<Proyecto>getter(x -> x.getEstatus().name())
                .width(150d)
                .build();

        base.getResultados().getColumns().addAll(foColumn, rsColumn, fechaColumn, totColumn, estColumn);


        // With a null row factory the results table falls back to its default rows.
        base.getResultados().setRowFactory(null);
    }

    private void abrirPopConcepto(int index) {

        // The row is removed before the dialog opens. Whatever comes back (the edited partida, or
        // the original when the dialog returns empty) is handed to relacionarConcepto at the end.
        ProyectoPartida item = model.getConceptos().get(index);
        model.eliminarConcepto(index);

        DialogPop<ProyectoPartida> dialog = new DialogPop<>(item, Scenes.PROYECTO_CONCEPTOS, Configs.getInstance(),
                "Conceptos");
        Optional<ProyectoPartida> result = dialog.showAndWait();

        ProyectoPartida newp = result.orElse(item);

        // The progress check only applies in modify mode to saved partidas (id above zero) that
        // actually changed. New or unchanged partidas skip the avance lookup.
        if (model.isModificar() && newp.getId() > 0 && !newp.equals(item)) {
            List<ProyectoPartidaAvance> avance = model.getAvanceByPartida(item.getId());
            // The last element of the avance list is taken as the current progress; an importe
            // below it shows an error dialog and the original item is related below instead.
            if (avance != null && avance.size() > 0
                    && newp.getImporte().compareTo(avance.get(avance.size() - 1).getAvance()) < 0) {
                // Example: an importe lowered to 800 while the last avance is 1000 gives compareTo
                // -1, so the original partida is kept.
                newp = item;
                // Queued on the FX thread, so relacionarConcepto below runs before the error
                // dialog appears.
                Platform.runLater(() -> DialogHelper.showErrorDialog(
                        "Importe incorrecto",
                        "El importe no puede ser menor al avance actual", null
                ));
            }
        }

        model.relacionarConcepto(newp);
    }

    private void initConceptos() {
        // The edit handler reopens the partida dialog at the clicked row index and returns the row
        // unchanged. Its second argument is computed from model.isModificar(), so it follows the
        // current mode.
        TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
            abrirPopConcepto(integer);
            return o;
        }, x -> model.isModificar());


        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad")
                .width(100d)
                .build();

        TableColumn prodCol = new ColumnBuilder<ProyectoPartida, String>("Descripcion", "descripcion")
                .width(800d)
                .wrapText(true)
                .build();

        TableColumn vuCol = new ColumnBuilder<ProyectoPartida, String>("Valor Unitario")
                .<ProyectoPartida>getter(x -> {
                    // Rows without a cantidad show blank price and importe cells.
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    else
                        return "";
                })
                .width(150d)
                .build();

        TableColumn imCol = new ColumnBuilder<ProyectoPartida, String>("Importe")
                .<ProyectoPartida>getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getImporte());
                    else
                        return "";
                })
                .width(150d)
                .build();

        tvConceptos.getColumns().addAll(cmd,
                cantidadCol, prodCol, vuCol, imCol,
                TableViewHelper.generaDeleteColumn(
                        (conceptoMO, index) -> {
                            // Deletion only removes rows whose cantidad is above zero; the column
                            // hides the button on rows whose cantidad is null.
                            if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                                model.eliminarConcepto(index);
                            }
                            return conceptoMO;
                        }, x -> x.getCantidad() == null || (x.getTipo().equals(TipoPartida.NORMAL) && model.isModificar())));

        // The table and the model share the same observable conceptos list, so the model's
        // additions and removals show up in the table at once.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getConceptos()));

        // The screen shows as busy while any of the save, search, delete or cancelar commands is
        // running.
        this.base.busyProperty().bind(
                model.getSaveCommand().runningProperty().or(
                        model.getSearchCommand().runningProperty()).or(
                        model.getDeleteCommand().runningProperty()).or(
                        model.getCancelarCommand().runningProperty()
                )
        );

    }

    /**
     * Loads the first selected result into the form for editing, records its index, then switches
     * from results to the form view with a synthetic event sourced from the results table.
     */
    public void terminarClick() {
        base.setEditing(true);
        this.model.setEditingIndex(this.model.selectedIndicesProperty().get(0));
        this.model.editEntidad(this.model.selectedItemesProperty().get(0));

        base.switchClick(new ActionEvent(base.getResultados(), null));
    }

    /**
     * Cancels through the model's command, whose running state also drives the busy indicator.
     */
    public void cancelarClick() {
        model.getCancelarCommand().execute();
    }

    public void generarClick() {
        // The estatus is set before saving so the saved project carries APROBADO.
        this.model.setEstatus(ProyectoEstatus.APROBADO);
        this.model.getSaveCommand().execute();
    }

    /**
     * Shared by the form's cliente field and the search field frazon. Each call wires a different
     * model property but reads the same client list.
     */
    private void configureClientesFacturacionAutocomplete(LabeledAutoComplete<ClienteBase> control, ObservableList<ClienteBase> datasource, ObjectProperty<ClienteBase> model) {
        TableColumn rfcColumn = new ColumnBuilder("RFC", "rfc")
                .width(150d)
                .build();

        TableColumn rsColumn = new ColumnBuilder("Razón Social", "razonSocial")
                .width(350d)
                .build();

        TableColumn blColumn = new ColumnBuilder<ClienteBase, String>("Bloqueado")
                .<ClienteBase>getter(z -> z.getBloqueado().name())
                .width(70d)
                .build();

        TableColumn[] cols = {rfcColumn, rsColumn, blColumn};

        control.bind(
                datasource, model,
                new StringConverter<>() {
                    @Override
                    public String toString(ClienteBase object) {
                        // A null client renders as an empty string; any other client renders as
                        // "[RFC] razón social".
                        if (object != null)
                            return String.format("[%s] %s", object.getRfc(), object.getRazonSocial());
                        else
                            return "";
                    }

                    @Override
                    public ClienteBase fromString(String string) {
                        // Returns the first client whose RFC contains the text, matching
                        // case-sensitively, or null when none does.
                        return datasource.stream().filter(c -> c.getRfc().contains(string))
                                .findFirst().orElse(null);
                    }
                }, (c, n) ->
                        (c.getRfc() != null && c.getRfc().toLowerCase().contains(n.toLowerCase()))
                                || (c.getRazonSocial() != null && c.getRazonSocial().toLowerCase().contains(n.toLowerCase())),
                cols);

    }

    /**
     * The warning is only a notification; the file chooser opens regardless, and an empty
     * selection leaves everything untouched.
     */
    public void cargarArchivoClick(ActionEvent actionEvent) {
        if (model.getConceptos().size() > 0) {
            NotificationHelper.showWarningNotif("Datos capturados", "Las partidas capturadas se eliminarán al subir un archivo", null);
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos XLS (*.xlsx)", "*.xlsx"));

        File file = fileChooser.showOpenDialog(SceneUtils.getParentWindow(actionEvent));
        if (file != null) {
            try {
                // The file is stored first, and only after putFile returns are the request passed
                // to the model and the import run. A storage or IO failure jumps to the catch and
                // skips the import.
                InputStream fi = new FileInputStream(file);

                StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                        .setFileName(String.format("cimportado%s.xls", DateUtils.getDateForNames()));
                Storage.getInstance().putFile(new StoragePutRequest(sr, fi));
                this.model.setArchivo(sr);
                this.model.getImportCommand().execute();
            } catch (IOException | StorageException e) {
                logger.error(e.getMessage(), e);
                DialogHelper.showErrorDialog("", "Error de guardado", "No se pudo guardar el archivo");
            }
        }

    }

    public void avanceClick(ActionEvent actionEvent) {
        // Loads the progress data for the selected project by id; whatever the dialog returns is
        // not used.
        ProyectoAvanceVO mo = this.model.getAvanceById(model.selectedItemesProperty().get(0).getId());
        DialogPop<ProyectoAvanceVO> dialog = new DialogPop<>(mo, Scenes.PROYECTO_AVANCE, Configs.getInstance(), "Proyecto");
        dialog.showAndWait();
    }

    public void presupuestoClick(ActionEvent actionEvent) {

        // The initializer hands the presupuesto dialog's model the unidad de negocio, project id
        // and modify flag. The button's disable binding on a null unidad de negocio keeps
        // getIdunidad from being reached while none is chosen.
        DialogPop<List<ProyectoPresupuesto>> dialog = new DialogPop<>(
                this.model.getPresupuestos(), Scenes.PROYECTO_PRESUPUESTO, Configs.getInstance(), "Proyecto",
                m -> {
                    ((PresupuestoModel) m).setUnidadNegocioId(this.model.getUnidadNegocio().getIdunidad());
                    ((PresupuestoModel) m).setProyectoId(this.model.getId());
                    ((PresupuestoModel) m).setModificar(this.model.isModificar());
                });
        Optional<List<ProyectoPresupuesto>> res = dialog.showAndWait();
        // Budgets are related back to the project only when the dialog returns a value.
        res.ifPresent(r -> this.model.relacionarPresupuesto(r));
    }

    public void modificarClick(ActionEvent actionEvent) {
        // The flag is set before loading the entity, so the edit and delete column predicates and
        // the importe check in abrirPopConcepto all see modify mode.
        this.model.setModificar(true);

        base.setEditing(true);
        this.model.setEditingIndex(this.model.selectedIndicesProperty().get(0));
        this.model.editEntidad(this.model.selectedItemesProperty().get(0));

        base.switchClick(new ActionEvent(base.getResultados(), null));
    }
}
