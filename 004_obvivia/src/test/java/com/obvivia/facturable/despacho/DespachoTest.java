package com.obvivia.facturable.despacho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.despacho.daoImp.DespachoDAOImp;
import com.obvivia.facturable.despacho.daoImp.EmpresaDespachoDAOImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.empresa.enums.EstatusEmpresaDespacho;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An accounting firm (despacho) in the administration database and its relation with a client
 * company: the invitation, its acceptance with the fiscal years the firm may work on, and the
 * rejection that leaves the company without an active firm.
 */
class DespachoTest {

	/**
	 * Cleanup deletes by this company id and by the firm's RFC, so neither may be reused by
	 * another test on the admin database.
	 */
	static final int EMPRESA = 9101;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		BaseDatosContable.administracion();
		// Cleanup runs before the tests as well as after, so rows left by an interrupted run are
		// removed before the inserts.
		limpia();
	}

	@AfterAll
	static void limpia() throws Exception {
		BaseDatosContable.ejecuta(BaseDatosContable.ADMIN, "DELETE FROM tblempresadespacho WHERE idEmpresa = " + EMPRESA,
				"DELETE FROM tbldespacho WHERE RFC = 'DCO010101AB1'");
	}

	/**
	 * A relation starts as a sent invitation with no fiscal years; only acceptance fills them in.
	 */
	private static int relacion(int idDespacho) {
		EmpresaDespachoTO relacion = new EmpresaDespachoTO();
		relacion.setIdEmpresa(EMPRESA);
		relacion.setIdDespacho(idDespacho);
		relacion.setEjercicios("");
		relacion.setEstatus(EstatusEmpresaDespacho.AVISO_ENVIADO.getEstatus());
		ResultadoWS rw = new EmpresaDespachoDAOImp().insert(relacion);
		assertEquals(1, rw.getResultado());
		return rw.getValor();
	}

	@Test
	void despachoYRelacionConLaEmpresa() {
		DespachoTO despacho = new DespachoTO();
		despacho.setIdCliente(0);
		despacho.setRfc("DCO010101AB1");
		despacho.setRazonSocial("Despacho Contable");
		despacho.setEmail("contador@despacho.test");
		despacho.setNumeroEmpresas(0);
		despacho.setNumeroContadores(0);
		DespachoDAOImp despachos = new DespachoDAOImp();
		ResultadoWS alta = despachos.insert(despacho);
		assertEquals(1, alta.getResultado());
		int idDespacho = alta.getValor();
		assertTrue(despachos.existeDespachoByRfc("DCO010101AB1"));
		assertEquals(idDespacho, despachos.getDespachoByRFC("DCO010101AB1").getIdDespacho());

		EmpresaDespachoDAOImp relaciones = new EmpresaDespachoDAOImp();
		int invitacion = relacion(idDespacho);
		// The invitation sits in AVISO_ENVIADO, and that status does not count as active.
		assertNull(relaciones.getRelacionUnicaActiva(EMPRESA), "an invitation is not an active relation yet");

		// Acceptance stores the years exactly as the string given, and they read back unchanged.
		assertEquals(1, relaciones.aceptarRelacion(invitacion, 7, "2023,2024", true).getResultado());
		assertNotNull(relaciones.getRelacionUnicaActiva(EMPRESA));
		assertEquals("2023,2024", relaciones.getEjerciciosPermitidosPorEmpresa(idDespacho, EMPRESA));
		assertEquals(EstatusEmpresaDespacho.RELACION_ACEPTADA, relaciones.getEstatusByEmpresaDespacho(invitacion));

		// After rejection, both the active relation and the allowed years read as null.
		assertEquals(1, relaciones.rechazarRelacion(invitacion, 7).getResultado());
		assertNull(relaciones.getRelacionUnicaActiva(EMPRESA));
		assertNull(relaciones.getEjerciciosPermitidosPorEmpresa(idDespacho, EMPRESA));
	}

	@Test
	void configuracionSinRelacionesNiEjerciciosSeLeeDeVuelta() {
		// A default VO keeps its null lists through the round trip; they do not come back as empty
		// lists.
		String json = SerializerHelper.serializeSimple(new ConfiguracionEmpresaDespachoVO());
		ConfiguracionEmpresaDespachoVO leida = SerializerHelper.desearlizeSimple(json, ConfiguracionEmpresaDespachoVO.class);
		assertNull(leida.getRelacionesEnviadas());
		assertNull(leida.getEjercicios());
	}
}
