/*
 * Wraps one bank reconciliation detail row and exposes its status as three JavaFX boolean
 * properties, pending, transit and credited, that a view can bind to. Each constructor sets the
 * three flags from a status, so at construction at most one is true. Setting a flag to true also
 * writes the matching status into the wrapped detail.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class DetalleConciliacionBancariaVO {

	private final ResultadoBusquedaDetalleConciliacionBancariaVO detalle;
	private final BooleanProperty pendiente;
	private final BooleanProperty transito;
	private final BooleanProperty acreditado;
		
	/**
	 * Builds a fresh, empty detail with all three flags false, so nothing is selected until a
	 * setter runs.
	 */
	public DetalleConciliacionBancariaVO() {
		detalle = new ResultadoBusquedaDetalleConciliacionBancariaVO();
		pendiente=new SimpleBooleanProperty(false);
		transito=new SimpleBooleanProperty(false);
		acreditado=new SimpleBooleanProperty(false);
	}
	
	/**
	 * The detail must not be null, because getEstatus is called on it. A detail with no status is
	 * shown as pending: pendiente starts true and the other two start false.
	 */
	public DetalleConciliacionBancariaVO(ResultadoBusquedaDetalleConciliacionBancariaVO detalle) {
		this.detalle = detalle;
		if (detalle.getEstatus() != null) {
			pendiente=new SimpleBooleanProperty(detalle.getEstatus() == EstatusMovimientoCuenta.PENDIENTE);
			transito=new SimpleBooleanProperty(detalle.getEstatus() == EstatusMovimientoCuenta.TRANSITO);
			acreditado=new SimpleBooleanProperty(detalle.getEstatus() == EstatusMovimientoCuenta.ACREDITADO);
		} else {
			pendiente=new SimpleBooleanProperty(true);
			transito=new SimpleBooleanProperty(false);
			acreditado=new SimpleBooleanProperty(false);
		}
	}
	
	/**
	 * The flags come from the given status, not from the detail, and the detail's own status is
	 * left unchanged. The status must not be null, because equals is called on it.
	 */
	public DetalleConciliacionBancariaVO(ResultadoBusquedaDetalleConciliacionBancariaVO detalle, EstatusMovimientoCuenta estatus) {
		this.detalle = detalle;
		pendiente=new SimpleBooleanProperty(estatus.equals(EstatusMovimientoCuenta.PENDIENTE));
		transito=new SimpleBooleanProperty(estatus.equals(EstatusMovimientoCuenta.TRANSITO));
		acreditado=new SimpleBooleanProperty(estatus.equals(EstatusMovimientoCuenta.ACREDITADO));
	}

	public ResultadoBusquedaDetalleConciliacionBancariaVO getDetalle() {
		return detalle;
	}
	
	public boolean getPendiente() {
		return pendiente.get();
	}

	public BooleanProperty pendienteProperty() {
		return pendiente;
	}


	/**
	 * Only true sets the status to pending; false leaves the status as it is. The other two flags
	 * are left unchanged.
	 */
	public void setPendiente(boolean bolPendiente) {
		// The property is updated before the detail, so listeners on the property run while the
		// detail still holds its old status.
		this.pendiente.set(bolPendiente);
		if (bolPendiente)
			this.detalle.setEstatus(EstatusMovimientoCuenta.PENDIENTE);
	}

	public boolean getTransito() {
		return transito.get();
	}

	public BooleanProperty transitoProperty() {
		return transito;
	}


	/**
	 * Same rule as setPendiente: only true makes the status transit.
	 */
	public void setTransito(boolean bolTransito) {
		this.transito.set(bolTransito);
		if (bolTransito)
			this.detalle.setEstatus(EstatusMovimientoCuenta.TRANSITO);
	}


	public boolean getAcreditado() {
		return acreditado.get();
	}

	public BooleanProperty acreditadoProperty() {
		return acreditado;
	}


	/**
	 * Same rule: only true makes the status credited.
	 */
	public void setAcreditado(boolean bolAcreditado) {
		this.acreditado.set(bolAcreditado);
		if (bolAcreditado)
			this.detalle.setEstatus(EstatusMovimientoCuenta.ACREDITADO);
	}
	
}
