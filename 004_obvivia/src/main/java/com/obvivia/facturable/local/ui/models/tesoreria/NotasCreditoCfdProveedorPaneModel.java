/*
 * Loads the credit-note compensations applied to one supplier CFD and exposes them to a view as an
 * observable list plus two totals. initialize fills the currency catalog and builds saveCommand,
 * whose action does nothing. It must run before busyProperty, which reads that command. setEntidad
 * fetches the CFD's compensations from the treasury service and puts them in the list. It then
 * sets restante to the CFD total and pagado to the sum of the compensation amounts.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Pane model listing the credit-note compensations applied to a supplier CFD; restante and pagado
 * feed the view, and setEntidad replaces the rows of notas.
 */
public class NotasCreditoCfdProveedorPaneModel implements PaneModel<CfdProveedorResultadoVO> {

	private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty documentoId = new SimpleIntegerProperty();
	private final ObjectProperty<CompensacionCfdProveedorTO> infoNotas = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> restante = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> pagado = new SimpleObjectProperty<>();
	private final ObservableList<CompensacionCfdProveedorTO> notas = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Must run before getSaveCommand or busyProperty is used, since saveCommand is null until
	 * then. A second call appends the currency catalog again, duplicating rows in monedas.
	 */
	public void initialize() {
		monedas.addAll(catalogosService.getMonedas());
		// The true argument runs the action in the background, so runningProperty is true while it
		// executes.
		saveCommand = new DelegateCommand( () -> new Action() {
			@Override
			protected void action(){

			}
		}, true);
	}

	@Override
	public CfdProveedorResultadoVO getEntidad() {
		// Returns null; state only flows into this model through setEntidad.
		return null;
	}

	@Override
	public void setEntidad(CfdProveedorResultadoVO entidad) {
		// Rows are replaced, so only this CFD's compensations are listed and summed into pagado.
		notas.setAll(tesoreriaService.getCompensacionesNotaCreditoProveedor(entidad.getIdCfd()));
		// When no compensations come back, the method stops here and restante and pagado keep
		// their earlier values.
		if(notas==null||notas.isEmpty()) return;
		// restante is the CFD's full total, not reduced by pagado; the view receives both figures
		// separately.
		this.restante.set(entidad.getTotal());
		// Sums every row's importe, so rows of 100.00 and 50.00 give pagado 150.00. The ZERO
		// fallback is not reached here, because the empty case returned above.
		this.pagado.set(notas.stream().map(CompensacionCfdProveedorTO::getImporte).reduce(BigDecimal::add).orElse(BigDecimal.ZERO));
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty(){
		// Busy only while saveCommand runs; initialize must have assigned it first.
		return saveCommand.runningProperty();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public CompensacionCfdProveedorTO getInfoNotas() {
		return infoNotas.get();
	}

	public ObjectProperty<CompensacionCfdProveedorTO> infoNotasProperty() {
		return infoNotas;
	}

	public void setInfoNotas(CompensacionCfdProveedorTO infoNotas) {
		this.infoNotas.set(infoNotas);
	}

	public BigDecimal getRestante() {
		return restante.get();
	}

	public ObjectProperty<BigDecimal> restanteProperty() {
		return restante;
	}

	public void setRestante(BigDecimal restante) {
		this.restante.set(restante);
	}

	public BigDecimal getPagado() {
		return pagado.get();
	}

	public ObjectProperty<BigDecimal> pagadoProperty() {
		return pagado;
	}

	public void setPagado(BigDecimal pagado) {
		this.pagado.set(pagado);
	}

	public ObservableList<CompensacionCfdProveedorTO> getNotas() {
		return notas;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}
}
