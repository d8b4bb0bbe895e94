/*
 * Backs a form that creates, searches and deletes payroll deduction concepts, exposing JavaFX
 * properties for the view to bind. initialize must run first: it loads deduction types, affectable
 * ledger accounts and payroll versions, builds the three validators and creates the save, search
 * and delete commands. getEntidad turns the form fields into a transfer object. setEntidad does
 * the reverse, resolving type and account by id against the loaded lists. The commands run in the
 * background and hand notifications and form resets back to the JavaFX thread through
 * Platform.runLater. Search criteria are kept apart from the form, in fversion and ftipo.
 */
package com.obvivia.facturable.local.ui.models.nomina;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.domain.nomina.VersionNomina;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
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

public class DeducionModel extends SimpleFormModel<ConceptoDeduccionTO> {
    /**
     * Both services are looked up through BeanUtil once per instance, during field initialisation.
     */
    private IContabilidadService contabilidadService= BeanUtil.getBean(IContabilidadService.class);
    private INominaService nominaService= BeanUtil.getBean(INominaService.class);
    /**
     * Id of the concept in the form. The property starts at 0, and 0 marks a concept not yet
     * saved; the save command branches on that value.
     */
    private final IntegerProperty idConeptoDeduccion=new SimpleIntegerProperty();
    private final StringProperty clave=new SimpleStringProperty();
    private final StringProperty descripcion=new SimpleStringProperty();
    /**
     * Set by setEntidad to an element of tipoDeducciones, or null. getEntidad reads its id without
     * a null check.
     */
    private final ObjectProperty<TipoDeduccionTO>tipoDeduccion=new SimpleObjectProperty();
    private final ObjectProperty<CuentaContableTO> cuentaContable=new SimpleObjectProperty();

    private Validator claveValidator ;
    private Validator descripcionValidator;
    private Validator tipoValidator ;
    private final ObjectProperty<ConceptoDeduccionTO> deduccion=new SimpleObjectProperty<>(); 

    /**
     * Concepts handled in this session: save appends newly created ones and delete removes deleted
     * ones.
     */
    private final ObservableList<ConceptoDeduccionTO> deducciones=FXCollections.observableArrayList(); 

    private final ObservableList<TipoDeduccionTO> tipoDeducciones=FXCollections.observableArrayList(); 
    private final ObservableList<CuentaContableTO> cuentas=FXCollections.observableArrayList();
    /**
     * Payroll versions offered as a search filter; fversion holds the chosen one, or null for no
     * version filter.
     */
    private final ObservableList<VersionNomina> fversiones=FXCollections.observableArrayList();
    private final ObjectProperty<VersionNomina> fversion=new SimpleObjectProperty();

    private final ObservableList<TipoDeduccionTO> ftipos=FXCollections.observableArrayList();
    private final ObjectProperty<TipoDeduccionTO> ftipo=new SimpleObjectProperty();
    
    /**
     * The lists are filled before the final setEntidad call because setEntidad finds type and
     * account by searching them; with empty lists both would resolve to null.
     */
    public void initialize() {
        tipoDeducciones.addAll( nominaService.getTipoDeducciones());
        cuentas.addAll(contabilidadService.getCuentasContablesAfectables());
        fversiones.addAll(VersionNomina.values());
        claveValidator =ValidationUtils.createNotEmptyValidator(clave, "La percepción debe tener una clave");
        descripcionValidator =ValidationUtils.createNotEmptyValidator(descripcion, "La percepción debe tener una descripción");
        tipoValidator =ValidationUtils.createNotNullValidator(tipoDeduccion, "Es necesario seleccionar el tipo de percepción");
        // Registering the three validators on the inherited formValidator makes the form valid
        // only with a non-empty clave and descripcion and a selected type.
        formValidator.addValidators(claveValidator,descripcionValidator,tipoValidator);
        // The true argument makes mvvmFX run the action on a background thread, so every UI update
        // inside goes through Platform.runLater.
        saveCommand=new DelegateCommand(()->new Action(){
            @Override
            protected void action() {
                ConceptoDeduccionTO r=getEntidad();
                ResultadoWS rw=nominaService.saveDeduccion(r);
                if(rw.isSuccess())
                {
                    // An id of 0 means a new concept: the saved snapshot is appended to
                    // deducciones and the form is blanked for the next entry. An edited concept
                    // stays in the form and only gets the notification.
                    if(idConeptoDeduccion.get()==0)
                    {
                        deducciones.add(r);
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
                // Every criterion starts at 0 and is replaced only when its filter is selected.
                // For example, with only a type chosen, version stays 0 and idTipoDeduccion takes
                // that type's id.
                ConceptoDeduccionTO filtro=new ConceptoDeduccionTO();
                filtro.setIdConceptoDeduccion(0);
                filtro.setIdTipoDeduccion(0);
                filtro.setVersion(0);
                if(fversion.get()!=null)
                    filtro.setVersion(fversion.get().getId());
                if(ftipo.get()!=null)
                    filtro.setIdTipoDeduccion(ftipo.get().getIdTipoDeduccion());
                searchResult.addAll(nominaService.searchDeducciones(filtro));
            }
        },true);

        deleteCommand=new DelegateCommand(()->new Action(){
            @Override
            protected void action() throws Exception {
                // Without the CONTABILIDAD_CATALOGOS permission the service is never called and
                // only an error notification is shown.
                if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS))
                {
                    ConceptoDeduccionTO r=getEntidad();
                    ResultadoWS rw=nominaService.deleteDeduccion(r);
                    // The list is updated and success announced only when the concept has a
                    // positive id and the service reports success; otherwise nothing is shown.
                    if(r.getIdConceptoDeduccion()>0&&rw.isSuccess())
                    {
                        deducciones.remove(r);
                        Platform.runLater(()->NotificationHelper.showConformationNotif("Percepciones", "La deducción fue eliminada exitosamente", null));                 
                    }
                }
                else
                {
                    Platform.runLater(()->NotificationHelper.showErrorNotif("Percepciones", "No se tiene el permiso para esta acción",null));
                }
            }
        },true);
        // Starting with a blank transfer object empties the fields, and it needs the lists loaded
        // above.
        setEntidad(new ConceptoDeduccionTO());
    }

