/*
 * Backs a category editing form in a JavaFX view, holding the fields, catalog lists and save
 * command that the view binds to. initialize fills the catalogs from the product and catalog
 * services, picks default currencies and a lone price list, and builds the save command; it must
 * run before setEntidad, because setEntidad resolves stored ids against those catalogs. setEntidad
 * copies a category into the properties, getEntidad builds a fresh category from them, and the
 * save command sends that category, together with the assignment policies, to the product service.
 * agregarPrecio and the precios and impuestos lists collect the default prices and taxes that
 * getEntidad puts into the category defaults.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaDefaults;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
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
import java.util.stream.Collectors;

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

public class CategoriaPaneModel implements PaneModel<TipoProductoTO> {

    /**
     * Both services are looked up once through BeanUtil when the model is built, so the bean
     * context must be ready before any instance is created.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * An id of 0 marks a category that has not been saved yet; getEntidad leaves the id unset in
     * that case, and a successful save replaces the 0 with the id the service returns.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty codigo = new SimpleStringProperty();
    private final StringProperty nombre = new SimpleStringProperty();
    private final ObjectProperty<TipoProductoTO> padre = new SimpleObjectProperty<>();

    private final ObjectProperty<CSClaveProdServTO> claveSat = new SimpleObjectProperty<>();
    private final BooleanProperty vendible = new SimpleBooleanProperty(false);
    private final BooleanProperty comprable = new SimpleBooleanProperty(false);
    private final BooleanProperty inventariable = new SimpleBooleanProperty(false);
    private final BooleanProperty producible = new SimpleBooleanProperty(false);
    private final BooleanProperty paraCampo = new SimpleBooleanProperty(false);
    private final ObjectProperty<UnidadTO> unidadMedida = new SimpleObjectProperty<>();

    private final ObjectProperty<Moneda> monVentas = new SimpleObjectProperty<>();
    private final ObjectProperty<Moneda> monCompras = new SimpleObjectProperty<>();

    private final ObjectProperty<MarcaComercial> marca = new SimpleObjectProperty<>();
    private final BooleanProperty fraccionado = new SimpleBooleanProperty(false);

    /**
     * Default prices of the category. agregarPrecio keeps at most one entry per price list, and
     * getEntidad puts this list into the defaults.
     */
    private final ObservableList<ListaPrecioProductoVO> precios = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoTO> impuestos = FXCollections.observableArrayList();
    private final ObservableList<PoliticaGrupoAsignacionTO> politicas = FXCollections.observableArrayList();

    /**
     * These selection properties only stage input for the form (the current list, price and margin
     * type for agregarPrecio). getEntidad never reads them, and setEntidad and clearForm reset
     * them.
     */
    private final ObjectProperty<ImpuestoTO> selTraslado = new SimpleObjectProperty<>();
    private final ObjectProperty<ImpuestoTO> selRetencion = new SimpleObjectProperty<>();
    private final ObjectProperty<ListaPrecioTO> selLista = new SimpleObjectProperty<>();
    /**
     * Starts at zero, but setEntidad and clearForm set it to null, so the user must enter a value
     * before agregarPrecio adds anything.
     */
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<TipoMargenPrecio> tipoPrecio = new SimpleObjectProperty<>();

    private final ObjectProperty<ObjetoDeImpuesto> objetoImpuesto = new SimpleObjectProperty<>();

    /**
     * Catalogs that the form choices come from. They are filled in initialize, and setEntidad
     * looks stored ids and keys up in them.
     */
    private final ObservableList<TipoProductoTO> padres = FXCollections.observableArrayList();
    private final ObservableList<CSClaveProdServTO> clavesSAT = FXCollections.observableArrayList();
    private final ObservableList<ListaPrecioTO> listasPrecio = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoTO> retenciones = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoTO> traslados = FXCollections.observableArrayList();
    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
    private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
    private final ObservableList<TipoMargenPrecio> tiposPrecio = FXCollections.observableArrayList();
    private final ObservableList<MarcaComercial> marcas = FXCollections.observableArrayList();
    private final ObservableList<ObjetoDeImpuesto> objetosImpuesto = FXCollections.observableArrayList();

    /**
     * Only created in initialize, so getSaveCommand and busyProperty need initialize to have run
     * first.
     */
    private Command saveCommand;

    private Validator nombreValidator;
    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Loads every catalog, then sets the defaults and the listener that depend on them, so the
     * order of these steps matters. Calling initialize twice would add every catalog entry a
     * second time, because the lists are appended to and never cleared.
     */
    public void initialize() {
        padres.addAll(productoService.getCategorias());
        clavesSAT.addAll(productoService.getClavesSATCliente());
        listasPrecio.addAll(productoService.getListasPrecio());
        retenciones.addAll(productoService.getRetenciones());
        traslados.addAll(productoService.getTraslados());
        unidades.addAll(productoService.getUnidadesMedida());
        monedas.addAll(Moneda.aplicables());
        tiposPrecio.addAll(TipoMargenPrecio.values());
        marcas.addAll(productoService.getMarcas());
        objetosImpuesto.addAll(ObjetoDeImpuesto.values());

        // Both sale and purchase currency start as the entry in monedas whose id equals the
        // default currency's id. If there is no default, or no entry matches, they stay null.
        MonedaTO monDef = catalogosService.getMonedaDefault();
        if (monDef != null) {
            monVentas.set(monedas.stream().filter(c -> c.getId() == monDef.getidMoneda()).findFirst().orElse(null));
            monCompras.set(monedas.stream().filter(c -> c.getId() == monDef.getidMoneda()).findFirst().orElse(null));
        }
        // Al elegir una lista se propone su tipo de margen
        selLista.addListener((observable, oldValue, newValue) -> {
            // Only a real change to a non-null list proposes a margin type. The proposal is the
            // TipoMargenPrecio whose getInt equals that of the list's own margin type, or null if
            // none matches. For example, choosing a list whose margin type has int 2 sets
            // tipoPrecio to the entry with getInt 2.
            if (newValue != null && newValue != oldValue) {
                tipoPrecio.setValue(tiposPrecio.stream().filter(
                        x -> x.getInt() == newValue.getTipoMargen().getInt()).findFirst().orElse(null));
            }
        });

        // The listener is registered first, so this automatic choice of the only price list also
        // proposes its margin type.
        if (listasPrecio.size() == 1) {
            selLista.set(listasPrecio.get(0));
        }

        // The only validator in formValidator, so the form counts as valid as soon as the name is
        // not empty.
        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre de la categoria es requerido");

        formValidator.addValidators(nombreValidator);
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The category sent to the service wraps the entity built from the current form
                // values and the full list of policies shown in the form.
                CategoriaVO categoria = new CategoriaVO();
                TipoProductoTO tipoProducto = getEntidad();
                categoria.setTipoProducto(tipoProducto);
                // Each policy is tagged with this category's id and with the product-type
                // assignment kind before saving, so every policy travels attached to the category.
                politicas.forEach(z ->{
                    z.setIdPadre(tipoProducto.getidTipoProducto());
                    z.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
                });
                categoria.setPoliticas(politicas);
                // For a category the VO reports as existing, the user is asked whether the saved
                // defaults should also be applied to related products. Accepting with the default
                // button sets the flag on the VO.
                if (categoria.getId() > 0) {

                    DialogHelper.showConfirmDialog("Categoría", "¿Desea aplicar los valores guardados a los productos relacionados a la categoría?", result -> {
                        if (result.getButtonData().isDefaultButton())
                            categoria.setActualizarProductos(true);
                    });
                }
                ResultadoWS rw = productoService.saveCategoria(categoria);
                // Only a result of 1 counts as success. On any other result the form, the parent
                // list and the cache stay as they were, and nothing is shown.
                if (rw.getResultado() == 1) {
                    // The returned value is taken as the new id only when the category was new.
                    // For an existing category the id it already has is kept.
                    if (id.get() == 0) {
                        id.set(rw.getValor());
                    }
                    tipoProducto.setidTipoProducto(id.get());
                    // The saved category is appended to padres so it can be chosen as a parent
                    // right away, without reloading the catalogs.
                    padres.add(tipoProducto);
                    // The notification is posted to the JavaFX application thread, and the
                    // category cache is then reloaded so other views see the change.
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Categoría", "La categoria fue guardada exitosamente", null);
                    });
                    CacheProductos.INSTANCE.reload(Models.CATEGORIAS);
                }
            }
        });
    }

    @Override
    public TipoProductoTO getEntidad() {

        // Builds a new object on every call from the current property values. Nothing is cached,
        // so two calls give two separate objects.
        TipoProductoTO entidad = new TipoProductoTO();
        if (id.get() > 0) {
            entidad.setidTipoProducto(id.get());
        }
        entidad.settipoProducto(nombre.get());
        entidad.setCodigo(codigo.get());
        if (padre.get() != null) {
            entidad.setIdTipoProductoPadre(padre.get().getidTipoProducto());
        }
        // Defaults are always attached, even when no option is chosen. Each null choice (SAT key,
        // unit, currencies, brand) leaves the matching default unset instead of writing a null id.
        CategoriaDefaults defaults = new CategoriaDefaults();
        entidad.setDefaults(defaults);
        if (claveSat.get() != null) {
            defaults.setClaveSat(claveSat.get().getClave());
        }

        defaults.setVendible(vendible.get());

        if (unidadMedida.get() != null) {
            defaults.setUnidadMedidaId(unidadMedida.get().getidUnidad());
        }
        if (monVentas.get() != null) {
            defaults.setMonedaVentaId(monVentas.get().getId());
        }

        if (monCompras.get() != null) {
            defaults.setMonedaCompraId(monCompras.get().getId());
        }

        defaults.setComprable(comprable.get());
        defaults.setProducible(producible.get());
        defaults.setInventariable(inventariable.get());
        defaults.setVendibleCampo(paraCampo.get());
        defaults.setFraccionable(fraccionado.get());
        if (marca.get() != null) {
            // The brand id is cast to int because that is the type setMarcaId takes.
            defaults.setMarcaId((int) marca.get().getId());
        }
        // The precios list object itself is handed to the defaults. Taxes are reduced to their ids
        // in the order they appear in impuestos.
        defaults.setListasPrecios(precios);
        defaults.setImpuestos(impuestos.stream().map(ImpuestoTO::getIdImpuesto).collect(Collectors.toList()));
        defaults.setObjetoDeImpuesto(objetoImpuesto.get());

        return entidad;
    }

    @Override
    public void setEntidad(TipoProductoTO entidad) {
        // A null or non-positive id becomes 0, which puts the form in new-category mode for the
        // save command and for getEntidad.
        if (entidad.getidTipoProducto() != null && entidad.getidTipoProducto() > 0) {
            id.set(entidad.getidTipoProducto());
        }else{
            id.set(0);
        }
        nombre.set(entidad.gettipoProducto());
        codigo.set(entidad.getCodigo());
        // The parent is found by id among padres. A parent id with no match leaves padre null
        // rather than failing.
        if (entidad.getIdTipoProductoPadre() != null && entidad.getIdTipoProductoPadre() > 0) {
            padre.set(padres.stream().filter(c -> entidad.getIdTipoProductoPadre().equals(c.getidTipoProducto())).findFirst().orElse(null));
        } else {
            padre.set(null);
        }

        // Both lists are cleared before anything is loaded, so prices and taxes from the
        // previously shown category never carry over, even when the new one has no defaults.
        precios.clear();
        impuestos.clear();

        if (entidad.getDefaults() != null) {
            CategoriaDefaults defaults = entidad.getDefaults();
            // The SAT key is matched by its key string against the current clavesSAT. A key that
            // is not in that list leaves the selection empty.
            if (defaults.getClaveSat() != null && !defaults.getClaveSat().isEmpty()) {
                claveSat.set(clavesSAT.stream().filter(x -> x.getClave().equals(defaults.getClaveSat())).findFirst().orElse(null));
            } else {
                claveSat.set(null);
            }

            vendible.set(defaults.isVendible());
            inventariable.set(defaults.isInventariable());
            comprable.set(defaults.isComprable());
            fraccionado.set(defaults.isFraccionable());
            producible.set(defaults.isProducible());
            paraCampo.set(defaults.isVendibleCampo());
            // Units and brands use 0 or a negative number to mean none. A positive id that is not
            // in the loaded catalog also gives null.
            if (defaults.getUnidadMedidaId() > 0) {
                unidadMedida.set(unidades.stream().filter(c -> c.getidUnidad() == defaults.getUnidadMedidaId()).findFirst().orElse(null));
            } else {
                unidadMedida.set(null);
            }

            if (defaults.getMarcaId() > 0) {
                marca.set(marcas.stream().filter(x -> x.getId() == defaults.getMarcaId()).findFirst().orElse(null));
            } else {
                marca.set(null);
            }

            if (defaults.getListasPrecios() != null) {
                precios.addAll(defaults.getListasPrecios());
            }
            // Each stored tax id is resolved with its own getImpuestoById call, so loading a
            // category makes one service call per tax.
            if (defaults.getImpuestos() != null) {
                for (Integer pi : defaults.getImpuestos()) {
                    impuestos.add(productoService.getImpuestoById(pi));
                }
            }

            if (defaults.getObjetoDeImpuesto() != null) {
                // The tax-object value is replaced by the entry in objetosImpuesto that has the
                // same id, so the selection is one of the choices the view lists.
                objetoImpuesto.set(objetosImpuesto.stream().filter(x -> x.getId() == defaults.getObjetoDeImpuesto().getId()).findFirst().orElse(null));
            } else {
                objetoImpuesto.set(null);
            }

        } else {
            // A category without defaults clears every option. The sale and purchase currencies
            // are not touched here in either branch, so they keep their current values.
            claveSat.set(null);
            vendible.set(false);
            inventariable.set(false);
            comprable.set(false);
            fraccionado.set(false);
            producible.set(false);
            paraCampo.set(false);
            unidadMedida.set(null);
            marca.set(null);
            objetoImpuesto.set(null);
        }

        politicas.clear();
        // Policies are always fetched again from the service for this category's id, replacing
        // whatever the previous category had.
        politicas.addAll(productoService.getPoliticasCategoria(entidad.getidTipoProducto()));
        // The price-entry inputs are cleared and then the lone price list, if there is one, is
        // chosen again. That change from null fires the listener, so tipoPrecio is proposed again
        // after being cleared. For example, with one list whose margin type has int 1, tipoPrecio
        // ends as the entry with int 1.
        selLista.set(null);
        selTraslado.set(null);
        selRetencion.set(null);
        precio.set(null);
        tipoPrecio.set(null);
        if (listasPrecio.size() == 1) {
            selLista.set(listasPrecio.get(0));
        }
    }

    /**
     * Returns the form to an empty new category by loading a blank TipoProductoTO, which sets the
     * id to 0 and reloads policies, and then resets the entry fields and lists again.
     */
    public void clearForm() {
        setEntidad(new TipoProductoTO());
        selLista.set(null);
        precio.set(null);
        tipoPrecio.set(null);
        selTraslado.set(null);
        selRetencion.set(null);
        objetoImpuesto.set(null);
        impuestos.clear();
        precios.clear();
        if (listasPrecio.size() == 1) {
            selLista.set(listasPrecio.get(0));
        }
    }

    /**
     * Replaces the SAT key catalog with a fresh copy from the service. The selected claveSat is
     * left as it is, even if it is no longer in the list.
     */
    public void reloadClavesSat() {
        clavesSAT.clear();
        clavesSAT.addAll(productoService.getClavesSATCliente());
    }

    /**
     * Does nothing unless both a list and a price are chosen. Any existing entry for the same list
     * id is removed first, so adding again replaces it. For example, with list 3 already at 10,
     * choosing list 3 and price 12 leaves a single entry at 12, now at the end of the list.
     */
    public void agregarPrecio() {
        if (selLista.get() != null && precio.get() != null) {
            precios.removeIf(x -> x.getLista().getIdListaPrecio() == selLista.get().getIdListaPrecio());
            ListaPrecioProductoVO pprecio = new ListaPrecioProductoVO();
            pprecio.setLista(selLista.get());
            pprecio.setMargen(precio.get());
            // Without a chosen margin type the entry is stored as FIJO. Every entry added here is
            // marked editable.
            if (tipoPrecio.get() != null) {
                pprecio.setTipoMargen(tipoPrecio.get());
            }else {
                pprecio.setTipoMargen(TipoMargenPrecio.FIJO);
            }
            pprecio.setEditable(true);
            precios.add(pprecio);
        }
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(final String nombre) {
        this.nombre.set(nombre);
    }

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(final String codigo) {
        this.codigo.set(codigo);
    }

    public TipoProductoTO getPadre() {
        return padre.get();
    }

    public ObjectProperty<TipoProductoTO> padreProperty() {
        return padre;
    }

    public void setPadre(final TipoProductoTO padre) {
        this.padre.set(padre);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Reflects formValidator, whose only member is the name validator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Parent choices. Besides the initial load, this list also grows by one entry after each
     * successful save.
     */
    public ObservableList<TipoProductoTO> getPadres() {
        return padres;
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * The same list the save command tags and sends, so changes the view makes to it are saved
     * with the category.
     */
    public ObservableList<PoliticaGrupoAsignacionTO> getPoliticas() {
        return politicas;
    }

    /**
     * Reports busy while the save command is running, and so depends on initialize having created
     * that command.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public CSClaveProdServTO getClaveSat() {
        return claveSat.get();
    }

    public ObjectProperty<CSClaveProdServTO> claveSatProperty() {
        return claveSat;
    }

    public void setClaveSat(CSClaveProdServTO claveSat) {
        this.claveSat.set(claveSat);
    }

    public boolean isVendible() {
        return vendible.get();
    }

    public BooleanProperty vendibleProperty() {
        return vendible;
    }

    public void setVendible(boolean vendible) {
        this.vendible.set(vendible);
    }

    public boolean isComprable() {
        return comprable.get();
    }

    public BooleanProperty comprableProperty() {
        return comprable;
    }

    public void setComprable(boolean comprable) {
        this.comprable.set(comprable);
    }

    public boolean isInventariable() {
        return inventariable.get();
    }

    public BooleanProperty inventariableProperty() {
        return inventariable;
    }

    public void setInventariable(boolean inventariable) {
        this.inventariable.set(inventariable);
    }

    public boolean isProducible() {
        return producible.get();
    }

    public BooleanProperty producibleProperty() {
        return producible;
    }

    public void setProducible(boolean producible) {
        this.producible.set(producible);
    }

    public boolean isParaCampo() {
        return paraCampo.get();
    }

    public BooleanProperty paraCampoProperty() {
        return paraCampo;
    }

    public void setParaCampo(boolean paraCampo) {
        this.paraCampo.set(paraCampo);
    }

    public UnidadTO getUnidadMedida() {
        return unidadMedida.get();
    }

    public ObjectProperty<UnidadTO> unidadMedidaProperty() {
        return unidadMedida;
    }

    public void setUnidadMedida(UnidadTO unidadMedida) {
        this.unidadMedida.set(unidadMedida);
    }

    public Moneda getMonVentas() {
        return monVentas.get();
    }

    public ObjectProperty<Moneda> monVentasProperty() {
        return monVentas;
    }

    public void setMonVentas(Moneda monVentas) {
        this.monVentas.set(monVentas);
    }

    public Moneda getMonCompras() {
        return monCompras.get();
    }

    public ObjectProperty<Moneda> monComprasProperty() {
        return monCompras;
    }

    public void setMonCompras(Moneda monCompras) {
        this.monCompras.set(monCompras);
    }

    public MarcaComercial getMarca() {
        return marca.get();
    }

    public ObjectProperty<MarcaComercial> marcaProperty() {
        return marca;
    }

    public void setMarca(MarcaComercial marca) {
        this.marca.set(marca);
    }

    public boolean isFraccionado() {
        return fraccionado.get();
    }

    public BooleanProperty fraccionadoProperty() {
        return fraccionado;
    }

    public void setFraccionado(boolean fraccionado) {
        this.fraccionado.set(fraccionado);
    }

    public ImpuestoTO getSelTraslado() {
        return selTraslado.get();
    }

    public ObjectProperty<ImpuestoTO> selTrasladoProperty() {
        return selTraslado;
    }

    public void setSelTraslado(ImpuestoTO selTraslado) {
        this.selTraslado.set(selTraslado);
    }

    public ImpuestoTO getSelRetencion() {
        return selRetencion.get();
    }

    public ObjectProperty<ImpuestoTO> selRetencionProperty() {
        return selRetencion;
    }

    public void setSelRetencion(ImpuestoTO selRetencion) {
        this.selRetencion.set(selRetencion);
    }

    public ListaPrecioTO getSelLista() {
        // Setting a non-null list through this property also proposes a margin type through the
        // listener added in initialize.
        return selLista.get();
    }

    public ObjectProperty<ListaPrecioTO> selListaProperty() {
        return selLista;
    }

    public void setSelLista(ListaPrecioTO selLista) {
        this.selLista.set(selLista);
    }

    public BigDecimal getPrecio() {
        // Read only by agregarPrecio. A null value makes agregarPrecio do nothing.
        return precio.get();
    }

    public ObjectProperty<BigDecimal> precioProperty() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio.set(precio);
    }

    public TipoMargenPrecio getTipoPrecio() {
        return tipoPrecio.get();
    }

    public ObjectProperty<TipoMargenPrecio> tipoPrecioProperty() {
        return tipoPrecio;
    }

    public void setTipoPrecio(TipoMargenPrecio tipoPrecio) {
        this.tipoPrecio.set(tipoPrecio);
    }

    public ObjetoDeImpuesto getObjetoImpuesto() {
        return objetoImpuesto.get();
    }

    public ObjectProperty<ObjetoDeImpuesto> objetoImpuestoProperty() {
        return objetoImpuesto;
    }

    public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
        this.objetoImpuesto.set(objetoImpuesto);
    }

    public ObservableList<ListaPrecioProductoVO> getPrecios() {
        // The live list that agregarPrecio edits and that getEntidad puts into the defaults, so
        // edits from the view go straight into the saved category.
        return precios;
    }

    public ObservableList<ImpuestoTO> getImpuestos() {
        // Only the ids of these taxes reach the saved defaults. setEntidad refills the list by
        // looking up each stored id.
        return impuestos;
    }

    public ObservableList<CSClaveProdServTO> getClavesSAT() {
        return clavesSAT;
    }

    public ObservableList<ListaPrecioTO> getListasPrecio() {
        return listasPrecio;
    }

    public ObservableList<ImpuestoTO> getRetenciones() {
        return retenciones;
    }

    public ObservableList<ImpuestoTO> getTraslados() {
        return traslados;
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
    }

    public ObservableList<Moneda> getMonedas() {
        return monedas;
    }

    public ObservableList<TipoMargenPrecio> getTiposPrecio() {
        return tiposPrecio;
    }

    public ObservableList<MarcaComercial> getMarcas() {
        return marcas;
    }

    public ObservableList<ObjetoDeImpuesto> getObjetosImpuesto() {
        return objetosImpuesto;
    }

    public int getId() {
        // Returns 0 for a category that has not been saved yet. After the first successful save it
        // holds the id the service returned.
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }
}
