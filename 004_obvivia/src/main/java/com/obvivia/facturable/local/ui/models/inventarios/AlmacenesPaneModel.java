/*
 * Backs the warehouse edit form. JavaFX properties hold the warehouse's fields and its three
 * related warehouses. getEntidad turns the fields into an AlmacenTO, and setEntidad loads one
 * back, asking the service for each related warehouse by type. The save command sends the record
 * and those related warehouses to the service as one set. initialize must run before the save
 * command, busyProperty or the name validator are used, since all of them are created there.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class AlmacenesPaneModel implements PaneModel<AlmacenTO> {

    private final IAlmacenesService almacenesService;
    /**
     * Zero means a warehouse not yet saved; save replaces it with the id the service returns, and
     * getEntidad only copies it when it is positive.
     */
    private final IntegerProperty id;

    private final StringProperty codigo;
    private final StringProperty nombre;
    private final StringProperty direccion;

    /**
     * Related warehouses of the transfer, workshop and production types; setEntidad fills them
     * from the service and save sends them alongside the main record.
     */
    private final ObjectProperty<AlmacenTO> almacenTraspaso;
    private final ObjectProperty<AlmacenTO> almacenTaller;

    private final ObjectProperty<AlmacenTO> almacenProduccion;


    private Command saveCommand;

    private final CompositeValidator formValidator;
    private Validator nombreValidator;
    private Validator cuentaContableValidator;

    public AlmacenesPaneModel() {
        this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
        id = new SimpleIntegerProperty(0);
        codigo = new SimpleStringProperty();
        nombre = new SimpleStringProperty();
        direccion = new SimpleStringProperty();
        almacenTraspaso = new SimpleObjectProperty<>();
        almacenTaller = new SimpleObjectProperty<>();
        almacenProduccion = new SimpleObjectProperty<>();
        formValidator = new CompositeValidator();
    }

    public void initialize() {
        // The composite validator's status reflects only this name check, since it is the only
        // validator added to it.
        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del almacen es obligatorio");
        formValidator.addValidators(nombreValidator);
        // Wrapping save in a command lets the view bind to its running state through busyProperty.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                save();
            }
        });
    }

    public void save(){
       // The fifth argument of ConjuntoAlmacen is always a new empty list here.
       ResultadoWS rw = almacenesService.saveAlmacen(new ConjuntoAlmacen(this.getEntidad(),
               almacenTraspaso.get(),almacenTaller.get(),almacenProduccion.get(),new ArrayList<>()));
        // A resultado of 1 is taken as success; any other value shows the service's mensaje as an
        // error notification.
        if(rw.getResultado()==1){
            // Storing the returned id on the first save makes later saves send it through
            // getEntidad, e.g. id 0 becomes 17 and the next call carries idAlmacen 17.
            if(id.get()==0){
                id.set(rw.getValor());
                // Notifications go through Platform.runLater so they are shown on the JavaFX
                // application thread whichever thread ran save.
                Platform.runLater(()->{
                    NotificationHelper.showConformationNotif("Almacenes", "El almacen fue guardado exitosamente", null);
                });
            }
        }else{
            Platform.runLater(()->{
                NotificationHelper.showErrorNotif("Almacenes", rw.getMensaje(), null);
            });
        }
    }

    @Override
    public AlmacenTO getEntidad() {
        AlmacenTO entidad = new AlmacenTO();
        // A zero id is left off, so a new warehouse goes to the service without an id.
        if(id.get()>0){
            entidad.setIdAlmacen(id.get());
        }
        entidad.setNombre(nombre.get());
        entidad.setCodigo(codigo.get());
        entidad.setDireccion(direccion.get());
        // A warehouse added here is a physical one, as on the warehouses form.
        entidad.setTipo(TipoAlmacen.ALMACEN_FISICO);
        return entidad;
    }

    @Override
    public void setEntidad(AlmacenTO entidad) {
        // A non-positive id leaves the current id untouched instead of resetting it to zero.
        if(entidad.getIdAlmacen()>0){
            id.set(entidad.getIdAlmacen());
        }
        nombre.set(entidad.getNombre());
        codigo.set(entidad.getCodigo());
        direccion.set(entidad.getDireccion());
        // Each related warehouse is a separate service lookup by the entity's id and type, and its
        // result replaces whatever the property held.
        almacenTraspaso.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_TRASPASO));
        almacenTaller.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_TALLER));
        almacenProduccion.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_PRODUCCION));
    }

    private AlmacenTO findAlmacenRelacionado(Integer idAlmacen, TipoAlmacen tipo){
        return  almacenesService.getAlmacenRelacionadoByTipo(idAlmacen, tipo);
    }

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }



    public String getDireccion() {
        return direccion.get();
    }

    public StringProperty direccionProperty() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion.set(direccion);
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports busy while the save command runs; this needs initialize to have created the
        // command first.
        return saveCommand.runningProperty();
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

}
