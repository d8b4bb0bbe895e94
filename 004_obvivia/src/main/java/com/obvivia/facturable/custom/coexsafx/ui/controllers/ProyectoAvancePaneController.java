/*
 * JavaFX controller for recording a project's progress: it shows header data, money totals and
 * each partida with its earlier progress, and takes a new percentage per row. Labels and the table
 * are bound to ProyectoAvancePaneModel properties and its conceptos list. An edit in the "Nuevo
 * Avance" column is accepted only if earlier plus new progress is at most 100. The row index and
 * value then go to model.registrarAvance, after which the table is redrawn to show any values the
 * model changed. The enclosing screen calls save and formValidation, which forward to the model.
 */
package com.obvivia.facturable.custom.coexsafx.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.custom.coexsa.model.PartidaAvanceVO;
import com.obvivia.facturable.custom.coexsafx.ui.models.ProyectoAvancePaneModel;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

public class ProyectoAvancePaneController extends PaneController<ProyectoAvancePaneModel> {

    @FXML
    private LabeledLabel nombre;
    @FXML
    private LabeledLabel cliente;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel inicio;
    @FXML
    private LabeledLabel comentarios;

    @FXML
    private Label subtotal;
    @FXML
    private Label impuestos;
    @FXML
    private Label total;
    @FXML
    private Label facturado;
    @FXML
    private Label facturar;
    @FXML
    private Label pendiente;

    @FXML
    private FTableView<PartidaAvanceVO> tvConceptos;

    public ProyectoAvancePaneController() {
        super(new ProyectoAvancePaneModel());
    }

    @FXML
    public void initialize() {

        nombre.bind(model.nombreProperty());
        // The client label shows only the razón social, through a one-way converter.
        cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        // The folio label displays the project id as text.
        folio.bind(model.idProperty(), new IntegerConverter());
        inicio.bind(model.inicioProperty());
        comentarios.bind(model.comentariosProperty());

        // All six money labels use the same money-format converter in two-way bindings with their
        // model properties.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        impuestos.textProperty().bindBidirectional(model.impuestosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        facturado.textProperty().bindBidirectional(model.facturadoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        facturar.textProperty().bindBidirectional(model.facturarProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        pendiente.textProperty().bindBidirectional(model.pendienteProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        initConceptos();
    }

    private void initConceptos() {
        // When a partida has no cantidad, this column and the Valor Unitario and Importe columns
        // all show blank, because all three test cantidad rather than their own value.
        TableColumn cantidadCol = new ColumnBuilder<PartidaAvanceVO, String>("Cantidad").getter(x -> {
            if (x.getPartida().getCantidad() != null)
                return Formatter.DECIMAL_FORMAT.format(x.getPartida().getCantidad());
            else
                return "";
        }).width(100).build();
        TableColumn prodCol = new ColumnBuilder<PartidaAvanceVO, String>("Descripcion").getter(x -> x.getPartida().getDescripcion()).width(500).wrapText(true).build();
        TableColumn vuCol = new ColumnBuilder<PartidaAvanceVO, String>("Valor Unitario").getter(x -> {
            if (x.getPartida().getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getPartida().getPrecio());
            else
                return "";
        }).width(130).build();
        TableColumn imCol = new ColumnBuilder<PartidaAvanceVO, String>("Importe").getter(x -> {
            if (x.getPartida().getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getPartida().getImporte());
            else
                return "";
        }).width(130).build();
        // Earlier progress is stored on a 0–100 scale and divided by 100 to two decimals before
        // PCT_FORMAT formats it. For example, 12.345 becomes 0.12345 and, with half-down rounding,
        // 0.12. A missing value is shown as zero.
        TableColumn avCol = new ColumnBuilder<PartidaAvanceVO, String>("Avance").getter(x -> {
            if (x.getAvanceAnterior() != null)
                return Formatter.PCT_FORMAT.format(x.getAvanceAnterior().divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_DOWN));
            else
                return Formatter.PCT_FORMAT.format(BigDecimal.ZERO);
        }).width(130).build();

        // The editable column is appended last, after the five read-only columns.
        tvConceptos.getColumns().addAll(cantidadCol, prodCol, vuCol, imCol, avCol, armaAvanceCeldaEditable());
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        // Text cells only enter edit mode when both the table and the column are editable, so both
        // flags are set.
        tvConceptos.setEditable(true);

    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    private TableColumn<PartidaAvanceVO, BigDecimal> armaAvanceCeldaEditable() {
        // PropertyValueFactory finds "avanceNuevo" on PartidaAvanceVO by name, so renaming that
        // property silently empties the column.
        TableColumn<PartidaAvanceVO, BigDecimal> col = new TableColumn<>("Nuevo Avance");
        col.setCellValueFactory(new PropertyValueFactory<>("avanceNuevo"));
        col.setEditable(true);
        // Typed text is parsed to BigDecimal by the converter before the commit handler sees it.
        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {

            // A null value or an unchanged value is ignored, so committing the same number again
            // does nothing.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // a partida without previous progress counts as 0%
                BigDecimal avanceAnterior = model.getConceptos().get(event.getTablePosition().getRow()).getAvanceAnterior();
                if (avanceAnterior == null)
                    avanceAnterior = BigDecimal.ZERO;
                // Only sums strictly above 100 are rejected: earlier 60 plus new 50 is 110 and
                // refused, while 60 plus 40 is exactly 100 and accepted.
                if (event.getNewValue().add(avanceAnterior).compareTo(BigDecimal.valueOf(100)) > 0) {
                    // On rejection, the warning is queued on the FX thread and the row's
                    // avanceNuevo is reset to the old value. The refresh redraws the cell with
                    // that value, and the event is consumed.
                    Platform.runLater(() -> NotificationHelper.showWarningNotif("Mayor a 100%", "No debe ser la suma mayor a 100%", null));
                    model.getConceptos().get(event.getTablePosition().getRow()).setAvanceNuevo(event.getOldValue());
                    event.getTableView().refresh();
                    event.getTableView().requestFocus();
                    event.consume();
                } else {
                    // The table position's row is used as an index into conceptos, because the
                    // table items are that list. The refresh shows whatever the model updated, and
                    // the selection moves one row down for fast entry.
                    model.registrarAvance(event.getTablePosition().getRow(), event.getNewValue());
                    event.getTableView().refresh();
                    event.getTableView().getSelectionModel().selectBelowCell();
                    event.getTableView().requestFocus();
                }
            }

        });
        col.setPrefWidth(130);
        return col;
    }
}
