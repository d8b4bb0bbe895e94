/*
 * Controls one sale-line layout. The four labels are bound both ways to a VentaPartidaModel, and
 * each gets a listener that refreshes its tooltip with the full text whenever that text changes.
 * VentaPartida reaches the labels through the property accessors, so text set there also updates
 * the model. The delete button is an AutorizerButton set to secret-code authorization, checked
 * through LoginService against the session company and the button's permission. The quitar handler
 * fires a RemoveEvent naming this line's root node so a container can drop it.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.ui.components.models.VentaPartidaModel;

import javafx.util.Pair;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import org.controlsfx.glyphfont.Glyph;

public class VentaPartidaController extends BaseController<VentaPartidaModel> {

    @FXML
    private Node root;
    @FXML
    private Label price;
    @FXML
    private Label quantity;
    @FXML
    private Label description;
    @FXML
    private Label ammount;
    @FXML
    private Glyph gclose;
    @FXML
    private AutorizerButton btnDelete;

    // Muestra el texto completo de la etiqueta como tooltip cuando cambia
    ChangeListener<String> tooltipSetter = (observable,oldValue,newValue)->{
        // The label is found through the property's bean, so this one listener serves all four
        // labels. It expects every observable it is attached to to be a Label's text property.
        Tooltip tooltip = new Tooltip();
        tooltip.setText(newValue);
        ((Label)((StringProperty)observable).getBean()).setTooltip(tooltip);
    };

    public VentaPartidaController() {
        super(new VentaPartidaModel());
    }

    @FXML
    public void initialize(){

        // The listeners are added before the bidirectional bindings, so the value copied in from
        // the model when binding sets the first tooltip if it differs from the current text.
        price.textProperty().addListener(tooltipSetter);
        quantity.textProperty().addListener(tooltipSetter);
        description.textProperty().addListener(tooltipSetter);
        ammount.textProperty().addListener(tooltipSetter);

        quantity.textProperty().bindBidirectional(this.model.cantidadProperty());
        price.textProperty().bindBidirectional(this.model.precioProperty());
        description.textProperty().bindBidirectional(this.model.descripcionProperty());
        ammount.textProperty().bindBidirectional(this.model.montoProperty());

        gclose.useGradientEffect();

        btnDelete.setType(AutorizerButton.AutorizerType.SECRET_CODE);
        if(btnDelete.getType().equals(AutorizerButton.AutorizerType.SECRET_CODE)) {
            // The entered key is checked for the current session's company id together with the
            // permission configured on the button.
            btnDelete.setAutorizer(
                    (key) -> LoginService.getInstance().autorize((String) key, SessionHelper.getEmpresa().getIdEmpresa().intValue(),btnDelete.getPermiso())
            );
        }else {
            btnDelete.setAutorizer(
                    (pair) -> LoginService.getInstance().autorize(((Pair<String, String>) pair).getKey(), ((Pair<String, String>) pair).getKey(),btnDelete.getPermiso())
            );
        }
    }

    public StringProperty descriptionProperty() {
        return description.textProperty();
    }

    public StringProperty quantityProperty() {
        return quantity.textProperty();
    }

    public StringProperty priceProperty() {
        return price.textProperty();
    }

    public StringProperty ammountProperty() {
        return ammount.textProperty();
    }

    @Override
    public VentaPartidaModel getModel() {
        return this.model;
    }

    @FXML
    public void quitar(ActionEvent event){
       ((Node)event.getSource()).fireEvent(new VentaPartida.RemoveEvent(this.root));
    }
}
