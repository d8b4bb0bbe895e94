package com.obvivia.facturable.fservices.domain.contabilidad;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Objects;

/**
 * A month (or adjustment period, or group of months) offered by the accounting reports. The value
 * is the month number as text, or several numbers joined by commas for a group; the reports send
 * the values of the selected entries joined by commas.
 */
public class MesReporte implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is January; every month's value is its index plus one.
	 */
	static final String[] MESES_CORTO = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};
	static final String[] MESES_LARGO = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre"};

	private String mes;
	private String value;

	public MesReporte() {
	}

	public MesReporte(String mes, String value) {
		this.mes = mes;
		this.value = value;
	}

	/**
	 * The current month under its long name, as the month lists of the reports show it.
	 */
	public static MesReporte getCurrentMes() {
		int mes = LocalDate.now().getMonthValue();
		// getMonthValue is 1 to 12, so mes - 1 indexes the array; for example, March gives
		// ("Marzo", "3").
		return new MesReporte(MESES_LARGO[mes - 1], String.valueOf(mes));
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MesReporte)) return false;
		MesReporte that = (MesReporte) o;
		// Only the value counts, so the same month under its short and long names is one entry,
		// and a group "1,2,3" never equals month "1".
		return Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		// The display text; null after the no-argument constructor until setMes is called.
		return mes;
	}
}
