/*
 * Holds a client id as its entity. Whenever that id is set, it replaces the observable empresas
 * list with that client's companies fetched from IAdminService. It also carries address properties
 * with cascading country, state and municipality lists and required-field validators, all wired up
 * in initialize. initialize must run before getSaveCommand, busyProperty or the validators are
 * used, since they are created there. The save command's action does nothing when executed.
 */
package com.obvivia.facturable.distribuidor.ui.models;

import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The PaneModel entity type is Integer: the model exchanges only a client id, not a company
 * record.
 */
public class EmpresasModel implements PaneModel<Integer>
{
    /**
     * Obtained once from BeanUtil and used for the country, state and municipality lists and for
     * loading empresas.
     */
    private final IAdminService adminService;
    /**
     * The client whose companies are listed. It stays 0 until setEntidad is called.
     */
    private final IntegerProperty clienteId;
    private final IntegerProperty id;
    private final StringProperty razonSocial;
    private final StringProperty rfc;
    private final StringProperty calle;
    private final StringProperty noExterior;
    private final StringProperty noInterior;
    private final StringProperty referencia;
    private final StringProperty email;
    private final StringProperty telefono;
    private final StringProperty telefono2;
    private final ObjectProperty<PaisAdminTO> pais;
    private final ObjectProperty<EstadoAdminTO> estado;
    private final ObjectProperty<MunicipioAdminTO> municipio;
    private final StringProperty cPostal;
    private final StringProperty colonia;
    private final StringProperty localidad;
    
    /**
     * estados and municipios are refilled only by the listeners added in initialize.
     */
    private final ObservableList<PaisAdminTO> paises;
    private final ObservableList<EstadoAdminTO> estados;
    private final ObservableList<MunicipioAdminTO> municipios;
    
    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator emailValidator;
    private Validator calleValidator;
    private Validator municipioValidator;
    private Validator postalValidator;
    private Validator coloniaValidator;
    
    /**
     * Companies of the current clienteId, replaced in full by setEntidad.
     */
    private final ObservableList<EmpresaTO> empresas;
    
    private Command saveCommand;

    /**
     * Gathers six required-field validators. emailValidator is kept outside it, so
     * formValidation() ignores the email check.
     */
    private final CompositeValidator formValidator;
    
    public EmpresasModel()
    {
        super();
        this.adminService = BeanUtil.getBean(IAdminService.class);
        
        this.clienteId = new SimpleIntegerProperty(0);
        this.id = new SimpleIntegerProperty(0);
        this.razonSocial = new SimpleStringProperty();
        this.rfc = new SimpleStringProperty();
        this.calle = new SimpleStringProperty();
        this.noExterior = new SimpleStringProperty();
        this.noInterior = new SimpleStringProperty();
        this.referencia = new SimpleStringProperty();
        this.email = new SimpleStringProperty();
        this.telefono = new SimpleStringProperty();
        this.telefono2 = new SimpleStringProperty();
        this.pais = new SimpleObjectProperty<>();
        this.estado = new SimpleObjectProperty<>();
        this.municipio = new SimpleObjectProperty<>();
        this.cPostal = new SimpleStringProperty();
        this.colonia = new SimpleStringProperty();
        this.localidad = new SimpleStringProperty();
        
        this.paises = FXCollections.observableArrayList();
        this.estados = FXCollections.observableArrayList();
        this.municipios = FXCollections.observableArrayList();
        
        this.empresas = FXCollections.observableArrayList();
        
        this.formValidator = new CompositeValidator();
    }

    /**
     * Call this once. A second call appends the countries again and registers duplicate listeners,
     * each of which calls the service on every change.
     */
    public void initialize()
    {
        paises.addAll(adminService.getPaises());
        
        // Runs synchronously inside pais.set, so estados holds the new country's states before set
        // returns. A null country, or the same object set again, leaves the list unchanged.
        pais.addListener((ObservableValue<? extends PaisAdminTO> observableValue, 
                                                                    PaisAdminTO oldValue, PaisAdminTO newValue) -> 
        {
            if(newValue != null && oldValue != newValue)
            {
                estados.clear();
                estados.addAll(adminService.getEstadosByPais(newValue.getidPais()));
            }
        });
        
        // A new state refills municipios the same way, passing the whole EstadoAdminTO to the
        // service.
        estado.addListener((ObservableValue<? extends EstadoAdminTO> observableValue, 
                                                                    EstadoAdminTO oldValue, EstadoAdminTO newValue) ->
        {
            if(newValue != null && oldValue != newValue)
            {
                municipios.clear();
                municipios.addAll(adminService.getMunicipiosByEstado(newValue));
            }
        });
        
        this.razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
        this.rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
        this.emailValidator = ValidationUtils.createEmailValidator(email);
        this.calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
        this.municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
        this.postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
        this.coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
                
        formValidator.addValidators(razonValidator, rfcValidator, calleValidator, municipioValidator, postalValidator, coloniaValidator);
        
        // The Action body is empty, so executing the command changes no data and calls no service.
        this.saveCommand = new DelegateCommand(() -> new Action() 
        {

            @Override
            protected void action()
            {
                // no save action
            }
        });
    }

    @Override
    public Integer getEntidad()
    {
        // Returns 0 until setEntidad has been called.
        return clienteId.get();
    }
    
    @Override
    public void setEntidad(Integer id)
    {
        // The id is unboxed into the int property, so a null throws NullPointerException before
        // the list is touched.
        clienteId.set(id);
        
        // Clearing first means the list holds only the new client's companies, with none left from
        // the previous client.
        empresas.clear();
        empresas.addAll(adminService.getEmpresasByCliente(id));
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    /**
     * Exposes the composite itself, so callers can add validators to it or inspect it directly.
     */
    public CompositeValidator getFormValidator()
    {
        return formValidator;
    }

    public ObservableList<EmpresaTO> getEmpresas()
    {
        return empresas;
    }

    /**
     * Mirrors the save command's running state. saveCommand is null until initialize, so calling
     * this earlier throws NullPointerException.
     */
    public ObservableValue<Boolean> busyProperty()
    {
        return saveCommand.runningProperty();
    }
}
