/*
 * Holds the fields of a used-vehicle complement as JavaFX properties and converts them to and from
 * a VehiculoUsadoComplementoVO, including a list of customs entries. Customs rows are
 * AduanaConceptoDTO objects with LocalDate dates, and they are mapped to
 * InformacionAduaneraVehiculoUsadoComplementoVO objects whose dates are text in
 * DateUtils.READABLE_FORMATTER. initialize() creates seven validators, combines them into
 * formValidator, and builds a save command whose action does nothing. It must run before the
 * validator getters, getSaveCommand or busyProperty are used. getEntidad() copies only non-null
 * properties. setEntidad() copies only non-null values, and for strings only non-empty ones, so
 * fields missing from the VO keep whatever the form held before.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class VehiculoUsadoModel implements PaneModel<VehiculoUsadoComplementoVO> {

  private final ObjectProperty<BigDecimal> montoAdquisicion;

  private final ObjectProperty<BigDecimal> montoEnajenacion;

  private final StringProperty claveVehicular;

  private final StringProperty marca;

  private final StringProperty tipo;

  private final StringProperty modelo;

  private final StringProperty noMotor;

  private final StringProperty noSerie;

  private final StringProperty niv;

  private final ObjectProperty<BigDecimal> valor;

  private final ObservableList<AduanaConceptoDTO> aduanas;

  private Command saveCommand;

  private Validator montoAValidator;

  private Validator montoEValidator;

  private Validator claveValidator;

  private Validator marcaValidator;

  private Validator tipoValidator;

  private Validator modeloValidator;

  private Validator valorValidator;

  /**
   * Although not final, it is assigned only in the constructor, and initialize() adds validators
   * to this same instance.
   */
  private CompositeValidator formValidator;

  public VehiculoUsadoModel() {
    montoAdquisicion = new SimpleObjectProperty<>();
    montoEnajenacion = new SimpleObjectProperty<>();
    claveVehicular = new SimpleStringProperty();
    marca = new SimpleStringProperty();
    tipo = new SimpleStringProperty();
    modelo = new SimpleStringProperty();
    noMotor = new SimpleStringProperty();
    noSerie = new SimpleStringProperty();
    niv = new SimpleStringProperty();
    valor = new SimpleObjectProperty<>();
    aduanas = FXCollections.observableArrayList();
    formValidator = new CompositeValidator();
  }

  public void initialize() {
    // BigDecimal properties get not-null validators and string properties get not-empty
    // validators. noMotor, noSerie, niv and aduanas have no validator, so the form can be valid
    // while they are empty.
    montoAValidator =
        ValidationUtils.createNotNullValidator(montoAdquisicion, "Permiso/Licitación/Autorización requerido");
    montoEValidator = ValidationUtils.createNotNullValidator(montoEnajenacion, "Calle es requerida");
    claveValidator = ValidationUtils.createNotEmptyValidator(claveVehicular, "Código Postal es requerido");
    marcaValidator = ValidationUtils.createNotEmptyValidator(marca, "Municipio es requerido");
    tipoValidator = ValidationUtils.createNotEmptyValidator(tipo, "Municipio es requerido");
    modeloValidator = ValidationUtils.createNotEmptyValidator(modelo, "Municipio es requerido");
    valorValidator = ValidationUtils.createNotNullValidator(valor, "Valor requerido");
    formValidator.addValidators(
        montoAValidator,
        montoEValidator,
        claveValidator,
        marcaValidator,
        tipoValidator,
        modeloValidator,
        valorValidator);
    // The command still has to exist because busyProperty reads its runningProperty.
    saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        // no save action
      }
    });
  }

  @Override
  public VehiculoUsadoComplementoVO getEntidad() {
    final VehiculoUsadoComplementoVO entidad = new VehiculoUsadoComplementoVO();
    // Every produced VO gets version "1.0" whatever was loaded; setEntidad does not read the
    // version back.
    entidad.setVersion("1.0");
    // Null properties are skipped, leaving the VO's own defaults. Strings that clearForm set to ""
    // are not null, so they are copied as empty strings.
    if (montoAdquisicion.get() != null) entidad.setMontoAdquisicion(montoAdquisicion.get());
    if (montoEnajenacion.get() != null) entidad.setMontoEnajenacion(montoEnajenacion.get());
    if (claveVehicular.get() != null) entidad.setClaveVehicular(claveVehicular.get());
    if (marca.get() != null) entidad.setMarca(marca.get());
    if (tipo.get() != null) entidad.setTipo(tipo.get());
    if (modelo.get() != null) entidad.setModelo(modelo.get());
    if (noMotor.get() != null) entidad.setNumeroMotor(noMotor.get());
    if (noSerie.get() != null) entidad.setNumeroSerie(noSerie.get());
    if (niv.get() != null) entidad.setNiv(niv.get());
    if (valor.get() != null) entidad.setValor(valor.get());
    // The customs list is created only when there is at least one row. With none, the VO's list is
    // left untouched.
    if (aduanas.size() > 0) {
      entidad.setInformacionAduaneraLista(new ArrayList<>());
      entidad.getInformacionAduaneraLista().addAll(aduanas.stream().map(x -> {
        InformacionAduaneraVehiculoUsadoComplementoVO vo =
            new InformacionAduaneraVehiculoUsadoComplementoVO();
        vo.setAduana(x.getAduana());
        // LocalDate is written as text with the same formatter that setEntidad uses to parse it
        // back, so dates round-trip between the two methods.
        vo.setFecha(DateUtils.READABLE_FORMATTER.format(x.getFecha()));
        vo.setNumero(x.getNumero());
        return vo;
      }).collect(Collectors.toList()));
    }
    return entidad;
  }

  @Override
  public void setEntidad(VehiculoUsadoComplementoVO entidad) {
    // Nothing is cleared first. For example, a VO with marca "" or null leaves the marca typed
    // earlier in place.
    if (entidad.getMontoAdquisicion() != null) montoAdquisicion.set(entidad.getMontoAdquisicion());
    if (entidad.getMontoEnajenacion() != null) montoEnajenacion.set(entidad.getMontoEnajenacion());
    if (entidad.getClaveVehicular() != null && entidad.getClaveVehicular().length() > 0) {
      claveVehicular.set(entidad.getClaveVehicular());
    }
    if (entidad.getMarca() != null && entidad.getMarca().length() > 0)
      marca.set(entidad.getMarca());
    if (entidad.getTipo() != null && entidad.getTipo().length() > 0) tipo.set(entidad.getTipo());
    if (entidad.getModelo() != null && entidad.getModelo().length() > 0) {
      modelo.set(entidad.getModelo());
    }
    if (entidad.getNumeroMotor() != null && entidad.getNumeroMotor().length() > 0) {
      noMotor.set(entidad.getNumeroMotor());
    }
    if (entidad.getNumeroSerie() != null && entidad.getNumeroSerie().length() > 0) {
      noSerie.set(entidad.getNumeroSerie());
    }
    if (entidad.getNiv() != null && entidad.getNiv().length() > 0) {
      niv.set(entidad.getNiv());
    }
    if (entidad.getValor() != null) valor.set(entidad.getValor());
    if (entidad.getInformacionAduaneraLista() != null
        && entidad.getInformacionAduaneraLista().size() > 0) {
      // Entries are appended to aduanas, never replacing it; loading twice without clearForm()
      // duplicates the customs rows.
      aduanas.addAll(entidad.getInformacionAduaneraLista().stream().map(x -> {
        AduanaConceptoDTO vo = new AduanaConceptoDTO();
        vo.setAduana(x.getAduana());
        // Text that does not match READABLE_FORMATTER makes LocalDate.parse throw
        // DateTimeParseException, which aborts the rest of the load.
        vo.setFecha(LocalDate.parse(x.getFecha(), DateUtils.READABLE_FORMATTER));
        vo.setNumero(x.getNumero());
        return vo;
      }).collect(Collectors.toList()));
    }
  }

  /**
   * Text fields are reset to "" and numbers to null; the customs list is emptied.
   */
  public void clearForm() {
    montoAdquisicion.set(null);
    montoEnajenacion.set(null);
    // Strings are reset to "" while the BigDecimal fields become null, so the not-empty and
    // not-null validators both report the form as incomplete.
    claveVehicular.set("");
    marca.set("");
    tipo.set("");
    modelo.set("");
    noMotor.set("");
    noSerie.set("");
    niv.set("");
    valor.set(null);
    aduanas.clear();
  }

  public BigDecimal getMontoAdquisicion() {
    return montoAdquisicion.get();
  }

  public ObjectProperty<BigDecimal> montoAdquisicionProperty() {
    return montoAdquisicion;
  }

  public void setMontoAdquisicion(BigDecimal montoAdquisicion) {
    this.montoAdquisicion.set(montoAdquisicion);
  }

  public BigDecimal getMontoEnajenacion() {
    return montoEnajenacion.get();
  }

  public ObjectProperty<BigDecimal> montoEnajenacionProperty() {
    return montoEnajenacion;
  }

  public void setMontoEnajenacion(BigDecimal montoEnajenacion) {
    this.montoEnajenacion.set(montoEnajenacion);
  }

  public String getClaveVehicular() {
    return claveVehicular.get();
  }

  public StringProperty claveVehicularProperty() {
    return claveVehicular;
  }

  public void setClaveVehicular(String claveVehicular) {
    this.claveVehicular.set(claveVehicular);
  }

  public String getMarca() {
    return marca.get();
  }

  public StringProperty marcaProperty() {
    return marca;
  }

  public void setMarca(String marca) {
    this.marca.set(marca);
  }

  public String getTipo() {
    return tipo.get();
  }

  public StringProperty tipoProperty() {
    return tipo;
  }

  public void setTipo(String tipo) {
    this.tipo.set(tipo);
  }

  public String getModelo() {
    return modelo.get();
  }

  public StringProperty modeloProperty() {
    return modelo;
  }

  public void setModelo(String modelo) {
    this.modelo.set(modelo);
  }

  public String getNoMotor() {
    return noMotor.get();
  }

  public StringProperty noMotorProperty() {
    return noMotor;
  }

  public void setNoMotor(String noMotor) {
    this.noMotor.set(noMotor);
  }

  public String getNoSerie() {
    return noSerie.get();
  }

  public StringProperty noSerieProperty() {
    return noSerie;
  }

  public void setNoSerie(String noSerie) {
    this.noSerie.set(noSerie);
  }

  public String getNiv() {
    return niv.get();
  }

  public StringProperty nivProperty() {
    return niv;
  }

  /**
   * This is the only setter that writes the niv property.
   */
  public void setMunicipio(String niv) {
    this.niv.set(niv);
  }

  public BigDecimal getValor() {
    return valor.get();
  }

  public ObjectProperty<BigDecimal> valorProperty() {
    return valor;
  }

  public void setValor(BigDecimal valor) {
    this.valor.set(valor);
  }

  /**
   * The live list is returned, so rows added or removed by the caller are what getEntidad() maps
   * into the VO.
   */
  public ObservableList<AduanaConceptoDTO> getAduanas() {
    return aduanas;
  }

  public Command getSaveCommand() {
    return saveCommand;
  }

  /**
   * The status combines all seven field validators added in initialize(), so it is only meaningful
   * after that call.
   */
  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public Validator getMontoAValidator() {
    return montoAValidator;
  }

  public Validator getMontoEValidator() {
    return montoEValidator;
  }

  public Validator getClaveValidator() {
    return claveValidator;
  }

  public Validator getMarcaValidator() {
    return marcaValidator;
  }

  public Validator getTipoValidator() {
    return tipoValidator;
  }

  public Validator getModeloValidator() {
    return modeloValidator;
  }

  public Validator getValorValidator() {
    return valorValidator;
  }

  public CompositeValidator getFormValidator() {
    return formValidator;
  }

  /**
   * This follows the running state of the no-op save command and needs initialize() to have run
   * first.
   */
  @Override
  public ObservableValue<Boolean> busyProperty() {
    return saveCommand.runningProperty();
  }
}
