/*
 * Base for one row of the cash-cut screen. It binds the counted, computed, difference and
 * withdrawal text fields to a shared CorteItemModel, and wires the sales and movements buttons to
 * dialogs fed from that model. Subclasses load the layout and call super.initialize first. The
 * model field is assigned before their constructor bodies run, so it is ready when FXMLLoader
 * invokes initialize. Setters push values into the model, and the property getters hand out the
 * live properties so a parent screen can bind to them or listen to them.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.components.models.CorteItemModel;

import java.math.BigDecimal;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public abstract class CorteItem extends HBox {
    @FXML
    protected TextField txtContado;
    @FXML
    protected TextField txtCalculado;
    @FXML
    protected TextField txtDiferencia;
    @FXML
    protected TextField txtRetiro;
    @FXML
    private ShiroButton btnVentas;
    @FXML
    private ShiroButton btnMovs;

    protected CorteItemModel model = new CorteItemModel();

    public CorteItem() {
    }

    public void initialize(){

        // Counted and withdrawal amounts use the default converter, while computed and difference
        // use the separated decimal format.
        txtContado.textProperty().bindBidirectional(model.contadoProperty(), new BigDecimalConverter());
        txtCalculado.textProperty().bindBidirectional(model.calculadoProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT_SEPARATED));
        txtDiferencia.textProperty().bindBidirectional(model.diferenciaProperty(), new BigDecimalConverter(Formatter.DECIMAL_FORMAT_SEPARATED));
        txtRetiro.textProperty().bindBidirectional(model.retiroProperty(), new BigDecimalConverter());
        // Every change of the counted text recalculates the difference, so typing keeps
        // txtDiferencia current without a separate action.
        txtContado.textProperty().addListener((observable, oldValue, newValue) -> {
            model.calculaDiferencia();
        });

        // Both buttons stay disabled while the model's cajaId is greater than zero.
        btnVentas.disableProperty().bind(Bindings.greaterThan(model.cajaIdProperty(), 0));
        btnVentas.setOnAction(event -> {
            List<PosVentaEncabezadoConPagoVO> mo = model.getVentas();
            DialogPop<List<PosVentaEncabezadoConPagoVO>> dialog = new DialogPop<>(mo, Scenes.CORTE_CAJA_VENTAS, Configs.getInstance(), "Ventas del Corte");
            dialog.showAndWait();
        });
        // btnMovs is checked for null so a layout that omits it still initialises.
        if (btnMovs != null) {
            btnMovs.disableProperty().bind(Bindings.greaterThan(model.cajaIdProperty(), 0));
            btnMovs.setOnAction(event -> {
                List<MovimientoCaja> mo = model.getMovimientos();
                DialogPop<List<MovimientoCaja>> dialog = new DialogPop<>(mo, Scenes.CORTE_CAJA_MOVIMIENTOS, Configs.getInstance(), "Movimientos del Corte");
                dialog.showAndWait();
            });
        }
    }

    public void setFormaPago(MetodoDePagoTO formaPago){
        model.setFormaPago(formaPago);
    }

    public void setCalculado(BigDecimal calculado){
        // The difference is recalculated here because a new computed amount does not pass through
        // the counted-text listener.
        model.setCalculado(calculado);
        model.calculaDiferencia();
    }

    public void setContado(BigDecimal contado){
        model.setContado(contado);
    }

    public ObjectProperty<BigDecimal> getContado() {
        return model.contadoProperty();
    }

    public CorteItemModel getModel() {
        return model;
    }

    public ObjectProperty<BigDecimal> getRetiro() {
        return model.retiroProperty();
    }

    public ObjectProperty<BigDecimal> getCalculado() {
        return model.calculadoProperty();
    }

}
