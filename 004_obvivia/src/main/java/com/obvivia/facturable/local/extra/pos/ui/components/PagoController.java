/*
 * Controls the payment dialog of a sale. It shows the total, the change and the points value from
 * PagoModel, builds toggle buttons from the model's payment methods, and collects amounts typed
 * into txtPago. Each Enter in txtPago adds a payment through the model. Once the model reports the
 * sale as paid, the payment list and the pending balance go to the callback and the window closes.
 * A table mirrors the model's payments and lets rows be removed.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.components.models.PagoModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.controlsfx.glyphfont.Glyph;

public class PagoController extends BaseController<PagoModel> {
    @FXML
    private Label lblTotal;
    @FXML
    private Label lblDevolver;
    @FXML
    private TextField txtPago;
    @FXML
    private HBox pnlFormasPago;
    @FXML
    private FTableView<PosVentaFormaPagoVO> formasPago;
    @FXML
    private Label lblValorPuntos;
    @FXML
    private HBox puntosBox;

    private BiConsumer<List<PosVentaFormaPagoVO>, BigDecimal> formaPagoCallback;

    public PagoController() {
        super(new PagoModel());
    }

    @FXML
    public void initialize(){
        lblTotal.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        lblDevolver.textProperty().bindBidirectional(model.devolverProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        txtPago.textProperty().bindBidirectional(model.pagoProperty(), new BigDecimalConverter());
        lblDevolver.styleProperty().bind(model.devolverStyleProperty());
        txtPago.setTextFormatter(Formatter.getDecimalFormater());
        lblValorPuntos.textProperty().bindBidirectional(model.valorPuntosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        // The points box is shown, and takes layout space, only while the model holds a non-null
        // leal value.
        puntosBox.visibleProperty().bind(Bindings.isNotNull(model.lealProperty()));
        puntosBox.managedProperty().bind(Bindings.isNotNull(model.lealProperty()));
        // One ToggleGroup for all method buttons keeps at most one of them selected.
        ToggleGroup tg=new ToggleGroup();
        for(MetodoDePagoTO mp:model.getFormas()){
            ToggleButton tb = new ToggleButton(mp.getMetodoDePago(), Glyph.create(mp.getIconoPos()).size(18));
            tb.setMinHeight(80);
            tb.setMaxHeight(80);
            tb.setOnAction(event -> formaPagoClick(event));
            tb.setFont(Font.font(14));
            tb.setContentDisplay(ContentDisplay.TOP);
            // The id is "m" plus the method id, for example m3 for id 3; formaPagoClick strips the
            // first character to find the method again.
            tb.setId(String.format("m%s",mp.getIdMetodoDePago()));
            // Efectivo starts selected, while Monedero and Credito start disabled until the
            // listeners below enable them. setSelected fires no action, so this line does not set
            // the model's method.
            if (mp.getMetodoDePago().equals("Efectivo"))
                tb.setSelected(true);
            if (mp.getMetodoDePago().equals("Monedero"))
                tb.setDisable(true);
            if (mp.getMetodoDePago().equals("Credito"))
                tb.setDisable(true);
            tg.getToggles().addAll(tb);

            pnlFormasPago.getChildren().add(tb);
        }
        // Pressing Enter in the amount field submits the payment.
        txtPago.setOnAction(event -> pagarClick(event));
        model.lealProperty().addListener((observable, oldValue, newValue) -> {
            // Monedero is enabled once a non-null leal with a non-null esquema arrives; this
            // listener only ever enables it.
            if (oldValue != newValue && newValue != null) {
                    for (Node n:pnlFormasPago.getChildren()) {
                        if (n instanceof ToggleButton && ((ToggleButton)n).getText().equals("Monedero") && newValue.getEsquema() != null)
                            n.setDisable(false);
                    }
            }
        });
        model.clienteIdProperty().addListener((observable, oldValue, newValue) -> {
            // Credito is enabled when the client id changes to a positive value, for example from
            // 0 to 12; this listener only ever enables it.
            if (!oldValue.equals(newValue) && newValue != null && newValue.intValue() > 0) {
                for (Node n:pnlFormasPago.getChildren()) {
                    if (n instanceof ToggleButton && ((ToggleButton)n).getText().equals("Credito"))
                        n.setDisable(false);
                }
            }
        });

        initTvFormas();
        // Focus and the Escape filter are deferred because the scene is not attached during FXML
        // load. The filter consumes Escape and closes through closeClick, using txtPago as the
        // source so that the window can be found.
        Platform.runLater(() -> {
            txtPago.requestFocus();
            txtPago.getScene().addEventFilter(KeyEvent.KEY_RELEASED, ke -> {
               if (KeyCode.ESCAPE == ke.getCode()) {
                   ke.consume();
                   closeClick(new ActionEvent(txtPago, null));
               }
            });
        });
    }

    private void initTvFormas() {
        formasPago.getColumns().addAll(
                new ColumnBuilder<PosVentaFormaPagoVO, String>("Forma de Pago").getter(x -> x.getFormaPago().getMetodoDePago()).width(250).build(),
                new ColumnBuilder<PosVentaFormaPagoVO, String>("Monto").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getMonto())).width(150).build(),
                TableViewHelper.<PosVentaFormaPagoVO>generaDeleteColumn((to, index) -> {
                    model.removePago(to);
                    return to;
                })
        );
        formasPago.itemsProperty().bindBidirectional(new SimpleListProperty(model.getPagos()));
    }


    @FXML
    public void formaPagoClick(ActionEvent event){
        // Parses the clicked button's id back to a method id and stores the matching method in the
        // model, or null if none matches.
        model.setFormaPago(model.getFormas().stream().filter(x -> x.getIdMetodoDePago().equals(Integer.parseInt(((ToggleButton) event.getSource()).getId().substring(1)))).findFirst().orElse(null));
        // Focus returns to the amount field with its text selected, so the next number typed
        // replaces it.
        Platform.runLater(() -> {
            txtPago.requestFocus();
            txtPago.selectAll();
        });
    }

    @FXML
    public void pagarClick(ActionEvent event){
        model.addPago();
        // The window closes only once isPagado is true; otherwise the field is refocused for the
        // next amount.
        if (model.isPagado()) {
            if (formaPagoCallback != null)
                formaPagoCallback.accept(model.getPagos(), model.getSaldoPendiente());
            Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
            stage.close();
        }else {
            Platform.runLater(() -> {
                txtPago.requestFocus();
                txtPago.selectAll();
            });
        }
    }

    public void setFormaPagoCallback(BiConsumer<List<PosVentaFormaPagoVO>, BigDecimal> formaPagoCallback) {
        this.formaPagoCallback = formaPagoCallback;
    }

    @Override
    public PagoModel getModel() {
        return model;
    }

    @FXML
    public void closeClick(ActionEvent event) {
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    /**
     * Adds a payment without checking isPagado, so the dialog stays open.
     */
    public void agregarPagoClick(ActionEvent actionEvent) {
        model.addPago();
    }
}
