/*
 * Tests the purchase-order approval flow on a company database in the local MariaDB. Setup builds
 * the database, adds a supplier, a product, role-3 members and an OC folio series, and saves a
 * two-level schema: user 7 above 1000, role 3 above 2000. Each test saves a one-line order through
 * OrdenCompraBLImp. It then reads the approval instance and the order status, and drives decisions
 * with autorizarDocumento. The shared session and database persist across tests, so the inbox
 * checks filter or count only what a single order can produce.
 */
package com.obvivia.facturable.approvals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.approvals.bls.ApprovalInstanceBlImp;
import com.obvivia.facturable.approvals.bls.ApprovalSchemaBlImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inventarios.InventariosTest;
import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Approval of purchase orders (Flujos.CREACION_ORDEN_DE_COMPRA): an order saved affected by
 * OrdenCompraBLImp.insert starts an instance of the flow's first schema, the approver set on the
 * level gets the request in the inbox, and OrdenCompraBLImp.autorizarDocumento applies the decision:
 * approving moves to the next level, which waits again when the order is above its amount too.
 */
class AprobacionOrdenCompraTest {

	/**
	 * A dedicated database name, so these rows do not mix with other test classes.
	 */
	static final String DB = "obvivia_aprobaciones_test";
	static final int APROBADOR = 7;
	/**
	 * Set in baseDeDatos; inserta, estatus and instancia all use it, so setup must run first.
	 */
	static DBSessionTO session;
	/**
	 * Static so the single class-level temp folder is shared by setup and all tests.
	 */
	@TempDir
	static Path folder;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(AprobacionOrdenCompraTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		// Users 8 and 9 are the role-3 members notified at the second level. Supplier 1 and
		// product 1 are the ids inserta uses.
		BaseDatosContable.ejecuta(DB, "INSERT INTO roles_usuario (rol_id, usuario_id) VALUES (3, 8), (3, 9)",
				"INSERT INTO tblproveedor (idProveedor, razonSocial, rfc, idEmpresa, activo) VALUES (1, 'Papelera', 'PAP010101AAA', 1, 1)",
				"INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Papelería')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (1, 1, 1, 1, 1, 1, 'Papel', 'P1', 1, 1)");
		// The order insert also produces a PDF, so a print format must exist before any order is
		// saved.
		InventariosTest.formatoDeImpresion(DB, session, folder);
		// Purchase orders take their folio from this OC series. Without it, insert would have no
		// series for the order type.
		FolioVO serie = new FolioVO();
		serie.setSerie("OC");
		serie.setTipoFolio(TipoFolio.ORDEN_COMPRA);
		serie.setIdRegimen(601);
		serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
		serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		serie.setMascaraFolio("");
		new FolioBLImp().insertFolio(serie, session);
		// Orders above 1000 wait for user 7; above 2000 the members of role 3 approve next.
		ApprovalSchema esquema = new ApprovalSchema(Flujos.CREACION_ORDEN_DE_COMPRA, new ApprovalNode(ApproverType.USER, new BigDecimal("1000"), List.of(APROBADOR)),
				new ApprovalNode(ApproverType.ROLE, new BigDecimal("2000"), List.of(3)));
		ResultadoWS rw = new ApprovalSchemaBlImp(Flujos.class).insert(esquema, session);
		// The message is shown only if the schema insert fails.
		assertEquals(1, rw.getResultado(), rw.getMensaje());
	}

	/**
	 * Copies the shared session's database location but swaps in another user id, so that user's
	 * inbox can be read.
	 */
	private static DBSessionTO sesion(int idUsuario) {
		DBSessionTO s = new DBSessionTO();
		s.setIdEmpresa(1);
		s.setIdUsuario(idUsuario);
		s.setDbDireccion(session.getDbDireccion());
		s.setDbNombre(DB);
		s.setDbUsuario("app");
		s.setDbPassword("app123");
		return s;
	}

