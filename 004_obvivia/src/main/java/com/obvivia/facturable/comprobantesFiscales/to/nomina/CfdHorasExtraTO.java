package com.obvivia.facturable.comprobantesFiscales.to.nomina;

import com.obvivia.facturable.nomina.to.HorasExtraTO;
import java.math.BigDecimal;

/**
 * One overtime line of a payroll complement. idComplemento links it to its complement and is null
 * until set.
 */
public class CfdHorasExtraTO {
	private int dias;
	private int horasExtra;
	private int idCfdHorasExtra;
	private Integer idComplemento;
	private BigDecimal importePagado;
	private String tipoHoras;

	public CfdHorasExtraTO() {
	}

	/**
	 * Copies days, hours and amount paid, and takes tipoHoras from the caller. The ids are not
	 * copied, so idCfdHorasExtra reads 0 and idComplemento null. to must not be null.
	 */
	public CfdHorasExtraTO(HorasExtraTO to, String tipoHoras) {
		setDias(to.getDias());
		setHorasExtra(to.getHorasExtra());
		setImportePagado(to.getImportePagado());
		this.tipoHoras = tipoHoras;
	}

	public int getDias() {
		return dias;
	}

	public void setDias(int dias) {
		this.dias = dias;
	}

	public int getHorasExtra() {
		return horasExtra;
	}

	public void setHorasExtra(int horasExtra) {
		this.horasExtra = horasExtra;
	}

	public int getIdCfdHorasExtra() {
		return idCfdHorasExtra;
	}

	public void setIdCfdHorasExtra(int idCfdHorasExtra) {
		this.idCfdHorasExtra = idCfdHorasExtra;
	}

	public Integer getIdComplemento() {
		return idComplemento;
	}

	public void setIdComplemento(Integer idComplemento) {
		this.idComplemento = idComplemento;
	}

	public BigDecimal getImportePagado() {
		return importePagado;
	}

	public void setImportePagado(BigDecimal importePagado) {
		this.importePagado = importePagado;
	}

	public String getTipoHoras() {
		return tipoHoras;
	}

	public void setTipoHoras(String tipoHoras) {
		this.tipoHoras = tipoHoras;
	}
}
