/*
 * Backs a JavaFX form and search panel for accounting accounts (cuentas contables): it creates,
 * edits, deactivates and reactivates them through IContabilidadService. initialize must run first:
 * it loads the lookup lists, builds the validators and the padre listener, and creates the save,
 * search, delete and reactivate commands. The form fields are JavaFX properties. getEntidad
 * assembles a CuentaContableTO from them, and setEntidad spreads one back, resolving padre,
 * agrupador and rubro by id against the loaded lists. Each command runs its service call inside
 * the Action and hands notifications and most list updates to the FX thread through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuentasContablesModel extends ComplexFormModel<CuentaContableTO, ResultadoBusquedaCuentaContableVO> {
  /**
   * Resolved once per model instance when the object is constructed, so every command and lookup
   * shares the same service bean.
   */
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

  private static final Logger logger = LoggerFactory.getLogger(CuentasContablesModel.class);

  /**
   * Candidate parents for the padre selector; delete removes the deactivated account from it and
   * reactivate adds the re-fetched account back.
   */
  private final ObservableList<CuentaContableTO> cuentasPadre = FXCollections.observableArrayList();
  private final ObservableList<CodigoAgrupadorSatTO> agrupadores = FXCollections.observableArrayList();
  private final ObservableList<RubroContableTO> rubros = FXCollections.observableArrayList();
  private final ObservableList<CuentaNaturaleza> naturalezas = FXCollections.observableArrayList();

  private final List<String> afectableOptions = new ArrayList<>();
  private final List<String> searchEstatusOptions = new ArrayList<>();

  /**
   * Zero means the form holds an unsaved account; setEntidad stores only positive ids here.
   */
  private final IntegerProperty id = new SimpleIntegerProperty();
  private final ObjectProperty<CuentaContableTO> padre = new SimpleObjectProperty<>();
  private final ObjectProperty<CodigoAgrupadorSatTO> agrupador = new SimpleObjectProperty<CodigoAgrupadorSatTO>();
  private final ObjectProperty<RubroContableTO> rubro = new SimpleObjectProperty<RubroContableTO>();
  private final ObjectProperty<CuentaNaturaleza> naturaleza = new SimpleObjectProperty<CuentaNaturaleza>();
  private final StringProperty nombrePadre = new SimpleStringProperty();
  private final StringProperty cuenta = new SimpleStringProperty();
  private final StringProperty nombre = new SimpleStringProperty();
  private final StringProperty afectable = new SimpleStringProperty();
  /**
   * Starts true so a first-level account's number can be typed; the padre listener turns it off
   * when the number is derived from a parent.
   */
  private final BooleanProperty cuentaEditable = new SimpleBooleanProperty(true);

  private Validator nombreValidator;
  private FunctionBasedValidator<String> cuentaValidator;
  private Validator naturalezaValidator;
  private Validator rubroValidator;
  private Validator agrupadorValidator;

  /**
   * Read once from the session configuration; its dash-separated segments give the account levels,
   * and the first segment's length fixes the length of a first-level number, e.g. 4 for
   * "####-###-###".
   */
  private final String formato = SessionHelper.getConfiguracion("formatoCuentaContable");

  private final IntegerProperty searchId = new SimpleIntegerProperty();
  private final StringProperty searchCuenta = new SimpleStringProperty();
  private final StringProperty searchNombre = new SimpleStringProperty();
  private final StringProperty searchEstatus = new SimpleStringProperty();
  private DelegateCommand reactivarCmd;


  /**
   * Fills the lookup lists synchronously from the service, so a second call would append
   * duplicates to them.
   */
  public void initialize() {
    cuentasPadre.addAll(contabilidadService.getCuentasContablesPadres());
    agrupadores.addAll(contabilidadService.getCodigosAgrupadoresSAT());
    rubros.addAll(contabilidadService.getRubrosContables());
    naturalezas.addAll(CuentaNaturaleza.values());

    afectableOptions.add("Si");
    afectableOptions.add("No");

    searchEstatusOptions.add("Activas");
    searchEstatusOptions.add("Inactivas");

    nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "Es requerido el nombre de la cuenta");    
    naturalezaValidator = ValidationUtils.createNotNullValidator(naturaleza, "Seleccionar una naturaleza");
    rubroValidator = ValidationUtils.createNotNullValidator(rubro, "Seleccionar un rubro");
    agrupadorValidator = ValidationUtils.createNotNullValidator(agrupador, "Seleccionar un agrupador del SAT");
    // Passes whenever a padre is selected, because the number is then derived. Otherwise cuenta
    // must be non-blank and exactly as long as formato's first segment: with "####-###-###",
    // "1100" passes and "110" fails.
    cuentaValidator = new FunctionBasedValidator<String>(cuenta, s -> {
      return ((padre.get() != null) || (s != null && !s.trim().isEmpty() && s.length() == formato.split("-")[0].length()));
    }, ValidationMessage.error("La cuenta es requerida si es cuenta de primer nivel y de una longitud maxima de " + formato.split("-")[0].length()));
    
    // Registers all five on the inherited formValidator, so the form is valid only when each of
    // them passes.
    formValidator.addValidators(nombreValidator, naturalezaValidator, rubroValidator, agrupadorValidator, cuentaValidator);
    
    // Acts only on a non-null parent; clearing padre leaves cuenta and cuentaEditable as they
    // were, and setEntidad's no-parent branch resets them instead.
    padre.addListener((observable, oldValue, newValue) -> {
      if (newValue != null) {
        // Si selecciono un padre
        String[] niveles = newValue.getNoCuenta().split("-");
        String[] formatoNiveles = formato.split("-");
        StringBuilder sufijo = new StringBuilder();
        // Starts after the padre's last level index and copies every remaining formato segment as a
        // template. For example, padre "1100-001" (2 levels) with formato "####-###-###" gives i =
        // 2, so the suffix is "###-" and cuenta becomes "1100-001-###".
        for (int i = niveles.length; i < formatoNiveles.length; i++) {
          sufijo.append(formatoNiveles[i]).append("-");
        }
        // Drops the trailing dash. This needs the loop to append at least one segment: a padre
        // already at or beyond the last level of formato leaves sufijo empty, and substring(0, -1)
        // throws.
        sufijo = new StringBuilder(sufijo.substring(0, sufijo.length() - 1));
        
        // Locks the number field because the listener now builds cuenta as a template from the
        // parent.
        cuentaEditable.set(false);
        cuenta.set(newValue.getNoCuenta() + "-" + sufijo.toString());
        // The child inherits the parent's naturaleza and rubro; rubro becomes null when the
        // parent's rubro id is not among the loaded rubros.
        naturaleza.set(CuentaNaturaleza.fromInt(newValue.getNaturaleza()));
        rubro.set(rubros.stream().filter(c -> c.getIdRubroContable().equals(newValue.getRubro())).findFirst().orElse(null));
        
        nombrePadre.set(newValue.getNombre());        
      }
    });

    // The true flag runs the Action in the background, so notifications and clearForm are posted
    // to the FX thread.
    saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        ResultadoWS rw = contabilidadService.saveCuentaContable(getEntidad());
        if (rw.isSuccess()) {
          // Only a new account (id 0) resets the form after saving; an edited account stays on
          // screen.
          if (id.get() == 0) {
            Platform.runLater(() -> clearForm());
          }
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas contables", "La cuenta fue guardada exitosamente", null));
        } else {
          Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas contables", rw.getMensaje(), null));
        }
      }
    }, true);

    searchCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        // getSearchEntidad dereferences searchEstatus, so clearSearch or the view must set it
        // before the search runs.
        List<ResultadoBusquedaCuentaContableVO> resultado = contabilidadService.searchCuentasContables(getSearchEntidad());
        logger.debug("result size: {}", resultado.size());
        Platform.runLater(() -> {
          searchResult.clear();
          searchResult.addAll(resultado);
        });
      }
    }, true);

    // Deactivates rather than removes: the false flag sent to deleteCuentaContable goes with the
    // "desactivada" message. With no loaded account (id 0) the command does nothing and shows
    // nothing.
    deleteCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CUENTAS_CONTABLES_BORRAR)){
           if (id.get() > 0) {
        ResultadoWS rw = contabilidadService.deleteCuentaContable(id.get(), false);
        if (rw.isSuccess()) {
          // Keeps a deactivated account from being offered as a parent.
          cuentasPadre.removeIf(c -> c.getIdCuenta().equals(id.get()));
          refreshSearch();
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas contables", "La cuenta fue desactivada exitosamente", null));
        } else {
          Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas contables", rw.getMensaje(), null));
        }
          }
        }else{
          Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas Contables", "No se tiene el permiso para esta acción", null));
        }
       
      }
    }, true);

    // Works on the first selected search result, not on the form; the true flag passed to the same
    // service method reactivates it.
    reactivarCmd = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        if (selectedItemesProperty().get(0) != null) {
          ResultadoWS rw = contabilidadService.deleteCuentaContable(selectedItemesProperty().get(0).getIdCuenta(), true);
          if (rw.isSuccess()) {
            Platform.runLater(() -> {
              // Re-fetches the full account because the search VO alone cannot be added to
              // cuentasPadre.
              cuentasPadre.add(findEntidad(selectedItemesProperty().get(0)));
              refreshSearch();
              NotificationHelper.showConformationNotif("Cuentas contables", "La cuenta fue reactivada exitosamente", null);
            });
          } else {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas contables", rw.getMensaje(), null));
          }
        }
      }
    }, true);

  }

  /**
   * setEntidad with an empty TO clears every field, and since it has no parent it also makes
   * cuenta editable and blanks nombrePadre.
   */
  public void clearForm() {
    setEditingIndex(-1);
    setEntidad(new CuentaContableTO());
  }

  /**
   * Restores the default filter to active accounts and drops the current results.
   */
  public void clearSearch() {
    searchCuenta.set("");
    searchEstatus.set("Activas");
    searchNombre.set("");
    searchId.set(0);
    searchResult.clear();
  }

  /**
   * Calls the service on the calling thread and repopulates searchResult; a null or empty result
   * leaves the list empty.
   */
  private void refreshSearch() {
    searchResult.clear();
    CuentaContableTO find = getSearchEntidad();
    List<ResultadoBusquedaCuentaContableVO> resultados = contabilidadService.searchCuentasContables(find);
    if (resultados != null && resultados.size() > 0) {
      searchResult.addAll(resultados);
    }
  }

  @Override
  public CuentaContableTO findEntidad(ResultadoBusquedaCuentaContableVO busquedaVo) {
    return contabilidadService.findCuentaContable(busquedaVo.getIdCuenta());
  }

  @Override
  public void editEntidad(ResultadoBusquedaCuentaContableVO busquedaVo) {
    setEntidad(findEntidad(busquedaVo));
  }

  /**
   * Expects afectable, cuenta, naturaleza, agrupador and rubro to be non-null, since each is
   * dereferenced; the validators cover naturaleza, rubro and agrupador, and setEntidad always
   * gives afectable a value.
   */
  @Override
  public CuentaContableTO getEntidad() {
    CuentaContableTO entidad = new CuentaContableTO();
    if (id.get() > 0) {
      entidad.setIdCuenta(id.get());
    }
    // Always sends activo as true; deactivation goes only through deleteCuentaContable.
    entidad.setActivo(true);
    entidad.setAfectable(afectable.get().equals("Si"));
    entidad.setNombre(nombre.get());
    // A number still holding template marks such as "1100-001-###" is sent as an empty string,
    // while "1100-001-005" is sent unchanged.
    if (cuenta.get().contains("#")) {
      entidad.setNoCuenta("");
    } else {
      entidad.setNoCuenta(cuenta.get());
    }
    entidad.setNaturaleza(naturaleza.get().getId());
    if (padre.get() != null) {
      entidad.setIdCuentaPadre(padre.get().getIdCuenta());
      // The level follows the parent: a parent at level 2 gives level 3, and no parent gives level
      // 1.
      entidad.setNivel(padre.get().getNivel() + 1);
    } else {
      entidad.setNivel(1);
    }
    entidad.setIdCodigoAgrupadorSAT(agrupador.get().getIdCodigoAgrupadorSAT());
    entidad.setRubro(rubro.get().getIdRubroContable());

    return entidad;
  }

  /**
   * Sets padre first because its listener overwrites cuenta, naturaleza and rubro with derived
   * values. The later steps then restore the stored ones. Swapping the order would replace a saved
   * child's number with the "###" template.
   */
  @Override
  public void setEntidad(CuentaContableTO entidad) {
    if (entidad.getIdCuentaPadre() != null && entidad.getIdCuentaPadre().intValue() > 0) {
      // A parent id not found in cuentasPadre leaves padre null, but this branch does not reset
      // nombrePadre or cuentaEditable.
      padre.set(cuentasPadre.stream().filter(c -> c.getIdCuenta().equals(entidad.getIdCuentaPadre())).findFirst().orElse(null));
    } else {
      padre.set(null);
      nombrePadre.set("");
      cuentaEditable.set(true);
    }
    if (entidad.getIdCuenta() != null && entidad.getIdCuenta().intValue() > 0) {
      id.set(entidad.getIdCuenta());
    } else {
      id.set(0);
    }
    if (entidad.getAfectable() != null) {
      // A null afectable defaults to "Si", matching the two options built in initialize.
      afectable.set((entidad.getAfectable()) ? "Si" : "No");
    } else {
      afectable.set("Si");
    }
    nombre.set(entidad.getNombre());
    cuenta.set(entidad.getNoCuenta());
    if (entidad.getNaturaleza() != null) {
      naturaleza.set(CuentaNaturaleza.fromInt(entidad.getNaturaleza()));
    } else {
      naturaleza.set(null);
    }
    if (entidad.getIdCodigoAgrupadorSAT() != null) {
      // Matches by id against the loaded list; an id not found there leaves agrupador null, which
      // then fails its validator.
      agrupador.set(agrupadores.stream().filter(c -> c.getIdCodigoAgrupadorSAT().equals(entidad.getIdCodigoAgrupadorSAT())).findFirst().orElse(null));
    } else {
      agrupador.set(null);
    }
    if (entidad.getRubro() != null) {
      rubro.set(rubros.stream().filter(c -> c.getIdRubroContable().equals(entidad.getRubro())).findFirst().orElse(null));
    } else {
      rubro.set(null);
    }
  }

  /**
   * Sends only number, name and status; searchId is not used. Any status other than "Activas"
   * searches inactive accounts.
   */
  private CuentaContableTO getSearchEntidad() {
    CuentaContableTO entidad = new CuentaContableTO();
    entidad.setNoCuenta(searchCuenta.get());
    entidad.setNombre(searchNombre.get());
    entidad.setActivo(searchEstatus.get().equals("Activas"));
    return entidad;
  }

  /**
   * Returns the live list, so selectors bound to it follow delete and reactivate.
   */
  public ObservableList<CuentaContableTO> getCuentasPadre() {
    return cuentasPadre;
  }

  public ObservableList<CodigoAgrupadorSatTO> getAgrupadores() {
    return agrupadores;
  }

  public ObservableList<RubroContableTO> getRubros() {
    return rubros;
  }

  /**
   * A plain List filled once in initialize; it is not observable, so later changes would not reach
   * the view.
   */
  public List<String> getAfectableOptions() {
    return afectableOptions;
  }

  public CuentaContableTO getPadre() {
    return padre.get();
  }

  /**
   * Exposed so the view can bind its parent selector; setting it runs the listener that derives
   * cuenta.
   */
  public ObjectProperty<CuentaContableTO> padreProperty() {
    return padre;
  }

  public void setPadre(CuentaContableTO padre) {
    this.padre.set(padre);
  }

  public CodigoAgrupadorSatTO getAgrupador() {
    return agrupador.get();
  }

  public ObjectProperty<CodigoAgrupadorSatTO> agrupadorProperty() {
    return agrupador;
  }

  public void setAgrupador(CodigoAgrupadorSatTO agrupador) {
    this.agrupador.set(agrupador);
  }

  public RubroContableTO getRubro() {
    return rubro.get();
  }

  public ObjectProperty<RubroContableTO> rubroProperty() {
    return rubro;
  }

  public void setRubro(RubroContableTO rubro) {
    this.rubro.set(rubro);
  }

  public CuentaNaturaleza getNaturaleza() {
    return naturaleza.get();
  }

  public ObjectProperty<CuentaNaturaleza> naturalezaProperty() {
    return naturaleza;
  }

  public void setNaturaleza(CuentaNaturaleza naturaleza) {
    this.naturaleza.set(naturaleza);
  }

  public String getNombrePadre() {
    return nombrePadre.get();
  }

  public StringProperty nombrePadreProperty() {
    return nombrePadre;
  }

  public void setNombrePadre(String nombrePadre) {
    this.nombrePadre.set(nombrePadre);
  }

  public String getCuenta() {
    return cuenta.get();
  }

  public StringProperty cuentaProperty() {
    return cuenta;
  }

  public void setCuenta(String cuenta) {
    this.cuenta.set(cuenta);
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

  public String getAfectable() {
    return afectable.get();
  }

  public StringProperty afectableProperty() {
    return afectable;
  }

  public void setAfectable(String afectable) {
    this.afectable.set(afectable);
  }

  public boolean isCuentaEditable() {
    return cuentaEditable.get();
  }

  /**
   * Bound by the view to enable or disable the number field.
   */
  public BooleanProperty cuentaEditableProperty() {
    return cuentaEditable;
  }

  public void setCuentaEditable(boolean cuentaEditable) {
    this.cuentaEditable.set(cuentaEditable);
  }

  public Validator getNombreValidator() {
    return nombreValidator;
  }

  /**
   * Typed as FunctionBasedValidator because it is built from a predicate on cuenta rather than
   * through ValidationUtils.
   */
  public FunctionBasedValidator<String> getCuentaValidator() {
    return cuentaValidator;
  }

  public Validator getNaturalezaValidator() {
    return naturalezaValidator;
  }

  public Validator getRubroValidator() {
    return rubroValidator;
  }

  public Validator getAgrupadorValidator() {
    return agrupadorValidator;
  }

  public String getSearchCuenta() {
    return searchCuenta.get();
  }

  public StringProperty searchCuentaProperty() {
    return searchCuenta;
  }

  public void setSearchCuenta(String searchCuenta) {
    this.searchCuenta.set(searchCuenta);
  }

  public String getSearchNombre() {
    return searchNombre.get();
  }

  public StringProperty searchNombreProperty() {
    return searchNombre;
  }

  public void setSearchNombre(String searchNombre) {
    this.searchNombre.set(searchNombre);
  }

  public String getSearchEstatus() {
    return searchEstatus.get();
  }

  public StringProperty searchEstatusProperty() {
    return searchEstatus;
  }

  public void setSearchEstatus(String searchEstatus) {
    this.searchEstatus.set(searchEstatus);
  }

  /**
   * Holds "Activas" and "Inactivas"; getSearchEntidad compares the selection against the first
   * literal.
   */
  public List<String> getSearchEstatusOptions() {
    return searchEstatusOptions;
  }

  public ObservableList<CuentaNaturaleza> getNaturalezas() {
    return naturalezas;
  }

  /**
   * Null until initialize has run.
   */
  public DelegateCommand getReactivarCmd() {
    return reactivarCmd;
  }

}
