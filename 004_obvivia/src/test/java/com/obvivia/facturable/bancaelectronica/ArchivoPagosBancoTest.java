package com.obvivia.facturable.bancaelectronica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.comprobantesFiscales.blImp.HistorialBancaElectronicaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica.BancaElectronicaBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoArchivoBancaElectronica;
import com.obvivia.facturable.comprobantesFiscales.to.HistorialBancaElectronicaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The payment file the program writes for the bank when supplier payments are scheduled
 * (PagosMultiplesBLImp.guardarProgramacionPagosMultiples hands the payments to
 * BancaElectronicaBLImp), in each bank's layout, recorded in the company's banking file history.
 */
class ArchivoPagosBancoTest {

	static final String DB = "obvivia_banca_archivo_test";
	static DBSessionTO session;

	/**
	 * The session's local folder is this temporary directory, so the generated bank files are
	 * written there and removed after the run.
	 */
	@TempDir
	static Path carpeta;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		session.setFolderLocal(carpeta.toString());
		session.setFolderRemoto("empresa1");
	}

	/**
	 * Each call builds a new list holding one payment, so no test sees what another test's call
	 * did to it.
	 */
	private static ArrayList<ProgramacionPagoProveedorVO> pago() {
		ProgramacionPagoProveedorVO pago = new ProgramacionPagoProveedorVO();
		pago.setNoCuentaOrigenEmpresa("1234567890");
		pago.setRfcEmpresa("EKU9003173C9");
		pago.setIdProveedor(7);
		pago.setNoCuentaDestinoProveedor("0987654321");
		pago.setCuentaCLABEProveedor("012180001234567897");
		pago.setClaveBancoProveedor("012");
		// This amount shows as 150075 cents in the Banorte line and as 1500.75 in the Banregio
		// row.
		pago.setImporte(new BigDecimal("1500.75"));
		pago.setRazonSocialProveedor("PAPELERA DEL NORTE");
		pago.setRfcProveedor("PNO010101AB1");
		pago.setEmailProveedor("pagos@papelera.mx");
		return new ArrayList<>(Arrays.asList(pago));
	}

	/**
	 * A resultado of 1 means the file was written, and the mensaje then holds its path.
	 * String.split drops trailing empty strings, so a final newline adds no extra line.
	 */
	private static List<String> archivo(ResultadoWS rw) throws Exception {
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		return Arrays.asList(new String(Files.readAllBytes(Paths.get(rw.getMensaje())), StandardCharsets.UTF_8).split("\n"));
	}

	@Test
	void archivoDePagosBanorteEnPosicionesFijas() throws Exception {
		ResultadoWS rw = new BancaElectronicaBLImp().generarArchivoProgramacionPagosProveedores(TipoBancaElectronica.BANORTE, 1, pago(), session);
		List<String> lineas = archivo(rw);
		assertEquals(1, lineas.size());
		String linea = lineas.get(0);
		// Banorte lines have a fixed width of 255 characters.
		assertEquals(255, linea.length());
		// Third-party payment, supplier key, origin and destination accounts, amount in cents.
		assertEquals("027            000000000012345678900000000000098765432100000000150075", linea.substring(0, 69));
		// The trim drops the spaces that pad the fields to their fixed width.
		assertEquals("0000000007Pago a proveedor7             11EKU9003173C9 00000000000000pagos@papelera.mx", linea.substring(69, 177).trim());

		List<HistorialBancaElectronicaTO> historial = new HistorialBancaElectronicaBLImp().getHistorialByBancaElectronica(TipoBancaElectronica.BANORTE.getId(), TipoArchivoBancaElectronica.PAGO.getTipo(), session);
		// Only this test writes BANORTE entries to the shared database, so exactly one is
		// expected.
		assertEquals(1, historial.size());
		// getValor carries the id of the new history row.
		assertEquals(rw.getValor(), historial.get(0).getIdHistorialBancaElectronica());
		// The history keeps only the end of the path that mensaje holds.
		assertTrue(rw.getMensaje().endsWith(historial.get(0).getArchivo()));
	}

	@Test
	void archivoDePagosBanregioConRenglonDeControl() throws Exception {
		List<String> lineas = archivo(new BancaElectronicaBLImp().generarArchivoProgramacionPagosProveedores(TipoBancaElectronica.BANREGIO, 1, pago(), session));
		// The payment is the second line and the control row the last.
		assertEquals(3, lineas.size());
		assertEquals("\"01\",\"000001\",\"012\",\"012180001234567897\",\"PAPELERA DEL NORTE\",1500.75,\"Pago al proveedor7\",\"pagos@papelera.mx\",\"PNO010101AB1\",\"\"", lineas.get(1));
		// Control sums: CLABE digits weighted 3-7-1 (58), the whole amount modulo 58 (50) and the
		// description's character codes modulo 58 (1697 % 58 = 15).
		assertEquals("\"\",\"\",\"\",\"58.00\",\"\",\"50.00\",\"15.00\",\"\",\"\",\"\"", lineas.get(2));
	}

	@Test
	void programacionEliminadaSaleDelHistorial() throws Exception {
		// The Banregio test also writes to this database, so the check below looks for this entry
		// only, not for an empty history.
		ResultadoWS rw = new BancaElectronicaBLImp().generarArchivoProgramacionPagosProveedores(TipoBancaElectronica.BANREGIO, 1, pago(), session);
		archivo(rw);
		ResultadoWS borrado = new HistorialBancaElectronicaBLImp().delete(rw.getValor(), session);
		assertEquals(1, borrado.getResultado(), borrado.getMensaje());
		assertFalse(new HistorialBancaElectronicaBLImp().getHistorialByBancaElectronica(TipoBancaElectronica.BANREGIO.getId(), TipoArchivoBancaElectronica.PAGO.getTipo(), session)
				.stream().anyMatch(h -> h.getIdHistorialBancaElectronica().equals(rw.getValor())));
	}
}
