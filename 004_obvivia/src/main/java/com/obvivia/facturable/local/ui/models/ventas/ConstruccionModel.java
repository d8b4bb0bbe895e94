/*
 * Holds the form state for a sale's construction complement as JavaFX properties, so a view can
 * bind text fields, a state selector and validators to them. initialize must run first: it fixes
 * the country, hands the country property and the states list to DomicilioHelper, builds the
 * required-field validators and creates the save command that busyProperty reads. setEntidad
 * copies a ConstruccionComplementoVO into the properties, getEntidad builds a fresh VO back from
 * them, and clearForm blanks every field. The state is held as an EstadoTO in the model but
 * travels as its name string in the VO.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConstruccionModel implements PaneModel<ConstruccionComplementoVO> {

    /**
     * Free-text address fields. Only permiso, calle, cp and municipio get required validators;
     * numExterior, numInterior, colonia, localidad and referencia are optional.
     */
    private final StringProperty permiso = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty numExterior = new SimpleStringProperty();
    private final StringProperty numInterior = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final StringProperty localidad = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty cp = new SimpleStringProperty();
    private final StringProperty municipio = new SimpleStringProperty();

    /**
     * Selected state, picked from estados and required by estadoValidator. It is turned into its
     * name only when getEntidad builds the VO.
     */
    private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();

    /**
     * Country passed to DomicilioHelper; initialize sets it to a PaisTO with id 1, and no other
     * code in this class changes it.
     */
    private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();

    /**
     * States offered to the view; setEntidad can resolve a state name only against entries this
     * list already holds at that moment.
     */
    private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();

    /**
     * Null until initialize creates it, so busyProperty cannot be read before initialize runs.
     */
    private Command saveCommand;

    private Validator permisoValidator;
    private Validator calleValidator;
    private Validator cpValidator;
    private Validator municipioValidator;
    private Validator estadoValidator;

    /**
     * Combines the five field validators so formValidation reports the whole form in one status.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // The country is set before the helper call so the helper receives a property that already
        // holds a value.
        PaisTO pt = new PaisTO();
        pt.setidPais(1);
        this.pais.set(pt);

        DomicilioHelper.cambiaEstados(pais, estados);

        // Validation
        permisoValidator = ValidationUtils
            .createNotEmptyValidator(permiso, "Permiso/Licitación/Autorización requerido");
        // Text fields use not-empty checks, so the empty strings clearForm writes fail them; the
        // state uses a not-null check, which the null clearForm writes also fails.
        calleValidator = ValidationUtils.createNotEmptyValidator(calle, "Calle es requerida");
        cpValidator = ValidationUtils
            .createNotEmptyValidator(cp, "Código Postal es requerido");
        municipioValidator = ValidationUtils
            .createNotEmptyValidator(municipio, "Municipio es requerido");
        estadoValidator = ValidationUtils.createNotNullValidator(estado, "Estado es requerido");

        formValidator.addValidators(permisoValidator, calleValidator, cpValidator,
            municipioValidator, estadoValidator);

        // Commands
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ConstruccionComplementoVO getEntidad() {
        // Builds a new VO on each call with version "1.0". A null property skips its setter, so
        // the VO keeps its own default for that field, while an empty string is copied as is.
        ConstruccionComplementoVO cer = new ConstruccionComplementoVO();

        cer.setVersion("1.0");
        if (this.permiso.get() != null) {
            cer.setNumPerLicoAut(this.permiso.get());
        }
        if (this.calle.get() != null) {
            cer.setCalle(this.calle.get());
        }
        if (this.numExterior.get() != null) {
            cer.setNoExterior(this.numExterior.get());
        }
        if (this.numInterior.get() != null) {
            cer.setNoInterior(this.numInterior.get());
        }
        if (this.colonia.get() != null) {
            cer.setColonia(this.colonia.get());
        }
        if (this.localidad.get() != null) {
            cer.setLocalidad(this.localidad.get());
        }
        if (this.referencia.get() != null) {
            cer.setReferencia(this.referencia.get());
        }
        if (this.cp.get() != null) {
            cer.setCodigoPostal(this.cp.get());
        }
        if (this.municipio.get() != null) {
            cer.setMunicipio(this.municipio.get());
        }
        // Only the state's name goes into the VO: a selected EstadoTO whose getestado() returns
        // "Jalisco" is stored as "Jalisco".
        if (this.estado.get() != null) {
            cer.setEstado(this.estado.get().getestado());
        }

        return cer;
    }

    @Override
    public void setEntidad(ConstruccionComplementoVO entidad) {
        // Only non-null, non-empty values overwrite a property. A null or empty field in entidad
        // leaves the current value in place, so loading over a filled form keeps the old values
        // unless clearForm runs first. entidad itself must not be null.
        if (entidad.getNumPerLicoAut() != null && entidad.getNumPerLicoAut().length() > 0) {
            this.permiso.set(entidad.getNumPerLicoAut());
        }

        if (entidad.getCalle() != null && entidad.getCalle().length() > 0) {
            this.calle.set(entidad.getCalle());
        }

        if (entidad.getNoExterior() != null && entidad.getNoExterior().length() > 0) {
            this.numExterior.set(entidad.getNoExterior());
        }

        if (entidad.getNoInterior() != null && entidad.getNoInterior().length() > 0) {
            this.numInterior.set(entidad.getNoInterior());
        }

        if (entidad.getColonia() != null && entidad.getColonia().length() > 0) {
            this.colonia.set(entidad.getColonia());
        }

        if (entidad.getLocalidad() != null && entidad.getLocalidad().length() > 0) {
            this.localidad.set(entidad.getLocalidad());
        }

        if (entidad.getReferencia() != null && entidad.getReferencia().length() > 0) {
            this.referencia.set(entidad.getReferencia());
        }

        if (entidad.getCodigoPostal() != null && entidad.getCodigoPostal().length() > 0) {
            this.cp.set(entidad.getCodigoPostal());
        }

        if (entidad.getMunicipio() != null && entidad.getMunicipio().length() > 0) {
            this.municipio.set(entidad.getMunicipio());
        }

        // Resolves the name case-insensitively against estados, so "JALISCO" matches an entry
        // named "Jalisco". If nothing matches, or the list is empty, the state becomes null and
        // estadoValidator reports it as missing. If names repeat, the first match wins.
        if (entidad.getEstado() != null && entidad.getEstado().length() > 0) {
            this.estado.set(estados.stream()
                .filter(x -> x.getestado().toLowerCase()
                    .equals(entidad.getEstado().toLowerCase()))
                .findFirst().orElse(null));
        }
    }

    public void clearForm() {
        // Writes empty strings rather than null, so a getEntidad call after this copies "" into
        // the VO instead of skipping those setters.
        this.permiso.set("");
        this.calle.set("");
        this.numExterior.set("");
        this.numInterior.set("");
        this.colonia.set("");
        this.localidad.set("");
        this.referencia.set("");
        this.cp.set("");
        this.municipio.set("");
        this.estado.set(null);
    }

    public EstadoTO getEstado() {
        return estado.get();
    }

    public ObjectProperty<EstadoTO> estadoProperty() {
        return estado;
    }

    public void setEstado(EstadoTO estado) {
        this.estado.set(estado);
    }

    public String getPermiso() {
        return permiso.get();
    }

    public StringProperty permisoProperty() {
        return permiso;
    }

    public void setPermiso(String permiso) {
        this.permiso.set(permiso);
    }

    public String getCValle() {
        return calle.get();
    }

    public StringProperty calleProperty() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle.set(calle);
    }

    public String getNumExterior() {
        return numExterior.get();
    }

    public StringProperty numExteriorProperty() {
        return numExterior;
    }

    public void setNumExterior(String numExterior) {
        this.numExterior.set(numExterior);
    }

    public String getNumInterior() {
        return numInterior.get();
    }

    public StringProperty numInteriorProperty() {
        return numInterior;
    }

    public void setNumInterior(String numInterior) {
        this.numInterior.set(numInterior);
    }

    public String getColonia() {
        return colonia.get();
    }

    public StringProperty coloniaProperty() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia.set(colonia);
    }

    public String getLocalidad() {
        return localidad.get();
    }

    public StringProperty localidadProperty() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad.set(localidad);
    }

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public String getCP() {
        return cp.get();
    }

    public StringProperty cpProperty() {
        return cp;
    }

    public void setCP(String cp) {
        this.cp.set(cp);
    }

    public String getMunicipio() {
        return municipio.get();
    }

    public StringProperty municipioProperty() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio.set(municipio);
    }

    /**
     * Returns the live list, so entries the view or the helper add are the ones setEntidad
     * searches.
     */
    public ObservableList<EstadoTO> getEstados() {
        return estados;
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getPermisoValidator() {
        return permisoValidator;
    }

    public Validator getCalleValidator() {
        return calleValidator;
    }

    public Validator getCPValidator() {
        return cpValidator;
    }

    public Validator getMunicipioValidator() {
        return municipioValidator;
    }

    public Validator getEstadoValidator() {
        return estadoValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Busy while the save command runs; this needs initialize to have created saveCommand.
        return this.saveCommand.runningProperty();
    }
}
