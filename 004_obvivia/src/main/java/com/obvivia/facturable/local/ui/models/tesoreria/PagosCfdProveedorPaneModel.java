/*
 * Shows the payment history of one supplier CFD and lets the user cancel a payment. setEntidad
 * loads the history from the treasury service and fills pagado, restante and the payment list.
 * cancelaPago stores the chosen payment in deletePago and runs deletePagoCommand. That command
 * deletes the payment through the service in the background, then on the JavaFX thread moves its
 * amount from pagado back to restante and drops the row. initialize must run before cancelaPago or
 * busyProperty, because both commands are created there.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagosCfdProveedorPaneModel implements PaneModel<CfdProveedorResultadoVO> {

	private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty documentoId = new SimpleIntegerProperty();
	private final ObjectProperty<HistorialCfdProveedorInfoVO> infoPagos = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> restante = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> pagado = new SimpleObjectProperty<>();
	/**
	 * Payment queued for deletion: set by cancelaPago, read by the delete action, cleared after a
	 * successful delete.
	 */
	private final ObjectProperty<AcreditacionCfdProveedorVO> deletePago = new SimpleObjectProperty<>();
	private final ObservableList<AcreditacionCfdProveedorVO> pagos = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

	private Command saveCommand, deletePagoCommand;
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * A second call appends another copy of the currency catalog to monedas and replaces both
	 * commands.
	 */
	public void initialize() {
		monedas.addAll(catalogosService.getMonedas());
		saveCommand = new DelegateCommand( () -> new Action() {
			@Override
			protected void action(){

			}
		}, true);
		// Runs in the background, so the service call happens off the JavaFX thread and each
		// property or list change is posted through Platform.runLater.
		deletePagoCommand = new DelegateCommand( () -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = tesoreriaService.deletePagoProveedor(deletePago.get());
				// A resultado of 1 counts as success. Any other value shows an error notification
				// with the service message and leaves the totals and rows unchanged.
				if(rw.getResultado()==1) {
					//ok
					Platform.runLater(() -> {
						// Example: restante 300, pagado 700 and a deleted importe of 200 give
						// restante 500 and pagado 500; a null pagado is left as is.
						restante.set(restante.get().add(deletePago.get().getImporte()));
						if (pagado.get() != null) {
							pagado.set(pagado.get().subtract(deletePago.get().getImporte()));
						}
						// deletePago is cleared only after the lines above have read its importe
						// and removed its row.
						pagos.remove(deletePago.get());
						deletePago.set(null);
					});

				}else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Pagos Proveedor", "Hubo un error al borrar el pago:\n"+rw.getMensaje(), null);
					});
				}
			}
		}, true);
	}

	@Override
	public CfdProveedorResultadoVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(CfdProveedorResultadoVO entidad) {
		// The history is fetched once, and the totals and the rows below are all read from it.
		infoPagos.set(tesoreriaService.getHistorialPagosCompensacionesCfdProveedor(entidad.getIdCfd()));
		// pagado comes from the history's saldo and restante from the CFD's pending balance;
		// neither is recomputed from the rows.
		pagado.set(infoPagos.get().getSaldo());
		restante.set(entidad.getSaldoPendiente());
		// Rows are replaced, so only this CFD's payments are listed.
		pagos.setAll(infoPagos.get().getAcreditaciones());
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

	public HistorialCfdProveedorInfoVO getInfoPagos() {
		return infoPagos.get();
	}

	public ObjectProperty<HistorialCfdProveedorInfoVO> infoPagosProperty() {
		return infoPagos;
	}

	public void setInfoPagos(HistorialCfdProveedorInfoVO infoPagos) {
		this.infoPagos.set(infoPagos);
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

	public AcreditacionCfdProveedorVO getDeletePago() {
		return deletePago.get();
	}

	public ObjectProperty<AcreditacionCfdProveedorVO> deletePagoProperty() {
		return deletePago;
	}

	public void setDeletePago(AcreditacionCfdProveedorVO deletePago) {
		this.deletePago.set(deletePago);
	}

	public ObservableList<AcreditacionCfdProveedorVO> getPagos() {
		return pagos;
	}

	/**
	 * The command reads deletePago when it runs, so deletePago has to be set before execute, as
	 * done here.
	 */
	public void cancelaPago(AcreditacionCfdProveedorVO pago) {
		deletePago.set(pago);
		deletePagoCommand.execute();
	}

	@Override
	public ObservableValue<Boolean> busyProperty(){
		// Busy while either command runs, so a pending delete also marks the pane busy.
		return saveCommand.runningProperty().or(deletePagoCommand.runningProperty());
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

}
