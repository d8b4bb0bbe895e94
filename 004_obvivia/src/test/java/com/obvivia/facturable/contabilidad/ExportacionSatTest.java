package com.obvivia.facturable.contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.archivosSAT.AuxiliarCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.AuxiliarFolios;
import com.obvivia.facturable.contabilidad.archivosSAT.BalanzaCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.CatalogoCuentas;
import com.obvivia.facturable.contabilidad.archivosSAT.DetallePolizas;
import com.obvivia.facturable.contabilidad.blImp.ExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.enums.TipoSolicitudSat;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SAT electronic accounting: a monthly export snapshots the chart of accounts, the balances or
 * the affected journal entries of the company, which are written as the SAT catalog, trial
 * balance, journal entry and account auxiliary XML files.
 */
class ExportacionSatTest {

	static final String DB = "obvivia_exportacion_test";
	static DBSessionTO session;

	/**
	 * Static, so all tests of the class share one folder; the XML files are written under it
	 * through the session's local folder.
	 */
	@TempDir
	static Path carpeta;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		session.setFolderLocal(carpeta.toString());
		session.setFolderRemoto("empresa1");
		// The sales account's final balance is stored as a positive 1160, and the trial balance
		// below expects it as written.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) "
						+ "VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1)",
				"INSERT INTO tblCodigoAgrupadorSAT (idCodigoAgrupadorSAT, codigo, descripcion) VALUES (1, '102.01', 'Bancos nacionales'), (2, '401.01', 'Ventas gravadas a la tasa general')",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, idCodigoAgrupadorSAT, activo) VALUES "
						+ "(1, 1, 0, '102-01', 'Bancos', 1, 1, 1, 1, 1), (2, 1, 0, '401-01', 'Ventas', 2, 1, 1, 2, 1)",
				"INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
						+ "(1, 1, 3, 1, 500, 1160, 0, 1660), (1, 1, 3, 2, 0, 0, 1160, 1160)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, activo) VALUES (1, 1, 'DI', 'Diario', 3, 1)",
				"INSERT INTO tblMoneda (idMoneda, Moneda, Descripcion, Activo) VALUES (1, 'MXN', 'Peso mexicano', 1)",
				"INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, procesado, activo, tipoPoliza, numeroPoliza) "
						+ "VALUES (1, 'DI-1', 1, 3, 15, 'Venta de contado', 1160, 1160, 1, 1, 1, 1, 'DI', 1)",
				"INSERT INTO tblMovimiento (idMovimiento, idPoliza, noMovimiento, idCuenta, cargo, abono, referencia, idMoneda, tipoDeCambio, activo) VALUES "
						+ "(1, 1, 1, 1, 1160, 0, 'Venta', 1, 1, 1), (2, 1, 2, 2, 0, 1160, 'Venta', 1, 1, 1)",
				"INSERT INTO tblComprobantePoliza (idMovimiento, UUID_CFDI, fecha, importe) VALUES (1, 'AD4C1A5B-6C1E-4F8F-9B0E-1F2A3B4C5D6E', '2024-03-15 10:00:00', 1160)");
	}

	/**
	 * Creates a draft export for March 2024 and returns its id, which each XML generator takes as
	 * its first argument.
	 */
	private static int exportacion(TipoExportacionSAT tipo) {
		ExportacionSatTO exportacion = new ExportacionSatTO();
		exportacion.setIdEjercicio(1);
		exportacion.setMes(3);
		exportacion.setIdTipoArchivo(tipo.getId());
		exportacion.setIdEstatusExportacion(EstatusExportacion.BORRADOR.getId());
		exportacion.setUsuario("contador");
		exportacion.setIdEmpresa(1);
		// journal entries are only sent on request, e.g. for a refund (DE)
		exportacion.setTipoSolicitud(tipo == TipoExportacionSAT.POLIZAS || tipo == TipoExportacionSAT.XML_AUXILIAR_CUENTAS || tipo == TipoExportacionSAT.XML_AUXILIAR_FOLIOS ? TipoSolicitudSat.DEVOLUCION.getId() : 0);
		ResultadoWS alta = new ExportacionSatBLImp().insert(exportacion, session);
		assertEquals(1, alta.getResultado(), alta.getMensaje());
		return alta.getValor();
	}

	/**
	 * On success the message holds the path of the written file; otherwise the test fails showing
	 * that message.
	 */
	private static String archivo(ResultadoWS xml) throws Exception {
		assertEquals(1, xml.getResultado(), xml.getMensaje());
		return new String(Files.readAllBytes(Paths.get(xml.getMensaje())), StandardCharsets.UTF_8);
	}

	@Test
	void catalogoDeCuentasXml() throws Exception {
		int id = exportacion(TipoExportacionSAT.XML_CUENTAS_CONTABLES);
		String texto = archivo(new CatalogoCuentas().exportarCatalogoXML(id, 0, "AAA010101AAA", "2024", "03", "1.3", true, session));
		assertTrue(texto.contains("RFC=\"AAA010101AAA\""), texto);
		assertTrue(texto.contains("NumCta=\"102-01\"") && texto.contains("CodAgrup=\"102.01\""), texto);
		assertTrue(texto.contains("NumCta=\"401-01\""), texto);
	}

	@Test
	void balanzaDeComprobacionXml() throws Exception {
		int id = exportacion(TipoExportacionSAT.XML_CUENTAS_SALDOS);
		String texto = archivo(new BalanzaCuentas().exportarBalanzaXML(id, 0, "AAA010101AAA", "2024", "03", 1, "1.3", true, session));
		assertTrue(texto.contains("TipoEnvio=\"N\""), texto);
		// Amounts come out with two decimals although they were inserted as integers.
		assertTrue(texto.contains("NumCta=\"102-01\" SaldoIni=\"500.00\" Debe=\"1160.00\" Haber=\"0.00\" SaldoFin=\"1660.00\""), texto);
		assertTrue(texto.contains("NumCta=\"401-01\" SaldoIni=\"0.00\" Debe=\"0.00\" Haber=\"1160.00\" SaldoFin=\"1160.00\""), texto);
	}

	@Test
	void polizasXml() throws Exception {
		int id = exportacion(TipoExportacionSAT.POLIZAS);
		String texto = archivo(new DetallePolizas().exportarCatalogoXML(id, "AAA010101AAA", "2024", "03", 1, "1.3", session));
		// "DE" comes from the DEVOLUCION request type set in exportacion; NumUnIdenPol is the
		// entry's numero.
		assertTrue(texto.contains("TipoSolicitud=\"DE\"") && texto.contains("NumUnIdenPol=\"DI-1\""), texto);
		assertTrue(texto.contains("NumCta=\"102-01\"") && texto.contains("Debe=\"1160.00\""), texto);
		assertTrue(texto.contains("NumCta=\"401-01\"") && texto.contains("Haber=\"1160.00\""), texto);
	}

	@Test
	void auxiliarDeCuentasXml() throws Exception {
		int id = exportacion(TipoExportacionSAT.XML_AUXILIAR_CUENTAS);
		String texto = archivo(new AuxiliarCuentas().exportarAuxiliarCuentasXML(id, 0, "AAA010101AAA", "2024", "03", 1, "1.3", session));
		assertTrue(texto.contains("NumCta=\"102-01\"") && texto.contains("SaldoIni=\"500.00\"") && texto.contains("SaldoFin=\"1660.00\""), texto);
		assertTrue(texto.contains("NumUnIdenPol=\"DI-1\"") && texto.contains("Debe=\"1160.00\""), texto);
	}

	@Test
	void auxiliarDeFoliosXml() throws Exception {
		int id = exportacion(TipoExportacionSAT.XML_AUXILIAR_FOLIOS);
		String texto = archivo(new AuxiliarFolios().exportarAuxiliarFoliosXML(id, "AAA010101AAA", "2024", "03", 1, "1.3", session));
		assertTrue(texto.contains("TipoSolicitud=\"DE\"") && texto.contains("NumUnIdenPol=\"DI-1\""), texto);
		// The CFDI attached to the entry's movement.
		assertTrue(texto.contains("UUID_CFDI=\"AD4C1A5B-6C1E-4F8F-9B0E-1F2A3B4C5D6E\"") && texto.contains("MontoTotal=\"1160"), texto);
	}
}
