/*
 * Holds the editable state of a business-unit form as JavaFX properties, converts it to and from a
 * UnidadNegocioTO, and saves it through the accounting service taken from BeanUtil. The
 * constructor only builds empty properties. initialize() must run before the save command, the
 * validators or busyProperty are used, because it loads the candidate parents and creates those
 * objects. Saving sends the result of getEntidad() and, on success, stores the returned id so
 * later saves carry it. setEntidad() resolves the parent by id against the loaded padres list, so
 * that list must be filled first.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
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

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadNegocioPaneModel implements PaneModel<UnidadNegocioTO> {

  private final IContabilidadService contabilidadService;

  private final IntegerProperty id;

  private final StringProperty clave;

  private final StringProperty descripcion;

  private final ObjectProperty<UnidadNegocioTO> padre;

  private final ObservableList<UnidadNegocioTO> padres;

  private Command saveCommand;

  private Validator nombreValidator;

  private Validator claveValidator;

  private final CompositeValidator formValidator;

  public UnidadNegocioPaneModel() {
    this.contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    this.id = new SimpleIntegerProperty(0);
    this.clave = new SimpleStringProperty();
    this.descripcion = new SimpleStringProperty();
    this.padre = new SimpleObjectProperty<>();
    this.padres = FXCollections.observableArrayList();
    formValidator = new CompositeValidator();
  }

  public void initialize() {
    // The service is queried with an empty UnidadNegocioTO as its argument. The result fills
    // padres, which is the source of parent choices and of the parent lookup in setEntidad.
    padres.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
    claveValidator = ValidationUtils.createNotEmptyValidator(clave, "La clave de la unidad de negocio es requerida");
    nombreValidator = ValidationUtils.createNotEmptyValidator(descripcion, "La descripción de la unidad de negocio es requerida");
    formValidator.addValidators(claveValidator, nombreValidator);
    // DelegateCommand takes a supplier of Action. Its runningProperty is what busyProperty exposes
    // while a save is in progress.
    saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        final UnidadNegocioTO cc = getEntidad();
        final ResultadoWS rw = contabilidadService.saveUnidadNegocio(cc);
        // A result code of 1 is taken as success. The returned valor becomes the id, so the next
        // getEntidad() includes it. Any other code shows an error with the service's message
        // appended.
        if (rw.getResultado() == 1) {
          id.set(rw.getValor());
          // Notifications are handed to the JavaFX application thread through Platform.runLater.
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Unidad de Negocio",
              "La unidad de negocio fue guardada exitosamente",
              null));
        } else {
          Platform.runLater(() -> NotificationHelper.showErrorNotif("Unidad de Negocio",
              "Error al guardar la unidad de negocio " + rw.getMensaje(),
              null));
        }
      }
    });
  }

  @Override
  public UnidadNegocioTO getEntidad() {
    final UnidadNegocioTO entidad = new UnidadNegocioTO();
    // An id of 0 or less marks an unsaved unit, so idunidad is left unset on the outgoing object.
    if (id.get() > 0) entidad.setIdunidad(id.get());
    entidad.setDescripcion(descripcion.get());
    entidad.setClaveUN(clave.get());
    if (padre.get() != null) {
      entidad.setIdUnidadPadre(padre.get().getIdunidad());
    }
    return entidad;
  }

  @Override
  public void setEntidad(UnidadNegocioTO entidad) {
    this.id.set(entidad.getIdunidad());
    this.descripcion.set(entidad.getDescripcion());
    this.clave.set(entidad.getClaveUN());
    // A parent id of 0 or less means no parent. For example, with parent id 5 and padres holding
    // ids 3 and 5, padre becomes unit 5. If 5 is not in padres, padre becomes null.
    if (entidad.getIdUnidadPadre() > 0) {
      padre.set(padres.stream().filter(c -> entidad.getIdUnidadPadre() == c.getIdunidad())
          .findFirst()
          .orElse(null));
    } else {
      padre.set(null);
    }
  }

  public Integer getId() {
    return id.get();
  }

  public IntegerProperty idProperty() {
    return id;
  }

  public void setId(Integer id) {
    this.id.set(id);
  }

  public String getNombre() {
    return descripcion.get();
  }

  /**
   * The nombre accessors read and write the descripcion property.
   */
  public StringProperty nombreProperty() {
    return descripcion;
  }

  public void setNombre(String nombre) {
    this.descripcion.set(nombre);
  }

  public UnidadNegocioTO getPadre() {
    return padre.get();
  }

  public ObjectProperty<UnidadNegocioTO> padreProperty() {
    return padre;
  }

  public void setPadre(UnidadNegocioTO padre) {
    this.padre.set(padre);
  }

  public Command getSaveCommand() {
    return saveCommand;
  }

  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public ObservableList<UnidadNegocioTO> getPadres() {
    return padres;
  }

  public Validator getNombreValidator() {
    return nombreValidator;
  }

  public Validator getClaveValidator() {
    return claveValidator;
  }

  public CompositeValidator getFormValidator() {
    return formValidator;
  }

  /**
   * This reads saveCommand, which is only set once initialize() has run.
   */
  @Override
  public ObservableValue<Boolean> busyProperty() {
    return saveCommand.runningProperty();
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

  /**
   * Fields are reset to "" rather than null, and id to 0, so the next save omits idunidad. padres
   * is left as loaded.
   */
  public void clearForm() {
    this.clave.set("");
    this.descripcion.set("");
    this.padre.set(null);
    id.set(0);
  }
}
