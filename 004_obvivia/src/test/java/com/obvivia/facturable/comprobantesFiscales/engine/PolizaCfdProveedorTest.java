/*
 * Each test builds a company database under its own name with BaseDatosCfd.empresa, seeds it with
 * SQL through BaseDatosCfd.ejecuta and calls one business class: póliza regeneration, the payment
 * póliza helper, the supplier balance history or the supplier CFD queries. Results are checked
 * through the returned objects or, for movements and statuses, by reading the tables back over a
 * separate JDBC connection. Both póliza tests expect a balanced entry, where charges and credits
 * each add up to 116 (100 + 16).
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportadorProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The journal entry (póliza de diario) of a received supplier invoice: the expense and the
 * creditable VAT are charged, the creditor is credited with the total.
 */
class PolizaCfdProveedorTest {

	@Test
	void polizaDeFacturaDeAcreedor() throws Exception {
		// A separate database name keeps this test's rows apart from the others; the second
		// argument is the path of an SQL script given to the setup.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_poliza_test", "/db/accounting-company.sql");
		// Seeds the minimum for the entry: a 2026 fiscal year whose month flags are all 1, a
		// diario póliza type, expense account 1, VAT account 2, creditor account 3, a supplier
		// linked to accounts 3 and 1, a 16% VAT tax whose idCuentaImpuestoA is account 2, and
		// invoice 1 of November 2026 with subtotal 100, VAT 16 and total 116, one 100 concept and
		// one 16 VAT row in tblCfdProveedorImpuestos.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) "
						+ "VALUES (1, 1, 2026, '111111111111', '111111111111', 1, 1)",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('folioPolizaContabTipo', '2', 1)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 1, 'DI', 'Diario', 3, 0, 1)",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '601-01', 'Gastos generales', 1, 1, 1, 1), (2, 1, 0, '118-01', 'IVA acreditable', 1, 1, 1, 1), "
						+ "(3, 1, 0, '205-01', 'Acreedores diversos', 2, 1, 1, 1)",
				"INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo, tipoProveedor) VALUES (1, 1, 'SERVICIOS DEL NORTE', 'SNO010101AB1', 1, 2)",
				"INSERT INTO tblcuentacontablerelacionada (idCuenta, idEmpresa, idMoneda, idSubTipo, complementaria, idPadre, idTipo) VALUES "
						+ "(3, 1, 1, 2, 0, 1, 2), (1, 1, 1, 3, 0, 1, 2)",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa, idCuentaImpuestoA) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16, 2)",
				"INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Descuento, Total, "
						+ "TotalImpuestosTrasladados, TotalImpuestosRetenidos, idMoneda, tipoCambio, Esquema, Estatus) "
						+ "VALUES (1, 1, 1, 1, 'F', '77', '2026-11-10 12:00:00', 100, 0, 116, 16, 0, 1, 1, 81, 1)",
				"INSERT INTO tblCfdConceptosProveedor (IdCfd, Cantidad, Descripcion, ValorUnitario, Importe) VALUES (1, 1, 'Mantenimiento', 100, 100)",
				"INSERT INTO tblCfdProveedorImpuestos (IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe) VALUES (1, 2, 'IVA', 0.16, 16)");

		// A resultado of 1 marks success, and valor is used below as the id of the póliza whose
		// movements are read.
		ResultadoWS resultado = new ImportadorProveedorBLImp().regenerarPoliza(0, 1, session);

		assertEquals(1, resultado.getResultado(), resultado.getMensaje());
		Map<Integer, BigDecimal[]> movimientos = new HashMap<>();
		// Opens its own connection with the test credentials, so the check reads the movement rows
		// as stored in the table.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("SELECT idCuenta, cargo, abono FROM tblMovimiento WHERE idPoliza = " + resultado.getValor())) {
			while (rs.next()) {
				// The map is keyed by account id with [cargo, abono] as value; two rows for one
				// account would overwrite each other, so the size check also proves three distinct
				// accounts.
				movimientos.put(rs.getInt(1), new BigDecimal[] { rs.getBigDecimal(2), rs.getBigDecimal(3) });
			}
		}
		// Expected: charge 100 on expense account 1, charge 16 on VAT account 2 and credit 116 on
		// creditor account 3; compareTo ignores scale, so 100.00 matches 100.
		assertEquals(3, movimientos.size());
		assertEquals(0, new BigDecimal("100").compareTo(movimientos.get(1)[0]));
		assertEquals(0, new BigDecimal("16").compareTo(movimientos.get(2)[0]));
		assertEquals(0, new BigDecimal("116").compareTo(movimientos.get(3)[1]));
	}

	@Test
	void polizaDeNotaDeCreditoDeAcreedor() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_poliza_nc_test", "/db/accounting-company.sql");
		// Same seed as the invoice test except that the document is type 2, serie NC, Esquema 82
		// with a Bonificacion concept, and its 16 of VAT is stored per concept in
		// tblCfdImpuestosProveedor against catalogue tax 1 rather than in
		// tblCfdProveedorImpuestos.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) "
						+ "VALUES (1, 1, 2026, '111111111111', '111111111111', 1, 1)",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('folioPolizaContabTipo', '2', 1)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 1, 'DI', 'Diario', 3, 0, 1)",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '601-01', 'Gastos generales', 1, 1, 1, 1), (2, 1, 0, '118-01', 'IVA acreditable', 1, 1, 1, 1), "
						+ "(3, 1, 0, '205-01', 'Acreedores diversos', 2, 1, 1, 1)",
				"INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo, tipoProveedor) VALUES (1, 1, 'SERVICIOS DEL NORTE', 'SNO010101AB1', 1, 2)",
				"INSERT INTO tblcuentacontablerelacionada (idCuenta, idEmpresa, idMoneda, idSubTipo, complementaria, idPadre, idTipo) VALUES "
						+ "(3, 1, 1, 2, 0, 1, 2), (1, 1, 1, 3, 0, 1, 2)",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa, idCuentaImpuestoA) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16, 2)",
				"INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Descuento, Total, "
						+ "TotalImpuestosTrasladados, TotalImpuestosRetenidos, idMoneda, tipoCambio, Esquema, Estatus) "
						+ "VALUES (1, 1, 1, 2, 'NC', '8', '2026-11-12 12:00:00', 100, 0, 116, 16, 0, 1, 1, 82, 1)",
				"INSERT INTO tblCfdConceptosProveedor (IdCfd, Cantidad, Descripcion, ValorUnitario, Importe) VALUES (1, 1, 'Bonificacion', 100, 100)",
				"INSERT INTO tblCfdImpuestosProveedor (IdCfdConcepto, IdImpuesto, Tasa, Importe) VALUES (1, 1, 0.16, 16)");

		// The credit note reverses the invoice: the creditor is charged and the expense and the
		// VAT are credited, each once.
		ResultadoWS resultado = new ImportadorProveedorBLImp().regenerarPoliza(0, 1, session);

		assertEquals(1, resultado.getResultado(), resultado.getMensaje());
		List<String> movimientos = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("SELECT idCuenta, cargo, abono FROM tblMovimiento ORDER BY idCuenta")) {
			while (rs.next()) {
				// stripTrailingZeros followed by toPlainString turns 100.00 into "100" and 0.00
				// into "0"; stripTrailingZeros alone would print 100 as 1E+2.
				movimientos.add(rs.getInt(1) + ":" + rs.getBigDecimal(2).stripTrailingZeros().toPlainString() + ":" + rs.getBigDecimal(3).stripTrailingZeros().toPlainString());
			}
		}
		// The mirror of the invoice entry: credit 100 on account 1 and 16 on account 2, charge 116
		// on account 3.
		assertEquals(List.of("1:0:100", "2:0:16", "3:116:0"), movimientos);
	}

	/**
	 * Paying a supplier invoice whose ISR withholding is not in the tax catalogue posts it to the
	 * accounts configured for that supplier's ISR.
	 */
	@Test
	void retencionConfiguradaDelProveedorEnElPago() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_poliza_ret_test", "/db/accounting-company.sql");
		// The catalogue holds only tax 1, a 10% ISR, and the supplier's tax configuration maps it
		// to accounts 4 (idCuentaContableA) and 5 (idCuentaContableAP).
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa) VALUES (1, 1, 1, 'ISR 10%', 'ISR', 10)",
				"INSERT INTO tblconfigimpuestoproveedor (idProveedor, idImpuesto, idCuentaContableA, idCuentaContableAP) VALUES (1, 1, 4, 5)");
		CfdImpuestosProveedorTO isr = new CfdImpuestosProveedorTO();
		// Id 99 has no row in tblimpuesto, so the posting cannot come from a catalogue entry for
		// this id; the test still expects the supplier's configured ISR accounts.
		isr.setIdImpuesto(99);
		isr.setTipoImpuesto(TipoImpuesto.RETENCION);
		isr.setImpuesto("ISR");
		isr.setTasa(new BigDecimal("0.10"));
		isr.setImporte(new BigDecimal("10"));
		// A single concept carrying the 10 of withheld ISR; with total 90 the invoice amount is
		// 100 less that 10.
		CfdConceptoProveedorTO concepto = new CfdConceptoProveedorTO();
		concepto.setImpuestos(new ArrayList<>(List.of(isr)));
		BigDecimal total = new BigDecimal("90");
		// An anonymous subclass lets the test call getMovimientosIVAProveedorPorConcepto from
		// inside a subclass body.
		var poliza = new PolizaPagoProveedorBLImp() {
			List<MovimientoPolizaTO> retenciones() {
				// Passes the one-concept list, 90 for each of the three total arguments and 100 as
				// the last amount.
				return getMovimientosIVAProveedorPorConcepto(new ArrayList<>(List.of(concepto)), BigDecimal.ZERO, "F-77", "", 1, BigDecimal.ONE, BigDecimal.ONE,
						total, total, total, 1, 1, 1, new BigDecimal("100"), session);
			}
		};

		// Expected order and form: credit 10 on account 5 first, then charge 10 on account 4; the
		// zero side prints as 0.0, so this string comparison depends on the scale of the amounts
		// the method builds.
		assertEquals(List.of("5:0.0:10", "4:10:0.0"), poliza.retenciones().stream()
				.map(m -> m.getMovimiento().getIdCuenta() + ":" + m.getMovimiento().getCargo() + ":" + m.getMovimiento().getAbono()).toList());
	}

	/**
	 * A supplier invoice captured by hand has no import record; its cancellation takes back from
	 * the supplier's balance what the invoice added.
	 */
	@Test
	void saldoDeFacturaCanceladaSinRegistro() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_historico_prov_test", "/db/accounting-company.sql");
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo, tipoProveedor) VALUES (1, 1, 'SERVICIOS DEL NORTE', 'SNO010101AB1', 1, 2)");
		// A hand-captured invoice: idRegistroProveedor 0 stands for no import record, type 1,
		// total 116 and exchange rate 1, so the expected balance equals the total.
		CfdProveedorTO cfd = new CfdProveedorTO();
		cfd.setIdCfd(1);
		cfd.setIdProveedor(1);
		cfd.setIdRegistroProveedor(0);
		cfd.setIdTipoComprobante(1);
		cfd.setFecha(LocalDateTime.of(2026, 11, 10, 12, 0));
		cfd.setTotal(new BigDecimal("116"));
		cfd.setTipoCambio(BigDecimal.ONE);
		HistoricoReporteCfdProveedorBLImp historico = new HistoricoReporteCfdProveedorBLImp();

		// The invoice adds 116 to supplier 1's balance and the cancellation takes it back: 116 -
		// 116 = 0.
		historico.insertMovimientoFactura(cfd, session);
		assertEquals(0, new BigDecimal("116").compareTo(historico.getSaldoActualProveedor(1, session)));
		historico.insertMovimientoCancelacion(cfd, session);
		assertEquals(0, BigDecimal.ZERO.compareTo(historico.getSaldoActualProveedor(1, session)));
	}

	/** The list of supplier invoices captured by hand shows one in that state. */
	@Test
	void listadoDeCapturaManual() throws Exception {
		// Built without a script argument, unlike the póliza tests.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_manual_test");
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo, tipoProveedor) VALUES (1, 1, 'SERVICIOS DEL NORTE', 'SNO010101AB1', 1, 2)",
				"INSERT INTO tblregistroproveedor (IdRegistro, idEmpresa, bckp_estatus) VALUES (1, 1, 301)",
				"INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, idEmpresa, IdTipoComprobante, Serie, Folio, Total, Usuario, tipoUsuario, idRegistroProveedor) "
						+ "VALUES (1, 1, 1, 1, 'F', '78', 116, 'admin', 1, 1)");
		// Every text filter is empty and esquema is 0, and the listing must still return the one
		// seeded invoice.
		CfdProveedorFiltroVO filtro = new CfdProveedorFiltroVO();
		filtro.setRazonSocialProveedor("");
		filtro.setRfcProveedor("");
		filtro.setSerie("");
		filtro.setFolio("");
		filtro.setUsuario("");
		filtro.setEsquema(0);

		assertEquals(1, new CfdProveedorBLImp().getCfdsProveedorManualByFiltro(filtro, session).size());
	}

	/** A movement's new status is stored. */
	@Test
	void cambioDeEstatusDeMovimiento() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_historico_estatus_test");
		// One history row for CFD 1 with status 1; updateEstatus must change it to 2.
		BaseDatosCfd.ejecuta(session, "INSERT INTO tblHistoricoReportesCFDProveedor (idCfd, idTipoOrigen, idEstatus, idEmpresa) VALUES (1, 1, 1, 1)");
		HistoricoReporteCfdProveedorTO to = new HistoricoReporteCfdProveedorTO();
		to.setIdCfd(1);
		to.setTipoMovimiento(TipoMovimientoHistoricoReportes.FACTURA);
		to.setIdEstatus(2);

		new HistoricoReporteCfdProveedorBLImp().updateEstatus(to, session);

		// Reads the status straight from the table through a separate connection.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("SELECT idEstatus FROM tblHistoricoReportesCFDProveedor WHERE idCfd = 1")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
	}

	/** The amount paid on a supplier invoice counts the credit notes applied to it. */
	@Test
	void saldoPagadoConNotaDeCredito() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_compensacion_test");
		// Credit note 2 applied to invoice 1 for 16, marked active.
		BaseDatosCfd.ejecuta(session, "INSERT INTO tblCompensacionCfdProveedor (idNotaCredito, idCfdProveedor, fecha, importe, activo) VALUES (2, 1, NOW(), 16, 1)");

		// getSaldoByIdCfdProveedor for invoice 1 as INGRESO must return the 16 of that
		// compensation.
		assertEquals(0, new BigDecimal("16").compareTo(new CfdProveedorBLImp().getSaldoByIdCfdProveedor(1, TipoComprobante.INGRESO, session)));
	}
}
