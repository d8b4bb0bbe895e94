package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteEstadoDeCuentaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A customer's account statement: the stamped invoices of the period are charges, their payments
 * credits; a cancelled invoice and one of another period are left out.
 */
class EstadoDeCuentaTest {

	@Test
	void cargosYAbonosDelPeriodo() throws Exception {
		// The database name is this test's own, so the rows below are the only data the report
		// reads.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_edocta_test");
		// Three invoices of customer 5. Only document 1 is stamped, not cancelled and inside the
		// filter's period, so it alone yields a charge. Document 2 is cancelled and document 3
		// falls in the month before.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblMoneda (IdMoneda, moneda) VALUES (1, 'MXN')",
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, diasCredito) VALUES (5, 1, 'XAXX010101000', 'CLIENTE UNO', 30)",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante) VALUES (1, 1, 5, 1), (2, 1, 5, 1), (3, 1, 5, 1)",
				"INSERT INTO tblCfd (IdDocumento, IdEmpresa, serie, folio, fecha, subtotal, total, IdMoneda, tipoCambio, rfcReceptor, tipoReceptor, terminada, cancelada) VALUES "
						+ "(1, 1, 'A', '1', '2026-11-05 10:00:00', 100, 116, 1, 1, 'XAXX010101000', 1, 1, NULL), "
						+ "(2, 1, 'A', '2', '2026-11-06 10:00:00', 200, 232, 1, 1, 'XAXX010101000', 1, 1, 1), "
						+ "(3, 1, 'A', '3', '2026-10-06 10:00:00', 300, 348, 1, 1, 'XAXX010101000', 1, 1, NULL)",
				// the payment of December is no credit of November
				"INSERT INTO tblPago (IdDocumento, Fecha, Importe, activo) VALUES (1, '2026-11-20 09:00:00', 50, 1), (1, '2026-12-03 09:00:00', 30, 1)");
		FiltroReporteVO filtro = new FiltroReporteVO();
		filtro.setIdCliente(5);
		filtro.setFechaInicial(LocalDate.of(2026, 11, 1));
		filtro.setFechaFinal(LocalDate.of(2026, 11, 30));

		List<ResultadoEstadoDeCuentaVO> movimientos = new ReporteEstadoDeCuentaDAOImp().getEstadoDeCuenta(filtro, session);

		// Both movements belong to folio 1: its charge of 116 and the payment of 50. The payment
		// of 30 falls after the period's end.
		assertEquals(2, movimientos.size());
		BigDecimal cargos = BigDecimal.ZERO;
		BigDecimal abonos = BigDecimal.ZERO;
		for (ResultadoEstadoDeCuentaVO m : movimientos) {
			assertEquals("1", m.getFolio());
			// Either side of a movement may be null, and a null side counts as zero here.
			cargos = cargos.add(m.getCargo() != null ? m.getCargo() : BigDecimal.ZERO);
			abonos = abonos.add(m.getAbono() != null ? m.getAbono() : BigDecimal.ZERO);
		}
		// compareTo rather than assertEquals on BigDecimal, since equals also compares scale (116
		// is not equal to 116.00).
		assertEquals(0, new BigDecimal("116").compareTo(cargos));
		assertEquals(0, new BigDecimal("50").compareTo(abonos));
	}
}
