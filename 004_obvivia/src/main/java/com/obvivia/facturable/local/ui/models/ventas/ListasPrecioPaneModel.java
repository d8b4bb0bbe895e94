/*
 * View model behind a price-list form: it keeps each field of a ListaPrecioTO in its own JavaFX
 * property so the UI can bind to it, copies a TO into those properties with setEntidad and builds
 * a fresh TO from them with getEntidad. Call initialize once after construction, before asking for
 * the save command, the validators or busyProperty. Until then those are null. The save command
 * sends getEntidad to the product service. On success it writes the returned id back into the id
 * property, so later saves carry that id. The name validator is the only check added to the
 * composite form validator.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ListasPrecioPaneModel implements PaneModel<ListaPrecioTO>
{

    private final IProductoService productoService;
    private final IntegerProperty id;
    private final StringProperty nombre;
    private final StringProperty descripcion;
    private final ObjectProperty<TipoMargenPrecio> tipoPrecio;
    private final ObjectProperty<BigDecimal> monto;
    private final BooleanProperty ldefault;
    private final BooleanProperty lpos;
    private final BooleanProperty lsa;

    /**
     * Choices for the margin-type selector, filled with every TipoMargenPrecio constant by
     * initialize and empty before that.
     */
    private final ObservableList<TipoMargenPrecio> tiposPrecio;
    private Command saveCommand;
    /**
     * Assigned in initialize rather than the constructor because it is built over the nombre
     * property, so it stays null until initialize runs.
     */
    private Validator nombreValidator;
    private final CompositeValidator formValidator;

    /**
     * Only descripcion gets a non-null start value (""); nombre, tipoPrecio and monto start null
     * and the flags start false, so a getEntidad call before any input yields a TO with those
     * nulls and id left unset.
     */
    public ListasPrecioPaneModel()
    {
        productoService = BeanUtil.getBean(IProductoService.class);
        id = new SimpleIntegerProperty(0);
        nombre = new SimpleStringProperty();
        descripcion = new SimpleStringProperty("");
        tipoPrecio = new SimpleObjectProperty();
        monto = new SimpleObjectProperty();
        ldefault = new SimpleBooleanProperty(false);
        lpos = new SimpleBooleanProperty(false);
        lsa = new SimpleBooleanProperty(false);
        tiposPrecio = FXCollections.observableArrayList();
        formValidator = new CompositeValidator();
    }

    /**
     * Calling this more than once appends the enum values to tiposPrecio again and replaces both
     * the command and the name validator, so it is meant to run a single time per instance.
     */
    public void initialize()
    {
        tiposPrecio.addAll(TipoMargenPrecio.values());
        // The validator watches nombre and reports the given message while it is empty;
        // registering it in formValidator makes formValidation reflect it.
        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre de la lista es requerido");
        formValidator.addValidators(nombreValidator);

        saveCommand = new DelegateCommand(() -> new Action()
        {
                @Override
                protected void action()
            {
                // The TO is built when the command executes, not when it is created, so it
                // captures whatever the bound properties hold at that moment.
                ResultadoWS rw = productoService.saveListaPrecio(getEntidad());
                // Only a result of 1 is acted on; any other result leaves id and the UI untouched
                // and shows nothing.
                if (rw.getResultado() == 1){
                    // Storing the returned value makes getEntidad include it from then on, e.g. a
                    // first save returning 7 sets id to 7 and the next save sends idListaPrecio 7.
                    id.set(rw.getValor());
                    // Platform.runLater queues the notification on the JavaFX application thread,
                    // so it is shown there whichever thread runs the action.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Lista Precios", "Lista de precios fue guardada exitosamente", null));
                }
            }
        });
    }

    @Override
    public ListaPrecioTO getEntidad()
    {
        // A new TO is created on every call, so edits a caller makes to the returned object never
        // flow back into the properties.
        final ListaPrecioTO entidad = new ListaPrecioTO();
        // An id of 0 (the start value) marks a list that has not been saved yet; in that case the
        // setter is skipped and the TO keeps its own default id.
        if (id.get() > 0) {
            entidad.setIdListaPrecio(id.get());
        }
        entidad.setNombre(nombre.get());
        entidad.setDescripcion(descripcion.get());
        entidad.setTipoMargen(tipoPrecio.get());
        entidad.setMargen(monto.get());
        entidad.setListaDefault(ldefault.get());
        entidad.setUsoPos(lpos.get());
        entidad.setUsoServicios(lsa.get());
        return entidad;
    }

    @Override
    public void setEntidad(ListaPrecioTO entidad)
    {
        // Copies all eight fields, including the id, so a later save through the command carries
        // this entity's id; a null argument throws NullPointerException on the first getter.
        id.set(entidad.getIdListaPrecio());
        nombre.set(entidad.getNombre());
        descripcion.set(entidad.getDescripcion());
        tipoPrecio.set(entidad.getTipoMargen());
        monto.set(entidad.getMargen());
        ldefault.set(entidad.isListaDefault());
        lpos.set(entidad.isUsoPos());
        lsa.set(entidad.isUsoServicios());
    }

    /**
     * @return the nombre
     */
    public String getNombre()
    {
        return nombre.get();
    }

    /**
     * @return the nombre
     */
    public StringProperty nombreProperty()
    {
        return nombre;
    }

    /**
     * @param nombre the nombre to set
     */
    public void setNombre(String nombre)
    {
        this.nombre.set(nombre);
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion()
    {
        return descripcion.get();
    }

    /**
     * @return the descripcion
     */
    public StringProperty descripcionProperty()
    {
        return descripcion;
    }

    /**
     * @param descripcion the descripcion to set
     */
    public void setDescripcion(String descripcion)
    {
        this.descripcion.set(descripcion);
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    /**
     * Returns the live status of the composite validator, which here contains only the name check
     * added in initialize.
     */
    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    /**
     * @return the nombreValidator
     */
    public Validator getNombreValidator()
    {
        return nombreValidator;
    }

    /**
     * @return the formValidator
     */
    public CompositeValidator getFormValidator()
    {
        return formValidator;
    }

    /**
     * Busy while the save command is running; saveCommand is null before initialize, so this
     * throws NullPointerException if called earlier.
     */
    @Override
    public ObservableValue<Boolean> busyProperty()
    {
        return saveCommand.runningProperty();
    }


    /**
     * @return the tipoPrecio
     */
    public TipoMargenPrecio getTipoPrecio()
    {
        return tipoPrecio.get();
    }

    /**
     * @return the tipoPrecio
     */
    public ObjectProperty<TipoMargenPrecio> tipoPrecioProperty()
    {
        return tipoPrecio;
    }

    /**
     * @param tipoPrecio the tipoPrecio to set
     */
    public void setTipoPrecio(TipoMargenPrecio tipoPrecio)
    {
        this.tipoPrecio.set(tipoPrecio);
    }

    /**
     * @return the monto
     */
    public BigDecimal getMonto()
    {
        return monto.get();
    }

    /**
     * @return the monto
     */
    public ObjectProperty<BigDecimal> montoProperty()
    {
        return monto;
    }

    /**
     * @param monto the monto to set
     */
    public void setMonto(BigDecimal monto)
    {
        this.monto.set(monto);
    }

    /**
     * @return the ldefault
     */
    public boolean isLdefault()
    {
        return ldefault.get();
    }

    /**
     * @return the ldefault
     */
    public BooleanProperty ldefaultProperty()
    {
        return ldefault;
    }

    /**
     * @param ldefault the ldefault to set
     */
    public void setLdefault(boolean ldefault)
    {
        this.ldefault.set(ldefault);
    }

    /**
     * @return the tiposPrecio
     */
    public ObservableList<TipoMargenPrecio> getTiposPrecio()
    {
        return tiposPrecio;
    }

    /**
     * @return the lpos
     */
    public boolean isLpos()
    {
        return lpos.get();
    }

    /**
     * @return the lpos
     */
    public BooleanProperty lposProperty()
    {
        return lpos;
    }

    /**
     * @param lpos the lpos to set
     */
    public void setLpos(boolean lpos)
    {
        this.lpos.set(lpos);
    }

    /**
     * @return the lsa
     */
    public boolean isLsa()
    {
        return lsa.get();
    }

    /**
     * @return the lsa
     */
    public BooleanProperty lsaProperty()
    {
        return lsa;
    }

    /**
     * @param lsa the lsa to set
     */
    public void setLsa(boolean lsa)
    {
        this.lsa.set(lsa);
    }

}
