/*
 * Drives the account-movements screen: picking a tipo refills the concept list, and three commands
 * save, search and delete. Saving branches on concepto: supplier payments go to the purchases
 * service, and client collections are wrapped in a CobranzaMultipleVO for the invoicing service,
 * both built from pagoMultiple. clearForm only forwards to the ReusableModel given through
 * setInnerModel. Search filters movements by tipo alone, and delete always shows an error dialog.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimiento;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroMovimiento;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ReusableModel;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Pantalla de movimientos de cuentas
 *
 */
public class MovimientosCuentasModel extends SimpleFormModel<MovimientoCuentaTO> {
	private final IComprasService compraService;
	private final ITesoreriaService tesoreriaService;
	private final IFacturacionService facturacionService;
	private final ObjectProperty<TipoMovimiento> tipo;
	private final ObjectProperty<TipoMovimientoCuenta> concepto;
	private final ObjectProperty<PagoMultipleVO> pagoMultiple;
	private final ObservableList<TipoMovimiento> tipos;
	private final ObservableList<TipoMovimientoCuenta> conceptos;
	// innermodel, modelo interno
	private ReusableModel innerModel;

	{
		compraService = BeanUtil.getBean(IComprasService.class);
		tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
		facturacionService = BeanUtil.getBean(IFacturacionService.class);
		tipo = new SimpleObjectProperty<>();
		concepto = new SimpleObjectProperty<>();
		pagoMultiple = new SimpleObjectProperty<>();
		tipos = FXCollections.observableArrayList();
		conceptos = FXCollections.observableArrayList();
	}

	@Override
	public void initialize() {
		tipos.addAll(TipoMovimiento.values());
		tipo.addListener((observable, oldValue, newValue) -> {
			// concepto is cleared first so that a concept from the old list never stays selected.
			// For example, switching from EGRESO to INGRESO empties conceptos and refills it with
			// TipoMovimientoCuenta.getIngresos().
			if (newValue != null && oldValue != newValue) {
				concepto.set(null);
				conceptos.clear();
				switch (newValue) {
				case EGRESO:
					conceptos.addAll(TipoMovimientoCuenta.getEgresos());
					break;
				case INGRESO:
					conceptos.addAll(TipoMovimientoCuenta.getIngresos());
					break;
				case TRASLADO:
					conceptos.addAll(TipoMovimientoCuenta.getTraslados());
					break;
				default:
					break;
				}
			}
		});
		// Runs in the background because of the true flag, so the UI updates below go through
		// Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Only these two concepts call a service, and both read pagoMultiple; for any
				// other concept, action() goes straight to clearing the form and showing the
				// success notice.
				if (concepto.get().equals(TipoMovimientoCuenta.PAGO_PROVEEDORES)) {
					compraService.pagar(pagoMultiple.get());
				} else if (concepto.get().equals(TipoMovimientoCuenta.COBRANZA_CLIENTES)) {
					CobranzaMultipleVO vo = new CobranzaMultipleVO();
					vo.setVo(pagoMultiple.get());
					facturacionService.cobrar(vo);
				}
				// clearForm reaches only the inner model, so this resets whichever sub-form is
				// attached.
				Platform.runLater(() -> {
					clearForm();
				});
				Platform.runLater(() -> NotificationHelper.showConformationNotif("Movimiento de Cuentas",
						"El movimiento fue guardado exitosamente", null));
			}
		}, true);
		// Built without the background flag, unlike saveCommand.
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Old results are cleared before reloading; the filter sets only tipo, and the
				// other three arguments are null.
				searchResult.clear();
				// filtro
				searchResult.addAll(
						tesoreriaService.searchMovimientos(new FiltroMovimiento(tipo.get(), null, null, null)));
			}
		});
		deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Deletion is always refused with this dialog; no service is called.
				DialogHelper.showErrorDialog("Operación Inválida", "Borrado de movimiento",
						"No se puede efectuar la operación");
			}
		});
	}

	@Override
	public void clearForm() {
		// The null check is needed because innerModel is set only through setInnerModel.
		if (innerModel != null) {
			innerModel.clearForm();
		}
	}

	@Override
	public void clearSearch() {
	}

	// ------------------------------getters y setters------------------------------

	@Override
	public MovimientoCuentaTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(MovimientoCuentaTO resultadoRegistroVO) {
	}

	@Override
	public void editEntidad(MovimientoCuentaTO cfdProveedorTO) {
	}

	public TipoMovimiento getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoMovimiento> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoMovimiento tipo) {
		this.tipo.set(tipo);
	}

	public TipoMovimientoCuenta getConcepto() {
		return concepto.get();
	}

	public ObjectProperty<TipoMovimientoCuenta> conceptoProperty() {
		return concepto;
	}

	public void setConcepto(TipoMovimientoCuenta concepto) {
		this.concepto.set(concepto);
	}

	public ObservableList<TipoMovimiento> getTipos() {
		return tipos;
	}

	public ObservableList<TipoMovimientoCuenta> getConceptos() {
		return conceptos;
	}

	public PagoMultipleVO getPagoMultiple() {
		return pagoMultiple.get();
	}

	public ObjectProperty<PagoMultipleVO> pagoMultipleProperty() {
		return pagoMultiple;
	}

	public void setPagoMultiple(PagoMultipleVO pagoMultiple) {
		this.pagoMultiple.set(pagoMultiple);
	}

	public ReusableModel getInnerModel() {
		return innerModel;
	}

	/**
	 * Returns this so the call can be chained right after the model is created.
	 */
	public MovimientosCuentasModel setInnerModel(ReusableModel innerModel) {
		this.innerModel = innerModel;
		return this;
	}
}
