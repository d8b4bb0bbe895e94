/*
 * Loads and holds the stock report for one catalog product so a pane can show it. setEntidad
 * stores the product, builds a stock filter for it and replaces the existencias list with the
 * service's result, while setProducto only stores the product and runs no query. initialize must
 * run before busyProperty is read, because the save command whose running state it reports is
 * created there.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProductoExistenciasPaneModel implements PaneModel<ProductoCatalogoVO> {
	
	private final IAlmacenesService service = BeanUtil.getBean(IAlmacenesService.class);
	
	private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
	private final ObservableList<ResultadoReporteExistenciasVO> existencias = FXCollections.observableArrayList();

	private Command saveCommand;
	
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// Passing true makes the delegate command run its action in the background, and its
		// running property is what busyProperty exposes.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
			}
		},true);
	}
	
	@Override
	public ProductoCatalogoVO getEntidad() {
		return null;
	}
	
	@Override
	public void setEntidad(ProductoCatalogoVO e) {
		// The product must be non-null, because its id is read back through the property on the
		// next lines.
		this.producto.set(e);
		
		FiltroExistenciasVO fil = new FiltroExistenciasVO();
		fil.setIdProducto(producto.get().getIdProducto());
		// The warehouse id and the product-type id are both sent as 0, so the only value taken
		// from the entity is the product id.
		fil.setIdAlmacen(0);
		fil.setIdTipoProducto(0);
		fil.setIncluirCeros(true);
		// The cutoff is the last second of today in the system's default time zone, as text shaped
		// like yyyy-MM-dd 23:59:59.
		fil.setFechaFinal(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDate.now().atTime(23, 59, 59)));
		// Results replace the previous contents of the list, so only the current product's stock
		// is shown.
		existencias.setAll(service.getExistencias(fil));
	}

	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
	}
	
	public void setProducto(ProductoCatalogoVO producto) {
		this.producto.set(producto);
	}

	public ObjectProperty<ProductoCatalogoVO> productoProperty() {
		return producto;
	}

	public ProductoCatalogoVO getProducto() {
		return producto.get();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ResultadoReporteExistenciasVO> getExistencias() {
		return existencias;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
}
