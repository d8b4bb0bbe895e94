/*
 * JavaFX controller for the accounting póliza screen: a search grid of results, a header form and
 * a movement form with its table, all backed by one PolizasModel. initialize wires the header
 * controls to the model, then calls initMovimiento, initSearch and initOptionMenu in that order,
 * and last ties the shared busy indicator to the model's long-running commands. Edits flow through
 * bidirectional bindings into the model and its movement sub-model, and buttons only start model
 * commands, so the controller keeps no póliza state of its own. Actions on search results read the
 * model's selected items and indices, mostly using only the first selected row.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaMovimientoDiffRow;
import com.obvivia.facturable.fservices.domain.inventarios.poliza.FiltroTipoFecha;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.time.Mes;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controls.PolizaProcesadaCell;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizasModel;

import java.math.BigDecimal;
import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * ResultadoBusquedaPolizaContableVO is the row type of the inherited results table, and the same
 * type fills the model's selected items and search result lists used by the action handlers below.
 */
public class PolizasController extends FormController<PolizasModel, ResultadoBusquedaPolizaContableVO> {

    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    /**
     * Header form controls: each is bound in initialize to a matching property of the model, so
     * changing one of them changes the póliza being edited.
     */
    @FXML private LabeledChoice<TipoPolizaTO> tipo;

    @FXML private LabeledText poliza;

    @FXML private LabeledChoice<EstatusPoliza> estatus;

    @FXML private LabeledText sumatoria;

    @FXML private LabeledChoice<EjercicioTO> ejercicio;

    @FXML private LabeledChoice<MesReporte> mes;

    @FXML private LabeledChoice<Integer> dia;

    @FXML private LabeledCheckbox aplicaDiot;

    @FXML private LabeledText descripcion;

    @FXML private LabeledText observaciones;

    /**
     * Movement form controls: bound in initMovimiento to the movement sub-model returned by
     * model.getMovModel() rather than to the póliza model itself.
     */
    @FXML private LabeledText numMov;

    @FXML private LabeledAutoComplete<CuentaContableTO> cuenta;

    @FXML private LabeledText cargo;

    @FXML private LabeledText abono;

    @FXML private LabeledText ref;

    @FXML private LabeledText ref2;

    @FXML private LabeledChoice<MonedaTO> moneda;

    @FXML private LabeledText tipoCambio;

    @FXML private LabeledChoice<TipoDIOT> tasaDiot;

    @FXML private TableView<MovimientoPolizaTO> tvMovs;

    @FXML private TableView<PolizaMovimientoDiffRow> tvSum;

    @FXML private Button btnSaveMov;

    @FXML private Button btnNewMov;

    @FXML private Button btnEditMov;

    @FXML private Button btnDeleteMov;

    /**
     * Search filter controls: bound in initSearch to the model's f-prefixed properties, which the
     * search command reads.
     */
    @FXML private LabeledChoice<FiltroTipoFecha> ftipoFecha;

    @FXML private LabeledChoice<EjercicioTO> fejercicio;

    @FXML private LabeledChoice<EstatusPoliza> festatus;

    @FXML private LabeledChoice<MesReporte> fmes;

    @FXML private LabeledChoice<Integer> fdia1;

    @FXML private LabeledChoice<Integer> fdia2;

    @FXML private LabeledChoice<TipoPolizaTO> ftipo;

    @FXML private LabeledChoice<TipoDIOT> ftasaDiot;

    @FXML private LabeledAutoComplete<CuentaContableTO> fCuenta1;

    @FXML private LabeledAutoComplete<CuentaContableTO> fCuenta2;

    @FXML private LabeledCheckbox fFiltroEspecial1;

    @FXML private LabeledCheckbox fFiltroEspecial2;

    @FXML private LabeledText fdescripcion;

    @FXML private LabeledChoice<TipoPoliza> forigenPoliza;

    @FXML private LabeledCombo<CentroCostoTO> centro;

    @FXML private LabeledCombo<UnidadNegocioTO> unidad;

    @FXML private LabeledCombo<Proyecto> proyecto;

    @FXML private ShiroButton btnShow;

    @FXML private ShiroButton btnExp;

    @FXML private MenuButton btnOptions;

    @FXML private ShiroButton btnAfectar;

