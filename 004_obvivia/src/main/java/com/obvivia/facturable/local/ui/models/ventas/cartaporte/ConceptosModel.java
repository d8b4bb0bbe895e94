/*
 * Backs a form for creating, editing and deactivating concept records. initialize loads the unit,
 * key and currency catalogs, attaches required-field validators and builds the save, search and
 * delete commands. The form holds selected catalog objects: getEntidad turns them into codes and
 * ids on a ConceptoCartaPorteTO, and setEntidad looks those codes up again in the loaded catalogs.
 * Editing a search row goes from VO to TO through findEntidad and then into the form through
 * setEntidad. Save and search run in the background and post UI updates through Platform.runLater,
 * and a successful delete re-runs the search.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConceptosModel extends ComplexFormModel<ConceptoCartaPorteTO, ConceptoCapturaVO> {

    private final IProductoService productoServices = BeanUtil.getBean(IProductoService.class);

    private final IFacturacionService facturacionServices = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Id of the record being edited; 0 means a new record, and getEntidad and setEntidad both fold
     * non-positive values to 0.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty concepto = new SimpleStringProperty();
    private final ObjectProperty<CSClaveProdServTO> clavePS = new SimpleObjectProperty<>();
    private final ObjectProperty<UnidadTO> unidad = new SimpleObjectProperty<>();
    protected final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();

    /**
     * Search-side filter properties; clearSearch resets them, but the search command calls the
     * service without arguments.
     */
    private final IntegerProperty fid = new SimpleIntegerProperty(0);
    private final StringProperty fconcepto = new SimpleStringProperty();
    private final ObjectProperty<CSClaveProdServTO> fclavePS = new SimpleObjectProperty<>();
    private final ObjectProperty<UnidadTO> funidad = new SimpleObjectProperty<>();

    /**
     * Catalogs filled once in initialize; setEntidad can only resolve codes that appear in these
     * lists.
     */
    private final ObservableList<CSClaveProdServTO> tiposClavePS = FXCollections.observableArrayList();
    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
    protected final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

    /**
     * Created in initialize, so these stay null until it runs.
     */
    private Validator conceptoValidator;
    private Validator clavePSValidator;
    private Validator unidadValidator;
    private Validator monedaValidator;

    public void initialize() {
        // These service calls run synchronously, so initialize blocks until all three catalogs
        // arrive; they must be loaded before setEntidad or editEntidad can find matches.
        unidades.addAll(productoServices.getUnidadesMedida());
        tiposClavePS.addAll(productoServices.getClavesSATCliente());
        monedas.addAll(catalogosService.getMonedas());


        conceptoValidator = ValidationUtils.createNotEmptyValidator(concepto, "El concepto es requerido");
        clavePSValidator = ValidationUtils.createNotNullValidator(clavePS, "La clave ProdServ es requerida");
        unidadValidator = ValidationUtils.createNotNullValidator(unidad, "La unidad es requerida");
        monedaValidator = ValidationUtils.createNotNullValidator(moneda, "La moneda es requerida");

        // Registers the four checks with the inherited formValidator; they cover the same
        // properties that getEntidad dereferences.
        formValidator.addValidators(conceptoValidator, clavePSValidator, unidadValidator, monedaValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // getEntidad is evaluated on the background thread when the command runs, reading
                // the form properties at that moment.
                ResultadoWS rw = facturacionServices.saveConceptoCartaPorte(getEntidad());
                // Success is a resultado of 1; id is set from getValor before clearForm runs, and
                // clearForm then sets it to 0 along with the other fields.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        id.set(rw.getValor());
                        clearForm();
                        NotificationHelper.showConformationNotif("Conceptos", "El concepto fue guardado exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Conceptos", rw.getMensaje(), null));
                }
            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Fetches every concept; none of the f-prefixed filters is passed to the service.
                List<ConceptoCapturaVO> resultados = facturacionServices.getConceptosCartaPorte();
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(resultados);
                });
            }
        }, true);
        // No background flag here, so the call runs on the executing thread; as on save,
        // getEntidad needs unidad, clavePS and moneda to be set.
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = facturacionServices.deleteConceptoCartaPorte(getEntidad());
                if (rw.isSuccess()) {
                    // Re-runs the background search so the list is reloaded from the service after
                    // the deactivation.
                    refreshSearch();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Conceptos", "El concepto fue desactivado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Conceptos", rw.getMensaje(), null));
                }
            }
        });
    }

    /**
     * Clears the filters and results, then reloads; the list stays empty until the background
     * search repopulates it through runLater.
     */
    public void clearSearch() {
        fid.set(0);
        fconcepto.set("");
        fclavePS.set(null);
        funidad.set(null);
        searchResult.clear();
        refreshSearch();
    }

    private void refreshSearch() {
        // Delegates to searchCommand, so initialize must have built the commands first.
        searchCommand.execute();
    }

    @Override
    public ConceptoCartaPorteTO getEntidad() {
        // A new TO is built on every call from the current form state, so each caller gets its own
        // snapshot.
        ConceptoCartaPorteTO entidad = new ConceptoCartaPorteTO();
        // A non-positive id is written back as 0, so for example -3 becomes 0 both in the property
        // and on the TO, which marks the record as new.
        if (id.get() > 0) {
            entidad.setIdConceptoCartaPorte(id.get());
        } else {
            id.set(0);
            entidad.setIdConceptoCartaPorte(0);
        }
        // Tipo is fixed at 2 here and in findEntidad.
        entidad.setTipo(2);
        entidad.setConcepto(concepto.get());
        // These three calls dereference the selected objects directly, so a null unit, key or
        // currency throws a NullPointerException; the not-null validators are attached to exactly
        // these properties.
        entidad.setClaveUnidad(unidad.get().getCodigo());
        entidad.setClaveProdServ(clavePS.get().getClave());
        entidad.setMonedaId(moneda.get().getidMoneda());
        return entidad;
    }

    @Override
    public void setEntidad(ConceptoCartaPorteTO conceptoCartaPorteTO) {
        // intValue means a null id on the TO throws; an id of 15 loads as 15, while 0 or -1 load
        // as 0.
        if (conceptoCartaPorteTO.getIdConceptoCartaPorte().intValue() > 0) {
            id.set(conceptoCartaPorteTO.getIdConceptoCartaPorte());
        } else {
            id.set(0);
        }
        concepto.set(conceptoCartaPorteTO.getConcepto());
        // Codes are matched against the loaded catalogs and the first hit wins; an unknown code
        // leaves the property null, as clearForm would.
        unidad.set(unidades.stream()
                .filter(u -> u.getCodigo().equals(conceptoCartaPorteTO.getClaveUnidad()))
                .findFirst().orElse(null));
        // getClaveProdServ is the receiver of equals, so a TO with no key throws instead of
        // matching nothing.
        clavePS.set(tiposClavePS.stream().filter(e -> conceptoCartaPorteTO.getClaveProdServ().equals(e.getClave()))
                .findFirst().orElse(null));
        // The currency is matched by id rather than by code.
        moneda.set(monedas.stream().filter(m -> m.getidMoneda() == conceptoCartaPorteTO.getMonedaId())
                .findFirst()
                .orElse(null));
    }

    @Override
    public ConceptoCartaPorteTO findEntidad(ConceptoCapturaVO conceptoCapturaVO) {
        ConceptoCartaPorteTO conceptoCartaPorteTO = new ConceptoCartaPorteTO();
        // Parses noIdentificacion as the record id, so "12" becomes 12 and a non-numeric value
        // throws NumberFormatException.
        conceptoCartaPorteTO.setIdConceptoCartaPorte(Integer.valueOf(conceptoCapturaVO.getNoIdentificacion()));
        conceptoCartaPorteTO.setConcepto(conceptoCapturaVO.getProducto().getDescripcion());
        conceptoCartaPorteTO.setClaveProdServ(conceptoCapturaVO.getProducto().getClaveProdServ());
        conceptoCartaPorteTO.setClaveUnidad(conceptoCapturaVO.getUnidad().getCodigo());
        // The currency is reached through the product, so the VO's product and its moneda must
        // both be present.
        conceptoCartaPorteTO.setMonedaId(conceptoCapturaVO.getProducto().getMoneda().getidMoneda());
        conceptoCartaPorteTO.setTipo(2);
        return conceptoCartaPorteTO;
    }

    @Override
    public void editEntidad(ConceptoCapturaVO conceptoCapturaVO) {
        // Round-trips through codes: findEntidad flattens the VO, then setEntidad resolves those
        // codes against the catalogs, so a unit or key that is missing from them loads as empty.
        setEntidad(findEntidad(conceptoCapturaVO));
    }

    public void clearForm() {
        // An editing index of -1 together with id 0 puts the form back in new-record mode before
        // the next save.
        setEditingIndex(-1);
        id.set(0);
        concepto.set("");
        clavePS.set(null);
        unidad.set(null);
        moneda.set(null);
    }

    public String getConcepto() {
        return concepto.get();
    }

    public void setConcepto(String concepto) {
        this.concepto.set(concepto);
    }

    public StringProperty conceptoProperty() {
        return concepto;
    }

    public CSClaveProdServTO getClavePS() {
        return clavePS.get();
    }

    public ObjectProperty<CSClaveProdServTO> clavePSProperty() {
        return clavePS;
    }

    public void setClavePS(CSClaveProdServTO clavePS) {
        this.clavePS.set(clavePS);
    }

    public UnidadTO getUnidad() {
        return unidad.get();
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad.set(unidad);
    }

    public ObjectProperty<UnidadTO> unidadProperty() {
        return unidad;
    }

    public String getFconcepto() {
        return fconcepto.get();
    }

    public void setFconcepto(String fconcepto) {
        this.fconcepto.set(fconcepto);
    }

    public StringProperty fconceptoProperty() {
        return fconcepto;
    }

    public CSClaveProdServTO getFclavePS() {
        return fclavePS.get();
    }

    public void setFclavePS(CSClaveProdServTO fclavePS) {
        this.fclavePS.set(fclavePS);
    }

    public ObjectProperty<CSClaveProdServTO> fclavePSProperty() {
        return fclavePS;
    }

    public UnidadTO getFunidad() {
        return funidad.get();
    }

    public ObjectProperty<UnidadTO> funidadProperty() {
        return funidad;
    }

    public void setFunidad(UnidadTO funidad) {
        this.funidad.set(funidad);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public ObservableList<CSClaveProdServTO> getTiposClavePS() {
        return tiposClavePS;
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public Validator getConceptoValidator() {
        return conceptoValidator;
    }

    public Validator getClavePSValidator() {
        return clavePSValidator;
    }

    public Validator getUnidadValidator() {
        return unidadValidator;
    }
}