	/**
	 * A purchase order of one line for the amount, saved affected by OrdenCompraBLImp as its screen
	 * saves it (with its PDF), which starts the approval of the flow's first schema.
	 */
	private static int inserta(String monto) {
		// Quantity one makes the order amount equal to monto. For example, "1500" gives an order
		// of 1500 compared against the 1000 and 2000 levels.
		MonedaTO peso = new MonedaTO();
		peso.setidMoneda(1);
		peso.setmoneda("MXN");
		peso.setsimbolo("$");
		ProductoCompra producto = new ProductoCompra();
		producto.setProductoId(1);
		producto.setMonedaCompra(peso);
		producto.setPrecioEquivalencia(new BigDecimal(monto));
		OrdenCompraPartidaTO partida = new OrdenCompraPartidaTO();
		partida.setProducto(producto);
		partida.setDescripcion("Papel");
		partida.setCantidadOriginal(BigDecimal.ONE);
		partida.setCantidad(BigDecimal.ONE);
		partida.setIdAlmacen(1);
		partida.setIdUnidadMedida(1);
		OrdenCompraTO orden = new OrdenCompraTO();
		orden.setIdProveedor(1);
		orden.setProveedor("Papelera");
		// Saving as AFECTADO is what starts the approval. The tests then see POR_AUTORIZAR while
		// an instance is running.
		orden.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		orden.setFecha(LocalDateTime.now());
		orden.setMoneda(peso);
		orden.setTipoCambio(BigDecimal.ONE);
		orden.addPartida(partida);
		ResultadoWS rw = new OrdenCompraBLImp().insert(orden, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		// The result's value is the new order's id.
		return rw.getValor();
	}

	private static EstatusDocumentoAdmin estatus(int idOrden) {
		return new OrdenCompraBLImp().getById(idOrden, session).getEstatus();
	}

	private static ApprovalInstance instancia(int idOrden) {
		return new ApprovalInstanceBlImp(Flujos.class).getByEntityId(idOrden, Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session);
	}

	@Test
	void ordenSobreElMontoEsperaAlAprobadorYSeAutoriza() {
		int id = inserta("1500");
		assertEquals(ApprovalStatus.EN_EJECUCION, instancia(id).getStatus());
		assertEquals(EstatusDocumentoAdmin.POR_AUTORIZAR, estatus(id));

		// User 7 gets requests from every order above 1000 in this class, so only this order's
		// messages are kept.
		List<FacturableInboxTO> bandeja = new FacturableInboxBLImp().getAllMensajes(false, sesion(APROBADOR)).stream().filter(m -> m.getEntityId() == id).toList();
		assertEquals(1, bandeja.size());
		assertEquals(TipoMensaje.APROBACION, bandeja.get(0).getTipo());
		assertEquals(Flujos.CREACION_ORDEN_DE_COMPRA.getId(), bandeja.get(0).getOperationType());
		// The request text includes the order's folio.
		assertTrue(bandeja.get(0).getMensaje().contains(new OrdenCompraBLImp().getById(id, session).getFolio()));

		// Not above the second level's amount: approved.
		new OrdenCompraBLImp().autorizarDocumento(id, true, session);
		// 1500 is not above the 2000 level, so one approval completes the instance and the order
		// returns to AFECTADO.
		assertEquals(ApprovalStatus.APROVADO, instancia(id).getStatus());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(id));
	}

	@Test
	void rechazoTerminaLaAprobacion() {
		// 2500 is above both levels. Rejecting at the first level ends the instance anyway, and
		// the order becomes RECHAZADO.
		int id = inserta("2500");
		new OrdenCompraBLImp().autorizarDocumento(id, false, session);
		assertEquals(ApprovalStatus.RECHAZADO, instancia(id).getStatus());
		assertEquals(EstatusDocumentoAdmin.RECHAZADO, estatus(id));
	}

	@Test
	void ordenIgualAlMontoNoRequiereAprobacion() {
		// 1000 is not above the first level's 1000, so the instance is approved at once and the
		// order stays AFECTADO.
		int id = inserta("1000");
		assertEquals(ApprovalStatus.APROVADO, instancia(id).getStatus());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(id));
	}

	@Test
	void instanciaConEsquemaNuevoApuntaAlEsquemaGuardado() {
		// This schema was never saved; inserting an instance for it must store the schema too.
		ApprovalSchema nuevo = new ApprovalSchema(Flujos.CREACION_REQUISICION, new ApprovalNode(ApproverType.USER, new BigDecimal("500"), List.of(APROBADOR)));
		ApprovalInstanceBlImp bl = new ApprovalInstanceBlImp(Flujos.class);
		ResultadoWS rw = bl.insert(new ApprovalInstance(nuevo, 1), session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		ApprovalInstance guardada = bl.getById(rw.getValor(), session);
		// A positive schema id shows the instance points to a stored schema row.
		assertTrue(guardada.getSchemaId() > 0);
		assertEquals(Flujos.CREACION_REQUISICION.getId(), guardada.getSchema().getImplementatorId());
	}

	@Test
	void aprobarPasaAlSiguienteNivelQueSeNotificaAlRol() {
		// 3000 is above both levels, so the first approval moves the instance to level 1, which is
		// zero-based and is the role node.
		int orden = inserta("3000");
		new OrdenCompraBLImp().autorizarDocumento(orden, true, session);
		assertEquals(ApprovalStatus.EN_EJECUCION, instancia(orden).getStatus());
		assertEquals(1, instancia(orden).getCurrentLevel());
		assertEquals(EstatusDocumentoAdmin.POR_AUTORIZAR, estatus(orden));
		// Unfiltered counts of 1 hold because this is the only test whose order reaches the role
		// level. 1500 stops at level 0, 2500 is rejected, and 1000 needs no approval.
		assertEquals(1, new FacturableInboxBLImp().getAllMensajes(false, sesion(8)).size());
		assertEquals(1, new FacturableInboxBLImp().getAllMensajes(false, sesion(9)).size());

		// The second approval clears the last level, so the instance is approved and the order
		// returns to AFECTADO.
		new OrdenCompraBLImp().autorizarDocumento(orden, true, session);
		assertEquals(ApprovalStatus.APROVADO, instancia(orden).getStatus());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(orden));
	}
}
