/*
 * Lets a user pay off a supplier fiscal document with that supplier's credit-note documents.
 * `setEntidad` stores the document id and its pending balance in `saldo`, and loads the candidate
 * documents as selectable rows in `pagos`. The bindings made in `initialize` keep `pagado` equal
 * to the total `pagar` of the selected rows and `restante` equal to `saldo` minus that total. The
 * save command sends the selected rows to the service in the background and reports the result on
 * the FX thread. `initialize` must run before `busyProperty` or `getSaveCommand`.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.tesoreria.CobranzaProveedorMO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CompensacionesCfdProveedorPaneModel implements PaneModel<CfdProveedorResultadoVO> {

	private final ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
	private final IntegerProperty idCfdProveedor = new SimpleIntegerProperty();
	/**
	 * Bound in `initialize`, so `setRestante` throws once the binding is in place.
	 */
	private final ObjectProperty<BigDecimal> restante = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Bound in `initialize`, so `setPagado` throws once the binding is in place.
	 */
	private final ObjectProperty<BigDecimal> pagado = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * The pending balance of the document, set only by `setEntidad`; `restante` is derived from
	 * it.
	 */
	private final ObjectProperty<BigDecimal> saldo = new SimpleObjectProperty<>(BigDecimal.ZERO);
	ObjectBinding<BigDecimal> restanteBinding;
	ObjectBinding<BigDecimal> pagadoBinding;
	// Notifies list listeners when a payment's selection or amount changes
	private final ObservableList<CobranzaProveedorMO> pagos = FXCollections
			.observableArrayList(pago -> new Observable[] { pago.selectedProperty(), pago.pagarProperty() });
	// Commands
	private Command saveCommand;

	// Validation
	private final CompositeValidator formValidator = new CompositeValidator();

	// Initialization
	public void initialize() {
		// Built over `pagos` with `isSelected` as the filter and `getPagar` as the value, so
		// toggling a row or editing its amount refreshes the total through the list extractor.
		pagadoBinding = BindingUtils.sumarizeFiltered(pagos, CobranzaProveedorMO::isSelected, c -> c.getPagar());
		restanteBinding = BindingUtils.subtractBigDecimals(saldo, pagadoBinding);
		pagado.bind(pagadoBinding);
		restante.bind(restanteBinding);
		// The `true` argument runs the action off the FX thread, which is why both notifications
		// are posted with `Platform.runLater`.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Example: with `saldo` 200, a selection totalling 150 is sent to the service,
				// while 250 does nothing and shows no notification. Both amounts are compared as
				// doubles.
				if(pagado.get().doubleValue()<=saldo.get().doubleValue()) {
					// Only the selected rows are sent, each converted with `toVO`, and they are
					// linked to the stored document id.
					ResultadoWS rw = lectorService.insertCompensacionesNotaCredito(idCfdProveedor.get(), pagos.stream().filter(CobranzaProveedorMO::isSelected).map(CobranzaProveedorMO::toVO).collect(Collectors.toList()));
					// A result of 1 is treated as success; any other value shows the service's
					// message in an error notification.
					if(rw.getResultado()==1){
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Compensaciones Nota de Credito", "Las compensaciones fueron guardadas exitosamente",null));
					}else{
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Compensaciones Nota de Crédito", "Hubo un error al aplicar las compensaciones:\n"+rw.getMensaje(),null));
					}
					
				}
			}
		},true);
	}

	@Override
	public CfdProveedorResultadoVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(CfdProveedorResultadoVO entidad) {
		// `entidad` must be non-null, and its `getIdCfd()` is unboxed into an int property.
		idCfdProveedor.set(entidad.getIdCfd());
		saldo.set(entidad.getSaldoPendiente());
		// The search is limited to the document's branch, supplier RFC and id, and currency, with
		// type INGRESO and status PENDIENTE or PARCIAL. Its text fields are set to empty and its
		// esquema to 0.
		CfdProveedorFiltroVO filtro = new CfdProveedorFiltroVO();
		filtro.setIdSucursal(entidad.getIdSucursal());
		filtro.setRfcProveedor(entidad.getRfc());
		filtro.setIdTipoComprobante(TipoComprobante.INGRESO.getTipo());
		filtro.setIdMoneda(entidad.getIdMoneda());
		filtro.setIdProveedor(entidad.getIdProveedor());
		filtro.setRazonSocialProveedor("");
		filtro.setFolio("");
		filtro.setSerie("");
		filtro.setUsuario("");
		filtro.setEsquema(0);
		filtro.setStatusList(new ArrayList<>());
		filtro.getStatusList().add(EstatusCfdProveedor.PENDIENTE.getEstatus());
		filtro.getStatusList().add(EstatusCfdProveedor.PARCIAL.getEstatus());
		// Rows are replaced, so only this document's candidates are listed.
		pagos.setAll(lectorService.getCfdProveedorNotaCredito(filtro).stream().map(cfd -> {
			// Each row is built with the current database session from `SessionHelper`.
			return new CobranzaProveedorMO(cfd, SessionHelper.getDbSession());
		}).collect(Collectors.toList()));
		pagos.addAll();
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

	public ObservableList<CobranzaProveedorMO> getPagos() {
		return pagos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Throws NullPointerException if called before `initialize` has created `saveCommand`.
		return saveCommand.runningProperty();
	}

}
