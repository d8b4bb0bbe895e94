/*
 * Pane controller for assigning requisition quantities to suppliers. The user picks a
 * supplier-product equivalence from an autocomplete and sees its equivalence label. The user then
 * types a quantity and adds an assignment to the table held in the model's list. An enclosing form
 * checks the result through formValidation.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.local.ui.models.inventarios.RequisicionAsignacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class RequisicionAsignacionController extends PaneController<RequisicionAsignacionModel> {
    @FXML
    private LabeledAutoComplete<ProveedorProductoEquivalenciaVO> proveedores;
    @FXML
    private LabeledText cantidad;
    @FXML
    private LabeledLabel equivalencia;
    @FXML
    private FTableView<RequisicionAsignacionTO> asignaciones;
    @FXML
    private Button btnAdd;


    public RequisicionAsignacionController() {
        super(new RequisicionAsignacionModel());
    }

    @FXML
    public void initialize() {
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarAsignacion());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The add button is enabled only while the model's add validator reports valid, so
        // agregarAsignacion runs on validated input.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
        // The text shows "(code) [rfc] name". When the code is null the parenthesised part becomes
        // an empty string, so the text starts with a space. The dropdown columns show blank for a
        // null unit or price, and "Si" for default supplier or price flags.
        proveedores.bind(model.getEquivalenciasproveedores(), model.proveedorProperty(), x -> String.format("%s [%s] %s",
                x.getCodigo() != null ? "(" + x.getCodigo() + ")" : "",
                x.getRfc(),
                x.getRazonSocial()),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Código", "codigo")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Rfc", "rfc")
                        .width(150)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Razón Social", "razonSocial")
                        .width(300)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Prov.Def")
                        .getter(x -> x.isProvDefault() ? "Si" : "")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("C.Alterno", "codigoAlterno")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Unidad")
                        .getter(p -> p.getUnidad() != null ? p.getUnidad().getunidad() : "")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Precio")
                        .getter(p -> p.getPrecio() != null ? Formatter.MONEY_FORMAT.format(p.getPrecio()) : "")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProveedorProductoEquivalenciaVO, String>("Precio.Def")
                        .getter(x -> x.isPecioDefault() ? "Si" : "")
                        .width(100)
                        .build()
        );
        // One-way binding: when the selected equivalence changes, the label shows
        // labelEquivalenciaField of the new value.
        equivalencia.bind(model.proveedorProperty(), StringConverterUtil.oneWayConverter(ProveedorProductoEquivalenciaVO::labelEquivalenciaField));
        // The text converts to and from a BigDecimal in the model. The decimal formatter limits
        // what can be typed, so BigDecimalStringConverter sees numeric text.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());

        // Validators are attached in a later pulse, after initialize has finished wiring the
        // controls.
        Platform.runLater(() -> {
            proveedores.setValidator(model.getProveedorValidator(), visualizer);
            cantidad.setValidator(model.getCantidadValidator(), visualizer);
        });
        initConceptos();
    }


    private void initConceptos() {
        TableColumn nombreCol = new ColumnBuilder<RequisicionAsignacionTO, String>("Proveedor").getter(x -> {
            // The supplier is found by matching idProveedor in model.getProveedores(). With no
            // match, the cell shows the razonSocial of an empty ProveedorVO instead of throwing.
            return model.getProveedores().stream().filter(c -> c.getIdProveedor() == x.getIdProveedor()).findFirst().orElse(new ProveedorVO()).getRazonSocial();

        }).width(250).build();
        // Both quantity columns are blank when getCantidad is null. Otherwise this one formats
        // getCantidadOrden and the next formats getCantidad.
        TableColumn cCol = new ColumnBuilder<RequisicionAsignacionTO, String>("Cantidad Ordenada").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getCantidadOrden());
            }
            return "";
        }).width(130).build();
        TableColumn imCol = new ColumnBuilder<RequisicionAsignacionTO, String>("Cantidad Equivalente").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.DECIMAL_FORMAT.format(x.getCantidad());
            }
            return "";
        }).width(130).build();


        // Rows are removed by index through model.eliminarAsignacion. The second lambda is a
        // per-row condition that is true when cantidad is null.
        asignaciones.getColumns().addAll(nombreCol, cCol, imCol, TableViewHelper.generaDeleteColumn((f, i) -> {
            model.eliminarAsignacion(i);
            return f;
        }, x -> x.getCantidad() == null));
        // The table shows the model's own assignment list, so additions from agregarAsignacion
        // appear directly.
        asignaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAsignaciones()));
    }

    /**
     * Gives the enclosing form the model's validation status for this pane.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    @Override
    public void save() {

    }



}
