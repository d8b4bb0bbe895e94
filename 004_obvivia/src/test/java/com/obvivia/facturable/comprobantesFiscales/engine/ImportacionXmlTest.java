/*
 * Tests of importing stamped CFDI 4.0 XML and of validating supplier XML, each on its own
 * database. xmlTimbrado stamps an invoice into the temporary folder and picks out the XML it wrote
 * by comparing folder listings. lee unmarshals that XML and converts it as the importer does.
 * cuenta reads single integers straight from MySQL to check what the savers and validators stored.
 * In the first test the supplier import, its repeat, the issued-invoice import and its repeat run
 * in that order, each repeat relying on the rows of the import before it.
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorSaver;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertComprobanteToCfdTo;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import of stamped CFDI 4.0 XML files: read, converted and saved
 * as a received supplier invoice (the supplier is registered from the emitter) and as an invoice
 * the company issued elsewhere; a second import of the same UUID is refused; a supplier XML (3.3
 * and 4.0) is validated VALIDO, or OBSERVACIONES when its emitter is on the LCI list.
 */
class ImportacionXmlTest {

	/**
	 * Generated XML files land under this directory, where xmls() finds them.
	 */
	@TempDir
	Path folder;

	/** Stamps the comprobante through the PAC stand-in and returns the XML the generator stored. */
	private String xmlTimbrado(CfdTO cfd, DBSessionTO session) throws Exception {
		ComprobanteFiscalCFDI40 impl = new ComprobanteFiscalCFDI40();
		impl.setTotales(cfd, 2);
		// The listing is taken before generation, so after removeAll only files written by this
		// call remain. At least one new .xml must exist, or get(0) throws
		// IndexOutOfBoundsException.
		List<Path> antes = xmls();
		assertTrue(BaseDatosCfd.conPac(() -> impl.generarComprobante(impl.generaComprobanteData(cfd, new ArrayList<>(), session), session)).isResultado());
		List<Path> nuevos = xmls();
		nuevos.removeAll(antes);
		return new String(Files.readAllBytes(nuevos.get(0)), StandardCharsets.UTF_8);
	}

	private List<Path> xmls() throws Exception {
		// Files.walk descends into subfolders and keeps directory handles open, so the stream is
		// closed by try-with-resources.
		try (Stream<Path> s = Files.walk(folder)) {
			return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
		}
	}

