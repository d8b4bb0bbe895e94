/*
 * Backs a JavaFX form that builds a list of load locations (origins and deliveries) for a
 * customer. Choosing a customer fills the origin and destination choice lists and resets the RFC,
 * tax registration number and business name to the customer's values. Choosing a type generates
 * the next ID for that type and clears the other type's address. Choosing an address overwrites
 * those fiscal fields and looks up its country. agregarUbicacion checks addValidator, appends a
 * new UbicacionVO to lista, then limpiarCaptura resets the form. initialize must run before the
 * validators, saveCommand or busyProperty are used, and limpiarCaptura needs a customer already
 * set.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class UbicacionesCP20Model implements PaneModel<ObservableList<UbicacionVO>> {

  /**
   * Resolved from BeanUtil when the model is constructed; initialize uses it only to load the
   * country list.
   */
  private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

  private final ObjectProperty<TextFormatter<?>> formatterDec =
      new SimpleObjectProperty<>(Formatter.getDecimalFormater());
  private final ObjectProperty<TextFormatter<?>> formatterInt =
      new SimpleObjectProperty<>(Formatter.getNumericFormatter());
  private final StringProperty rfc = new SimpleStringProperty();
  private final StringProperty rit = new SimpleStringProperty();
  private final StringProperty razonSocial = new SimpleStringProperty();
  private final StringProperty id = new SimpleStringProperty();
  private final ObjectProperty<BigDecimal> distancia = new SimpleObjectProperty<>();
  /**
   * Starts at construction time and is reset to the current time by limpiarCaptura after each
   * added entry.
   */
  private ObjectProperty<LocalDateTime> fechaHora = new SimpleObjectProperty<>(LocalDateTime.now());
  private final ObjectProperty<TipoDireccionCarga> tipo = new SimpleObjectProperty<>();
  private final ObjectProperty<PaisTO> residenciaFiscal = new SimpleObjectProperty<>();
  private final ObjectProperty<DireccionCargaTO> origen = new SimpleObjectProperty<>();
  private final ObjectProperty<DireccionCargaTO> destino = new SimpleObjectProperty<>();
  private final ObjectProperty<ClienteCartaPorteVO> clienteCP = new SimpleObjectProperty<>();
  /**
   * Entries added so far; getEntidad and getLista return this same instance, and the type listener
   * counts it to number new IDs.
   */
  private final ObservableList<UbicacionVO> lista = FXCollections.observableArrayList();
  private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
  private final ObservableList<DireccionCargaTO> origenes = FXCollections.observableArrayList();
  private final ObservableList<DireccionCargaTO> destinos = FXCollections.observableArrayList();
  private final ObservableList<TipoDireccionCarga> tipos = FXCollections.observableArrayList();

  private Command saveCommand;

  private Validator tipoValidator;
  private Validator rfcValidator;
  private Validator razonSocialValidator;
  private Validator idValidator;
  private ObservableRuleBasedValidator distanciaValidator;
  private ObservableRuleBasedValidator origenValidator;
  private ObservableRuleBasedValidator destinoValidator;

  private CompositeValidator formValidator = new CompositeValidator();
  /**
   * Filled in initialize with all seven capture rules; agregarUbicacion adds nothing unless this
   * composite is valid.
   */
  private CompositeValidator addValidator = new CompositeValidator();

  /**
   * Loads the country and type lists, registers the cascading listeners, then builds the
   * validators and the command.
   */
  public void initialize() {

    paises.addAll(catalogosService.getPaises());
    tipos.addAll(
        Arrays.asList(
            TipoDireccionCarga.DIRECCION_ORIGEN_CARGA, TipoDireccionCarga.DIRECCION_ENTREGA_CARGA));
    // The reference check skips re-selecting the same customer; otherwise both address lists are
    // replaced and the fiscal fields go back to the customer's own values.
    clienteCP.addListener(
        (observable, oldValue, newValue) -> {
          if (newValue != null && newValue != oldValue) {
            origenes.clear();
            origenes.addAll(newValue.getDireccionesOrigen());
            destinos.clear();
            destinos.addAll(newValue.getDireccionesEntrega());
            rfc.set(clienteCP.get().getCliente().getRfc());
            rit.set(clienteCP.get().getCliente().getNumRegIdTrib());
            razonSocial.set(clienteCP.get().getCliente().getRazonSocial());
          }
        });
    // The ID is "OR" or "DE" plus the count of entries in lista with the same type, plus one,
    // padded to six digits. With two origins already listed, selecting the origin type gives
    // "OR000003". The count is taken when the type is chosen, not when the entry is added.
    tipo.addListener(
        (observable, oldValue, newValue) -> {
          if (newValue != null && newValue != oldValue) {
            // Consecutive ID per type: "OR" for origins, "DE" for destinations
            id.set(
                ((newValue.equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) ? "OR" : "DE")
                    + String.format(
                        "%06d",
                        lista.stream()
                                .filter(u -> u.getTipoDireccionCarga().equals(tipo.get()))
                                .collect(Collectors.toList())
                                .size()
                            + 1));

            // Only the address matching the chosen type stays selected, because agregarUbicacion
            // reads just that one.
            if (newValue.equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
              destino.set(null);
            }

            if (newValue.equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)) {
              origen.set(null);
            }
          }
        });

    // Only non-empty address values overwrite the fiscal fields, so a blank RFC on the address
    // keeps the customer's RFC. The country is matched by idPais; no match sets residenciaFiscal
    // to null, and a null id leaves it unchanged.
    origen.addListener(
        (observable, oldValue, newValue) -> {
          if (newValue != null && newValue != oldValue) {

            if (newValue.getRfc() != null && !newValue.getRfc().isEmpty()) {
              rfc.set(newValue.getRfc());
            }
            if (newValue.getNumRegIdTrib() != null && !newValue.getNumRegIdTrib().isEmpty()) {
              rit.set(newValue.getNumRegIdTrib());
            }
            if (newValue.getRazonSocial() != null && !newValue.getRazonSocial().isEmpty()) {
              razonSocial.set(newValue.getRazonSocial());
            }
            if (newValue.getIdResidenciaFiscal() != null) {
              residenciaFiscal.set(
                  paises.stream()
                      .filter(paisTO -> paisTO.getidPais().equals(newValue.getIdResidenciaFiscal()))
                      .findFirst()
                      .orElse(null));
            }
          }
        });

    // Same rules as the origin listener, applied to the selected delivery address.
    destino.addListener(
        (observable, oldValue, newValue) -> {
          if (newValue != null && newValue != oldValue) {

            if (newValue.getRfc() != null && !newValue.getRfc().isEmpty()) {
              rfc.set(newValue.getRfc());
            }
            if (newValue.getNumRegIdTrib() != null && !newValue.getNumRegIdTrib().isEmpty()) {
              rit.set(newValue.getNumRegIdTrib());
            }
            if (newValue.getRazonSocial() != null && !newValue.getRazonSocial().isEmpty()) {
              razonSocial.set(newValue.getRazonSocial());
            }

            if (newValue.getIdResidenciaFiscal() != null) {
              residenciaFiscal.set(
                  paises.stream()
                      .filter(paisTO -> paisTO.getidPais().equals(newValue.getIdResidenciaFiscal()))
                      .findFirst()
                      .orElse(null));
            }
          }
        });

    // Unconditional required-field rules; the RFC and business name rules are what make the trim
    // calls in agregarUbicacion operate on non-null text.
    tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo direcci\u00f3n es requerido");
    rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
    razonSocialValidator =
        ValidationUtils.createNotEmptyValidator(razonSocial, "La raz\u00f3n social es requerida");
    idValidator = ValidationUtils.createNotEmptyValidator(id, "El ID es requerido");

    // For a delivery, a destination must be selected; for any other type, including null, the rule
    // passes, so a missing type is reported only by tipoValidator.
    destinoValidator = new ObservableRuleBasedValidator();
    destinoValidator.addRule(
        Bindings.when(tipo.isEqualTo(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA))
            .then(Bindings.isNotNull(destino))
            .otherwise(true),
        ValidationMessage.error("Para destinos la direccion destino es Requerida."));

    // Mirrors the destination rule: an origin address is required only when the type is origin.
    origenValidator = new ObservableRuleBasedValidator();
    origenValidator.addRule(
        Bindings.when(tipo.isEqualTo(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA))
            .then(Bindings.isNotNull(origen))
            .otherwise(true),
        ValidationMessage.error("Para origenes la direccion origen es Requerida."));

    // Deliveries need a distance above zero: null or 0 fails, 12.5 passes. Listing distancia as a
    // dependency makes the rule re-evaluate as the value changes.
    distanciaValidator = new ObservableRuleBasedValidator();
    distanciaValidator.addRule(
        Bindings.when(tipo.isEqualTo(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA))
            .then(
                Bindings.createBooleanBinding(
                    () -> distancia.get() != null && distancia.get().compareTo(BigDecimal.ZERO) > 0,
                    distancia))
            .otherwise(true),
        ValidationMessage.error("Para destinos la distancia es Requerida."));

    addValidator.addValidators(
        tipoValidator,
        rfcValidator,
        razonSocialValidator,
        idValidator,
        origenValidator,
        destinoValidator,
        distanciaValidator);

    // The action body is empty; the command's running state is what busyProperty exposes.
    saveCommand =
        new DelegateCommand(
            () ->
                new Action() {
                  @Override
                  protected void action() throws Exception {}
                });
  }

  @Override
  public ObservableList<UbicacionVO> getEntidad() {
    return lista;
  }

  /**
   * Replaces the contents rather than the list, so views bound to lista keep working.
   */
  @Override
  public void setEntidad(ObservableList<UbicacionVO> entidad) {
    lista.clear();
    lista.addAll(entidad);
  }

  public String getRfc() {
    return rfc.get();
  }

  public StringProperty rfcProperty() {
    return rfc;
  }

  public void setRfc(String rfc) {
    this.rfc.set(rfc);
  }

  public String getRit() {
    return rit.get();
  }

  public StringProperty ritProperty() {
    return rit;
  }

  public void setRit(String rit) {
    this.rit.set(rit);
  }

  public String getRazonSocial() {
    return razonSocial.get();
  }

  public StringProperty razonSocialProperty() {
    return razonSocial;
  }

  public void setRazonSocial(String razonSocial) {
    this.razonSocial.set(razonSocial);
  }

  public String getId() {
    return id.get();
  }

  public StringProperty idProperty() {
    return id;
  }

  public void setId(String id) {
    this.id.set(id);
  }

  public BigDecimal getDistancia() {
    return distancia.get();
  }

  public ObjectProperty<BigDecimal> distanciaProperty() {
    return distancia;
  }

  public void setDistancia(BigDecimal distancia) {
    this.distancia.set(distancia);
  }

  public LocalDateTime getFechaHora() {
    return fechaHora.get();
  }

  public ObjectProperty<LocalDateTime> fechaHoraProperty() {
    return fechaHora;
  }

  public void setFechaHora(LocalDateTime fechaHora) {
    this.fechaHora.set(fechaHora);
  }

  public TipoDireccionCarga getTipoDireccion() {
    return tipo.get();
  }

  public ObjectProperty<TipoDireccionCarga> tipoProperty() {
    return tipo;
  }

  public void setTipo(TipoDireccionCarga tipo) {
    this.tipo.set(tipo);
  }

  public PaisTO getResidenciaFiscal() {
    return residenciaFiscal.get();
  }

  public ObjectProperty<PaisTO> residenciaFiscalProperty() {
    return residenciaFiscal;
  }

  public void setResidenciaFiscal(PaisTO residenciaFiscal) {
    this.residenciaFiscal.set(residenciaFiscal);
  }

  public DireccionCargaTO getOrigen() {
    return origen.get();
  }

  public ObjectProperty<DireccionCargaTO> origenProperty() {
    return origen;
  }

  public void setOrigen(DireccionCargaTO origen) {
    this.origen.set(origen);
  }

  public DireccionCargaTO getDestino() {
    return destino.get();
  }

  public ObjectProperty<DireccionCargaTO> destinoProperty() {
    return destino;
  }

  public void setDestino(DireccionCargaTO destino) {
    this.destino.set(destino);
  }

  public ClienteCartaPorteVO getClienteCP() {
    return clienteCP.get();
  }

  public ObjectProperty<ClienteCartaPorteVO> clienteCPProperty() {
    return clienteCP;
  }

  /**
   * Setting a different customer fires the listener that reloads the address lists and fiscal
   * fields.
   */
  public void setCliente(ClienteCartaPorteVO cliente) {
    this.clienteCP.set(cliente);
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

  public CompositeValidator getAddValidator() {
    return addValidator;
  }

  public ObservableList<UbicacionVO> getLista() {
    return lista;
  }

  public ObservableList<TipoDireccionCarga> getTipos() {
    return tipos;
  }

  public ObservableList<DireccionCargaTO> getOrigenes() {
    return origenes;
  }

  public ObservableList<DireccionCargaTO> getDestinos() {
    return destinos;
  }

  public ObservableList<PaisTO> getPaises() {
    return paises;
  }

  public ObjectProperty<TextFormatter<?>> formatterDecProperty() {
    return formatterDec;
  }

  public ObjectProperty<TextFormatter<?>> formatterIntProperty() {
    return formatterInt;
  }

  public Validator getTipoValidator() {
    return tipoValidator;
  }

  public Validator getIdValidator() {
    return idValidator;
  }

  public Validator getRfcValidator() {
    return rfcValidator;
  }

  public Validator getRazonSocialValidator() {
    return razonSocialValidator;
  }

  /**
   * Does nothing when any capture rule fails. The business name and RFC are trimmed; the tax
   * registration number is optional and is trimmed only when present.
   */
  public void agregarUbicacion() {
    if (addValidator.getValidationStatus().isValid()) {
      UbicacionVO ubicacionVO = new UbicacionVO();
      ubicacionVO.setTipoDireccionCarga(tipo.get());
      ubicacionVO.setRfc(rfc.get().trim());
      if (rit.get() != null) {
        ubicacionVO.setNumRegIdTrib(rit.get().trim());
      }
      ubicacionVO.setRazonSocial(razonSocial.get().trim());
      ubicacionVO.setCodigo(id.get());

      // origenValidator guarantees origen is set here, since addValidator was valid for the origin
      // type.
      if (tipo.get().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
        ubicacionVO.setFechaHora(this.fechaHora.get());
        ubicacionVO.setCalle(origen.get().getCalle());
        ubicacionVO.setNumExterior(origen.get().getNumExterior());
        ubicacionVO.setNumInterior(origen.get().getNumInterior());
        ubicacionVO.setColonia(origen.get().getColonia());
        ubicacionVO.setCodigoColonia(origen.get().getCodigoColonia());
        ubicacionVO.setMunicipio(origen.get().getMunicipio());
        ubicacionVO.setEstado(origen.get().getEstado());
        ubicacionVO.setPais(origen.get().getPais());
        ubicacionVO.setCodigoPostal(origen.get().getCodigoPostal());
        ubicacionVO.setCalle(origen.get().getCalle());
      }

      // destinoValidator and distanciaValidator guarantee a selected destination and a positive
      // distance for this branch.
      if (tipo.get().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)) {
        ubicacionVO.setFechaHora(this.fechaHora.get());
        ubicacionVO.setDistanciaRecorrida(this.distancia.get());
        ubicacionVO.setCalle(destino.get().getCalle());
        ubicacionVO.setNumExterior(destino.get().getNumExterior());
        ubicacionVO.setNumInterior(destino.get().getNumInterior());
        ubicacionVO.setColonia(destino.get().getColonia());
        ubicacionVO.setCodigoColonia(destino.get().getCodigoColonia());
        ubicacionVO.setMunicipio(destino.get().getMunicipio());
        ubicacionVO.setEstado(destino.get().getEstado());
        ubicacionVO.setPais(destino.get().getPais());
        ubicacionVO.setCodigoPostal(destino.get().getCodigoPostal());
        ubicacionVO.setCalle(destino.get().getCalle());
      }

      lista.add(ubicacionVO);

      // Resetting after appending means the next entry starts from the customer's defaults, with a
      // new time and no type.
      limpiarCaptura();
    }
  }

  /**
   * Throws if no customer is set. Setting tipo to null does not regenerate the ID because the
   * listener ignores null, so id is cleared explicitly; the address listeners likewise ignore the
   * null values.
   */
  public void limpiarCaptura() {
    rfc.set(clienteCP.get().getCliente().getRfc());
    rit.set(clienteCP.get().getCliente().getNumRegIdTrib());
    razonSocial.set(clienteCP.get().getCliente().getRazonSocial());
    id.set("");
    distancia.set(null);
    fechaHora.set(LocalDateTime.now());
    tipo.set(null);
    residenciaFiscal.set(null);
    origen.set(null);
    destino.set(null);
  }

  /**
   * Null until initialize has created saveCommand.
   */
  @Override
  public ObservableValue<Boolean> busyProperty() {
    return saveCommand.runningProperty();
  }
}
