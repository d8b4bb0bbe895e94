/*
 * Edits approval schemas: the flow type, a trigger amount, the approver type, and a list of chosen
 * approvers. Approvers are picked through an autocomplete and removed from a table. Each control
 * is bound to a model property or list, so the model holds all of the form's state. initSearch
 * adds a flow-type filter and two columns to the inherited results table. Those columns show each
 * schema's flow type and the trigger of its first node.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.ApproverType;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.local.domain.admin.Approver;
import com.obvivia.facturable.local.ui.models.compartido.WorkflowsModel;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.util.converter.BigDecimalStringConverter;

public class WorkflowsController extends FormController<WorkflowsModel, ApprovalSchema> {

    @FXML
    private LabeledChoice<Flujos> tipoFlujo;
    @FXML
    private LabeledText disparador;
    @FXML
    private LabeledChoice<ApproverType> tipoAutorizador;
    @FXML
    private LabeledAutoComplete<Approver> autorizador;
    @FXML
    private FTableView<Approver> autorizadores;
    @FXML
    private LabeledChoice<Flujos> ftipoFlujo;

    public WorkflowsController() {
        super(new WorkflowsModel(), "mule", "workflows");
    }

    @Override
    @FXML
    public void initialize() {
        // The inherited form setup runs before this class binds its own controls and adds search
        // columns.
        super.initialize();

        // The choice lists the model's flow types, writes the selection to tipoFlujo, and labels
        // each entry by its enum name.
        tipoFlujo.bind(model.getTiposFlujo(), model.tipoFlujoProperty(), Enum::name);
        tipoFlujo.setValidator(model.getTipoValidator(), visualizer);

        // The text is converted to and from a BigDecimal. The decimal formatter limits what can be
        // typed into the field.
        disparador.bindBidirectional(model.disparadorProperty(), new BigDecimalStringConverter());
        disparador.setTextFormatter(Formatter.getDecimalFormater());

        tipoAutorizador.bind(model.getTiposAprobador(), model.tipoAprovadorProperty(), Enum::name);

        // The autocomplete searches the model's approvers, labels them by name, and shows one
        // Nombre column in its popup.
        autorizador.bind(model.getAprobadores(), model.aprovadorProperty(), Approver::getNombre,
                new TableColumn[] { new ColumnBuilder("Nombre", "nombre").width(300D).build() });
        // When the autocomplete's callback fires, the model's agregarAprovador method is called.
        autorizador.setCallback(() -> model.agregarAprovador());

        TableColumn nomColumn=new ColumnBuilder("Nombre", "nombre").width(300D).build();

        // The delete column removes the row's approver from the model's selected list and returns
        // it. Because the table is bound to that list, the row disappears from the table.
        autorizadores.getColumns().addAll(nomColumn,
                TableViewHelper.generaDeleteColumn((pol, integer) -> {
                    model.getAprobadoresSelected().remove(pol);
                    return pol;
                }));

        autorizadores.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAprobadoresSelected()));

        initSearch();
    }

    /**
     * Binds the filter choice to ftipoFlujo and adds the Tipo and Disparador columns to the
     * results table.
     */
    private void initSearch() {
        ftipoFlujo.bind(model.getTiposFlujo(), model.ftipoFlujoProperty(), Enum::name);

        // The flow type is derived from the schema's implementator id through Flujos.fromInt, and
        // the table shows its name.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ApprovalSchema, String>("Tipo").getter(x -> Flujos.fromInt(x.getImplementatorId()).name()).width(400D)
                        .build(),
                new ColumnBuilder<ApprovalSchema, String>("Disparador").getter(x -> {
                    // Only the first node's trigger is shown, formatted as money. For example,
                    // nodes with triggers 1500 and 3000 display 1500. A null or empty node list
                    // shows an empty string.
                    if (x.getNodes()!=null && x.getNodes().size() > 0) {
                        BigDecimal val=x.getNodes().get(0).getTrigger();
                        return Formatter.MONEY_FORMAT.format(val);
                    }
                    return "";
                }).width(400D).build());
    }

}
