/*
 * Table row model for paying one supplier invoice: it holds the invoice, a selection flag and
 * observable amounts for payment, discount, recalculated pending balance and exchange rates.
 * Listeners on moneda, tipoCambio and tipoCambioC, and setDescuento, call calcularPendiente and
 * write its result into both pendienteCalculado and pagar. toVO copies the selection, payment and
 * a freshly recalculated pending balance into the service-layer value object.
 */
package com.obvivia.facturable.local.domain.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fservices.domain.tesoreria.CobranzaProveedorVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

public class CobranzaProveedorMO {

	private final CfdProveedorResultadoVO cfd;
	private final BooleanProperty selected;
	private final ObjectProperty<BigDecimal> pagar;
	private final ObjectProperty<BigDecimal> descuento;
	/**
	 * Initialised to zero but replaced by the invoice's pending balance in each constructor.
	 */
	private final ObjectProperty<BigDecimal> pendienteCalculado = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambioC = new SimpleObjectProperty<>();
	/**
	 * Holds the factor last used by calcularPendiente; stays null until the first recalculation.
	 */
	private final ObjectProperty<BigDecimal> tipoCambioCalculado = new SimpleObjectProperty<>();

	private final DBSessionTO session;

	public CobranzaProveedorMO(CfdProveedorResultadoVO cfd, DBSessionTO session) {
		this.cfd = cfd;
		this.selected = new SimpleBooleanProperty(false);
		this.pagar = new SimpleObjectProperty<>(cfd.getSaldoPendiente());
		this.descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.pendienteCalculado.set(cfd.getSaldoPendiente());
		// A currency change, rate change or new discount replaces pagar with the recalculated
		// amount, discarding any value set earlier through setPagar.
		this.monedaProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				BigDecimal x = calcularPendiente();
				this.pendienteCalculado.set(x);
				this.pagar.set(x);
			}
		});

		// In this constructor any non-null rate set triggers a recalculation, even one numerically
		// equal to the old value.
		this.tipoCambioProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				BigDecimal x = calcularPendiente();
				this.pendienteCalculado.set(x);
				this.pagar.set(x);
			}
		});

		this.tipoCambioCProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				BigDecimal x = calcularPendiente();
				this.pendienteCalculado.set(x);
				this.pagar.set(x);
			}
		});

		this.session = session;
	}

	/**
	 * This constructor also registers a listener on tipoCambioC, so changing that rate alone
	 * recomputes pagar here.
	 */
	public CobranzaProveedorMO(CfdProveedorResultadoVO cfd, Boolean seleccionado, DBSessionTO session) {
		this.cfd = cfd;
		this.selected = new SimpleBooleanProperty(seleccionado);
		this.pagar = new SimpleObjectProperty<>(cfd.getSaldoPendiente());
		this.descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.pendienteCalculado.set(cfd.getSaldoPendiente());
		this.monedaProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				BigDecimal x = calcularPendiente();
				this.pendienteCalculado.set(x);
				this.pagar.set(x);
			}
		});

		// Unlike the other constructor, a rate set that compares equal to the old one, such as
		// 17.50 replacing 17.5, is ignored; the first non-null value after null always
		// recalculates.
		ChangeListener<BigDecimal> tipoCambioCambiado = (observable, oldValue, newValue) -> {
			if (newValue != null && (oldValue == null || oldValue.compareTo(newValue) != 0)) {
				BigDecimal x = calcularPendiente();
				this.pendienteCalculado.set(x);
				this.pagar.set(x);
			}
		};
		this.tipoCambioProperty().addListener(tipoCambioCambiado);
		this.tipoCambioCProperty().addListener(tipoCambioCambiado);
		this.session = session;
	}

	// Pending balance minus discount, scaled by tipoCambioC / tipoCambio when the rates apply.
	private BigDecimal calcularPendiente() {
		// Factor stays 1 unless a currency and both rates are set, the invoice's currency id
		// compares greater than the chosen currency's id, and the two rates differ.
		BigDecimal tc = BigDecimal.ONE;

		if (this.moneda.get() != null && (this.tipoCambio.get() != null) && this.tipoCambioC.get() != null) {
			if (this.cfd.getIdMoneda().compareTo(this.moneda.get().getId()) > 0) {
				if (this.tipoCambio.get().subtract(this.tipoCambioC.get()).abs().compareTo(BigDecimal.ZERO) > 0) {
					// Example: tipoCambioC 20 and tipoCambio 17.5 give 1.1429 (four decimals,
					// HALF_UP); with a pending balance of 100 and discount of 10 the result is
					// 1.1429 x 90 = 102.861. A zero tipoCambio with a non-zero tipoCambioC makes
					// this division throw ArithmeticException.
					tc = this.tipoCambioC.get().divide(this.tipoCambio.get(), 4, RoundingMode.HALF_UP);
				}
			}
		}

		this.tipoCambioCalculado.set(tc);
		// The discount is taken off before the factor is applied; descuento must be non-null here,
		// since BigDecimal.subtract(null) throws NullPointerException.
		return tc.multiply(this.cfd.getSaldoPendiente().subtract(this.descuento.get()));
	}

	public CfdProveedorResultadoVO getCfd() {
		return cfd;
	}

	public boolean isSelected() {
		return this.selected.get();
	}

	public BooleanProperty selectedProperty() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected.set(selected);
	}

	public BigDecimal getPagar() {
		return this.pagar.get();
	}

	public ObjectProperty<BigDecimal> pagarProperty() {
		return this.pagar;
	}

	public void setPagar(BigDecimal pagar) {
		this.pagar.set(pagar);
	}

	public BigDecimal getDescuento() {
		return this.descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return this.descuento;
	}

	/**
	 * Passing null throws from calcularPendiente after the property has already been set.
	 */
	public void setDescuento(BigDecimal dcto) {
		this.descuento.set(dcto);
		BigDecimal x = calcularPendiente();
		this.pendienteCalculado.set(x);
		this.pagar.set(x);
	}

	public Moneda getMoneda() {
		return this.moneda.get();
	}

	public ObjectProperty<Moneda> monedaProperty() {
		return this.moneda;
	}

	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return this.tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return this.tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public BigDecimal getTipoCambioC() {
		return this.tipoCambioC.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioCProperty() {
		return this.tipoCambioC;
	}

	public void setTipoCambioC(BigDecimal tipoCambioC) {
		this.tipoCambioC.set(tipoCambioC);
	}

	public BigDecimal getPendienteCalculado() {
		// Each read recalculates and also refreshes tipoCambioCalculado, but leaves pagar
		// untouched.
		this.pendienteCalculado.set(calcularPendiente());
		return this.pendienteCalculado.get();
	}

	public ObjectProperty<BigDecimal> pendienteCalculadoProperty() {
		return this.pendienteCalculado;
	}

	public void setPendienteCalculado(BigDecimal pendienteCalculado) {
		this.pendienteCalculado.set(pendienteCalculado);
	}

	public BigDecimal getTipoCambioCalculado() {
		return this.tipoCambioCalculado.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioCalculadoProperty() {
		return this.tipoCambioCalculado;
	}

	public void setTipoCambioCalculado(BigDecimal tipoCambioCalculado) {
		this.tipoCambioCalculado.set(tipoCambioCalculado);
	}

	public CobranzaProveedorVO toVO() {
		CobranzaProveedorVO vo = new CobranzaProveedorVO();
		vo.setCfd(getCfd());
		if ((selected != null)) {
			vo.setSelected(selected.get());
		}
		vo.setPagar(getPagar());
		// Uses the recalculating getter, so the object receives the current pending amount, while
		// pagar is copied as last set.
		vo.setPendienteCalculado(getPendienteCalculado());

		return vo;
	}

}
