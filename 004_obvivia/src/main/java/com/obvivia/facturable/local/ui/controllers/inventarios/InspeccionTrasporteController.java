/*
 * Provides the form for recording transport inspections and browsing saved ones. A transport
 * picker and a seller label are bound to the model. The model's partidas appear in a grid whose
 * Merma and Contado columns write typed numbers back into each row's InspeccionPartida. A search
 * panel with a date range and a transport filter feeds the inherited results table. A show button
 * opens a detail dialog for the selected inspection, filled with its transport, its seller from
 * the sales service and the model's product list. initialize has to run the parent setup before
 * the rest of the wiring.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.inventarios.InspeccionTrasportePartidaMO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.InspeccionTrasporteDetailModel;
import com.obvivia.facturable.local.ui.models.inventarios.InspeccionTrasporteModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class InspeccionTrasporteController extends FormController<InspeccionTrasporteModel, InspeccionTrasporte> {
    /**
     * Looked up from the bean container when the controller is built; only the show action uses
     * it, to fetch the seller of an inspection by id.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    @FXML
    private LabeledAutoComplete<Trasporte> trasporte;
    @FXML
    private FTableView<InspeccionTrasportePartidaMO> productos;
    @FXML
    private LabeledLabel vendedor;

    @FXML
    private ShiroButton btnShow;

    @FXML
    private LabeledDateRangePicker frango;
    @FXML
    private LabeledAutoComplete<Trasporte> ftrasporte;

    public InspeccionTrasporteController() {
        super(new InspeccionTrasporteModel(), "mule", "inspeccion");
    }

    @Override
    public void initialize() {
        // Parent setup runs first, because the later steps use the inherited base results table
        // and visualizer.
        super.initialize();
        // With delete and edit turned off, the form offers no way to change or remove a stored
        // inspection.
        disableDelete();
        disableEdit();
        // The picker lists the model's transports by name and writes the chosen one into
        // trasporteProperty.
        trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre,
                CommonSelectors.buildTrasporteColumns());
        trasporte.setValidator(model.getTrasporteValidator(), visualizer);
        // Once a transport is chosen, focus moves to the product grid so counting can start at
        // once.
        trasporte.setCallback(() -> productos.requestFocus());
        // The seller label is one-way: a null seller renders as an empty string, and fromString
        // returns null because the label never parses text back.
        vendedor.bind(model.vendedorProperty(), new StringConverter<VendedorTO>() {
            String salida;

            @Override
            public String toString(VendedorTO o) {
                salida = "";
                if (o != null) {
                    salida = o.getNombreCompleto();
                }
                return salida;
            }

            @Override
            public VendedorTO fromString(String s) {
                return null;
            }
        });
        // The table itself must be editable, or the editable Merma and Contado columns never enter
        // edit mode.
        productos.setEditable(true);
        armaGridFijo();
        initSearch();
        initOptionMenu();
        // Focus is requested on a later pulse, after initialize returns and the controls are
        // attached to the scene.
        Platform.runLater(() -> {
            trasporte.requestFocus();
        });
    }

    private void initOptionMenu() {
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The button stays disabled while no result row is selected.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(event -> {
            // Index 0 is the chosen inspection, because the results table is set to single
            // selection below.
            InspeccionTrasporte ins = model.selectedItemesProperty().get(0);
            DialogPop<InspeccionTrasporte> dialog = new DialogPop<>(ins,
                    Scenes.INSPECCION_TRASPORTE_DETAIL, Configs.getInstance(), "Inspección de Transporte");
            ((InspeccionTrasporteDetailModel) dialog.getModel()).setTrasporte(model.getTrasportes().stream()
                    .filter(y -> y.getId() == ins.getTrasporteId()).findFirst().orElse(new Trasporte()));
            ((InspeccionTrasporteDetailModel) dialog.getModel())
                    .setVendedor(ventasService.getVendedorById(ins.getVendedorId()));
            ((InspeccionTrasporteDetailModel) dialog.getModel()).setProductos(model.getProductos());
            dialog.showAndWait();
        });

        // Single selection is what makes index 0 in the show action the row the user picked.
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    }

    private void initSearch() {
        // The range control writes both the start and end properties, and the search treats it as
        // mandatory.
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        frango.setRequired(true);
        // The filter uses the same transport list but writes ftrasporteProperty, so filtering
        // never changes the transport selected in the form.
        ftrasporte.bind(model.getTrasportes(), model.ftrasporteProperty(), Catalogo::getNombre,
                CommonSelectors.buildTrasporteColumns());
        // Folio reads the id property by name. The Transporte column resolves a name by id against
        // the model's list and is blank when no transport matches.
        base.getResultados().getColumns().addAll(new ColumnBuilder("Folio", "id").width(100).build(),
                new ColumnBuilder<InspeccionTrasporte, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(200)
                        .build(),
                new ColumnBuilder<InspeccionTrasporte, String>("Transporte")
                        .getter(x -> model.getTrasportes().stream().filter(y -> x.getTrasporteId() == y.getId())
                                .findAny().orElse(new Trasporte()).getNombre())
                        .width(250).build());

    }

    private void armaGridFijo() {
        // Clearing first keeps columns from piling up if the grid is built again.
        productos.getColumns().clear();
        productos.getColumns().addAll(
                new ColumnBuilder<InspeccionTrasportePartidaMO, String>("Código").getter(x -> {
                    // Rows without a product show empty code and name instead of throwing.
                    if (x.getProducto() != null) {
                        return x.getProducto().getCodigo();
                    } else {
                        return "";
                    }
                }).width(200).build(),
                new ColumnBuilder<InspeccionTrasportePartidaMO, String>("Producto").getter(x -> {
                    if (x.getProducto() != null) {
                        return x.getProducto().getProducto();
                    } else {
                        return "";
                    }
                }).width(450).build(),
                new ColumnBuilder<InspeccionTrasportePartidaMO, String>("E. Inicial")
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPartida().getExistenciaOriginal())).width(150)
                        .build(),
                new ColumnBuilder<InspeccionTrasportePartidaMO, String>("Vendido").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPartida().getVendido()))
                        .width(150).build(),
                
                mermaEditable(),
                contableEditable(),
                new ColumnBuilder<InspeccionTrasportePartidaMO, String>("Cuadre").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPartida().getCuadre()))
                        .width(150).build()
                );
        // Any one-way binding on items is dropped before items are linked both ways to a property
        // wrapping the model's partidas, so the grid and the model share one list.
        productos.itemsProperty().unbind();
        productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));
    }

    private TableColumn contableEditable() {
        // The Contado column edits the partida's existenciaFinal.
        TableColumn<InspeccionTrasportePartidaMO, BigDecimal> col = new TableColumn<>("Contado");
        col.setCellValueFactory(
                param -> new SimpleObjectProperty<>(param.getValue().getPartida().getExistenciaFinal()));
        col.setEditable(true);
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {
            // A null value or an unchanged one is ignored. For example, retyping 5 over 5 writes
            // nothing and does not move the cursor.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The edited row index is used directly on the model's list. This relies on the
                // grid rows keeping the same order as that list.
                model.getPartidas().get(event.getTablePosition().getRow()).getPartida()
                        .setExistenciaFinal(event.getNewValue());
                // Refresh makes every column re-read the partida, since the cell properties are
                // only snapshots.
                event.getTableView().refresh();
                // Moving to the cell below lets counts be typed row after row without using the
                // mouse.
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();
            }

        });
        col.setPrefWidth(130);
        return col;
    }

    private TableColumn mermaEditable() {
        // Mirrors the Contado column, but the committed value goes into the partida's merma.
        TableColumn<InspeccionTrasportePartidaMO, BigDecimal> col = new TableColumn<>("Merma");
        col.setCellValueFactory(
                param -> new SimpleObjectProperty<>(param.getValue().getPartida().getMerma()));
        col.setEditable(true);
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // Same row-index lookup as Contado, so it also depends on grid order matching the
                // model's list.
                InspeccionPartida partida = model.getPartidas().get(event.getTablePosition().getRow()).getPartida();
                partida.setMerma(event.getNewValue());
                event.getTableView().refresh();
                event.getTableView().getSelectionModel().selectBelowCell();
                event.getTableView().requestFocus();
            }

        });
        col.setPrefWidth(130);
        return col;
    }

}
