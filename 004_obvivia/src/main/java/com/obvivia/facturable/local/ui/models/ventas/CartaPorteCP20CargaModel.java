/*
 * JavaFX view model for the form that edits one MercanciaVO goods item. initialize loads the unit,
 * key, packaging and material catalogs, wires listeners that keep dependent fields consistent, and
 * builds the validator and command. setEntidad copies an entity into the properties and resolves
 * each stored code to the matching catalog object, and getEntidad writes the properties back into
 * that same held object. initialize must run before setEntidad, because the lookups search lists
 * that only initialize fills. setEntidad must receive a non-null entity before getEntidad or
 * setInformacionCofepris, since both change the held object directly.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoEmbalaje;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class CartaPorteCP20CargaModel implements PaneModel<MercanciaVO> {

    /*================== Vars ======================================================================================*/
    private final IProductoService productosService = BeanUtil.getBean(IProductoService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    /**
     * The product service fills the unit and key lists in initialize, and this service checks
     * tariff fractions and loads the hazardous-material keys.
     */
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * Set by the String overload of setTransporteInternacional, which also blanks the
     * foreign-trade fields when this becomes true.
     */
    private final BooleanProperty transporteInternacional = new SimpleBooleanProperty(false);
    /**
     * True only when the direction text passed to setTransporteInternacional equals "salida",
     * ignoring case.
     */
    private final BooleanProperty esSalidaMcia = new SimpleBooleanProperty(false);

    /**
     * Holds the entity given to setEntidad. getEntidad and setInformacionCofepris change and
     * return this instance instead of building a new one.
     */
    private final ObjectProperty<MercanciaVO> mercancia = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> peso = new SimpleObjectProperty<>();
    private final StringProperty contenido = new SimpleStringProperty();
    /**
     * Selected entry from materialPeligrosoList. Each change to a new non-null value rebuilds
     * clavesProdServ through the listener in initialize.
     */
    private final ObjectProperty<Tupla> materialPeligroso = new SimpleObjectProperty<>();
    private final ObjectProperty<UnidadTO> unidad = new SimpleObjectProperty<>();
    /**
     * Selected entry from clavesProdServ. getEntidad stores its key and its tipo minus one.
     */
    private final ObjectProperty<CSClaveProdServTO> bienesTransp = new SimpleObjectProperty<>();
    private final ObjectProperty<CSClaveProdServVO> cveMaterialPeligroso = new SimpleObjectProperty<>();
    /**
     * Packaging choice. getEntidad writes its clave as the code and its valor as the description.
     */
    private final ObjectProperty<Tupla> embalaje = new SimpleObjectProperty<>();
    /**
     * Any choice whose clave is not "05" blanks descripcionMaterial through the listener in
     * initialize.
     */
    private final ObjectProperty<Tupla> tipoMaterial = new SimpleObjectProperty<>();
    private final StringProperty descripcionMaterial = new SimpleStringProperty();
    private final StringProperty fraccionArancelaria = new SimpleStringProperty();
    private final StringProperty uuidComExt = new SimpleStringProperty();

    /**
     * Filled once in initialize. setEntidad matches entries against the entity's unit code.
     */
    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
    /**
     * List the view offers for bienesTransp. The materialPeligroso listener or setEntidad builds
     * it from the three source lists below.
     */
    private final ObservableList<CSClaveProdServTO> clavesProdServ = FXCollections.observableArrayList();
    /**
     * Source lists loaded in initialize and never shown directly: general keys, hazardous-material
     * keys, and keys added to both variants.
     */
    private final ObservableList<CSClaveProdServTO> clavesProdServCP = FXCollections.observableArrayList();
    private final ObservableList<CSClaveProdServTO> clavesProdServCPMP = FXCollections.observableArrayList();
    private final ObservableList<CSClaveProdServTO> clavesProdServCPAMB = FXCollections.observableArrayList();
    /**
     * Two fixed options whose key and value are the same text. The listener and the setEntidad
     * lookup match on the key.
     */
    private final ObservableList<Tupla> materialPeligrosoList = FXCollections.observableArrayList();
    private final ObservableList<Tupla> embalajes = FXCollections.observableArrayList();
    /**
     * Loaded lazily by setEntidad the first time an entity carries a hazardous-material key, so it
     * stays empty until then.
     */
    private final ObservableList<CSClaveProdServVO> materialesPeligrosos = FXCollections.observableArrayList();
    private final ObservableList<Tupla> tiposMaterial = FXCollections.observableArrayList();

    /**
     * These two lists are cleared and refilled in place, so views bound to them keep the same list
     * instances.
     */
    private final ObservableList<DocumentacionAduaneraVO> documentacionAduanera = FXCollections.observableArrayList();
    private final ObservableList<GuiaVO> guias = FXCollections.observableArrayList();

    /**
     * Starts with the decimal formatter from Formatter for numeric input fields.
     */
    private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());

    /**
     * Stays null until initialize runs. busyProperty reads its running state.
     */
    private Command saveCommand;

    private Validator contenidoValidator;

    /**
     * Holds only contenidoValidator, so formValidation reflects only that check.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    /*================== Metodos ===================================================================================*/
    /*================== [Public] ==================================================================================*/
    /**
     * Método que inicializa lo necesario para el funcionamiento de la capa de modelo, los comandos y validadores.
     */
    public void initialize() {

        // Catalogs load first, because the listeners below and the lookups in setEntidad copy from
        // or search these lists.
        unidades.addAll(productosService.getUnidadesMedida());

        embalajes.addAll(TipoEmbalaje.getListaAngular());

        clavesProdServCP.addAll(productosService.getClavesSATClienteCP());

        clavesProdServCPMP.addAll(productosService.getClavesSATClienteCPMP());
        clavesProdServCPAMB.addAll(productosService.getClavesSATClienteCPAMB());

        tiposMaterial.addAll(TipoMateria.getListaAngular());

        // Replaces the whole key list. "Sí" gives the hazardous keys plus the shared ones, and any
        // other option gives the general keys plus the shared ones. Switching from "No" to "Sí"
        // clears the list and refills it in that order. A null value leaves the list as it is, and
        // the inequality test compares references.
        materialPeligroso.addListener((observableValue, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                clavesProdServ.clear();

                // Exact, case-sensitive match against the key of the Tupla created below.
                if (newValue.getClave().equals("Sí")) {
                    clavesProdServ.addAll(clavesProdServCPMP);
                    clavesProdServ.addAll(clavesProdServCPAMB);
                } else {
                    clavesProdServ.addAll(clavesProdServCP);
                    clavesProdServ.addAll(clavesProdServCPAMB);
                }
            }
        });

        tipoMaterial.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                // Only the "05" type keeps the typed description. Every other type blanks it, so
                // stale text is not written out.
                if (!newValue.getClave().equals("05")) {
                    descripcionMaterial.set("");
                }
            }
        });

        materialPeligrosoList.addAll(Arrays.asList(
                new Tupla("Sí", "Sí"),
                new Tupla("No", "No")
        ));

        // Requires a value in contenido and shows the given message otherwise.
        contenidoValidator = ValidationUtils.createNotNullValidator(contenido, "Debe haber un producto seleccionado");

        formValidator.addValidators(
                contenidoValidator
        );

        // The command wraps a new Action for each run. Its runningProperty is the busy state this
        // model reports.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

    }

    /**
     * Genera una entidad con los datos proporcionados.
     *
     * @return
     */
    @Override
    public MercanciaVO getEntidad() {
        // Each property is read and written without checks, so mercancia, unidad, bienesTransp and
        // materialPeligroso must all be set, or a NullPointerException results.
        mercancia.get().setCantidad(cantidad.get());
        mercancia.get().setDescripcion(contenido.get());
        mercancia.get().setPesoEnKg(peso.get());
        // The unit name and the unit code both come from the selected UnidadTO.
        mercancia.get().setUnidad(unidad.get().getunidad());
        mercancia.get().setClaveUnidad(unidad.get().getCodigo());

        mercancia.get().setBienesTransp(bienesTransp.get().getClave());
        mercancia.get().setMaterialPeligroso(materialPeligroso.get().getClave());
        // Optional fields are written only when set. A null property leaves whatever value the
        // entity already had.
        if (cveMaterialPeligroso.get() != null) {
            mercancia.get().setCveMaterialPeligroso(cveMaterialPeligroso.get().getClave());
        }

        // The same packaging selection supplies both the description and the code.
        if (embalaje.get() != null) {
            mercancia.get().setDescripEmbalaje(embalaje.get().getValor());
        }

        if (embalaje.get() != null) {
            mercancia.get().setEmbalaje(embalaje.get().getClave());
        }

        // The catalog tipo is shifted down by one, so a key with tipo 1 stores 0.
        mercancia.get().setIdTipoBienesTransp(bienesTransp.get().getTipo() - 1);

        // Comercio exterior
        if (fraccionArancelaria.get() != null) {
            // An empty string passes the null check. After setTransporteInternacional blanks this
            // field, "" is written over any earlier value.
            mercancia.get().setFraccionArancelaria(fraccionArancelaria.get());
        }

        if (uuidComExt.get() != null) {
            mercancia.get().setUuidComercioExt(uuidComExt.get());
        }

        if (tipoMaterial.get() != null) {
            mercancia.get().setTipoMateria(tipoMaterial.get().getClave());
        }

        // Same as the fraction: a blanked description is written as "" rather than skipped.
        if (descripcionMaterial.get() != null) {
            mercancia.get().setDescripcionMateria(descripcionMaterial.get());
        }

        // Lists are passed only when non-empty. Emptying them in the form does not remove lists
        // the entity already held.
        if (!documentacionAduanera.isEmpty()) {
            mercancia.get().setDocumentacionAduanas(documentacionAduanera);
        }

        if (!guias.isEmpty()) {
            mercancia.get().setGuiasIdentificacion(guias);
        }

        // Returns the same instance setEntidad received, now updated.
        return mercancia.get();
    }

    /**
     * Establece los datos de la entidad en las propiedades del sistema.
     *
     * @param entidad
     */
    @Override
    public void setEntidad(MercanciaVO entidad) {
        // A null entity is ignored, and all properties keep their previous values.
        if (entidad != null) {
            mercancia.set(entidad);
            cantidad.set(entidad.getCantidad());
            contenido.set(entidad.getDescripcion());
            peso.set(entidad.getPesoEnKg());

            // Matches the unit by code equality. With no match, unidad becomes null and getEntidad
            // then fails on it.
            unidad.set(unidades.stream().filter(u -> u.getCodigo().equals(entidad.getClaveUnidad())).findFirst().orElse(null));

            if (entidad.getBienesTransp() != null) {
                // If the listener has not filled the key list yet, all three source lists are
                // merged so any stored key can be found. If the list is already filled, only its
                // current subset is searched.
                if (clavesProdServ.size() <= 0) {
                    clavesProdServ.addAll(clavesProdServCP);
                    clavesProdServ.addAll(clavesProdServCPMP);
                    clavesProdServ.addAll(clavesProdServCPAMB);
                }
                // This lookup runs before materialPeligroso is set below. The listener's later
                // refill of the list does not undo the object already chosen here.
                bienesTransp.set(clavesProdServ.stream().filter(u -> u.getClave().equals(entidad.getBienesTransp())).findFirst().orElse(null));
            }

            // An empty or null packaging code leaves the previous selection in place.
            if (entidad.getEmbalaje() != null && entidad.getEmbalaje().length() > 0) {
                embalaje.set(embalajes.stream().filter(t -> t.getClave().equals(entidad.getEmbalaje())).findFirst().orElse(null));
            }

            // Setting this to a different option fires the listener, which narrows clavesProdServ
            // to the subset for that option.
            materialPeligroso.set(materialPeligrosoList.stream().filter(tupla -> tupla.getClave().equals(entidad.getMaterialPeligroso())).findFirst().orElse(null));
            if (entidad.getCveMaterialPeligroso() != null && entidad.getCveMaterialPeligroso().length() > 0) {

                if (materialesPeligrosos.size() <= 0) {
                    // Loaded once with the argument shown. Later entities reuse the loaded list.
                    materialesPeligrosos.addAll(comExtService.getClavesMaterialPeligroso("VACIO"));
                }
                // Keys are compared ignoring case, unlike the other lookups here.
                cveMaterialPeligroso.set(materialesPeligrosos.stream().filter(c -> c.getClave().equalsIgnoreCase(entidad.getCveMaterialPeligroso())).findFirst().orElse(null));
            }

            // Comercio exterior
            if (entidad.getFraccionArancelaria() != null) {
                // Null entity fields leave the current property values unchanged rather than
                // clearing them.
                fraccionArancelaria.set(entidad.getFraccionArancelaria());
            }
            if (entidad.getUuidComercioExt() != null) {
                uuidComExt.set(entidad.getUuidComercioExt());
            }
            if (entidad.getTipoMateria() != null) {
                // A type code not found in tiposMaterial sets the selection to null.
                tipoMaterial.set(tiposMaterial.stream().filter(tupla -> tupla.getClave().equals(entidad.getTipoMateria())).findFirst().orElse(null));
            }
            if (entidad.getDescripcionMateria() != null) {
                descripcionMaterial.set(entidad.getDescripcionMateria());
            }
            if (entidad.getDocumentacionAduanas() != null && !entidad.getDocumentacionAduanas().isEmpty()) {
                // Replaced only when the entity has entries, so an entity without documents keeps
                // the ones from a previous entity.
                documentacionAduanera.clear();
                documentacionAduanera.addAll(entidad.getDocumentacionAduanas());
            }
            if (entidad.getGuiasIdentificacion() != null && !entidad.getGuiasIdentificacion().isEmpty()) {
                guias.clear();
                guias.addAll(entidad.getGuiasIdentificacion());
            }
        }
    }

    /**
     * Método que establece el valor de la propiedad transporteInternacional y esSalidaMcia
     *
     * @param cveTransporteInternacional
     * @param viaES
     */
    public void setTransporteInternacional(String cveTransporteInternacional, String viaES) {
        // Both arguments must be non-null. ("sí", "Salida") gives true and true, while "Si"
        // without the accent gives false, because only case is ignored.
        transporteInternacional.set(cveTransporteInternacional.equalsIgnoreCase("Sí"));
        esSalidaMcia.set(viaES.equalsIgnoreCase("salida"));

        // When the transport flag is true, the four foreign-trade fields are blanked. Setting
        // tipoMaterial to null does not trigger the listener's clearing branch.
        if (transporteInternacional.get()) {
            uuidComExt.set("");
            fraccionArancelaria.set("");
            tipoMaterial.set(null);
            descripcionMaterial.set("");
        }
    }

    /**
     * Método que valida la fracción arancelaria.
     */
    public void validarFraccion() {
        // The service is queried only for non-empty text. A null result or a result with an empty
        // fraction blanks the field and queues an error notification. A valid fraction leaves the
        // field as it is with no message.
        if (fraccionArancelaria.get() != null && !fraccionArancelaria.get().isEmpty()) {
            FraccionArancelariaTO fraccion = comExtService.existeFraccion(fraccionArancelaria.get());

            if (fraccion == null || fraccion.getFraccionArancelaria() == null || fraccion.getFraccionArancelaria().isEmpty()) {
                fraccionArancelaria.set("");
                // Notifications go through Platform.runLater, so they appear on the FX thread
                // after the current event finishes.
                Platform.runLater(() -> NotificationHelper.showErrorNotif("Fracción Arancelaria", "Esta fracción arancelaria no es valida.", null));
            }

        } else {
            // An empty or null field shows a prompt to enter the fraction instead of querying the
            // service.
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Fracción Arancelaria", "Captrure la fracción arancelaria.", null));
        }
    }

    /**
     * Método que establece los valores capturados en el formulario cofepris.
     *
     * @param mercanciaVO
     */
    public void setInformacionCofepris(MercanciaVO mercanciaVO) {
        // Copies every listed field from the form's entity into the held mercancia, including null
        // values, which overwrite earlier ones. setEntidad must have set mercancia first.
        mercancia.get().setSectorCofepris(mercanciaVO.getSectorCofepris());
        mercancia.get().setIngredienteActivo(mercanciaVO.getIngredienteActivo());
        mercancia.get().setQuimico(mercanciaVO.getQuimico());
        mercancia.get().setDenominacionGenerica(mercanciaVO.getDenominacionGenerica());
        mercancia.get().setDenominacionDistintiva(mercanciaVO.getDenominacionDistintiva());
        mercancia.get().setFechaCaducidad(mercanciaVO.getFechaCaducidad());
        mercancia.get().setLoteMedicamento(mercanciaVO.getLoteMedicamento());
        mercancia.get().setFormaFarmaceutica(mercanciaVO.getFormaFarmaceutica());
        mercancia.get().setCondicionesEspeciales(mercanciaVO.getCondicionesEspeciales());
        mercancia.get().setRegistroSanitario(mercanciaVO.getRegistroSanitario());
        mercancia.get().setPermisoImportacion(mercanciaVO.getPermisoImportacion());
        mercancia.get().setFolioVucem(mercanciaVO.getFolioVucem());
        mercancia.get().setNumCas(mercanciaVO.getNumCas());
        mercancia.get().setRazonSocialImportador(mercanciaVO.getRazonSocialImportador());
        mercancia.get().setNumRegSanPagCofepris(mercanciaVO.getNumRegSanPagCofepris());
        mercancia.get().setDatosFabricante(mercanciaVO.getDatosFabricante());
        mercancia.get().setDatosFormulador(mercanciaVO.getDatosFormulador());
        mercancia.get().setDatosMaquilador(mercanciaVO.getDatosMaquilador());
        mercancia.get().setUsoAutorizado(mercanciaVO.getUsoAutorizado());
    }
    /*================== Propiedades ===============================================================================*/

    public Boolean isTransporteInternacinal() {
        // The value is boxed from the property, which is never null because it starts as false.
        return transporteInternacional.get();
    }

    public BooleanProperty transporteInternacionalProperty() {
        return transporteInternacional;
    }

    public void setTransporteInternacional(Boolean data) {
        // Sets only the flag. Unlike the String overload, it does not blank the foreign-trade
        // fields, and a null argument throws when unboxed.
        this.transporteInternacional.set(data);
    }

    public Boolean isEsSalidaMcia() {
        return esSalidaMcia.get();
    }

    public BooleanProperty esSalidaMciaProperty() {
        return esSalidaMcia;
    }

    public void setEsSalidaMcia(Boolean esSalidaMcia) {
        this.esSalidaMcia.set(esSalidaMcia);
    }

    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad.set(cantidad);
    }

    public BigDecimal getPeso() {
        return peso.get();
    }

    public ObjectProperty<BigDecimal> pesoProperty() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso.set(peso);
    }

    public String getConcepto() {
        // Returns contenido, the text getEntidad writes as the entity's description.
        return contenido.get();
    }

    public StringProperty contenidoProperty() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido.set(contenido);
    }

    public Tupla getMaterialPeligroso() {
        return materialPeligroso.get();
    }

    public ObjectProperty<Tupla> materialPeligrosoProperty() {
        return materialPeligroso;
    }

    public void setMaterialPeligroso(Tupla materialPeligroso) {
        this.materialPeligroso.set(materialPeligroso);
    }

    public CSClaveProdServTO getBienesTransp() {
        return bienesTransp.get();
    }

    public ObjectProperty<CSClaveProdServTO> bienesTranspProperty() {
        return bienesTransp;
    }

    public void setBienesTransp(CSClaveProdServTO bienesTransp) {
        this.bienesTransp.set(bienesTransp);
    }

    public CSClaveProdServVO getCveMaterialPeligroso() {
        return cveMaterialPeligroso.get();
    }

    public ObjectProperty<CSClaveProdServVO> cveMaterialPeligrosoProperty() {
        return cveMaterialPeligroso;
    }

    public void setCveMaterialPeligroso(CSClaveProdServVO cveMaterialPeligroso) {
        this.cveMaterialPeligroso.set(cveMaterialPeligroso);
    }

    public UnidadTO getUnidad() {
        return unidad.get();
    }

    public ObjectProperty<UnidadTO> unidadProperty() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad.set(unidad);
    }

    public Tupla getEmbalaje() {
        return embalaje.get();
    }

    public ObjectProperty<Tupla> embalajeProperty() {
        return embalaje;
    }

    public void setEmbalaje(Tupla embalaje) {
        this.embalaje.set(embalaje);
    }

    public Tupla getTipoMaterial() {
        return tipoMaterial.get();
    }

    public ObjectProperty<Tupla> tipoMaterialProperty() {
        return tipoMaterial;
    }

    public void setTipoMaterial(Tupla tipoMateria) {
        this.tipoMaterial.set(tipoMateria);
    }

    public String getDescripcionMaterial() {
        return descripcionMaterial.get();
    }

    public StringProperty descripcionMaterialProperty() {
        return descripcionMaterial;
    }

    public void setDescripcionMaterial(String descripcionMaterial) {
        this.descripcionMaterial.set(descripcionMaterial);
    }

    public String getUuidComExt() {
        return uuidComExt.get();
    }

    public StringProperty uuidComExtProperty() {
        return uuidComExt;
    }

    public void setUuidComExt(String uuidComExt) {
        this.uuidComExt.set(uuidComExt);
    }

    public String getFraccionArancelaria() {
        return fraccionArancelaria.get();
    }

    public StringProperty fraccionArancelariaProperty() {
        return fraccionArancelaria;
    }

    public void setFraccionArancelaria(String fraccionArancelaria) {
        this.fraccionArancelaria.set(fraccionArancelaria);
    }

    public MercanciaVO getMercancia() {
        // Returns the held entity as it stands. Property edits reach it only through getEntidad.
        return mercancia.get();
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
    }

    public ObservableList<CSClaveProdServTO> getClavesProdServ() {
        // Contents change whenever materialPeligroso changes or setEntidad fills the list, so
        // bound controls see those updates.
        return clavesProdServ;
    }

    public ObservableList<Tupla> getMaterialPeligrosoList() {
        return materialPeligrosoList;
    }

    public ObservableList<Tupla> getEmbalajes() {
        return embalajes;
    }

    public ObservableList<Tupla> getTiposMaterial() {
        return tiposMaterial;
    }

    public ObservableList<DocumentacionAduaneraVO> getDocumentacionAduanera() {
        return documentacionAduanera;
    }

    public ObservableList<GuiaVO> getGuias() {
        return guias;
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        // The status covers only the content check added in initialize.
        return formValidator.getValidationStatus();
    }

    public Validator getContenidoValidator() {
        return contenidoValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // saveCommand is null before initialize, so this must not be called earlier.
        return saveCommand.runningProperty();
    }

    public TextFormatter<?> getFormatter() {
        // Returns the decimal formatter unless setFormatter has replaced it.
        return formatter.get();
    }

    public ObjectProperty<TextFormatter<?>> formatterProperty() {
        return formatter;
    }

    public void setFormatter(TextFormatter<?> formatter) {
        this.formatter.set(formatter);
    }
}
