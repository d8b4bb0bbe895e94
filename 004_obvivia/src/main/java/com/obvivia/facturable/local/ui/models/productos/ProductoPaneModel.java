/*
 * Edit-form model for one product, with JavaFX properties that mirror its fields plus observable
 * lists of its price lists and taxes. setEntidad takes a product id, fetches the product through
 * the product service and copies its values into the properties and lists. Views bind through the
 * get, set and xProperty accessors. initialize builds the required-name validator inside the
 * composite form validator and creates the save command, so it must run before formValidation
 * includes the name rule and before busyProperty is read.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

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

public class ProductoPaneModel implements PaneModel<Integer> {

	/**
	 * Looked up once per instance from the bean registry when the model is built. setEntidad uses
	 * it both for the product and for each tax lookup.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	/**
	 * Starts at 0 until setEntidad copies in the product id. The class exposes no accessor for it.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty categoria = new SimpleStringProperty();
	private final StringProperty codigo = new SimpleStringProperty();
	private final StringProperty cbarras = new SimpleStringProperty();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty claveSat = new SimpleStringProperty();

	/**
	 * Cost and weight start at zero rather than null, so bound fields show 0 before any product is
	 * loaded.
	 */
	private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>(BigDecimal.ZERO);

	private final BooleanProperty vendible = new SimpleBooleanProperty();
	private final BooleanProperty comprable = new SimpleBooleanProperty();
	private final BooleanProperty inventariable = new SimpleBooleanProperty();
	private final BooleanProperty producible = new SimpleBooleanProperty();
	private final BooleanProperty paraCampo = new SimpleBooleanProperty();
	private final StringProperty unidadMedida = new SimpleStringProperty();
	/**
	 * setEntidad fills these from the product's sale currency and purchase currency.
	 */
	private final ObjectProperty<Moneda> monVentas = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> monCompras = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> peso = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<MarcaComercial> marca = new SimpleObjectProperty<>();
	private final BooleanProperty fraccionado = new SimpleBooleanProperty();

	/**
	 * Price lists and taxes are observable lists that setEntidad clears and refills, so tables
	 * bound to them update in place.
	 */
	private final ObservableList<ListaPrecioProductoVO> precios = FXCollections.observableArrayList();

	private final ObservableList<ImpuestoTO> impuestos = FXCollections.observableArrayList();

	private Command saveCommand;

	/**
	 * This validator is also exposed on its own through getNombreValidator, and formValidator
	 * includes it as well.
	 */
	private Validator nombreValidator;

	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// Marks the form invalid while nombre is empty. Adding it to the composite makes
		// formValidation report this rule.
		this.nombreValidator = ValidationUtils.createNotEmptyValidator(this.nombre,
				"El nombre de la categoria es requerido");
		this.formValidator.addValidators(nombreValidator);

		// busyProperty reports this command's running state, so the command must exist before any
		// view reads busyProperty.
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

			}
		});
	}

	@Override
	public Integer getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(Integer idProducto) {
		// One service call loads the whole product. Every property below is overwritten from it
		// except peso and marca, which keep whatever values they held before.
		ProductoTO entidad = productoService.getById(idProducto);
		this.id.set(entidad.getidProducto());
		if (entidad.gettipoProducto() != null)
			this.categoria.set(entidad.gettipoProducto());
		else
			this.categoria.set(null);
		this.nombre.set(entidad.getproducto());
		this.codigo.set(entidad.getcodigo());
		this.cbarras.set(entidad.getCodigoBarras());
		this.descripcion.set(entidad.getDescripcion());
		this.costo.set(entidad.getCostoBase());
		this.claveSat.set(entidad.getClaveProdServ());

		// The vendible, inventariable, comprable, producible, paraCampo and fraccionado flags are
		// copied directly from the product's getters.
		this.vendible.set(entidad.getParaVenta());
		this.inventariable.set(entidad.getParaInventario());
		this.comprable.set(entidad.getParaCompra());
		this.producible.set(entidad.isParaProduccion());
		this.paraCampo.set(entidad.isParaCampo());
		this.unidadMedida.set(entidad.getunidad());
		this.fraccionado.set(entidad.isFraccionado());

		this.monCompras.set(entidad.getMonedaCompra());
		this.monVentas.set(entidad.getMonedaVenta());

		// Clearing before adding keeps only the current product's prices. If the product's price
		// list is null, this list stays empty.
		precios.clear();
		if (entidad.getProductoPrecios() != null)
			precios.addAll(entidad.getProductoPrecios());

		// Each tax link is resolved by its id with one extra service call. A product with three
		// tax links ends with three ImpuestoTO entries, in the same order as the links.
		impuestos.clear();
		if (entidad.getImpuestos() != null)
			for (ProductoImpuestoTO pi : entidad.getImpuestos()) {
				// intValue narrows the link's tax id to the int that the lookup takes.
				this.impuestos.add(productoService.getImpuestoById(pi.getidImpuesto().intValue()));
			}
	}

	public String getNombre() {
		return nombre.get();
	}

	/**
	 * A text field bound to this property feeds the name validator directly, because the validator
	 * watches this same property.
	 */
	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public String getCategoria() {
		return categoria.get();
	}

	public StringProperty categoriaProperty() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria.set(categoria);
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

	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	public String getClaveSat() {
		return claveSat.get();
	}

	public StringProperty claveSatProperty() {
		return claveSat;
	}

	public void setClaveSat(String claveSat) {
		this.claveSat.set(claveSat);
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

	public String getUnidadMedida() {
		return unidadMedida.get();
	}

	public StringProperty unidadMedidaProperty() {
		return unidadMedida;
	}

	public void setUnidadMedida(String unidadMedida) {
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

	public BigDecimal getPeso() {
		return peso.get();
	}

	public ObjectProperty<BigDecimal> pesoProperty() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso.set(peso);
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

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Reflects every validator added to formValidator; initialize adds the name rule.
	 */
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * Throws NullPointerException if read before initialize, because saveCommand is assigned only
	 * there.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return this.saveCommand.runningProperty();
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes are seen by the model
	 * and its bindings.
	 */
	public ObservableList<ListaPrecioProductoVO> getPrecios() {
		return precios;
	}

	public ObservableList<ImpuestoTO> getImpuestos() {
		return impuestos;
	}
}
