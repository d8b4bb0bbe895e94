/*
 * Backs a form that defines approval workflows and saves, searches and deletes them through
 * ICatalogosService. A workflow is a flow type plus one approval node, made of a trigger amount,
 * an approver type and a list of chosen approvers. initialize loads the flow types, active users,
 * roles and approver types, and adds a listener so that picking an approver type refills the
 * candidate list with roles or with users. The user moves candidates into aprobadoresSelected
 * through aprovador and agregarAprovador, and getEntidad packs that selection into an
 * ApprovalSchema. setEntidad does the reverse for an existing schema and rebuilds approver names
 * from the loaded roles and users, so initialize must run first.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.approvals.ApprovalNode;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.ApproverType;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.local.domain.admin.Approver;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class WorkflowsModel extends SimpleFormModel<ApprovalSchema> {

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Id of the schema loaded by setEntidad, used by the delete command; clearForm resets it to 0.
     */
    private final LongProperty id = new SimpleLongProperty();
    private final ObjectProperty<Flujos> tipoFlujo = new SimpleObjectProperty<>();
    /**
     * Starts at zero, and clearForm puts it back to zero rather than null.
     */
    private final ObjectProperty<BigDecimal> disparador = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<ApproverType> tipoAprovador = new SimpleObjectProperty<>();
    private final ObjectProperty<Approver> aprovador = new SimpleObjectProperty<>();

    private final ObservableList<Flujos> tiposFlujo = FXCollections.observableArrayList();
    private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
    private final ObservableList<RolTO> roles = FXCollections.observableArrayList();
    private final ObservableList<ApproverType> tiposAprobador = FXCollections.observableArrayList();
    /**
     * Candidates for the current approver type, rebuilt by the tipoAprovador listener.
     */
    private final ObservableList<Approver> aprobadores = FXCollections.observableArrayList();
    /**
     * Approvers chosen for the node; getEntidad turns their ids into the node's approver list.
     */
    private final ObservableList<Approver> aprobadoresSelected = FXCollections.observableArrayList();

    /**
     * Filter for the search command, kept separate from tipoFlujo so that searching does not
     * disturb the form being edited.
     */
    private final ObjectProperty<Flujos> ftipoFlujo = new SimpleObjectProperty<>();

    private Validator tipoValidator;
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        tiposFlujo.addAll(Flujos.values());
        usuarios.addAll(catalogosService.getUsuariosActivos());
        roles.addAll(catalogosService.getRoles());
        tiposAprobador.addAll(ApproverType.values());

        // Switching the approver type discards the current candidates and clears aprovador, then
        // wraps each role or each user in an Approver. Setting null, or the same value again,
        // changes nothing.
        tipoAprovador.addListener((observable, oldValue, newValue) -> {
            if ( newValue != null && newValue != oldValue){
                aprobadores.clear();
                aprovador.set(null);
                // Any type other than ROLE is treated as user-based.
                if ( newValue.equals(ApproverType.ROLE))
                    aprobadores.addAll(roles.stream().map(Approver::new).collect(Collectors.toList()));
                else
                    aprobadores.addAll(usuarios.stream().map(Approver::new).collect(Collectors.toList()));
            }
        });

        // The flow type is the only validated field; the trigger and the approvers are not checked
        // here.
        tipoValidator = ValidationUtils.createNotNullValidator(tipoFlujo, "Debe seleccionar un tipo de flujo");
        formValidator.addValidators(tipoValidator);

        // The true flag makes DelegateCommand run the action in the background. That is why the
        // form reset and the notifications are posted with Platform.runLater.
        this.saveCommand = new DelegateCommand( () -> new Action() {
                @Override
                protected void action() {
                    ResultadoWS rw = catalogosService.insertWorkflowSchema(getEntidad());
                    if ( rw.getResultado() == 1 ){
                        // The form is cleared only on success, so a failed save keeps the user's
                        // input while the service's message is shown.
                        Platform.runLater(WorkflowsModel.this::clearForm);
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Flujos", "El flujo guardado exitosamente", null));
                    } else
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Flujos", rw.getMensaje(),null));
                }
            },true);

        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // 0 is sent when no filter type is chosen; otherwise the chosen flow's id is sent,
                // so a Flujos with id 3 searches with 3.
                int tipo = 0;
                if ( ftipoFlujo.get() != null )
                    tipo = ftipoFlujo.get().getId();
                // Results replace the previous list rather than being appended to it.
                searchResult.clear();
                searchResult.addAll(catalogosService.searchSchemas(tipo));
            }
        },true);

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Deletes by the id from the last setEntidad; after clearForm this id is 0.
                catalogosService.deleteWorkflowSchema(id.get());
            }
        }, true);

    }

    /**
     * aprobadoresSelected is emptied here too, so the next schema starts with no approvers.
     */
    public void clearForm() {
        this.id.set(0);
        tipoFlujo.set(null);
        disparador.set(BigDecimal.ZERO);
        // The listener ignores null, so setting the type to null does not empty the candidates;
        // aprobadores is cleared explicitly on the next line for that reason.
        tipoAprovador.set(null);
        aprobadores.clear();
        aprobadoresSelected.clear();
    }

    public void clearSearch() {
        ftipoFlujo.set(null);
    }

    @Override
    public void editEntidad(ApprovalSchema entidad) {
        setEntidad(entidad);
    }

    @Override
    public ApprovalSchema getEntidad() {
        // Builds exactly one node from the form. For example, type ROLE, trigger 500 and selected
        // approvers with ids 3 and 7 give a node of ROLE, 500 and [3, 7]. The id property is not
        // put into the schema.
        ApprovalNode node = new ApprovalNode(tipoAprovador.get(), disparador.get(), aprobadoresSelected.stream().map(Approver::getId).collect(Collectors.toList()));
        return new ApprovalSchema(tipoFlujo.get(), new ApprovalNode[]{node});
    }

    @Override
    public void setEntidad(ApprovalSchema entidad) {
        this.id.set(entidad.getId());

        // Maps the stored implementator id back to the matching Flujos constant. An unknown id
        // leaves the type null, which the flow-type validator then flags.
        tipoFlujo.set(Arrays.stream(Flujos.values()).filter(x->x.getId() == entidad.getImplementatorId()).findFirst().orElse(null));

        // Only the first node is loaded into the form, so the schema must have at least one node.
        ApprovalNode node = entidad.getNodes().get(0);
        disparador.set(node.getTrigger());
        // This fires the listener, which refills aprobadores for the new type and clears aprovador
        // before the selected list is rebuilt below.
        tipoAprovador.set(node.getApproverType());

        aprobadoresSelected.clear();
        // Expects the node to have a non-null approver type; a null type makes this call throw.
        if ( tipoAprovador.get().equals(ApproverType.ROLE)){
            for ( Integer id: node.getApprovers()){
                // Names come from the roles loaded in initialize; an id with no matching role gets
                // the name of a blank RolTO.
                aprobadoresSelected.add(new Approver(id,
                        roles.stream().filter(x->x.getId() == id.intValue()).findFirst().orElse(new RolTO()).getNombre()));
            }
        } else {
            for ( Integer id: node.getApprovers()){
                // User ids are compared with equals on boxed Integers; an id with no matching user
                // gets the name of a blank UsuarioAdminTO.
                aprobadoresSelected.add(new Approver(id,
                        usuarios.stream().filter(x->x.getIdUsuario().equals(id)).findFirst().orElse(new UsuarioAdminTO()).getNombre()));
            }
        }
    }

    @Override
    public Command getSaveCommand() {
        return saveCommand;
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public void agregarAprovador(){
        // Adds the current aprovador as it is, so a null value or an approver already in the list
        // is added too.
        aprobadoresSelected.add(aprovador.get());
    }


    public Flujos getTipoFlujo() {
        return tipoFlujo.get();
    }

    public ObjectProperty<Flujos> tipoFlujoProperty() {
        return tipoFlujo;
    }

    public void setTipoFlujo(Flujos tipoFlujo) {
        this.tipoFlujo.set(tipoFlujo);
    }

    public BigDecimal getDisparador() {
        return disparador.get();
    }

    public ObjectProperty<BigDecimal> disparadorProperty() {
        return disparador;
    }

    public void setDisparador(BigDecimal disparador) {
        this.disparador.set(disparador);
    }

    public ApproverType getTipoAprovador() {
        return tipoAprovador.get();
    }

    public ObjectProperty<ApproverType> tipoAprovadorProperty() {
        return tipoAprovador;
    }

    public void setTipoAprovador(ApproverType tipoAprovador) {
        this.tipoAprovador.set(tipoAprovador);
    }

    public Flujos getFtipoFlujo() {
        return ftipoFlujo.get();
    }

    public ObjectProperty<Flujos> ftipoFlujoProperty() {
        return ftipoFlujo;
    }

    public void setFtipoFlujo(Flujos ftipoFlujo) {
        this.ftipoFlujo.set(ftipoFlujo);
    }

    public ObservableList<Flujos> getTiposFlujo() {
        return tiposFlujo;
    }

    public ObservableList<UsuarioAdminTO> getUsuarios() {
        return usuarios;
    }

    public ObservableList<RolTO> getRoles() {
        return roles;
    }

    public ObservableList<ApproverType> getTiposAprobador() {
        return tiposAprobador;
    }

    public ObservableList<Approver> getAprobadores() {
        return aprobadores;
    }

    public Approver getAprovador() {
        return aprovador.get();
    }

    public ObjectProperty<Approver> aprovadorProperty() {
        return aprovador;
    }

    public void setAprovador(Approver aprovador) {
        this.aprovador.set(aprovador);
    }

    public ObservableList<Approver> getAprobadoresSelected() {
        return aprobadoresSelected;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }
}
