/*
 * Displays one field cash cut in read-only form, binding the labels to a CorteCampoDetailModel
 * through converters. It shows fecha, folio, trasporte and vendedor, plus the venta, cobrado and
 * entregado amounts. A table lists the model's sale headers and resolves each customer name from
 * the model's clientes list. save does nothing, and validation is passed straight to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.CorteCampoDetailModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.util.converter.LocalDateTimeStringConverter;

public class CorteCampoDetailController extends PaneController<CorteCampoDetailModel> {

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel trasporte;

    @FXML
    private LabeledLabel vendedor;

    @FXML
    private Label venta;

    @FXML
    private Label cobrado;

    @FXML
    private Label entregado;

    @FXML
    private FTableView<PosVentaEncabezadoVO> detalle;

    public CorteCampoDetailController() {
        super(new CorteCampoDetailModel());
    }

    @FXML
    public void initialize() {
        // Each LabeledLabel turns its model value into text with its own converter. Trasporte and
        // vendedor use one-way converters that only read the name.
        fecha.bind(model.fechaProperty(), new LocalDateTimeStringConverter());
        folio.bind(model.idCorteProperty(), new IntegerConverter());
        vendedor.bind(model.vendedorProperty(), StringConverterUtil.oneWayConverter(VendedorTO::getNombreCompleto));
        trasporte.bind(model.trasporteProperty(), StringConverterUtil.oneWayConverter(Catalogo::getNombre));

        // The targets are Labels, which the user cannot edit, so in practice these two-way
        // bindings only carry model amounts into the text.
        venta.textProperty().bindBidirectional(model.ventaProperty(), new BigDecimalConverter());
        cobrado.textProperty().bindBidirectional(model.cobradoProperty(), new BigDecimalConverter());
        entregado.textProperty().bindBidirectional(model.entregadoProperty(), new BigDecimalConverter());

        detalle.getColumns().addAll(
                new ColumnBuilder<PosVentaEncabezadoVO, String>("Folio", "folio").width(100d).build(),
                new ColumnBuilder<PosVentaEncabezadoVO, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(200d).build(),
                new ColumnBuilder<PosVentaEncabezadoVO, String>("Cliente").getter(x -> {
                    // A clienteId of 0 is shown as "Público en General" without any lookup. Any
                    // other id is searched in the model's clientes, and an unknown id shows the
                    // razón social of a new ClienteBase.
                    if(x.getClienteId()==0) return "Público en General";
                    return this.model.getClientes().stream()
                            .filter(y -> y.getIdCliente() == x.getClienteId())
                            .findFirst().orElse(new ClienteBase())
                            .getRazonSocial();

                }).width(200d).build(),
                new ColumnBuilder<PosVentaEncabezadoVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(150d).build()
        );
        // The SimpleListProperty wraps the model's own ventas list, so rows added to or removed
        // from that list show up in the table directly.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getVentas()));
    }

    /**
     * Intentionally empty: this pane has nothing to persist.
     */
    public void save() {
        //NOP
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
