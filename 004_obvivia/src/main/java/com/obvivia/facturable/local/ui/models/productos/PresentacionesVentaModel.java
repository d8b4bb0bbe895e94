/*
 * View model for editing a product's sale presentations: a list of ProductoTO entries plus the
 * parent product's cost and weight, exchanged through setEntidad and getEntidad. initialize must
 * run before anything else, because it loads units and price lists from the product service, wires
 * the listeners and builds the validator and command. The form properties are filled by
 * editarPresentacion or by the view. agregarPrecio gathers price-list margins into precios.
 * agregarPresentacion then turns the whole form, those prices included, into a ProductoTO appended
 * to lista and resets the form.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProducto;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.productos.ProductoPresentaciones;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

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

public class PresentacionesVentaModel implements PaneModel<ProductoPresentaciones> {

    /**
     * Resolved from the bean context when the model is constructed; only initialize calls it.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty codigo = new SimpleStringProperty();
    private final StringProperty cbarras = new SimpleStringProperty();
    /**
     * The raw SimpleObjectProperty needs an unchecked cast; the BigDecimal fields start at zero
     * rather than null.
     */
    private final ObjectProperty<BigDecimal> peso = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> factor = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> costo = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<UnidadTO> unidad = (ObjectProperty<UnidadTO>) new SimpleObjectProperty();
    /*Data for GetEntidad*/
    private final ObjectProperty<BigDecimal> pesoPadre = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    /**
     * Parent cost set by setEntidad; the factor listener divides it, and getEntidad hands it back
     * unchanged.
     */
    private final ObjectProperty<BigDecimal> costoPadre = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    /**
     * Copied into the presentation's ParaCampo flag by agregarPresentacion.
     */
    private final BooleanProperty campo = new SimpleBooleanProperty(false);

    /*Campos de lista de Precios */
    private final ObjectProperty<ListaPrecioTO> selLista = (ObjectProperty<ListaPrecioTO>) new SimpleObjectProperty();
    /**
     * Margin value for the selected price list; precio and tipoPrecio both feed agregarPrecio.
     */
    private final ObjectProperty<BigDecimal> precio = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<TipoMargenPrecio> tipoPrecio = (ObjectProperty<TipoMargenPrecio>) new SimpleObjectProperty();

    /*Listas de Precio Cargadas*/
    private final ObservableList<ListaPrecioProductoVO> precios = FXCollections.observableArrayList();

    /*Datos de Soporte para Tabla*/
    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
    /**
     * Choices for the view's combos, filled once in initialize.
     */
    private final ObservableList<ListaPrecioTO> listasPrecio = FXCollections.observableArrayList();
    private final ObservableList<TipoMargenPrecio> tiposPrecio = FXCollections.observableArrayList();
    /*Tabla con la Info*/
    private final ObservableList<ProductoTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator unidadVal;
    
    /**
     * addVal groups the validators that gate adding a presentation; formValidator receives none in
     * this class.
     */
    private CompositeValidator addVal = new CompositeValidator();
    private CompositeValidator formValidator = new CompositeValidator();
    
    public void initialize() {
        // Derives costo as costoPadre / factor to two decimals, HALF_EVEN. Example: costoPadre
        // 100.00 and factor 3 give 33.33. A zero, negative or null factor leaves costo untouched.
        // BigDecimal.equals is scale-sensitive, so going from 3 to 3.00 still recomputes, with the
        // same result.
        factor.addListener((observable, oldValue, newValue) -> {
            /*Costo de la presentacion = costo del padre / factor de conversion */
            if (newValue != null && !oldValue.equals(newValue) && newValue.compareTo(BigDecimal.ZERO) > 0) {
                costo.set(costoPadre.get().divide(newValue, 2, RoundingMode.HALF_EVEN));
            }
        });

        // These addAll calls append, so each call of initialize adds the entries again.
        unidades.addAll(productoService.getUnidadesMedida());
        listasPrecio.addAll(productoService.getListasPrecio());
        tiposPrecio.addAll(TipoMargenPrecio.values());
        // Picking a price list presets tipoPrecio to the enum constant whose getInt matches the
        // list's margin type, or null if none matches. Setting selLista back to null leaves
        // tipoPrecio as it was.
        selLista.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                tipoPrecio.setValue(tiposPrecio.stream().filter(x -> x.getInt() == newValue.getTipoMargen().getInt()).findFirst().orElse(null));
            }
        });
        
        // Valid only when a unit is selected and no presentation already in lista has the same
        // unit id, so a null unit also fails.
        unidadVal = new FunctionBasedValidator<>(
            unidad,
            o -> ((o != null) && lista.stream().noneMatch(x -> x.getIdUnidad() == o.getidUnidad())),
            ValidationMessage.error("No se puede duplicar la unidad para el mismo producto")
        );
        
        // Adding a presentation requires a unit, because agregarPresentacion dereferences unidad.
        addVal.addValidators(unidadVal);
        
        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
            }
        });

    }

    /**
     * Does nothing unless a price list is selected. The margin type falls back to FIJO when none
     * is chosen. Afterwards the list and price are reset, but tipoPrecio is kept.
     */
    public void agregarPrecio() {
        if (selLista.get() != null) {
            ListaPrecioProductoVO pprecio = new ListaPrecioProductoVO();
            pprecio.setLista(selLista.get());
            pprecio.setMargen(precio.get());
            if (tipoPrecio.get() != null) {
                pprecio.setTipoMargen(tipoPrecio.get());
            } else {
                pprecio.setTipoMargen(TipoMargenPrecio.FIJO);
            }
            pprecio.setEditable(true);
            precios.add(pprecio);

            selLista.set(null);
            precio.set(BigDecimal.ZERO);
        }
    }

    @Override
    public ProductoPresentaciones getEntidad() {
        // Wraps the live lista, so later edits to lista show up in the returned entity.
        return new ProductoPresentaciones(lista, costoPadre.get(), pesoPadre.get());
    }

    @Override
    public void setEntidad(ProductoPresentaciones entidad) {

        // Replaces the table contents and the parent values; the form fields are left as they are.
        lista.clear();
        lista.addAll(entidad.getPresentaciones());
        costoPadre.set(entidad.getCostoPadre());
        pesoPadre.set(entidad.getPesoPadre());

    }

    /**
     * Loads one presentation into the form. The entry stays in lista, so unidadVal reports its
     * unit as duplicated while it remains there.
     */
    public void editarPresentacion(ProductoTO entidad) {
        id.set(entidad.getId());
        nombre.set(entidad.getproducto());
        codigo.set(entidad.getcodigo());
        cbarras.set(entidad.getCodigoBarras());
        peso.set(entidad.getPeso());

        // Matched by id against the loaded units; if none matches, unidad becomes null.
        unidad.set(unidades.stream().filter(x -> x.getidUnidad() == entidad.getIdUnidad()).findFirst().orElse(null));

        // costo is set after factor on purpose, so the stored cost overrides the one the factor
        // listener just derived.
        factor.set(entidad.getFactorConversion());
        costo.set(entidad.getCostoBase());
        campo.set(entidad.isParaCampo());
        // Replaces the price rows with those of the edited presentation.
        precios.clear();
        precios.addAll(entidad.getProductoPrecios());
    }

    /**
     * Builds a sale-only PRESENTACION product from the form, appends it to lista and clears the
     * form. unidad must be non-null here. An id of 0, as left by clearForm, leaves the product id
     * unset.
     */
    public void agregarPresentacion() {
        ProductoTO pa = new ProductoTO();
        if (id.get() > 0) {
            pa.setidProducto(id.get());
        }
        
        pa.setTipo(TipoProducto.PRESENTACION);
        pa.setParaVenta(true);
        pa.setParaCompra(false);
        pa.setParaInventario(false);
        pa.setParaCampo(campo.get());
        pa.setproducto(nombre.get());
        pa.setcodigo(codigo.get());
        pa.setCodigoBarras(cbarras.get());
        pa.setIdUnidad(unidad.get().getidUnidad());
        pa.setunidad(unidad.get().getunidad());
        pa.setFactorConversion(factor.get());
        pa.setCostoBase(costo.get());
        pa.setPeso(peso.get());
        // precios is copied into a new list, so clearForm emptying precios does not empty the
        // stored product's prices.
        pa.setProductoPrecios(new ArrayList<>());
        pa.getProductoPrecios().addAll(precios);
        pa.setActivo(true);

        lista.add(pa);
        clearForm();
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

    public ObservableList<ProductoTO> getLista() {
        return lista;
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
    }

    public BigDecimal getFactor() {
        return factor.get();
    }

    public ObjectProperty<BigDecimal> factorProperty() {
        return factor;
    }

    public void setFactor(BigDecimal factor) {
        this.factor.set(factor);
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

    /**
     * Resets every form field and sets id to 0, which marks the next presentation as new. Factor
     * goes to zero, which the factor listener ignores, so costo stays at the zero set here.
     */
    private void clearForm() {
        nombre.set(null);
        codigo.set(null);
        cbarras.set(null);
        factor.set(BigDecimal.ZERO);
        costo.set(BigDecimal.ZERO);
        peso.set(BigDecimal.ZERO);
        cbarras.set(null);
        codigo.set(null);
        unidad.set(null);
        id.set(0);
        precios.clear();
        selLista.set(null);
        tipoPrecio.set(null);
        precio.set(BigDecimal.ZERO);

        campo.set(false);
    }

    public Validator getUnidadVal() {
        return unidadVal;
    }

    public CompositeValidator getAddVal() {
        return addVal;
    }

    /**
     * saveCommand is null until initialize runs, so this must not be called before it.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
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

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    public String getCbarras() {
        return cbarras.get();
    }

    public StringProperty cbarrasProperty() {
        return cbarras;
    }

    public void setCbarras(String cbarras) {
        this.cbarras.set(cbarras);
    }

    public BigDecimal getCosto() {
        return costo.get();
    }

    public ObjectProperty<BigDecimal> costoProperty() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo.set(costo);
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

    public ListaPrecioTO getSelLista() {
        return selLista.get();
    }

    public ObjectProperty<ListaPrecioTO> selListaProperty() {
        return selLista;
    }

    public void setSelLista(ListaPrecioTO selLista) {
        this.selLista.set(selLista);
    }

    public BigDecimal getPrecio() {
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

    public ObservableList<ListaPrecioProductoVO> getPrecios() {
        return precios;
    }

    public ObservableList<ListaPrecioTO> getListasPrecio() {
        return listasPrecio;
    }

    public ObservableList<TipoMargenPrecio> getTiposPrecio() {
        return tiposPrecio;
    }

    public boolean isCampo() {
        return campo.get();
    }

    public BooleanProperty campoProperty() {
        return campo;
    }

    public void setCampo(boolean campo) {
        this.campo.set(campo);
    }

}
