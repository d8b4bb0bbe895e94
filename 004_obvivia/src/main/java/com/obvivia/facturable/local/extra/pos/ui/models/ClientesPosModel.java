/*
 * Models the point-of-sale customer pane, which holds either a plain billing customer or a loyalty
 * customer. initialize loads the billing customers into clientes and builds the commands. The
 * loyalty search command and procesaClienteNuevo both look up a loyalty record through
 * IPosVentaService and store it in clienteLeal. getEntidad returns that record when one exists, or
 * else wraps the current plain customer in a new ClienteLealVO. The view binds to the cliente,
 * clienteLeal and codigoLealtad properties and listens for CLIENTE_LEAL_FOUND.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ClientesPosModel implements PaneModel<ClienteLealVO> {

    private final IPosVentaService posVentaService = BeanUtil.getBean(IPosVentaService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteLealVO> clienteLeal = new SimpleObjectProperty<>();
    private final StringProperty codigoLealtad = new SimpleStringProperty();
    /**
     * Published with no payload after a successful loyalty search, so subscribers must read
     * clienteLeal themselves.
     */
    public static final String CLIENTE_LEAL_FOUND = "CLIENTE_LEAL_FOUND";

    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command searchClienteLealCommnad;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // initialize must run before getSaveCommand, getSearchClienteLealCommnad or busyProperty
        // are used, because the command fields stay null until here. The client list is filled
        // once and is not reloaded later.
        clientes.addAll(facturacionService.getClientesFacturacion());
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {                
            }
        });
        // No background flag is passed, so the lookup runs on the thread that executes the
        // command.
        searchClienteLealCommnad = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // A null or empty code makes no service call and shows no message.
                if (codigoLealtad.get() != null && !codigoLealtad.get().isEmpty()) {
                    ResultadoWS rw = posVentaService.searchClienteLeal(codigoLealtad.get());
                    if (rw.isSuccess()) {
                        // The transport object is cast directly, so any other type in it throws
                        // ClassCastException.
                        clienteLeal.set((ClienteLealVO) rw.getTransportObject());
                        MvvmFX.getNotificationCenter().publish(CLIENTE_LEAL_FOUND);
                    }else{
                        NotificationHelper.showErrorNotif("Cliente no localizado", rw.getMensaje(), null);
                        // After a miss the code property is emptied, which also clears any field
                        // bound to it.
                        codigoLealtad.set(null);
                    }
                }
            }
        });
    }

    @Override
    public ClienteLealVO getEntidad() {
        // With no loyalty record, a selected plain customer C yields a new ClienteLealVO holding
        // C. With no customer at all it holds null.
        if (clienteLeal.get() != null) {
            return clienteLeal.get();
        } else {
            ClienteLealVO nuevo = new ClienteLealVO();
            nuevo.setCliente(cliente.get());
            return nuevo;
        }
    }

    @Override
    public void setEntidad(ClienteLealVO cte) {
        clienteLeal.set(cte);
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableValue<Boolean> busyProperty() {
        // Reports busy while either command is running. This calls runningProperty on both
        // commands, so it needs initialize first.
        return saveCommand.runningProperty().or(searchClienteLealCommnad.runningProperty());
    }

    public Command getSearchClienteLealCommnad() {
        return searchClienteLealCommnad;
    }

    public String getCodigoLealtad() {
        return codigoLealtad.get();
    }

    public StringProperty codigoLealtadProperty() {
        return codigoLealtad;
    }

    public void setCodigoLealtad(String codigoLealtad) {
        this.codigoLealtad.set(codigoLealtad);
    }

    public void procesaClienteNuevo(ClienteEdicionVO to) {
        cliente.set(to.toClienteBase());        
        // The previous loyalty record is cleared before the lookup, so a new customer without a
        // code, or with a code that is not found, never keeps the last customer's record.
        clienteLeal.set(null);
        if (to.getCodigoLealtad()!=null && !to.getCodigoLealtad().isEmpty()){
            ResultadoWS rw = posVentaService.searchClienteLeal(to.getCodigoLealtad());
            if (rw.isSuccess()) {
                // A failed lookup shows nothing and leaves clienteLeal empty, unlike the
                // loyalty code search command.
                clienteLeal.set((ClienteLealVO) rw.getTransportObject());
            } 
        }
    }

    public ClienteLealVO getClienteLeal() {
        return clienteLeal.get();
    }

    public ObjectProperty<ClienteLealVO> clienteLealProperty() {
        return clienteLeal;
    }

    public void setClienteLeal(ClienteLealVO clienteLeal) {
        this.clienteLeal.set(clienteLeal);
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }
}
