/*
 * Backs a read-only detail view of one bank reconciliation. `setEntidad` keeps the given result VO
 * and copies its account name, year and month into string properties. It fills the income and
 * expense lists from the VO's detail lists, then totals each list's amounts by status. The four
 * totals are exposed as plain decimal strings. There is no service, command or validation here,
 * and `initialize` does nothing, so the view sees only what `setEntidad` last received.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConciliacionDetailModel implements PaneModel<ResultadoBusquedaConciliacionBancariaVO> {

	private final IntegerProperty id = new SimpleIntegerProperty();
	private final StringProperty cuentaPago = new SimpleStringProperty();
	private final StringProperty ejercicio = new SimpleStringProperty();
	private final StringProperty mes = new SimpleStringProperty();
	/**
	 * Holds the VO exactly as passed to `setEntidad`, and `getEntidad` returns that same instance.
	 */
	private final ObjectProperty<ResultadoBusquedaConciliacionBancariaVO> conciliacion = new SimpleObjectProperty<>();
	/**
	 * Totals are kept as strings produced by `toPlainString`, so a value such as 1E+3 shows as
	 * 1000 and is never in exponent form.
	 */
	private final StringProperty sumatoriaIngresosAcreditados = new SimpleStringProperty();
	private final StringProperty sumatoriaIngresosEnTransito = new SimpleStringProperty();
	private final StringProperty sumatoriaEgresosAcreditados = new SimpleStringProperty();
	private final StringProperty sumatoriaEgresosEnTransito = new SimpleStringProperty();
	/**
	 * Both lists are emptied and refilled on every `setEntidad`, so no rows from an earlier
	 * reconciliation remain.
	 */
	private final ObservableList<ResultadoBusquedaDetalleConciliacionBancariaVO> detalleIngresos = FXCollections
			.observableArrayList();
	private final ObservableList<ResultadoBusquedaDetalleConciliacionBancariaVO> detalleEgresos = FXCollections
			.observableArrayList();

	// Initialization
	public void initialize() {
	}

	public void editEntidad(ResultadoBusquedaConciliacionBancariaVO busquedaVo) {
		// Has the same effect as calling `setEntidad` directly.
		setEntidad(busquedaVo);
	}

	@Override
	public ResultadoBusquedaConciliacionBancariaVO getEntidad() {
		return conciliacion.get();
	}

	@Override
	public void setEntidad(ResultadoBusquedaConciliacionBancariaVO entidad) {
		conciliacion.set(entidad);
		// Year and month must be non-null, because `toString` is called on them directly.
		this.ejercicio.set(entidad.getAnioConciliado().toString());
		this.mes.set(entidad.getMesConciliado().toString());
		this.cuentaPago.set(entidad.getNombreCuentaPago());
		// Clearing and then adding gives listeners two separate change events: the list empties,
		// then it holds the new rows.
		detalleIngresos.clear();
		detalleIngresos.addAll(entidad.getDetallesIngresos());
		detalleEgresos.clear();
		detalleEgresos.addAll(entidad.getDetallesEgresos());
		// Local sums shadow the string properties of the same name; the totals computed below are
		// written to those properties once both lists have been summed.
		BigDecimal sumatoriaIngresosAcreditados = BigDecimal.ZERO;
		BigDecimal sumatoriaIngresosEnTransito = BigDecimal.ZERO;
		BigDecimal sumatoriaEgresosAcreditados = BigDecimal.ZERO;
		BigDecimal sumatoriaEgresosEnTransito = BigDecimal.ZERO;
		// Only ACREDITADO counts as credited; every other status, null included, is added to the
		// in-transit total. Example: incomes of 100 ACREDITADO, 40 and 60 in any other status give
		// 100 credited and 100 in transit.
		for (ResultadoBusquedaDetalleConciliacionBancariaVO detalle : entidad.getDetallesIngresos()) {
			if (EstatusMovimientoCuenta.ACREDITADO == detalle.getEstatus()) {
				// Each `importe` must be non-null, because `BigDecimal.add` throws
				// NullPointerException on a null argument.
				sumatoriaIngresosAcreditados = sumatoriaIngresosAcreditados.add(detalle.getImporte());
			} else {
				sumatoriaIngresosEnTransito = sumatoriaIngresosEnTransito.add(detalle.getImporte());
			}
		}
		// Expenses are split with the same rule, so the four totals together cover every detail
		// row exactly once.
		for (ResultadoBusquedaDetalleConciliacionBancariaVO detalle : entidad.getDetallesEgresos()) {
			if (EstatusMovimientoCuenta.ACREDITADO == detalle.getEstatus()) {
				sumatoriaEgresosAcreditados = sumatoriaEgresosAcreditados.add(detalle.getImporte());
			} else {
				sumatoriaEgresosEnTransito = sumatoriaEgresosEnTransito.add(detalle.getImporte());
			}
		}
		// Sums keep the largest scale among their addends, so 100.00 plus 40.5 is written as
		// "140.50".
		this.sumatoriaIngresosAcreditados.set(sumatoriaIngresosAcreditados.toPlainString());
		this.sumatoriaIngresosEnTransito.set(sumatoriaIngresosEnTransito.toPlainString());
		this.sumatoriaEgresosAcreditados.set(sumatoriaEgresosAcreditados.toPlainString());
		this.sumatoriaEgresosEnTransito.set(sumatoriaEgresosEnTransito.toPlainString());
	}

	public ObservableList<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetalleIngresos() {
		return detalleIngresos;
	}

	public ObservableList<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetalleEgresos() {
		return detalleEgresos;
	}

	public String getSumatoriaIngresosAcreditados() {
		return sumatoriaIngresosAcreditados.get();
	}

	public StringProperty sumatoriaIngresosAcreditadosProperty() {
		return sumatoriaIngresosAcreditados;
	}

	/**
	 * Setting a total by hand only lasts until the next `setEntidad`, which recomputes all four.
	 */
	public void setSumatoriaIngresosAcreditados(String sumatoriaIngresosAcreditados) {
		this.sumatoriaIngresosAcreditados.set(sumatoriaIngresosAcreditados);
	}

	public String getSumatoriaIngresosEnTransito() {
		return sumatoriaIngresosEnTransito.get();
	}

	public StringProperty sumatoriaIngresosEnTransitoProperty() {
		return sumatoriaIngresosEnTransito;
	}

	public void setSumatoriaIngresosEnTransito(String sumatoriaIngresosEnTransito) {
		this.sumatoriaIngresosEnTransito.set(sumatoriaIngresosEnTransito);
	}

	public String getSumatoriaEgresosAcreditados() {
		return sumatoriaEgresosAcreditados.get();
	}

	public StringProperty sumatoriaEgresosAcreditadosProperty() {
		return sumatoriaEgresosAcreditados;
	}

	public void setSumatoriaEgresosAcreditados(String sumatoriaEgresosAcreditados) {
		this.sumatoriaEgresosAcreditados.set(sumatoriaEgresosAcreditados);
	}

	public String getSumatoriaEgresosEnTransito() {
		return sumatoriaEgresosEnTransito.get();
	}

	public StringProperty sumatoriaEgresosEnTransitoProperty() {
		return sumatoriaEgresosEnTransito;
	}

	public void setSumatoriaEgresosEnTransito(String sumatoriaEgresosEnTransito) {
		this.sumatoriaEgresosEnTransito.set(sumatoriaEgresosEnTransito);
	}

	public String geCuentaPago() {
		return cuentaPago.get();
	}

	public StringProperty cuentaPagoProperty() {
		return cuentaPago;
	}

	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago.set(cuentaPago);
	}

	public String geEjercicio() {
		return ejercicio.get();
	}

	public StringProperty ejercicioProperty() {
		return ejercicio;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio.set(ejercicio);
	}

	public String geMes() {
		return mes.get();
	}

	public StringProperty mesProperty() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes.set(mes);
	}

	public ObjectProperty<ResultadoBusquedaConciliacionBancariaVO> conciliacionProperty() {
		return conciliacion;
	}

	public void setConciliacion(ResultadoBusquedaConciliacionBancariaVO conciliacion) {
		this.conciliacion.set(conciliacion);
	}

	/**
	 * Reads the same property that `getEntidad` returns.
	 */
	public ResultadoBusquedaConciliacionBancariaVO geConciliacion() {
		return this.conciliacion.get();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return null;
	}

	public ValidationStatus formValidation() {
		return null;
	}

}