	/**
	 * Reads the XML as the CFDI reader does, without the SAT schemas it validates against (only
	 * cfdv40.xsd ships), then converts it as the importer does.
	 */
	private static CfdImportacionTO lee(String xml, StorageRequest archivo, DBSessionTO session) throws Exception {
		// The context path joins the 4.0 package and the stamp complement's context with ':', so
		// the stamp unmarshals into its typed classes. Unmarshalling with a declared type gives a
		// JAXBElement, and getValue is its Comprobante.
		JAXBContext ctx = JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:" + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext());
		Comprobante comprobante = ctx.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), Comprobante.class).getValue();
		CfdImportacionTO cfd = new CfdImportacionTO(new ConvertComprobanteToCfdTo().convertir(comprobante, session));
		// archivo may be null, as for the issued invoice, which has no registro behind it.
		cfd.setRuta(archivo);
		cfd.setUsuario("lector");
		cfd.setTipoUsuario(TipoOrigenDocumento.LECTOR_XML.getTipo());
		cfd.setIdSucursal(1);
		return cfd;
	}

	private static int cuenta(DBSessionTO session, String sql) throws Exception {
		// A separate JDBC connection to the session's database by name. Only the first column of
		// the first row is read, so the query must return a row, or getInt throws SQLException.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void facturasRecibidaYEmitida() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_importacion_test", "/db/accounting-company.sql");
		session.setidCliente(1);
		BaseDatosCfd.sellado(session, folder);
		// Registro 1 is the supplier file that the received invoice's import points to through
		// archivo.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblMetodoDePago (idMetodoDePago, clave, MetodoDePago, Activo, version) VALUES (1, '01', 'Efectivo', 1, 2)",
				"INSERT INTO tblFormaDePago (idFormaDePago, FormaDePago, clave, activo, version) VALUES (1, 'Pago en una sola exhibición', 'PUE', 1, 2)",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16)",
				"INSERT INTO tblMoneda (IdMoneda, moneda, decimales) VALUES (1, 'MXN', 2)",
				"INSERT INTO tblregistroproveedor (IdRegistro, IdSucursal, idEmpresa, Archivo, RFC, Fecha, Usuario, bckp_estatus, tipoUsuario) "
						+ "VALUES (1, 1, 1, 'recibida.xml', 'SNO010101AB1', '2026-12-02 09:00:00', 'lector', 100, 2)");

		// The same invoice as factura() with roles swapped: a supplier as emitter and the
		// company's RFC as receiver.
		CfdTO recibida = FacturaCfdi40Test.factura();
		recibida.setRfcEmisor("SNO010101AB1");
		recibida.setrazonSocialEmisor("SERVICIOS DEL NORTE");
		recibida.setRfcReceptor("EKU9003173C9");
		recibida.setrazonSocialReceptor("ESCUELA KEMPER URGATE");
		// The stored file of registro 1 is attached to the import.
		StorageRequest archivo = new RegistroBLImp().getById(1, session).getArchivo();
		String xmlRecibida = xmlTimbrado(recibida, session);
		CfdImportacionTO cfd = lee(xmlRecibida, archivo, session);
		// the detail the validator records for the file
		BaseDatosCfd.ejecuta(session, "INSERT INTO tbldetalleregistro (idDetalleRegistro, uuid, version, total) VALUES (1, '" + cfd.getTimbreFiscal().getUuid() + "', 'CFDv40', 116)",
				"UPDATE tblregistroproveedor SET idDetalleRegistro = 1 WHERE IdRegistro = 1");
		// saveXML reports 1 on success, and its message is the failure text.
		ResultadoWS resultado = new ProveedorSaver().saveXML(cfd, session);
		assertEquals(1, resultado.getResultado(), resultado.getMensaje());
		// Exactly one supplier comprobante of 116 whose supplier row is found by the emitter's
		// RFC, so the supplier was also registered.
		assertEquals(1, cuenta(session, "SELECT COUNT(*) FROM tblCfdProveedor WHERE Total = 116 AND IdProveedor = (SELECT idProveedor FROM tblproveedor WHERE rfc = 'SNO010101AB1')"));
		// The XML is read again into a new TO with the same UUID, and the import is refused with 0
		// and a message saying it was imported before.
		ResultadoWS otraVez = new ProveedorSaver().saveXML(lee(xmlRecibida, archivo, session), session);
		assertEquals(0, otraVez.getResultado());
		assertTrue(otraVez.getMensaje().contains("importado previamente"), otraVez.getMensaje());

		// The unchanged factura() is stamped and imported with no file, as an invoice the company
		// issued.
		CfdImportacionTO emitida = lee(xmlTimbrado(FacturaCfdi40Test.factura(), session), null, session);
		// the document-level tax grouped from the concepts keeps their factor type
		assertEquals(TipoFactorImpuesto.TASA, emitida.getImpuestosTrasladadosComprobante().get(0).getTipoFactor());
		resultado = new ClienteSaver().saveXML(emitida, session);
		assertEquals(1, resultado.getResultado(), resultado.getMensaje());
		// One stamp row carries the imported UUID.
		assertEquals(1, cuenta(session, "SELECT COUNT(*) FROM tblTimbrado WHERE uuid = '" + emitida.getTimbreFiscal().getUuid() + "'"));
		// A second save of the same issued invoice returns 0.
		assertEquals(0, new ClienteSaver().saveXML(emitida, session).getResultado());

		// the detail of a file, as the registro screen reads it back, keeps its stamping date
		BaseDatosCfd.ejecuta(session, "INSERT INTO tbldetalleregistro (idDetalleRegistro, fechaTimbrado) VALUES (2, '2026-12-02 09:00:00')");
		// The stamping date read back equals the value inserted just above.
		assertEquals(LocalDateTime.of(2026, 12, 2, 9, 0), new DetalleRegistroBlImp().getById(2, session).getFechaTimbrado());
	}

	/**
	 * A supplier XML (3.3 and 4.0) passing every check ends VALIDO; one whose emitter is on the
	 * SAT's LCI list ends OBSERVACIONES, not VALIDO.
	 */
	@Test
	void xmlDeProveedorEnLaLci() throws Exception {
		// The usocfdi script is seeded along with the base company.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_validacion_test", "/db/base-seed-empresa.sql", "/db/usocfdi-empresa.sql");
		// Registro 1 starts with bckp_estatus 0; the validators write their result there and
		// cuenta reads it back.
		BaseDatosCfd.ejecuta(session, "INSERT INTO tblTipoDeComprobante (tipoDeComprobante, claveSAT, valorMaximo) VALUES ('pago', 'P', 0)",
				"INSERT INTO tblregistroproveedor (IdRegistro, IdSucursal, idEmpresa, Archivo, RFC, Fecha, Usuario, bckp_estatus, tipoUsuario) "
						+ "VALUES (1, 1, 1, 'pago.xml', 'EKU9003173C9', now(), 'lector', 0, 2)");
		// The listing table lives in the admin database and is filtered to the emitter's RFC. Rows
		// are deleted before the loop, so the first pass sees no listing, and again in finally, so
		// the shared table is left without this RFC even when an assertion fails.
		String lci = "obvivia_admin_test.tbllci WHERE rfc = 'EKU9003173C9'";
		BaseDatosCfd.ejecuta(session, "DELETE FROM " + lci);
		try {
			// Pass 0 expects VALIDO. Pass 1 runs after the listing is inserted at the end of pass
			// 0 and expects OBSERVACIONES. Each pass validates the 4.0 and the 3.3 XML and reads
			// the status after each.
			for (int enLci = 0; enLci < 2; enLci++) {
				int estatus = enLci == 0 ? EstatusRegistro.VALIDO.getEstatus() : EstatusRegistro.OBSERVACIONES.getEstatus();
				// A fresh ResultadoValidacion per validation, so nothing from the previous one
				// carries over.
				ResultadoValidacion rv = validacion();
				// The 4.0 context adds the Pagos 2.0 complement to the stamp, so the payment XML
				// from the classpath unmarshals fully.
				rv.setComprobante40(pago(JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v40:" + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext()
						+ ":" + Complemento.PAGO_20.getJaxbContext()), "/cfdi/pago40.xml", Comprobante.class));
				new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.ValidacionXMLProveedorVersionPreviaBLImp().validaComprobante(rv, session);
				// tblregistroproveedor holds only registro 1, so the single value read is its
				// status; the message names the version.
				assertEquals(estatus, cuenta(session, "SELECT bckp_estatus FROM tblregistroproveedor"), "4.0");
				rv = validacion();
				// The 3.3 context pairs the 3.3 package with the stamp and the older payment
				// complement.
				rv.setComprobante(pago(JAXBContext.newInstance("com.obvivia.facturable.comprobantes.cfdi.v33:" + Complemento.TIMBRE_FISCAL_DIGITAL.getJaxbContext()
						+ ":" + Complemento.PAGO.getJaxbContext()), "/cfdi/pago33.xml", com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.class));
				new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.ValidacionXMLProveedorVersionPreviaBLImp().validaComprobante(rv, session);
				assertEquals(estatus, cuenta(session, "SELECT bckp_estatus FROM tblregistroproveedor"), "3.3");
				// a listed taxpayer of article 69-B, definitive
				BaseDatosCfd.ejecuta(session, "INSERT INTO obvivia_admin_test.tbllci (rfc, idTipoLCI) VALUES ('EKU9003173C9', 4)");
			}
		} finally {
			BaseDatosCfd.ejecuta(session, "DELETE FROM " + lci);
		}
	}

	/** The supplier XML read by the XML reader into registro 1 of company 1. */
	private static ResultadoValidacion validacion() {
		// Registro 1 of company 1 with status 1, read by the XML reader.
		ResultadoValidacion rv = new ResultadoValidacion();
		rv.setIdRegistro(1);
		rv.setEstatus(1);
		rv.setOriginal(new RequestRegistraGlobal().setIdEmpresa(1).setTipoOrigenDocumento(TipoOrigenDocumento.LECTOR_XML));
		return rv;
	}

	private <T> T pago(JAXBContext ctx, String xml, Class<T> tipo) throws Exception {
		// The XML is a classpath resource read through getClass, and the declared type picks the
		// JAXBElement's value type.
		return ctx.createUnmarshaller().unmarshal(new StreamSource(getClass().getResourceAsStream(xml)), tipo).getValue();
	}
}
