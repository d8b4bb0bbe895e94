package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * US dollar exchange rates published in the DOF (Diario Oficial de la Federación), one per
 * publication date, kept in the administration database (table tipo_cambio_dof).
 */
public class DofBLImp extends FAdminAbstractDAO {

	/**
	 * The rate published on the date; with anterior, the latest one published on or before it
	 * (weekends and holidays have no publication). Null when there is none.
	 */
	public BigDecimal getTipoCambioFecha(LocalDate fecha, boolean anterior) {
		// With anterior, the date condition becomes <= and the latest row wins. A Sunday then
		// gives Friday's rate when Saturday has no row.
		String sql = anterior
				? "SELECT tipo_cambio FROM tipo_cambio_dof WHERE fecha <= ? ORDER BY fecha DESC LIMIT 1"
				: "SELECT tipo_cambio FROM tipo_cambio_dof WHERE fecha = ?";
		return get(sql, getConnection(), ps -> ps.setDate(1, Date.valueOf(fecha)), rs -> rs.getBigDecimal("tipo_cambio"));
	}

	/**
	 * The rate of the day before the date, which is the one that applies to operations of that
	 * date.
	 */
	public BigDecimal getTipoCambioDiaAnterior(LocalDate fecha, boolean anterior) {
		// With anterior, a Monday looks up Sunday and so gets Friday's rate.
		return getTipoCambioFecha(fecha.minusDays(1), anterior);
	}

	/**
	 * Today's rate and the previous day's, in that order.
	 */
	public ArrayList<BigDecimal> getTipoDeCambioActual() {
		LocalDate hoy = LocalDate.now();
		// Both lookups use anterior, so a weekend does not yield null. On a Sunday both values are
		// Friday's rate.
		return new ArrayList<>(Arrays.asList(getTipoCambioFecha(hoy, true), getTipoCambioDiaAnterior(hoy, true)));
	}
}
