package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Transport complement data of a carta porte: international transport (entry or exit, country,
 * route and customs regimes), reverse logistics, operator, truck and trailers.
 */
public class ComplementoC20Model implements PaneModel<CartaPorte30ComplementoVO> {

    /**
     * Both services are looked up when the model is created, before `initialize` loads the
     * catalogs from them.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * `getEntidad` writes into this same instance and returns it. After `setEntidad`, that is the
     * caller's own object.
     */
    private CartaPorte30ComplementoVO complemento = new CartaPorte30ComplementoVO();

    private final ObjectProperty<Tupla> transporteInternacional = new SimpleObjectProperty<>();
    private final ObjectProperty<Tupla> entradaSalida = new SimpleObjectProperty<>();
    private final ObjectProperty<PaisTO> paisOrigenDestino = new SimpleObjectProperty<>();
    private final ObjectProperty<Tupla> viaOrigenSalida = new SimpleObjectProperty<>();
    private final ObjectProperty<Tupla> logisticaIRD = new SimpleObjectProperty<>();
    private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();
    private final ObjectProperty<CamionTO> camion = new SimpleObjectProperty<>();
    private final BooleanProperty internacionalEnabled = new SimpleBooleanProperty(false);
    private final BooleanProperty remolquesEnabled = new SimpleBooleanProperty(false);

    private final ObservableList<Tupla> tiposTransportes = FXCollections.observableArrayList();
    private final ObservableList<Tupla> tiposES = FXCollections.observableArrayList();
    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
    private final ObservableList<Tupla> viaES = FXCollections.observableArrayList();
    private final ObservableList<Tupla> regimenesA = FXCollections.observableArrayList();
    private final ObservableList<Tupla> regimenesASel = FXCollections.observableArrayList();
    private final ObservableList<OperadorTO> operadores = FXCollections.observableArrayList();
    private final ObservableList<CamionTO> camiones = FXCollections.observableArrayList();
    private final ObservableList<RemolqueTO> remolques = FXCollections.observableArrayList();
    private final ObservableList<RemolqueTO> remolquesSel = FXCollections.observableArrayList();

    private Validator transporteIntAValidator;
    private Validator operadorValidator;
    private Validator camionesValidator;
    private final CompositeValidator formValidator = new CompositeValidator();
    private Command saveCommand;

    @Override
    public void initialize() {
        // The key and the label are both "Sí" or "No". `internacionalEnabled` compares against the
        // key "Sí", and logisticaIRD uses the same list.
        tiposTransportes.addAll(Arrays.asList(new Tupla("Sí", "Sí"), new Tupla("No", "No")));
        tiposES.addAll(Arrays.asList(new Tupla("Entrada", "Entrada"), new Tupla("Salida", "Salida")));
        paises.addAll(catalogosService.getPaises());
        viaES.addAll(comExtService.getCatalogoClavesTransporte());
        operadores.addAll(comExtService.getOperadores());
        camiones.addAll(comExtService.getCamiones(new CamionTO()));
        remolques.addAll(comExtService.getRemolques(new RemolqueTO()));

        // The international fields apply only to international transport, and the customs regimes
        // offered follow the direction of the goods.
        internacionalEnabled.bind(Bindings.createBooleanBinding(
                () -> transporteInternacional.get() != null && "Sí".equals(transporteInternacional.get().getClave()),
                transporteInternacional));
        entradaSalida.addListener((observable, oldValue, newValue) -> {
            if (newValue != oldValue) {
                // Changing direction drops both the offered regimes and the selected ones, so a
                // regime from the other direction is never kept.
                regimenesA.clear();
                regimenesASel.clear();
                if (newValue != null) {
                    // Only "Entrada" loads the entry regimes. Any other value, i.e. "Salida",
                    // loads the exit regimes.
                    regimenesA.addAll("Entrada".equals(newValue.getClave())
                            ? comExtService.getRegimenAduaneroEntrada() : comExtService.getRegimenAduaneroSalida());
                }
            }
        });
        // Trailers go with a chosen truck.
        remolquesEnabled.bind(camion.isNotNull());

        // Only the international yes/no, the operator and the truck are required. The
        // international details and the trailers are not validated.
        transporteIntAValidator = ValidationUtils.createNotNullValidator(transporteInternacional, "Debe indicar si el transporte es internacional");
        operadorValidator = ValidationUtils.createNotNullValidator(operador, "Debe seleccionar un operador");
        camionesValidator = ValidationUtils.createNotNullValidator(camion, "Debe seleccionar un camión");
        formValidator.addValidators(transporteIntAValidator, operadorValidator, camionesValidator);

        // The pane's values are read back through getEntidad when the dialog closes.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public CartaPorte30ComplementoVO getEntidad() {
        // The version is always written as "3.1", whatever version the loaded entity had.
        complemento.setVersion("3.1");
        complemento.setTranspInternac(clave(transporteInternacional.get()));
        // When the transport is not international, direction, country, route and regime are
        // written as null, even if the pane still holds values for them.
        boolean internacional = internacionalEnabled.get();
        complemento.setEntradaSalidaMerc(internacional ? clave(entradaSalida.get()) : null);
        complemento.setPaisOrigenDestino(internacional ? paisOrigenDestino.get() : null);
        complemento.setViaEntradaSalida(internacional ? clave(viaOrigenSalida.get()) : null);
        // The complement holds one customs regime: the first one selected.
        complemento.setRegimenAduanero(internacional && !regimenesASel.isEmpty() ? regimenesASel.get(0).getClave() : null);
        complemento.setLogisticaInversaRecoleccionDevolucion(clave(logisticaIRD.get()));
        complemento.setOperador(operador.get());
        complemento.setCamion(camion.get());
        // The trailers are copied into a new list, so later changes to the pane's selection do not
        // reach the returned complement.
        complemento.setRemolques(new ArrayList<>(remolquesSel));
        return complemento;
    }

