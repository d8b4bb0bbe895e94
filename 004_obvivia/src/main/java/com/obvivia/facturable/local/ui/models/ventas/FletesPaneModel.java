/*
 * Holds the editable fields of one freight charge (Flete) as JavaFX properties and converts
 * between them and a Flete object. initialize must run before use. It loads the zone and product
 * catalogs that setEntidad searches to turn stored ids back into selected objects, builds the
 * validators for description, price and product, and creates the save command. getEntidad builds a
 * fresh Flete from the properties on every call. After a successful save, the returned id is
 * written back so that later entities carry it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Flete;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FletesPaneModel implements PaneModel<Flete>{
	
	private IVentasService ventasService=BeanUtil.getBean(IVentasService.class);
	private IProductoService productoService=BeanUtil.getBean(IProductoService.class);
	private ICatalogosService catalogosService=BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * A value of 0 marks a freight that has not been saved yet; getEntidad copies only positive
	 * ids onto the entity.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty clave = new SimpleStringProperty();
	private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
	/**
	 * These catalogs are loaded once by initialize; setEntidad can only select zones and products
	 * that are present here.
	 */
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	private final ObservableList<ProductoVentaVO> productos = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Validator nombreValidator;
	private Validator precioValidator;
	private Validator productoValidator;
	private CompositeValidator formValidator=new CompositeValidator();
	
	public void initialize(){
		zonas.addAll(catalogosService.getZonas());
		// Products are requested for the warehouse of the session's current branch, with an empty
		// search filter.
		productos.addAll(productoService.getVentaProductos(new FiltroBusquedaProductoVO(), SessionHelper.getSucursal().getIdAlmacen().intValue(), 0));
		nombreValidator=ValidationUtils.createNotEmptyValidator(descripcion, "La descripci\u00f3n del flete es requerido");
		precioValidator=ValidationUtils.createMayorCeroValidator(precio, "El precio debe ser mayor a cero");
		productoValidator=ValidationUtils.createNotNullValidator(producto, "El producto es requerido");
		// formValidator combines the three checks and is what formValidation reports. Clave and
		// zona have no validator of their own.
		formValidator.addValidators(nombreValidator,precioValidator,productoValidator);
		saveCommand=new DelegateCommand(()-> new Action(){
			@Override
			protected void action() throws Exception {
				Flete flete=getEntidad();
				ResultadoWS rw=ventasService.saveFlete(flete);
				// Only a resultado of 1 counts as success; otherwise the service's message becomes
				// the notification text.
				if(rw.getResultado()==1){
					// Storing the returned value in id makes the next getEntidad include it, so a
					// second save from the same form sends that id along.
					id.set(rw.getValor());
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Fletes", "El flete fue guardado exitosamente", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Fletes",rw.getMensaje(),null));
				}
				
			}
		});
	}

	@Override
	public Flete getEntidad() {
		Flete entidad=new Flete();
		// An id of 0 or less is left off the entity, as for a freight that has not been saved yet.
		if(id.get()>0) entidad.setId(id.get());
		entidad.setDescripcion(descripcion.get());
		entidad.setClave(clave.get());
		// The zone is optional. With none selected, the entity keeps whatever zone id a new Flete
		// starts with.
		if(zona.get()!=null) entidad.setZonaId(zona.get().getIdZona());
		entidad.setPrecio(precio.get());
		// A product must be selected before calling this, because producto.get() is dereferenced
		// here. productoValidator is the check that reports a missing product.
		entidad.setProductoId(producto.get().getIdProducto());
		return entidad;
	}

	@Override
	public void setEntidad(Flete entidad) {
		// Any non-positive id is normalized to 0, the unsaved marker that getEntidad relies on.
		if(entidad.getId()>0) id.set(entidad.getId());
		else id.set(0);
		descripcion.set(entidad.getDescripcion());
		clave.set(entidad.getClave());
		precio.set(entidad.getPrecio());
		// Zones are matched by id against the loaded list. For example, zone id 3 selects the
		// ZonaTO whose idZona is 3 if it is present, while 0 or an id not found in zonas leaves
		// zona null.
		if(entidad.getZonaId()>0){
			zona.set(zonas.stream().filter(c-> entidad.getZonaId()==c.getIdZona())
					.findFirst().orElse(null));
		}else{
			zona.set(null);
		}
		// The product is resolved the same way and becomes null when no loaded product has the
		// entity's product id, which productoValidator then reports.
		producto.set(productos.stream().filter(x->x.getIdProducto()==entidad.getProductoId())
				.findFirst().orElse(null));
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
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

	public ZonaTO getZona() {
		return zona.get();
	}

	public ObjectProperty<ZonaTO> zonaProperty() {
		return zona;
	}

	public void setZona(ZonaTO zona) {
		this.zona.set(zona);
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

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// The busy state follows the save command, so this is only usable after initialize has
		// created it.
		return saveCommand.runningProperty();
	}

	public String getClave() {
		return clave.get();
	}

	public StringProperty claveProperty() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave.set(clave);
	}

	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}

	public Validator getPrecioValidator() {
		return precioValidator;
	}

	public ProductoVentaVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoVentaVO> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoVentaVO producto) {
		this.producto.set(producto);
	}

	public ObservableList<ProductoVentaVO> getProductos() {
		return productos;
	}

	public Validator getProductoValidator() {
		return productoValidator;
	}

}