    /**
     * Builds a new transfer object from the current properties on every call. The id is copied
     * only when positive, so a new concept keeps the object's default id. A type must be selected,
     * as tipoValidator requires, because its id is read without a null check.
     */
    @Override
    public ConceptoDeduccionTO getEntidad() {
        ConceptoDeduccionTO entidad=new ConceptoDeduccionTO();
        
        if(idConeptoDeduccion.get()>0)
            entidad.setIdConceptoDeduccion(idConeptoDeduccion.get());
        entidad.setClave(clave.get());
        entidad.setDescripcion(descripcion.get());
        entidad.setIdTipoDeduccion(tipoDeduccion.get().getIdTipoDeduccion());
        if(cuentaContable.get()!=null)
            entidad.setIdCuentaContable(cuentaContable.get().getIdCuenta());

        return entidad;
    }

    /**
     * clave, descripcion and id are copied directly. Type and account are matched by id against
     * tipoDeducciones and cuentas, and the first match wins. An id with no match sets the property
     * to null, which clears that selection in the form.
     */
    @Override
    public void setEntidad(ConceptoDeduccionTO entidad) {
  
        idConeptoDeduccion.set(entidad.getIdConceptoDeduccion());
        clave.set(entidad.getClave());
        descripcion.set(entidad.getDescripcion());
        tipoDeduccion.set( tipoDeducciones.stream().filter(c->c.getIdTipoDeduccion().equals(entidad.getIdTipoDeduccion())).findFirst().orElse(null));
        cuentaContable.set(cuentas.stream().filter(c->c.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
    }

    /**
     * Editing loads the concept into the form exactly as setEntidad does.
     */
    @Override
    public void editEntidad(ConceptoDeduccionTO concepto) {
        setEntidad(concepto);
    }

    /**
     * Resetting the editing index to -1 before loading a blank object leaves the form in create
     * mode, so the next save goes down the id 0 branch.
     */
    public void clearForm()
    {
        setEditingIndex(-1);
        setEntidad(new ConceptoDeduccionTO());
    }
    /**
     * With both filters null, the next search sends 0 for version and type.
     */
    public void clearSearch()
    {
        this.fversion.set(null);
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

    public TipoDeduccionTO getTipoDeduccion() {
        return tipoDeduccion.get();
    }

    public ObjectProperty<TipoDeduccionTO> tipodeduccionProperty() {
        return tipoDeduccion;
    }

    public void setTipoPercepcion(TipoDeduccionTO tipoDeduccion) {
        this.tipoDeduccion.set(tipoDeduccion);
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
     * A property of its own: neither getEntidad nor setEntidad reads or writes it.
     */
    public ConceptoDeduccionTO getDeduccion() {
        return deduccion.get();
    }

    public ObjectProperty<ConceptoDeduccionTO> deduccionProperty() {
        return deduccion;
    }

    public void setDeduccion(ConceptoDeduccionTO deduccion) {
        this.deduccion.set(deduccion);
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

    public ObservableList<TipoDeduccionTO> getTipoDeducciones() {
        return tipoDeducciones;
    }

    public ObservableList<CuentaContableTO> getCuentas() {
        return cuentas;
    }

    public ObservableList<TipoDeduccionTO> getFTipos() {
        return ftipos;
    }

    /**
     * Filled from VersionNomina.values() in initialize, and empty before that.
     */
    public ObservableList<VersionNomina> getFversiones() {
        return fversiones;
    }

    public TipoDeduccionTO getFTipo() {
        return ftipo.get();
    }
    public ObjectProperty<TipoDeduccionTO> ftipoProperty() {
        return ftipo;
    }
    public void setFTipo(TipoDeduccionTO ftipo) {
        this.ftipo.set(ftipo);
    }

    public VersionNomina getFVersion() {
        return fversion.get();
    }
    public ObjectProperty<VersionNomina> fversionProperty() {
        return fversion;
    }
    public void setFVersion(VersionNomina fversion) {
        this.fversion.set(fversion);
    }
}