    @Override
    public void setEntidad(CartaPorte30ComplementoVO entidad) {
        // A null entity starts a new complement, so the steps below never read from null.
        complemento = entidad != null ? entidad : new com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO();
        transporteInternacional.set(porClave(tiposTransportes, complemento.getTranspInternac()));
        // The direction must be set before the regime lookup below. Its listener fills
        // `regimenesA` with that direction's regimes, and `porClave` searches that list.
        entradaSalida.set(porClave(tiposES, complemento.getEntradaSalidaMerc()));
        paisOrigenDestino.set(complemento.getPaisOrigenDestino() == null ? null : paises.stream()
                .filter(p -> Objects.equals(p.getidPais(), complemento.getPaisOrigenDestino().getidPais())).findFirst().orElse(null));
        viaOrigenSalida.set(porClave(viaES, complemento.getViaEntradaSalida()));
        regimenesASel.clear();
        // Only the single regime stored in the complement can be restored. If it is not among the
        // regimes offered for the direction, nothing is selected.
        Tupla regimen = porClave(regimenesA, complemento.getRegimenAduanero());
        if (regimen != null) {
            regimenesASel.add(regimen);
        }
        logisticaIRD.set(porClave(tiposTransportes, complemento.isLogisticaInversaRecoleccionDevolucion()));
        operador.set(complemento.getOperador());
        camion.set(complemento.getCamion());
        remolquesSel.clear();
        // A complement without trailers leaves the selection empty.
        if (complemento.getRemolques() != null) {
            remolquesSel.addAll(complemento.getRemolques());
        }
    }

    private static String clave(Tupla tupla) {
        return tupla != null ? tupla.getClave() : null;
    }

    private static Tupla porClave(List<Tupla> tuplas, String clave) {
        // A null or unknown key matches nothing and gives null. Every entry in the list must have
        // a non-null key.
        return tuplas.stream().filter(t -> t.getClave().equals(clave)).findFirst().orElse(null);
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // The pane is busy only while the save command runs.
        return saveCommand.runningProperty();
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ObservableList<Tupla> getTiposTransportes() {
        return tiposTransportes;
    }

    public ObjectProperty<Tupla> transporteInternacionalProperty() {
        return transporteInternacional;
    }

    public ObservableList<PaisTO> getPaises() {
        return paises;
    }

    public ObjectProperty<PaisTO> paisOrigenDestinoProperty() {
        return paisOrigenDestino;
    }

    public ObservableList<Tupla> getTiposES() {
        return tiposES;
    }

    public ObjectProperty<Tupla> entradaSalidaProperty() {
        return entradaSalida;
    }

    public ObservableList<Tupla> getViaES() {
        return viaES;
    }

    public ObjectProperty<Tupla> viaOrigenSalidaProperty() {
        return viaOrigenSalida;
    }

    public ObservableList<Tupla> getRegimenesA() {
        return regimenesA;
    }

    public ObservableList<Tupla> getRegimenesASel() {
        return regimenesASel;
    }

    public ObjectProperty<Tupla> logisticaIRDProperty() {
        return logisticaIRD;
    }

    public ObservableList<OperadorTO> getOperadores() {
        return operadores;
    }

    public ObjectProperty<OperadorTO> operadorProperty() {
        return operador;
    }

    public ObservableList<CamionTO> getCamiones() {
        return camiones;
    }

    public ObjectProperty<CamionTO> camionProperty() {
        return camion;
    }

    public ObservableList<RemolqueTO> getRemolques() {
        return remolques;
    }

    public ObservableList<RemolqueTO> getRemolquesSel() {
        return remolquesSel;
    }

    public BooleanProperty remolquesEnabledProperty() {
        return remolquesEnabled;
    }

    public BooleanProperty internacionalEnabledProperty() {
        return internacionalEnabled;
    }

    public Validator getTransporteIntAValidator() {
        return transporteIntAValidator;
    }

    public Validator getOperadorValidator() {
        return operadorValidator;
    }

    public Validator getCamionesValidator() {
        return camionesValidator;
    }
}
