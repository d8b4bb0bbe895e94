package com.obvivia.facturable.fservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Month lists of the accounting screens on a company database in the local MariaDB: the reports
 * add the company's active adjustment periods (and the quarters) to the twelve months, and the
 * current month selects its entry of a list.
 */
class MesReporteOpcionTest {

	@Test
	void mesesConPeriodosDeAjuste() throws Exception {
		DBSessionTO session = BaseDatosContable.empresa("obvivia_fsvc_meses_test");
		// Only company 1's active period counts: period 14 is inactive, and 15 belongs to company
		// 2. The list therefore grows from 12 to 13.
		BaseDatosContable.ejecuta(session.getDbNombre(),
				"INSERT INTO tblperiodoajuste (idEmpresa, mes, nombre, activo) VALUES (1, 13, 'Ajuste 1', 1), (1, 14, 'Ajuste 2', 0), (2, 15, 'Otra empresa', 1)");

		List<MesReporte> simples = MesReporteOpcion.SIMPLE_MES_CORTO.getGenerador().apply(session);
		assertEquals(12, simples.size());
		assertEquals("Ene", simples.get(0).getMes());

		List<MesReporte> ajuste = MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(session);
		assertEquals(13, ajuste.size());
		assertEquals("Ajuste 1", ajuste.get(12).getMes());
		// An adjustment period's value is its month number as text.
		assertEquals("13", ajuste.get(12).getValue());

		List<MesReporte> grupos = MesReporteOpcion.REPORTES_PERIODOS_AJUSTE_GRUPOS_LARGO.getGenerador().apply(session);
		// The grouped list ends with the fourth quarter, whose value joins months 10, 11 and 12.
		assertEquals("10,11,12", grupos.get(grupos.size() - 1).getValue());
		// This holds whatever the current month is, so the check does not depend on the run date.
		assertTrue(grupos.contains(MesReporte.getCurrentMes()));
	}
}
