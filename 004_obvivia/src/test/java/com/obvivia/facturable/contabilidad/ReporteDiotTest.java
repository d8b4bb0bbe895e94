package com.obvivia.facturable.contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.contabilidad.blImp.EstadosFinancierosBLImp;
import com.obvivia.facturable.contabilidad.blImp.ExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DIOT: a monthly export snapshots, per supplier RFC, the affected expense entries marked for the
 * DIOT, with the amounts of the special accounts (suppliers, paid and withheld VAT), and writes them
 * as the SAT pipe-separated text file.
 */
class ReporteDiotTest {

	static final String DB = "obvivia_diot_test";
	static DBSessionTO session;

	/**
	 * One folder serves the whole class, so files from earlier exports stay in it.
	 */
	@TempDir
	static Path carpeta;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// Export files are written under this folder.
		session.setFolderLocal(carpeta.toString());
		session.setFolderRemoto("empresa1");
		// the suppliers (tblproveedor) are in the inventory schema of the company database
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(ReporteDiotTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		// Seeds the special accounts that the UPDATE below links by name.
		BaseDatosContable.script(DB, "/db/accounting-seed-empresa.sql");
		// Account 1 is a non-affectable parent and account 2 its supplier sub-account, linked to
		// it through tblcuentacontablerelacionada. The CASE names must match the seeded names
		// exactly as spelled. With no ELSE, any other special account gets a NULL idCuenta. EG-1
		// in March posts 1000 of expense plus 160 of VAT paid, against 1160 to the supplier with
		// tipoDIOT 1.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) "
						+ "VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 1, 'EG', 'Egreso', 2, 0, 1), (2, 1, 'DI', 'Diario', 3, 0, 1)",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '201-01', 'Proveedores nacionales', 2, 1, 0, 1), (2, 1, 1, '201-01-001', 'Papelera del Norte', 2, 2, 1, 1), "
						+ "(3, 1, 0, '601-01', 'Gastos generales', 1, 1, 1, 1), (4, 1, 0, '118-01', 'IVA acreditable pagado', 1, 1, 1, 1), "
						+ "(5, 1, 0, '205-01', 'Acreedores nacionales', 2, 1, 1, 1), (6, 1, 0, '201-02', 'Proveedores extranjeros', 2, 1, 1, 1), "
						+ "(7, 1, 0, '205-02', 'Acreedores extranjeros', 2, 1, 1, 1), (8, 1, 0, '119-01', 'IVA retenido', 1, 1, 1, 1), "
						+ "(9, 1, 0, '216-01', 'ISR retenido', 2, 1, 1, 1), (10, 1, 0, '119-02', 'IVA no deducible', 1, 1, 1, 1), "
						+ "(11, 1, 0, '502-01', 'Descuentos sobre compras', 2, 1, 1, 1)",
				// the seeded special accounts the DIOT reads, linked to their ledger accounts
				"UPDATE tblCuentaEspecial SET idCuenta = CASE nombre WHEN 'PROVEEDORES NACIONALES EXPORTACIONES' THEN 1 "
						+ "WHEN 'PROVEEDORES EXTRANJEROS EXPORTACIONES' THEN 6 WHEN 'ACREEDORES NACIONALES EXPORTACIONES' THEN 5 "
						+ "WHEN 'ACREEDORES EXTRANJEROS EXPORTACIONES' THEN 7 WHEN 'IVA ACREEDITABLE PAGADO' THEN 4 WHEN 'IVA ACREDITABLE RETENIDO' THEN 8 "
						+ "WHEN 'ISR RETENIDO' THEN 9 WHEN 'IVA NO DEDUCIBLE' THEN 10 WHEN 'DESC Y BON S/COMPRAS' THEN 11 END",
				"INSERT INTO tblproveedor (idProveedor, idEmpresa, razonSocial, rfc, activo) VALUES (1, 1, 'Papelera del Norte', 'pno010101aa1', 1)",
				"INSERT INTO tblcuentacontablerelacionada (idCuenta, idEmpresa, idTipo, idPadre, idSubTipo, complementaria, idMoneda) VALUES (2, 1, 2, 1, 0, 0, 1)",
				"INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, aplicaDIOT, procesado, activo, tipoPoliza, numeroPoliza) "
						+ "VALUES (1, 'EG-1', 1, 3, 10, 'Compra de papeleria', 1160, 1160, 1, 1, 1, 1, 1, 'EG', 1)",
				"INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, referencia, tipoDIOT, idMoneda, tipoDeCambio, activo) VALUES "
						+ "(1, 1, 3, 1000, 0, 'F-100', NULL, 1, 1, 1), (1, 2, 4, 160, 0, 'F-100', NULL, 1, 1, 1), (1, 3, 2, 0, 1160, 'F-100', 1, 1, 1, 1)");
	}

	/** Registers the DIOT export of the month and returns its id. */
	private static Integer alta(int mes) {
		ExportacionSatTO exportacion = new ExportacionSatTO();
		exportacion.setIdEjercicio(1);
		exportacion.setMes(mes);
		exportacion.setIdTipoArchivo(TipoExportacionSAT.DIOT.getId());
		exportacion.setIdEstatusExportacion(EstatusExportacion.BORRADOR.getId());
		exportacion.setUsuario("contador");
		exportacion.setIdEmpresa(1);
		exportacion.setTipoSolicitud(0);
		ResultadoWS alta = new ExportacionSatBLImp().insert(exportacion, session);
		assertEquals(1, alta.getResultado(), alta.getMensaje());
		// The insert writes the generated id back into the TO, and that id is what is returned.
		return exportacion.getIdExportacion();
	}

	/** Registers the DIOT export of the month and returns the text file it writes. */
	private static String diot(int mes) throws Exception {
		// The result message holds the path of the written text file.
		ResultadoWS txt = new EstadosFinancierosBLImp().generaReporteDIOTXML(alta(mes), session);
		assertEquals(1, txt.getResultado(), txt.getMensaje());
		// The whole file is compared with one expected line, so it must hold that single line with
		// no trailing line break.
		return new String(Files.readAllBytes(Paths.get(txt.getMensaje())), StandardCharsets.UTF_8);
	}

	/**
	 * The RFC is stored in lower case and must come out in upper case in the file. There is one
	 * line because the month has a single supplier entry.
	 */
	@Test
	void diotTxtPorRfc() throws Exception {
		// one line for the supplier: 1160 at 16% less the 160 of VAT paid gives the 1000 base
		assertEquals("04|85|PNO010101AA1|||||1000|||||||||||||||||", diot(3));
		// a month without DIOT entries is registered too
		alta(5);
	}

	@Test
	void diotTxtConIva8() throws Exception {
		// The April entry posts 1000 of expense plus 80 of VAT paid (8%), against 1080 to the
		// supplier with tipoDIOT 4.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, aplicaDIOT, procesado, activo, tipoPoliza, numeroPoliza) "
						+ "VALUES (2, 'EG-2', 1, 4, 10, 'Compra en la frontera', 1080, 1080, 1, 1, 1, 1, 1, 'EG', 2)",
				"INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, referencia, tipoDIOT, idMoneda, tipoDeCambio, activo) VALUES "
						+ "(2, 1, 3, 1000, 0, 'F-200', NULL, 1, 1, 1), (2, 2, 4, 80, 0, 'F-200', NULL, 1, 1, 1), (2, 3, 2, 0, 1080, 'F-200', 4, 1, 1, 1)");
		// the 8% total is the 13th of the 24 fields, and the later totals keep their places
		assertEquals("04|85|PNO010101AA1||||||||||1080||||||||||||", diot(4));
	}
}