    @FXML private ShiroButton btnDesafectar;

    public DynamicMenuItem<ResultadoBusquedaPolizaContableVO> mnAfectar;
    public DynamicMenuItem<ResultadoBusquedaPolizaContableVO> mnDesafectar;
    public DynamicMenuItem<ResultadoBusquedaPolizaContableVO> mnRegerenar;
    public DynamicMenuItem<ResultadoBusquedaPolizaContableVO> mnComplementaria;

    /**
     * The controller creates its own PolizasModel; that single instance backs every binding,
     * validator and command wired below.
     */
    public PolizasController() {
        super(new PolizasModel(), "mule", "poliza");
    }

    @Override
    public void initialize() {
        super.initialize();
        // Saving requires the CONTABILIDAD_POLIZAS_GUARDAR permission; the save button carries it
        // so that the check is attached to the control.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_POLIZAS_GUARDAR.getPermiso());
        // The inherited clear action is replaced, so clearing resets the search through the
        // model's clearSearchLocal.
        base.getClearButton().setOnAction(event -> model.clearSearchLocal());

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            base.setEditing(true);
            model.setEditingIndex(model.selectedIndicesProperty().get(0));
            model.editEntidad(model.selectedItemesProperty().get(0));
            model.setReadOnly(true);
            base.switchClick(new ActionEvent(base.getResultados(), null));
        });

        btnOptions.disableProperty().bind(model.areSelected().not());

        // Se encarga de enlazar la póliza con el modelo
        poliza.bindBidirectional(model.polizaProperty());
        aplicaDiot.bindBidirectional(model.aplicaDiotProperty());
        descripcion.bindBidirectional(model.descripcionProperty());
        observaciones.bindBidirectional(model.observacionesProperty());
        sumatoria.valueProperty().bindBidirectional(model.sumatoriaProperty());
        // These four fields stay bound to the model so they still show its values, but they are
        // disabled so the user cannot type into them.
        poliza.setDisable(true);
        sumatoria.setDisable(true);
        estatus.setDisable(true);
        aplicaDiot.setDisable(true);
        // Se encarga incializar las opciones del combo tipo poliza
        tipo.bind(model.getTiposPoliza(), model.tipoProperty(), TipoPolizaTO::getDescripcion);
        // Se encarga incializar las opciones del combo estatus poliza
        estatus.bind(model.getEstatusesPoliza(), model.estatusProperty(), EstatusPoliza::getNombre);
        // Se encarga incializar las opciones del combo ejercicio
        ejercicio.bind(model.getEjercicios(), model.ejercicioProperty(), e -> e.getEjercicio().toString());
        // Se encarga incializar las opciones del combo mes
        mes.bind(model.getMeses(), model.mesProperty(), MesReporte::getMes);
        // Se encarga incializar las opciones del combo dia
        dia.bind(model.getDias(), model.diaProperty(), Object::toString);
        // The context menu on the type choice can add or edit a póliza type through the
        // TIPO_POLIZA scene; both entries update model.getTiposPoliza() and the add entry also
        // targets model.tipoProperty().
        tipo.setContextOptions(ContextMenuHelper.createAgregarMenu(new TipoPolizaTO(), Scenes.TIPO_POLIZA, "Tipo Póliza", model.getTiposPoliza(), model.tipoProperty()),
            ContextMenuHelper.createEditarMenu(model.tipoProperty(), Scenes.TIPO_POLIZA, "Tipo Póliza", model.getTiposPoliza()));

        ejercicio.setContextOptions(ContextMenuHelper.createAgregarMenu(new EjercicioTO(), Scenes.EJERCICIO_PANE, "Ejercicio", model.getEjercicios(), model.ejercicioProperty()));

        // Each validator paints its result through the inherited visualizer, so an invalid header
        // field is marked on screen as the user edits.
        tipo.setValidator(model.getTipoValidator(), visualizer);
        ejercicio.setValidator(model.getEjercicioValidator(), visualizer);
        mes.setValidator(model.getMesValidator(), visualizer);
        dia.setValidator(model.getDiaValidator(), visualizer);
        descripcion.setValidator(model.getDescValidator(), visualizer);

        // Affect and unaffect are enabled only while the matching model validation is valid, so
        // the rules for when a póliza may change state live in the model.
        btnAfectar.disableProperty().bind(model.afectarValidation().validProperty().not());
        btnDesafectar.disableProperty().bind(model.desAfectarValidation().validProperty().not());

        initMovimiento();
        initSearch();
        initOptionMenu();

        // The busy flag is the OR of eleven command running flags: save, search, delete, and the
        // single and multiple variants of affect, unaffect, complementary and regenerate. A new
        // long-running command shows no busy state until it is added here.
        base.busyProperty().bind((model.getSaveCommand().runningProperty()).or(model.getSearchCommand().runningProperty())
            .or(model.getDeleteCommand().runningProperty()).or(model.getAfectarCmd().runningProperty()).or(model.getAfectarMultipleCmd().runningProperty())
            .or(model.getDesafectarCmd().runningProperty()).or(model.getDesafectarMultipleCmd().runningProperty())
            .or(model.getComplementariaCmd().runningProperty()).or(model.getComplementariaMultipleCmd().runningProperty())
            .or(model.getRegenerarCmd().runningProperty()).or(model.getRegenerarMultipleCmd().runningProperty()));
    }

    private void initMovimiento() {
        // Se encarga de enlazar el formulario de movimiento con el modelo
        numMov.bindBidirectional(model.getMovModel().numMovProperty());
        // Cargo and abono go through a BigDecimalConverter, and tipoCambio through one built with
        // the exchange-rate format, so text typed in the fields becomes BigDecimal values in the
        // movement model.
        cargo.bindBidirectional(model.getMovModel().cargoProperty(), new BigDecimalConverter());
        abono.bindBidirectional(model.getMovModel().abonoProperty(), new BigDecimalConverter());
        ref.bindBidirectional(model.getMovModel().referenciaProperty());
        ref2.bindBidirectional(model.getMovModel().referencia2Property());
        tipoCambio.bindBidirectional(model.getMovModel().tipoCambioProperty(), new BigDecimalConverter(Formatter.TIPO_CAMBIO_FORMAT));
        cargo.setTextFormatter(Formatter.getDecimalFormater());
        abono.setTextFormatter(Formatter.getDecimalFormater());
        tasaDiot.bind(model.getMovModel().getTasasDiot(), model.getMovModel().tasaDiotProperty(), TipoDIOT::getNombre);

        // The currency choice gets two functions from MonedaTO, the moneda code and its
        // description, unlike the other choices, which get one.
        moneda.bind(model.getMovModel().getMonedas(), model.getMovModel().monedaProperty(), MonedaTO::getmoneda, MonedaTO::getdescripcion);

        CommonSelectors.configureCuentasContableAutocomplete(cuenta, model.getMovModel().getCuentas(), model.getMovModel().cuentaProperty());

        // Centers and business units show as "[clave] descripción". For example, a center with
        // clave 10 and description Ventas reads "[10] Ventas"; projects show only their name.
        centro.bind(model.getMovModel().getCentros(), model.getMovModel().centroProperty(), c -> String.format("[%s] %s", c.getClaveCC(), c.getDescripcion()));
        unidad.bind(model.getMovModel().getUnidades(), model.getMovModel().unidadProperty(), u -> String.format("[%s] %s", u.getClaveUN(), u.getDescripcion()));
        proyecto.bind(model.getMovModel().getProyectos(), model.getMovModel().proyectoProperty(), p -> String.format("%s", p.getNombre()));
        // The movement number is disabled, so the user cannot type it into this field.
        numMov.setDisable(true);
        cuenta.setValidator(model.getMovModel().getCuentaValidator(), visualizer);
        cargo.setValidator(model.getMovModel().getCargoValidator(), visualizer);
        abono.setValidator(model.getMovModel().getAbonoValidator(), visualizer);
        moneda.setValidator(model.getMovModel().getMonedaValidator(), visualizer);
        tipoCambio.setValidator(model.getMovModel().getMonedaValidator(), visualizer);

        // The movement save button is disabled only when the movement form is invalid and the
        // póliza is not processed; delete and edit below are disabled while no row is selected.
        btnSaveMov.disableProperty().bind(model.getMovModel().formValidation().validProperty().not().and(model.getProcesadaBool().not()));
        btnDeleteMov.disableProperty().bind(tvMovs.getSelectionModel().selectedItemProperty().isNull());
        btnEditMov.disableProperty().bind(tvMovs.getSelectionModel().selectedItemProperty().isNull());
        // The movement save button is the default button, reacting to Enter, only while the base
        // form is not in search mode, so Enter does not save a movement during a search.
        btnSaveMov.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
        // The new-movement button is disabled whenever the model's procesada flag is false.
        btnNewMov.disableProperty().bind(model.getProcesadaBool().not());
        // Clearing the movement form moves focus to the account field, the first field to fill for
        // a new movement.
        btnNewMov.setOnAction(event -> cleanMovForm());
        btnSaveMov.setOnAction(event -> model.getSaveMovCmd().execute());
        btnEditMov.setOnAction(event -> editItem());

        btnDeleteMov.setOnAction(event -> {
            // The row is read from model.getMovimientos() by the selected index; this works
            // because initTvMovimientos binds the table items to that same list. The button is
            // disabled while nothing is selected, so the index is never -1 here.
            model.getMovModel().setEntidad(model.getMovimientos().get(tvMovs.getSelectionModel().getSelectedIndex()));
            model.getMovModel().setEditingIndex(tvMovs.getSelectionModel().getSelectedIndex());
            model.getDeleteMovCmd().execute();
        });

        // The account field's context menu opens the chart-of-accounts catalogue and can set the
        // chosen account into the movement model's cuenta property.
        cuenta.setContextOptions(ContextMenuHelper.createCatalogoMenu(new CuentaContableTO(), Scenes.CUENTAS_CONTABLES, "Cuenta Contable", model.getMovModel().getCuentas(),
            model.getMovModel().cuentaProperty(), cuenta));

        initTvMovimientos();
    }

    private void editItem() {
        // The selected row's position is stored as the editing index before the row is loaded into
        // the movement form; the edit button and a double click on a row both use this path.
        model.getMovModel().setEditingIndex(tvMovs.getSelectionModel().getSelectedIndex());
        model.getMovModel().editEntidad(tvMovs.getSelectionModel().getSelectedItem());
    }

    private void cleanMovForm() {
        // Clears the movement form so a new movement can be entered.
        model.getMovModel().clearForm();
        cuenta.requestFocus();
    }

    public void initTvMovimientos() {

        // Each row stores only an account id, so the cell looks it up among the movement model's
        // loaded accounts and shows "[noCuenta] nombre", for example "[1101] Caja". An id not in
        // that list shows an empty cell.
        TableColumn cuentaColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Cuenta").callback(cellData -> {
            Optional<CuentaContableTO> cc = model.getMovModel().getCuentas().stream()
                .filter(c -> c.getIdCuenta().equals(cellData.getValue().getMovimiento().getIdCuenta())).findFirst();
            return cc.map(cuentaContableTO -> new SimpleStringProperty(String.format("[%s] %s", cuentaContableTO.getNoCuenta(), cuentaContableTO.getNombre())))
                .orElseGet(() -> new SimpleStringProperty(""));
        }).width(450).build();

        TableColumn refColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Referencia").getter(m -> m.getMovimiento().getReferencia()).width(200.0D).build();
        TableColumn ref2Column = new ColumnBuilder<MovimientoPolizaTO, String>("Referencia2").getter(m -> m.getMovimiento().getReferencia2()).width(200.0D).build();
        // Amounts are formatted with Formatter.MONEY_FORMAT, so these columns hold display
        // strings, not numbers.
        TableColumn cargoColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Cargo").getter(m -> Formatter.MONEY_FORMAT.format(m.getMovimiento().getCargo())).width(120.0D).build();
        TableColumn abonoColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Abono").getter(m -> Formatter.MONEY_FORMAT.format(m.getMovimiento().getAbono())).width(120.0D).build();
        // Center and project names come from getCentrosAll and getProyectosAll, not from the lists
        // offered in the form's combos. With no match, a fresh CentroCostoTO or Proyecto supplies
        // the shown value.
        TableColumn ccColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Centro Costo").getter(m -> model.getMovModel().getCentrosAll().stream()
            .filter(cc -> cc.getIdCentro() == m.getMovimiento().getIdCentro()).findFirst().orElse(new CentroCostoTO()).getDescripcion()).width(200.0D).build();
        TableColumn proyColumn = new ColumnBuilder<MovimientoPolizaTO, String>("Proyecto").getter(m -> model.getMovModel().getProyectosAll().stream()
            .filter(p -> p.getId() == m.getMovimiento().getIdProyecto()).findFirst().orElse(new Proyecto()).getNombre()).width(200.0D).build();

        // The delete column repeats the delete button's steps, setting entity and index in the
        // movement model and then running the delete command. The cast is needed because the
        // helper passes the row untyped.
        TableColumn delCol = TableViewHelper.generaDeleteColumn((movimientoPolizaTO, index) -> {
            model.getMovModel().setEntidad((MovimientoPolizaTO) movimientoPolizaTO);
            model.getMovModel().setEditingIndex(index);
            model.getDeleteMovCmd().execute();
            return movimientoPolizaTO;
        });

        tvMovs.getColumns().addAll(new TableColumn[] { cuentaColumn, refColumn, ref2Column, cargoColumn, abonoColumn, ccColumn, proyColumn, delCol });
        // Wrapping the model's movement list in a list property and binding it makes the table
        // show the model's own list, so adds and removals made by the movement commands appear at
        // once.
        tvMovs.itemsProperty().bindBidirectional(new SimpleListProperty(model.getMovimientos()));
        tvMovs.setRowFactory(table -> {
            TableRow<MovimientoPolizaTO> row = new TableRow();
            row.setOnMouseClicked(event -> {
                // The isEmpty check skips filler rows below the data, where a double click would
                // have no item to edit.
                if (event.getClickCount() == 2 && !row.isEmpty())
                    editItem();
            });
            return row;
        });
        initSumTable();
    }

    private void initSumTable() {
        // The first column has an empty title and property name, so its cells stay blank. The
        // other columns read descripcion, diferenciaString, sumCargosString and sumAbonosString
        // from PolizaMovimientoDiffRow by property name.
        TableColumn filColumn = (new ColumnBuilder("", "")).width(450.0D).build();
        TableColumn descColumn = (new ColumnBuilder("", "descripcion")).width(250.0D).build();
        TableColumn difColumn = (new ColumnBuilder("", "diferenciaString")).width(250.0D).build();
        TableColumn cargosColumn = (new ColumnBuilder("", "sumCargosString")).width(120.0D).build();
        TableColumn abonosColumn = (new ColumnBuilder("", "sumAbonosString")).width(120.0D).build();

        tvSum.getColumns().addAll(new TableColumn[] { filColumn, descColumn, difColumn, cargosColumn, abonosColumn });
        // Only the object held by sumRowProperty at this moment is added, as the table's single
        // row. Totals update on screen through that object's own properties.
        tvSum.getItems().add(model.sumRowProperty().get());
    }

    private void initSearch() {
        fejercicio.bind(model.getEjercicios(), model.fejericioProperty(), e -> e.getEjercicio().toString());
        fmes.bind(model.getMeses(), model.fmesProperty(), MesReporte::getMes);
        // fdia1 and fdia2 share the same list of days and feed two separate model properties,
        // fdiai and fdiaf.
        fdia1.bind(model.getDias(), model.fdiaiProperty(), Object::toString);
        fdia2.bind(model.getDias(), model.fdiafProperty(), Object::toString);
        festatus.bind(model.getEstatusesPoliza(), model.festatusProperty(), EstatusPoliza::getNombre);
        ftipoFecha.bind(model.getFiltrosFecha(), model.ftipoFechaProperty(), FiltroTipoFecha::getDescripcion);
        ftipo.bind(model.getTiposPoliza(), model.fTipoPoliza(), TipoPolizaTO::getDescripcion);
        // The DIOT-rate filter reuses the rate list owned by the movement sub-model, so filter and
        // movement form always offer the same rates.
        ftasaDiot.bind(model.getMovModel().getTasasDiot(), model.ftasaDiotProperty(), TipoDIOT::getNombre);
        fFiltroEspecial1.bindBidirectional(model.fFiltroEspecial1Property());
        fFiltroEspecial2.bindBidirectional(model.fFiltroEspecial2Property());
        CommonSelectors.configureCuentasContableAutocomplete(fCuenta1, model.getMovModel().getCuentas(), model.fCuenta1Property());
        CommonSelectors.configureCuentasContableAutocomplete(fCuenta2, model.getMovModel().getCuentas(), model.fCuenta2Property());
        fdescripcion.bindBidirectional(model.fdescripcionProperty());
        // Origins are shown by their enum constant name, as no description function is given.
        forigenPoliza.bind(model.getOrigenesPoliza(), model.ftipoOrigenProperty(), Enum::name);

        fCuenta1.setContextOptions(ContextMenuHelper.createCatalogoMenu(new CuentaContableTO(), Scenes.CUENTAS_CONTABLES, "Cuenta Contable", model.getMovModel().getCuentas(),
            model.fCuenta1Property(), fCuenta1));
        fCuenta2.setContextOptions(ContextMenuHelper.createCatalogoMenu(new CuentaContableTO(), Scenes.CUENTAS_CONTABLES, "Cuenta Contable", model.getMovModel().getCuentas(),
            model.fCuenta2Property(), fCuenta2));

        TableColumn numColumn = (new ColumnBuilder("No. Póliza", "numero")).width(100.0D).build();
        TableColumn ejeColumn = (new ColumnBuilder("Ejercicio", "ejercicio")).width(80.0D).build();

        // The month is stored as a number from 1 and mapped to Mes.values()[mes - 1]; for example,
        // 3 reads index 2. A month of 0, or one beyond the number of Mes constants, throws
        // ArrayIndexOutOfBoundsException.
        TableColumn mesColumn = (new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Mes")).getter(m -> (Mes.values()[m.getMes().intValue() - 1]).getLargo()).width(120.0D).build();
        TableColumn diaColumn = (new ColumnBuilder("Día", "dia")).width(60.0D).build();
        // Descriptions sort with an alphanumeric comparator, and the amount columns below with a
        // currency comparator, because their cells hold formatted text that a plain string sort
        // would misorder, as in "$1,000.00" before "$200.00".
        TableColumn descColumn = (new ColumnBuilder("Descripción", "descripcion")).width(600.0D).alphaNumericComparator().build();
        TableColumn cargosColumn = (new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Cargos")).getter(m -> Formatter.MONEY_FORMAT.format(m.getCargo())).width(120.0D).currecyComparator().build();
        TableColumn abonosColumn = (new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Abonos")).getter(m -> Formatter.MONEY_FORMAT.format(m.getAbono())).width(120.0D).currecyComparator().build();

        TableColumn<ResultadoBusquedaPolizaContableVO, Integer> procesadaCol = new TableColumn("Procesada");

        // The column holds the raw procesado code, and PolizaProcesadaCell decides how each value
        // is drawn.
        procesadaCol.setCellValueFactory(cellData -> new SimpleObjectProperty(cellData.getValue().getProcesado()));
        procesadaCol.setCellFactory(PolizaProcesadaCell.forTableColumn());

        (base.getResultados()).getColumns().addAll(new TableColumn[] { numColumn, ejeColumn, mesColumn, diaColumn, descColumn, cargosColumn, abonosColumn, procesadaCol });
        (base.getResultados()).getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // The dialog opens on the full póliza loaded through findEntidad for the first
            // selected row. Its next and previous buttons load other pólizas on demand by position
            // in the search result, starting at the first selected index, with the result size as
            // the bound.
            DialogPop<PolizaCompleta> dialog = new DialogPop(model.findEntidad(model.selectedItemesProperty().get(0)), Scenes.POLIZA_DETALLE, Configs.getInstance(), "Poliza");
            dialog.showNextPrevButton(index -> model.findEntidad(model.getSearchResult().get(index.intValue())), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
            dialog.showAndWait();
        });
        // Export runs as a model command; it is not listed in the busy binding in initialize, so
        // it shows no busy state.
        btnExp.setOnAction(event -> model.getExportCommand().execute());

        btnOptions.disableProperty().bind(model.areSelected().not());
        // On each selection change only the first sub-change is checked. If it is not a removal,
        // all four menu items are rebound to the first selected row, so with several rows selected
        // their conditions reflect that row alone. A change that only removes rows leaves the
        // previous bindings in place.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ResultadoBusquedaPolizaContableVO> c) -> {
            if (c.next() && !c.wasRemoved()) {
                // Affect applies to an unprocessed póliza with a nonzero total. For example, cargo
                // 0 and abono 0 give a sum of 0, which is not above zero, so the predicate is
                // false.
                mnAfectar.bind(model.selectedItemesProperty().get(0), o -> o.getProcesado().intValue() == EstatusPoliza.NO_PROCESADA.getId()
                    && o.getCargo().add(o.getAbono()).compareTo(BigDecimal.ZERO) > 0);
                mnDesafectar.bind(model.selectedItemesProperty().get(0), o -> o.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId());
                // Regenerate needs positive idOrigen and origenPoliza, a póliza not in process,
                // and a type whose name matches DIARIO. The type is read from the first selected
                // item, the same object passed in as o.
                mnRegerenar.bind(model.selectedItemesProperty().get(0), o -> o.getIdOrigen().intValue() > 0 && o.getOrigenPoliza().intValue() > 0
                    && o.getProcesado().intValue() != EstatusPoliza.EN_PROCESO.getId()
                    && TipoPolizaClave.compararNombre((model.selectedItemesProperty().get(0)).getTipoPoliza(), TipoPolizaClave.DIARIO));
                // Complementary applies to diario pólizas that are not in process and whose origin
                // is either DIARIO_CLIENTES, or DIARIO_PROVEEDORES with cfdProvTipoUsuario equal
                // to 3.
                mnComplementaria.bind(model.selectedItemesProperty().get(0),
                    o -> (o.getIdOrigen().intValue() == TipoPoliza.DIARIO_CLIENTES.getId() && o.getTipoPolizaClave().equals(TipoPolizaClave.DIARIO.getClave())
                        && o.getProcesado().intValue() != EstatusPoliza.EN_PROCESO.getId())
                        || (o.getIdOrigen().intValue() == TipoPoliza.DIARIO_PROVEEDORES.getId() && o.getTipoPolizaClave().equals(TipoPolizaClave.DIARIO.getClave())
                        && o.getCfdProvTipoUsuario().intValue() == 3 && o.getProcesado().intValue() != EstatusPoliza.EN_PROCESO.getId()));
            }
        });
    }

    public void afectarClick(ActionEvent actionEvent) {
        // The event argument is unused; the single affect command takes its target from the model.
        model.getAfectarCmd().execute();
    }

    public void afectarGridClick(ActionEvent actionEvent) {
        // Nothing runs unless at least one row is selected; the multiple command then acts on the
        // model's selected items.
        if (model.selectedItemesProperty() != null && model.selectedItemesProperty().size() >= 1)
            model.getAfectarMultipleCmd().execute();
    }

    public void desafectarClick(ActionEvent actionEvent) {
        // Like afectarClick, this runs the single-póliza unaffect command and ignores the event.
        model.getDesafectarCmd().execute();
    }

    public void desafectarGridClick(ActionEvent actionEvent) {
        // Guarded the same way as afectarGridClick: the multiple unaffect command runs only with
        // at least one selected row.
        if (model.selectedItemesProperty() != null && model.selectedItemesProperty().size() >= 1)
            model.getDesafectarMultipleCmd().execute();
    }

    public void regenerarClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty() != null && model.selectedItemesProperty().size() >= 1) {
            // With rows selected, only the first selected index is stored as the editing index
            // before the single regenerate command runs, even when several rows are selected.
            model.setEditingIndex(model.selectedIndicesProperty().get(0));
            model.getRegenerarCmd().execute();
        } else {
            model.getRegenerarMultipleCmd().execute();
        }
    }

    public void complementariaClick(ActionEvent actionEvent) {
        // Even with a single selected row, this runs the multiple complementary command; with no
        // selection nothing happens.
        if (model.selectedItemesProperty() != null && model.selectedItemesProperty().size() >= 1)
            model.getComplementariaMultipleCmd().execute();
    }

    public void duplicarClick(ActionEvent actionEvent) {
        // The duplicate is built from the first selected row. The base then switches to editing
        // view the way the results table would, without the read-only flag used for showing.
        model.duplicarPoliza(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }
}
