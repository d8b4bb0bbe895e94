/*
 * Backs the form for creating, finding and editing commission schemes. Scalar fields are JavaFX
 * properties, and combo lists come from enum values plus one product catalog load in initialize.
 * setEntidad pushes a scheme TO into the properties and working lists. getEntidad builds a TO back
 * from them, writing into the selected search row when one is being edited. agregarDetalle and
 * agregarFactor turn the current rate and factor inputs into new rows. Save and search run in the
 * background and hand their UI updates to the FX thread. initialize must run before the validators
 * or commands are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.PeriodicidadPago;
import com.obvivia.facturable.empresa.enums.vendedores.RecurrenciaFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.to.EsquemaComisionDetalleTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionFactorTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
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

public class EsquemasComisionModel extends SimpleFormModel<EsquemaComisionTO> {

  private final IVentasService ventasService;

  private final IProductoService productoService;

  /**
   * A value of 0 means a scheme not yet saved. The id is set by setEntidad and by a successful
   * save, and getEntidad copies it into the TO only when it is positive.
   */
  private final IntegerProperty id;

  private final StringProperty nombre;
  private final ObjectProperty<TipoEsquema> tipo;
  private final ObjectProperty<BaseEsquema> base;
  private final ObjectProperty<TipoInclusionPago> inclusion;
  /**
   * These rate inputs start at zero and are copied into each new detail row by agregarDetalle.
   * They are not part of getEntidad or setEntidad, so loading a scheme does not change them.
   */
  private final ObjectProperty<BigDecimal> comBase;
  private final ObjectProperty<BigDecimal> comPromo;
  private final ObjectProperty<BigDecimal> comBaseVC;
  private final ObjectProperty<BigDecimal> comPromoVC;

  // factores
  private final ObjectProperty<TipoFactor> tipoFactor;
  /**
   * Factor inputs read by agregarFactor. The factor type defaults to COBRANZA_VENCIDA and the
   * recurrence starts null.
   */
  private final ObjectProperty<BigDecimal> factorValor;
  private final ObjectProperty<RecurrenciaFactor> tipoRecurrencia;
  private final IntegerProperty otraRecurrencia;
  private final ObjectProperty<BigDecimal> factorDisparador;

  /**
   * Set by the listener on tipoRecurrencia, true only while OTRO is the selected recurrence.
   */
  private final BooleanProperty enableOtraRec;

  /**
   * Working copies of the scheme's rows. setEntidad copies rows in from a TO, and getEntidad
   * copies them out into the TO it returns.
   */
  private final ObservableList<EsquemaComisionDetalleTO> detalles;
  private final ObservableList<EsquemaComisionFactorTO> factores;

  /**
   * Combo option lists, empty until initialize fills them from the enum values.
   */
  private final ObservableList<TipoEsquema> tipos;
  private final ObservableList<BaseEsquema> bases;
  private final ObservableList<TipoInclusionPago> inclusiones;
  private final ObservableList<TipoEntidadProducto> entidades;

  private final ObservableList<TipoFactor> tipoFactores;
  private final ObservableList<RecurrenciaFactor> recurrencias;

  private final ObservableList<ProductoCatalogoVO> productos;

  /**
   * Null until initialize creates them, so the getters below return null before that call.
   */
  private Validator nombreValidator;
  private Validator tipoValidator;
  private Validator baseValidator;
  private Validator inclusionValidator;

  public EsquemasComisionModel() {
    super();
    this.ventasService = BeanUtil.getBean(IVentasService.class);
    this.productoService = BeanUtil.getBean(IProductoService.class);
    this.id = new SimpleIntegerProperty(0);
    this.nombre = new SimpleStringProperty();
    this.tipo = new SimpleObjectProperty<>();
    this.base = new SimpleObjectProperty<>();
    this.inclusion = new SimpleObjectProperty<>();
    this.comBase = new SimpleObjectProperty<>(BigDecimal.ZERO);
    this.comPromo = new SimpleObjectProperty<>(BigDecimal.ZERO);
    this.comBaseVC = new SimpleObjectProperty<>(BigDecimal.ZERO);
    this.comPromoVC = new SimpleObjectProperty<>(BigDecimal.ZERO);

    this.tipoFactor = new SimpleObjectProperty<>(TipoFactor.COBRANZA_VENCIDA);
    this.factorValor = new SimpleObjectProperty<>(BigDecimal.ZERO);
    this.tipoRecurrencia = new SimpleObjectProperty<>();
    this.otraRecurrencia = new SimpleIntegerProperty(0);
    this.factorDisparador = new SimpleObjectProperty<>(BigDecimal.ZERO);

    this.enableOtraRec = new SimpleBooleanProperty(false);

    this.detalles = FXCollections.observableArrayList();
    this.factores = FXCollections.observableArrayList();

    this.tipos = FXCollections.observableArrayList();
    this.bases = FXCollections.observableArrayList();
    this.inclusiones = FXCollections.observableArrayList();
    this.entidades = FXCollections.observableArrayList();
    this.tipoFactores = FXCollections.observableArrayList();
    this.recurrencias = FXCollections.observableArrayList();

    this.productos = FXCollections.observableArrayList();
  }

  public void initialize() {
    // Each call appends every enum value again, so calling initialize twice duplicates the combo
    // entries.
    this.tipos.addAll(TipoEsquema.values());
    this.bases.addAll(BaseEsquema.values());
    this.inclusiones.addAll(TipoInclusionPago.values());
    this.entidades.addAll(TipoEntidadProducto.values());
    this.tipoFactores.addAll(TipoFactor.values());
    this.recurrencias.addAll(RecurrenciaFactor.values());

    // An empty product name is passed as the filter, and the catalog is loaded on the calling
    // thread.
    FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
    search.setProducto("");
    this.productos.addAll(productoService.searchCatalogoProductos(search));

    this.nombreValidator = ValidationUtils.createNotEmptyValidator(nombre,
        "El nombre del esquema es obligatorio");
    this.tipoValidator =
        ValidationUtils.createNotNullValidator(tipo, "Debe seleccionar un tipo de esquema");
    this.baseValidator =
        ValidationUtils.createNotNullValidator(base, "Debe seleccionar una base para el esquema");
    this.inclusionValidator = ValidationUtils.createNotNullValidator(inclusion,
        "Debe seleccionar el tipo de inclusion para el esquema");

    // Only name, type, base and inclusion take part in form validation; rates, factors and detail
    // rows are not checked.
    formValidator.addValidators(nombreValidator, tipoValidator, baseValidator, inclusionValidator);

    this.tipoRecurrencia.addListener((observable, oldValue, newValue) -> {
      // For example, switching from any other recurrence to OTRO enables the custom-count field,
      // and switching to anything else disables it.
      if (oldValue != newValue && newValue.equals(RecurrenciaFactor.OTRO)) {
        this.enableOtraRec.set(true);
      } else {
        this.enableOtraRec.set(false);
      }
    });

    // The true flag runs the action in the background, so the notifications are passed to
    // Platform.runLater. A result of 1 counts as success, and the returned value becomes the id
    // that later getEntidad calls put into the TO.
    this.saveCommand = new DelegateCommand(() -> new Action() {

      @Override
      protected void action() throws Exception {
        ResultadoWS rw = ventasService.saveEsquemaComision(getEntidad());
        if (rw.getResultado() == 1) {
          id.set(rw.getValor());
          Platform.runLater(() -> {
            NotificationHelper.showConformationNotif("Esquemas",
                "El esquema de comision fue guardado exitosamente", null);
          });
        } else {
          Platform.runLater(() -> {
            NotificationHelper.showErrorNotif("Esquemas", rw.getMensaje(), null);
          });
        }
      }

    }, true);

    // An empty TO is sent as the search filter. The results replace searchResult on the FX thread
    // because the action runs in the background.
    this.searchCommand = new DelegateCommand(() -> new Action() {

      @Override
      protected void action() throws Exception {
        List<EsquemaComisionTO> resultado = ventasService.searchEsquemas(new EsquemaComisionTO());
        Platform.runLater(() -> {
          searchResult.clear();
          searchResult.addAll(resultado);
        });
      }
    }, true);

    // Deletion is not carried out; this command, without a background flag, only shows an error
    // dialog on the calling thread.
    this.deleteCommand = new DelegateCommand(() -> new Action() {

      @Override
      protected void action() throws Exception {
        DialogHelper.showErrorDialog("Operación Inválida", "Borrado de esquema",
            "No se puede efectuar la operación");
      }
    });
  }

  /**
   * Only the form is filled here. The editing index is not set, and getEntidad writes into
   * searchResult at whatever index is current, so the caller must set the index to match this row.
   */
  @Override
  public void editEntidad(EsquemaComisionTO busquedaVo) {
    setEntidad(busquedaVo);
  }

  public void clearForm() {
    // The index is reset before the values so a later getEntidad builds a fresh TO instead of
    // overwriting a search row. The rate and factor inputs are not cleared.
    setEditingIndex(-1);
    setEntidad(new EsquemaComisionTO());
  }

  public void clearSearch() {
  }

  @Override
  public EsquemaComisionTO getEntidad() {
    // With editing index 2, searchResult.get(2) is changed in place, so the visible result row
    // shows the form's values even if the save fails.
    if (getEditingIndex() >= 0) {
      entidad = searchResult.get(getEditingIndex());
    } else {
      entidad = new EsquemaComisionTO();
    }
    if (this.id.get() > 0) {
      entidad.setIdEsquema(this.id.get());
    }
    entidad.setNombre(this.nombre.get());
    entidad.setTipo(this.tipo.get());
    entidad.setBase(this.base.get());
    entidad.setTipoInclusion(this.inclusion.get());
    // No property holds periodicity, so every built TO is set to SEMANAL, whatever value a loaded
    // scheme had.
    entidad.setPeriodicidad(PeriodicidadPago.SEMANAL);
    // the edited entity already holds the details and factors copied into the form
    entidad.getDetalles().clear();
    entidad.getDetalles().addAll(detalles);
    entidad.getFactores().clear();
    entidad.getFactores().addAll(factores);
    return entidad;
  }

  @Override
  public void setEntidad(EsquemaComisionTO entidad) {
    // Zero or negative ids become 0, which marks the form as a new scheme. A null entity throws
    // NullPointerException here.
    if (entidad.getIdEsquema() > 0) {
      this.id.set(entidad.getIdEsquema());
    } else {
      this.id.set(0);
    }
    this.nombre.set(entidad.getNombre());
    if (entidad.getTipo() != null) {
      // The type is matched by getId and the base by equals. A value with no match in the option
      // lists leaves the combo empty (null), and that then fails validation.
      this.tipo.set(tipos.stream()
          .filter(x -> x.getId() == entidad.getTipo().getId())
          .findFirst()
          .orElse(null));
    } else {
      this.tipo.set(null);
    }
    if (entidad.getBase() != null) {
      this.base.set(
          bases.stream().filter(x -> x.equals(entidad.getBase())).findFirst().orElse(null));
    } else {
      this.base.set(null);
    }
    this.inclusion.set(entidad.getTipoInclusion());
    // Rows are copied, so editing detalles and factores does not touch the TO's own lists until
    // getEntidad copies them back.
    this.detalles.clear();
    this.detalles.addAll(entidad.getDetalles());
    this.factores.clear();
    this.factores.addAll(entidad.getFactores());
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

  public TipoEsquema getTipo() {
    return tipo.get();
  }

  public ObjectProperty<TipoEsquema> tipoProperty() {
    return tipo;
  }

  public void setTipo(TipoEsquema tipo) {
    this.tipo.set(tipo);
  }

  public BaseEsquema getBase() {
    return base.get();
  }

  public ObjectProperty<BaseEsquema> baseProperty() {
    return base;
  }

  public void setBase(BaseEsquema base) {
    this.base.set(base);
  }

  public TipoInclusionPago getInclusion() {
    return inclusion.get();
  }

  public ObjectProperty<TipoInclusionPago> inclusionProperty() {
    return inclusion;
  }

  public void setInclusion(TipoInclusionPago inclusion) {
    this.inclusion.set(inclusion);
  }

  public BigDecimal getComBase() {
    return comBase.get();
  }

  public ObjectProperty<BigDecimal> comBaseProperty() {
    return comBase;
  }

  public void setComBase(BigDecimal comBase) {
    this.comBase.set(comBase);
  }

  public BigDecimal getComPromo() {
    return comPromo.get();
  }

  public ObjectProperty<BigDecimal> comPromoProperty() {
    return comPromo;
  }

  public void setComPromo(BigDecimal comPromo) {
    this.comPromo.set(comPromo);
  }

  public BigDecimal getComBaseVC() {
    return comBaseVC.get();
  }

  public ObjectProperty<BigDecimal> comBaseVCProperty() {
    return comBaseVC;
  }

  public void setComBaseVC(BigDecimal comBase) {
    this.comBaseVC.set(comBase);
  }

  public BigDecimal getComPromoVC() {
    return comPromoVC.get();
  }

  public ObjectProperty<BigDecimal> comPromoVCProperty() {
    return comPromoVC;
  }

  public void setComPromoVC(BigDecimal comPromoVC) {
    this.comPromoVC.set(comPromoVC);
  }

  public ObservableList<TipoEsquema> getTipos() {
    return tipos;
  }

  public ObservableList<BaseEsquema> getBases() {
    return bases;
  }

  public Validator getTipoValidator() {
    return tipoValidator;
  }

  public Validator getBaseValidator() {
    return baseValidator;
  }

  public Validator getNombreValidator() {
    return nombreValidator;
  }

  public ObservableList<EsquemaComisionDetalleTO> getDetalles() {
    return detalles;
  }

  public ObservableList<EsquemaComisionFactorTO> getFactores() {
    return factores;
  }

  public ObservableList<TipoInclusionPago> getInclusiones() {
    return inclusiones;
  }

  public Validator getInclusionValidator() {
    return inclusionValidator;
  }

  public ObservableList<TipoEntidadProducto> getEntidades() {
    return entidades;
  }

  public TipoFactor getTipoFactor() {
    return tipoFactor.get();
  }

  public ObjectProperty<TipoFactor> tipoFactorProperty() {
    return tipoFactor;
  }

  public void setTipoFactor(TipoFactor tipoFactor) {
    this.tipoFactor.set(tipoFactor);
  }

  public BigDecimal getFactorValor() {
    return factorValor.get();
  }

  public ObjectProperty<BigDecimal> factorValorProperty() {
    return factorValor;
  }

  public void setFactorValor(BigDecimal factorValor) {
    this.factorValor.set(factorValor);
  }

  public RecurrenciaFactor getTipoRecurrencia() {
    return tipoRecurrencia.get();
  }

  public ObjectProperty<RecurrenciaFactor> tipoRecurrenciaProperty() {
    return tipoRecurrencia;
  }

  public void setTipoRecurrencia(RecurrenciaFactor tipoRecurrencia) {
    this.tipoRecurrencia.set(tipoRecurrencia);
  }

  public int getOtraRecurrencia() {
    return otraRecurrencia.get();
  }

  public IntegerProperty otraRecurrenciaProperty() {
    return otraRecurrencia;
  }

  public void setOtraRecurrencia(int otraRecurrencia) {
    this.otraRecurrencia.set(otraRecurrencia);
  }

  public BigDecimal getFactorDisparador() {
    return factorDisparador.get();
  }

  public ObjectProperty<BigDecimal> factorDisparadorProperty() {
    return factorDisparador;
  }

  public void setFactorDisparador(BigDecimal factorDisparador) {
    this.factorDisparador.set(factorDisparador);
  }

  public ObservableList<TipoFactor> getTipoFactores() {
    return tipoFactores;
  }

  public ObservableList<RecurrenciaFactor> getRecurrencias() {
    return recurrencias;
  }

  public boolean isEnableOtraRec() {
    return enableOtraRec.get();
  }

  public BooleanProperty enableOtraRecProperty() {
    return enableOtraRec;
  }

  public void setEnableOtraRec(boolean enableOtraRec) {
    this.enableOtraRec.set(enableOtraRec);
  }

  /**
   * A row's key is the pair of entity type and id. Adding the same type with idEntidad 15 twice
   * adds one row and shows a warning the second time. The four rates are copied as they are at
   * this moment, so changing the inputs later does not alter rows already added.
   */
  public void agregarDetalle(TipoEntidadProducto tipo, int idEntidad) {
    if (detalles.stream()
        .noneMatch(x -> x.getTipoEntidad().equals(tipo) && x.getIdEntidad() == idEntidad)) {
      EsquemaComisionDetalleTO detalle = new EsquemaComisionDetalleTO();
      detalle.setTipoEntidad(tipo);
      detalle.setComisionBase(comBase.get());
      detalle.setComisionPromo(comPromo.get());
      detalle.setComisionBaseVC(comBaseVC.get());
      detalle.setComisionPromoVC(comPromoVC.get());
      detalle.setIdEntidad(idEntidad);
      detalles.add(detalle);
    } else {
      NotificationHelper.showWarningNotif("Partida duplicada",
          "La partida ya esta configurada", null);
    }

  }

  public void agregarFactor() {
    // The recurrence property starts out null, and the factor table, the save and the commission
    // calculation all read a factor's recurrence, so a factor without one is refused.
    if (this.tipoRecurrencia.get() == null) {
      NotificationHelper.showWarningNotif("Factor", "Debe seleccionar una recurrencia", null);
      return;
    }
    // Unlike agregarDetalle, no duplicate check is made, so the same factor can be added more than
    // once. Its values are copied from the inputs as they stand now.
    EsquemaComisionFactorTO factor = new EsquemaComisionFactorTO();
    factor.setTipo(this.tipoFactor.get());
    factor.setValor(this.factorValor.get());
    factor.setDisparador(this.factorDisparador.get());
    factor.setRecurrencia(this.tipoRecurrencia.get());
    // The custom count is kept only when the recurrence is OTRO.
    if (factor.getRecurrencia().equals(RecurrenciaFactor.OTRO)) {
      // For any other recurrence the custom count is left as the new TO's default.
      factor.setOtraRecurrencia(this.otraRecurrencia.get());
    }
    factores.add(factor);
  }

  /**
   * Filled once by initialize from the catalog search and not refreshed afterwards.
   */
  public ObservableList<ProductoCatalogoVO> getProductos() {
    return productos;
  }
}
