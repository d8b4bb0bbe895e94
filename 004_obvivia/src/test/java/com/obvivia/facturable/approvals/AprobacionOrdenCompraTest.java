package com.obvivia.facturable.approvals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.approvals.bls.ApprovalInstanceBlImp;
import com.obvivia.facturable.approvals.bls.ApprovalSchemaBlImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Approval of purchase orders (Flujos.CREACION_ORDEN_DE_COMPRA): an affected order starts an
 * instance of the flow's first schema as OrdenCompraBLImp does on insert, the approver set on the
 * level gets the request in the inbox, and OrdenCompraBLImp.autorizarDocumento applies the decision:
 * approving moves to the next level, which waits again when the order is above its amount too.
 */
class AprobacionOrdenCompraTest {

	static final String DB = "obvivia_aprobaciones_test";
	static final int APROBADOR = 7;
	static DBSessionTO session;
	static long idEsquema;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(AprobacionOrdenCompraTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblOrdenCompra (idOrdenCompra, idEmpresa, folio, idProveedor, proveedor, idEstatus, fecha, subtotal, total, idMoneda, tipoCambio) VALUES "
				+ "(1, 1, 'OC-1', 1, 'Papelera', 2, NOW(), 1500, 1500, 1, 1), (2, 1, 'OC-2', 1, 'Papelera', 2, NOW(), 2500, 2500, 1, 1), "
				+ "(3, 1, 'OC-3', 1, 'Papelera', 2, NOW(), 1000, 1000, 1, 1), (4, 1, 'OC-4', 1, 'Papelera', 2, NOW(), 3000, 3000, 1, 1)",
				"INSERT INTO roles_usuario (rol_id, usuario_id) VALUES (3, 8), (3, 9)");
		// One level: orders above 1000 wait for user 7.
		ApprovalSchema esquema = new ApprovalSchema(Flujos.CREACION_ORDEN_DE_COMPRA, new ApprovalNode(ApproverType.USER, new BigDecimal("1000"), List.of(APROBADOR)));
		ResultadoWS rw = new ApprovalSchemaBlImp(Flujos.class).insert(esquema, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		idEsquema = new ApprovalSchemaBlImp(Flujos.class).getSchemas(Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session).get(0).getId();
	}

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

	private static ApprovalInstance inicia(int idOrden) {
		return new ApprovalEngine(Flujos.class).createInstance(idEsquema, idOrden, session);
	}

	private static EstatusDocumentoAdmin estatus(int idOrden) {
		return new OrdenCompraBLImp().getById(idOrden, session).getEstatus();
	}

	private static ApprovalInstance instancia(int idOrden) {
		return new ApprovalInstanceBlImp(Flujos.class).getByEntityId(idOrden, Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session);
	}

	@Test
	void ordenSobreElMontoEsperaAlAprobadorYSeAutoriza() {
		ApprovalInstance instancia = inicia(1);
		assertEquals(ApprovalStatus.EN_EJECUCION, instancia.getStatus());
		assertEquals(EstatusDocumentoAdmin.POR_AUTORIZAR, estatus(1));

		List<FacturableInboxTO> bandeja = new FacturableInboxBLImp().getAllMensajes(false, sesion(APROBADOR));
		assertEquals(1, bandeja.size());
		assertEquals(TipoMensaje.APROBACION, bandeja.get(0).getTipo());
		assertEquals(1, bandeja.get(0).getEntityId());
		assertEquals(Flujos.CREACION_ORDEN_DE_COMPRA.getId(), bandeja.get(0).getOperationType());
		assertTrue(bandeja.get(0).getMensaje().contains("OC-1"));

		new OrdenCompraBLImp().autorizarDocumento(1, true, session);
		assertEquals(ApprovalStatus.APROVADO, instancia(1).getStatus());
		assertEquals(1, instancia(1).getCurrentLevel());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(1));
	}

	@Test
	void rechazoTerminaLaAprobacion() {
		inicia(2);
		new OrdenCompraBLImp().autorizarDocumento(2, false, session);
		assertEquals(ApprovalStatus.RECHAZADO, instancia(2).getStatus());
		assertEquals(EstatusDocumentoAdmin.RECHAZADO, estatus(2));
	}

	@Test
	void ordenIgualAlMontoNoRequiereAprobacion() {
		assertEquals(ApprovalStatus.APROVADO, inicia(3).getStatus());
		assertEquals(ApprovalStatus.APROVADO, instancia(3).getStatus());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(3));
	}

	@Test
	void aprobarPasaAlSiguienteNivelQueSeNotificaAlRol() {
		// Above 1000 user 6 approves; above 2000 the members of role 3 approve next.
		ApprovalSchema dosNiveles = new ApprovalSchema(Flujos.CREACION_ORDEN_DE_COMPRA, new ApprovalNode(ApproverType.USER, new BigDecimal("1000"), List.of(6)),
				new ApprovalNode(ApproverType.ROLE, new BigDecimal("2000"), List.of(3)));
		new ApprovalSchemaBlImp(Flujos.class).insert(dosNiveles, session);
		long id = new ApprovalSchemaBlImp(Flujos.class).getSchemas(Flujos.CREACION_ORDEN_DE_COMPRA.getId(), session).stream()
				.filter(x -> x.getNodes().size() == 2).findFirst().get().getId();
		new ApprovalEngine(Flujos.class).createInstance(id, 4, session);
		assertEquals(1, new FacturableInboxBLImp().getAllMensajes(false, sesion(6)).size());

		new OrdenCompraBLImp().autorizarDocumento(4, true, session);
		assertEquals(ApprovalStatus.EN_EJECUCION, instancia(4).getStatus());
		assertEquals(1, instancia(4).getCurrentLevel());
		assertEquals(EstatusDocumentoAdmin.POR_AUTORIZAR, estatus(4));
		assertEquals(1, new FacturableInboxBLImp().getAllMensajes(false, sesion(8)).size());
		assertEquals(1, new FacturableInboxBLImp().getAllMensajes(false, sesion(9)).size());

		new OrdenCompraBLImp().autorizarDocumento(4, true, session);
		assertEquals(ApprovalStatus.APROVADO, instancia(4).getStatus());
		assertEquals(EstatusDocumentoAdmin.AFECTADO, estatus(4));
	}
}
