/*
 * Backs a form that creates, searches and deletes payroll "other payment" concepts, with JavaFX
 * properties bound by the view. initialize must run first: it loads the other-payment types and
 * affectable ledger accounts, registers the validators and creates the save, search and delete
 * commands. getEntidad builds a transfer object from the fields; setEntidad fills the fields back,
 * finding type and account by id in the loaded lists. Commands run off the JavaFX thread and send
 * notifications and form resets back through Platform.runLater. Search filters only by type, held
 * in ftipo.
 */
package com.obvivia.facturable.local.ui.models.nomina;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OtrosPagosModel extends SimpleFormModel<ConceptoOtroPagoTO> {
    /**
     * Services come from BeanUtil when the model is instantiated.
     */
    private INominaService nominaService= BeanUtil.getBean(INominaService.class);
    private IContabilidadService contabilidadService= BeanUtil.getBean(IContabilidadService.class);
    /**
     * Id of the concept in the form; 0, the property's starting value, marks an unsaved concept
     * and drives the save branch.
     */
    private final IntegerProperty idConepto=new SimpleIntegerProperty();
    private final StringProperty clave=new SimpleStringProperty();
    private final StringProperty descripcion=new SimpleStringProperty();
    private final ObjectProperty<TipoOtroPagoTO>tipo=new SimpleObjectProperty();
    private final ObjectProperty<CuentaContableTO> cuentaContable=new SimpleObjectProperty();

    private Validator claveValidator ;
    private Validator descripcionValidator;
    private Validator tipoValidator ;
    private final ObjectProperty<ConceptoOtroPagoTO> concepto=new SimpleObjectProperty<>(); 

    /**
     * Concepts created or deleted while this model lives; the save and delete commands keep it in
     * step.
     */
    private final ObservableList<ConceptoOtroPagoTO> conceptos=FXCollections.observableArrayList(); 

    private final ObservableList<TipoOtroPagoTO> tipos=FXCollections.observableArrayList(); 
    private final ObservableList<CuentaContableTO> cuentas=FXCollections.observableArrayList();
   
    private final ObservableList<TipoOtroPagoTO> ftipos=FXCollections.observableArrayList();
    /**
     * Type chosen as a search filter; null leaves the type criterion at 0.
     */
    private final ObjectProperty<TipoOtroPagoTO> ftipo=new SimpleObjectProperty();
    
    /**
     * Types and accounts must be loaded before the trailing setEntidad call, since that call
     * resolves both by searching these lists.
     */
    public void initialize() {
        tipos.addAll( nominaService.getTipoOtrosPagos());
        cuentas.addAll(contabilidadService.getCuentasContablesAfectables());
        claveValidator =ValidationUtils.createNotEmptyValidator(clave, "La percepción debe tener una clave");
        descripcionValidator =ValidationUtils.createNotEmptyValidator(descripcion, "La percepción debe tener una descripción");
        tipoValidator =ValidationUtils.createNotNullValidator(tipo, "Es necesario seleccionar el tipo de percepción");
        // After this registration the form counts as valid only with clave, descripcion and a type
        // set.
        formValidator.addValidators(claveValidator,descripcionValidator,tipoValidator);
        // The true flag runs the action in the background, so UI changes are wrapped in
        // Platform.runLater.
        saveCommand=new DelegateCommand(()->new Action(){
            @Override
            protected void action() {
                ConceptoOtroPagoTO r=getEntidad();
                ResultadoWS rw=nominaService.saveOtroPago(r);
                if(rw.isSuccess())
                {
                    // Only a new concept (id 0) is appended to conceptos and clears the form. An
                    // edited one keeps its values and just gets the confirmation.
                    if(idConepto.get()==0)
                    {
                        conceptos.add(r);
                        Platform.runLater(()->clearForm());
                    }
                    Platform.runLater(()->NotificationHelper.showConformationNotif("Percepciones", "La percepción fue guardada exitosamente", null));                 
                }
                else
                {
                    Platform.runLater(()->NotificationHelper.showErrorNotif("Percepciones", "No se pudo guardar la percepción", null));
                }
            }
        },true);
        searchCommand=new DelegateCommand(()->new Action(){
            @Override
            protected void action() throws Exception {
                searchResult.clear();
                // There is no version filter here, so version always goes as 0. Type is 0 unless
                // ftipo is set; for example, choosing a type sends that type's id with the other
                // criteria at 0.
                ConceptoOtroPagoTO filtro=new ConceptoOtroPagoTO();
                filtro.setIdConceptoOtroPago(0);
                filtro.setIdTipoOtroPago(0);
                filtro.setVersion(0);
              
                if(ftipo.get()!=null)
                    filtro.setIdTipoOtroPago(ftipo.get().getIdTipoOtroPago());
                searchResult.addAll(nominaService.searchOtrosPagos(filtro));
            }
        },true);

        deleteCommand=new DelegateCommand(()->new Action(){
            @Override
            protected void action() throws Exception {
                // Lacking the CONTABILIDAD_CATALOGOS permission skips the service call and shows
                // an error notification instead.
                if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS))
                {
                    ConceptoOtroPagoTO r=getEntidad();
                    ResultadoWS rw=nominaService.deleteOtrosPagos(r);
                    // conceptos changes and success is shown only when the built entity's type id
                    // is positive and the service reports success; a failed delete shows no
                    // message.
                    if(r.getIdTipoOtroPago()>0&&rw.isSuccess())
                    {
                        conceptos.remove(r);
                        Platform.runLater(()->NotificationHelper.showConformationNotif("Percepciones", "La percepción fue eliminada exitosamente", null));                 
                    }
                }
                else
                {
                    Platform.runLater(()->NotificationHelper.showErrorNotif("Percepciones", "No se tiene el permiso para esta acción",null));
                }
            }
        },true);
        // Loads a blank object so the form starts empty in create mode.
        setEntidad(new ConceptoOtroPagoTO());
    }

    /**
     * Returns a fresh transfer object on each call. The concept id is copied only when positive,
     * and the account id only when an account is selected. tipo must be non-null, which
     * tipoValidator demands, because its id is read directly.
     */
    @Override
    public ConceptoOtroPagoTO getEntidad() {
        ConceptoOtroPagoTO entidad=new ConceptoOtroPagoTO();
        
        if(idConepto.get()>0)
            entidad.setIdConceptoOtroPago(idConepto.get());
        entidad.setClave(clave.get());
        entidad.setDescripcion(descripcion.get());
        entidad.setIdTipoOtroPago(tipo.get().getIdTipoOtroPago());
        
        if(cuentaContable.get()!=null)
            entidad.setIdCuentaContable(cuentaContable.get().getIdCuenta());

        return entidad;
    }

    /**
     * The id and text fields are copied as they are. Type and account become the first element of
     * tipos or cuentas whose id equals the entity's, or null when none matches.
     */
    @Override
    public void setEntidad(ConceptoOtroPagoTO entidad) {
  
        idConepto.set(entidad.getIdConceptoOtroPago());
        clave.set(entidad.getClave());
        descripcion.set(entidad.getDescripcion());
        tipo.set( tipos.stream().filter(c->c.getIdTipoOtroPago().equals(entidad.getIdTipoOtroPago
        ())).findFirst().orElse(null));
        cuentaContable.set(cuentas.stream().filter(c->c.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
    }

    /**
     * Editing is the same as loading the concept through setEntidad.
     */
    @Override
    public void editEntidad(ConceptoOtroPagoTO concepto) {
        setEntidad(concepto);
    }

    /**
     * An editing index of -1 together with a blank object puts the form back in create mode for
     * the next save.
     */
    public void clearForm()
    {
        setEditingIndex(-1);
        setEntidad(new ConceptoOtroPagoTO());
    }
    /**
     * Only the type filter exists here, so clearing it makes the next search unfiltered by type.
     */
    public void clearSearch()
    {
        this.ftipo.set(null);
    }
    public String getClave() {
        return clave.get();
    }

    public StringProperty claveProperty() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave.set(clave);
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public TipoOtroPagoTO getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoOtroPagoTO> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoOtroPagoTO tipo) {
        this.tipo.set(tipo);
    }

    public CuentaContableTO getCuentaContable() {
        return cuentaContable.get();
    }

    public ObjectProperty<CuentaContableTO> cuentaContableProperty() {
        return cuentaContable;
    }

    public void setCuentaContable(CuentaContableTO cuentaContable) {
        this.cuentaContable.set(cuentaContable);
    }

    /**
     * Separate from the form fields: getEntidad and setEntidad never touch this property.
     */
    public ConceptoOtroPagoTO getConcepto() {
        return concepto.get();
    }

    public ObjectProperty<ConceptoOtroPagoTO> conceptoProperty() {
        return concepto;
    }

    public void setConcepto(ConceptoOtroPagoTO percepcion) {
        this.concepto.set(percepcion);
    }

    public Validator getClaveValidator() {
        return claveValidator;
    }

    public Validator getDescripcionValidator() {
        return descripcionValidator;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    /**
     * Populated from the service in initialize; the form's type selection and setEntidad's lookup
     * both draw on it.
     */
    public ObservableList<TipoOtroPagoTO> getTipos() {
        return tipos;
    }

    public ObservableList<CuentaContableTO> getCuentas() {
        return cuentas;
    }


    public TipoOtroPagoTO getFTipo() {
        return ftipo.get();
    }
    public ObjectProperty<TipoOtroPagoTO> ftipoProperty() {
        return ftipo;
    }
    public void setFTipo(TipoOtroPagoTO ftipo) {
        this.ftipo.set(ftipo);
    }


}
