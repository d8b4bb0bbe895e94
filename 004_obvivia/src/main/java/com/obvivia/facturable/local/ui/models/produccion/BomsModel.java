/*
 * Backs a form for editing bills of materials: a produced product, its cantidad, a comment and a
 * list of ComponenteBom lines, each with cantidad, costo, merma and an optional proveedor.
 * initialize must run first, because it loads both product catalogs and builds the validators and
 * commands, which stay null until then. setEntidad flattens a Bom into the properties, and
 * getEntidad rebuilds a new Bom from them, which saveCommand hands to ProduccionService. Component
 * lines are staged in the *Comp, componente and proveedor properties, appended by agregaPartida
 * and reset by clearComponente.
 */
package com.obvivia.facturable.local.ui.models.produccion;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.produccion.model.Bom;
import com.obvivia.facturable.produccion.model.ComponenteBom;
import com.obvivia.facturable.produccion.service.ProduccionService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BomsModel extends SimpleFormModel<Bom> {

	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	/**
	 * Zero marks an unsaved Bom; saveCommand clears the form after a successful save only in that
	 * case.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty comentario = new SimpleStringProperty();
	private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ONE);
	/**
	 * Staging values for the next component line; clearComponente restores these same defaults (1,
	 * 0, 0).
	 */
	private final ObjectProperty<BigDecimal> cantidadComp = new SimpleObjectProperty<>(BigDecimal.ONE);
	private final ObjectProperty<BigDecimal> costoComp = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> mermaComp = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<ProductoCatalogoVO> componente = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();

	private Validator productoValidator;
	private Validator cantidadValidator;
	private Validator componentesValidator;
	/**
	 * Checks only the staging fields, separately from formValidator, so a component can be
	 * validated without requiring a complete Bom.
	 */
	private CompositeValidator addValidator;
	private Validator componenteValidator;
	private Validator cantCompValidator;

	/**
	 * Kept as a single list instance: setEntidad replaces its contents rather than the list, so
	 * views bound to getComponentes stay attached.
	 */
	private final ObservableList<ComponenteBom> componentes = FXCollections.observableArrayList();
	/**
	 * Only products flagged for production; setEntidad resolves the Bom's producto against this
	 * list alone.
	 */
	private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
	/**
	 * Unfiltered catalog offered as component choices, unlike productos.
	 */
	private final ObservableList<ProductoCatalogoVO> prodComponentes = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

	/**
	 * Search filter only; it is never copied into the edited Bom.
	 */
	private final ObjectProperty<ProductoCatalogoVO> fproducto = new SimpleObjectProperty<>();

	public void initialize() {

		final FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setParaProduccion(true);
		productos.addAll(productoService.searchCatalogoProductos(filtro));
		prodComponentes.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));

		productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto relacionado");
		cantidadValidator = ValidationUtils.createNotNullValidator(cantidad, "Debe haber una cantidad");
		componentesValidator = ValidationUtils.createNotEmptyValidator(componentes,
				"Debe haber por lo menos un componente");
		// Save-time checks; componentesValidator fails while the component list is empty.
		formValidator.addValidators(productoValidator, cantidadValidator, componentesValidator);

		componenteValidator = ValidationUtils.createNotNullValidator(componente, "Debe hacer un componente seleccionado");
		cantCompValidator = ValidationUtils.createNotNullValidator(cantidadComp, "Debe hacer una cantidad");
		addValidator = new CompositeValidator();
		addValidator.addValidators(componenteValidator, cantCompValidator);

		// The true argument makes the action run in the background, so every UI change inside it
		// is posted with Platform.runLater. A new Bom (id 0) clears the form on success; an edited
		// one stays shown.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				final ResultadoWS rw = ProduccionService.getInstance().saveBom(getEntidad(),
						SessionHelper.getDbSession());
				if (rw.isSuccess()) {
					if (id.get() == 0) {
						Platform.runLater(() -> clearForm());
					}
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Entrada de Mercancía",
							"La entrada fue guardada exitosamente", null));
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Entrada de Mercancía", rw.getMensaje(), null));
				}
			}
		}, true);

		// With no filter product the service receives id 0. The local id shadows the id field, so
		// searching never touches the form's id.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				searchResult.clear();
				int id = 0;
				if (fproducto.get() != null)
					id = fproducto.get().getIdProducto();
				searchResult.addAll(
						ProduccionService.getInstance().getBomsByProducto(id, SessionHelper.getDbSession()));
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
			}
		}, true);

		// Properties take Bom's defaults here, so cantidad is overwritten by whatever a blank Bom
		// holds.
		setEntidad(new Bom());
	}

	/**
	 * The explicit resets run after setEntidad on purpose, overriding the blank Bom's values with
	 * null producto, cantidad 1 and an empty comment.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new Bom());
		producto.set(null);
		cantidad.set(BigDecimal.ONE);
		comentario.set("");
		componentes.clear();
		clearComponente();
	}

	public void clearSearch() {
		fproducto.set(null);
		searchResult.clear();
	}

	/**
	 * Builds a new Bom each call instead of returning a held instance. Requires a selected
	 * producto, otherwise getIdProducto throws; the form validator checks that before saving. The
	 * id is copied onto the result. The live componentes list is handed over as is.
	 */
	@Override
	public Bom getEntidad() {

		final Bom to = new Bom();
		to.setId(id.get());
		to.setNombre(nombre.get());
		to.setDescripcion(comentario.get());
		to.setProductoId(producto.get().getIdProducto());
		to.setCantidad(cantidad.get());
		to.setComponentes(componentes);

		return to;
	}

	@Override
	public void setEntidad(Bom entidad) {
		// Clamps negative ids to 0, so a Bom carrying -1 is treated as new by saveCommand.
		id.set(Math.max(entidad.getId(), 0));
		nombre.set(entidad.getNombre());
		comentario.set(entidad.getDescripcion());
		// Matches by product id within productos; no match yields null, which then fails
		// productoValidator and also makes getEntidad throw.
		producto.set(productos.stream().filter(x -> x.getIdProducto() == entidad.getProductoId()).findFirst()
				.orElse(null));
		cantidad.set(entidad.getCantidad());
		componentes.clear();
		componentes.addAll(entidad.getComponentes());
	}

	@Override
	public void editEntidad(Bom busquedaVo) {
		// Reloads the full Bom from the service by id instead of trusting the search row, which
		// may lack components.
		setEntidad(findEntidad(busquedaVo));
	}

	public Bom findEntidad(Bom busquedaVO) {
		return ProduccionService.getInstance().getBomById(busquedaVO.getId(), SessionHelper.getDbSession());
	}

	/**
	 * Returns silently without a componente; cantidadComp is not checked here, only by
	 * addValidator. The same product may be added more than once, and the staging fields are left
	 * as they are. Null costo or merma is stored as zero.
	 */
	public void agregaPartida() {
		if (componente.get() == null)
			return;
		final ComponenteBom componenteBom = new ComponenteBom();
		componenteBom.setCantidad(cantidadComp.get());
		componenteBom.setProductoId(componente.get().getIdProducto());
		if (proveedor.get() != null)
			componenteBom.setProveedorId(proveedor.get().getIdProveedor());
		if (costoComp.get() != null) {
			componenteBom.setCosto(costoComp.get());
		} else {
			componenteBom.setCosto(BigDecimal.ZERO);
		}
		if (mermaComp.get() != null) {
			componenteBom.setMerma(mermaComp.get());
		} else {
			componenteBom.setMerma(BigDecimal.ZERO);
		}
		componentes.add(componenteBom);
	}

	/**
	 * Restores the staging defaults used before the first line is added; clearForm calls it too.
	 */
	public void clearComponente() {
		componente.set(null);
		proveedor.set(null);
		cantidadComp.set(BigDecimal.ONE);
		costoComp.set(BigDecimal.ZERO);
		mermaComp.set(BigDecimal.ZERO);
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

	public String getComentario() {
		return comentario.get();
	}

	public StringProperty comentarioProperty() {
		return comentario;
	}

	public void setComentario(final String comentario) {
		this.comentario.set(comentario);
	}

	public ProductoCatalogoVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoCatalogoVO> productoProperty() {
		return producto;
	}

	public void setProducto(final ProductoCatalogoVO producto) {
		this.producto.set(producto);
	}

	public BigDecimal getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<BigDecimal> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(final BigDecimal cantidad) {
		this.cantidad.set(cantidad);
	}

	public BigDecimal getCantidadComp() {
		return cantidadComp.get();
	}

	public ObjectProperty<BigDecimal> cantidadCompProperty() {
		return cantidadComp;
	}

	public void setCantidadComp(final BigDecimal cantidadComp) {
		this.cantidadComp.set(cantidadComp);
	}

	public BigDecimal getCostoComp() {
		return costoComp.get();
	}

	public ObjectProperty<BigDecimal> costoCompProperty() {
		return costoComp;
	}

	public void setCostoComp(final BigDecimal costoComp) {
		this.costoComp.set(costoComp);
	}

	public BigDecimal getMermaComp() {
		return mermaComp.get();
	}

	public ObjectProperty<BigDecimal> mermaCompProperty() {
		return mermaComp;
	}

	public void setMermaComp(final BigDecimal mermaComp) {
		this.mermaComp.set(mermaComp);
	}

	public ProductoCatalogoVO getComponente() {
		return componente.get();
	}

	public ObjectProperty<ProductoCatalogoVO> componenteProperty() {
		return componente;
	}

	public void setComponente(final ProductoCatalogoVO componente) {
		this.componente.set(componente);
	}

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(final ProveedorVO proveedor) {
		this.proveedor.set(proveedor);
	}

	public ObservableList<ComponenteBom> getComponentes() {
		return componentes;
	}

	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}

	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ProductoCatalogoVO getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoCatalogoVO> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(final ProductoCatalogoVO fproducto) {
		this.fproducto.set(fproducto);
	}

	public ObservableList<ProductoCatalogoVO> getProdComponentes() {
		return prodComponentes;
	}

	/**
	 * All validator getters return null until initialize has run.
	 */
	public Validator getProductoValidator() {
		return productoValidator;
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

	public Validator getComponentesValidator() {
		return componentesValidator;
	}

	/**
	 * Combines componenteValidator and cantCompValidator; agregaPartida itself checks only
	 * componente.
	 */
	public CompositeValidator getAddValidator() {
		return addValidator;
	}

	public Validator getComponenteValidator() {
		return componenteValidator;
	}

	public Validator getCantCompValidator() {
		return cantCompValidator;
	}

}
