/*
 * Runs against the administration database prepared by BaseDatosContable.administracion(). Rows of
 * client 9202 and of the two test distributor RFCs are deleted both before and after the tests, so
 * the empty-list check at the start holds on a rerun. One test registers a firm through
 * LocalAdminService and lists it, the other inserts two distributors directly and searches for one
 * by name.
 */
package com.obvivia.facturable.distribuidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.admin.blImp.DistribuidorBLImp;
import com.obvivia.facturable.admin.to.DistribuidorTO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.distribuidor.ui.services.LocalAdminService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Distributor functions through the local administration service: an accounting firm registered
 * for a client of the distributor is listed as that client's firm.
 */
class DistribuidorTest {

	/**
	 * Client id used only to scope this test's rows in tbldespacho.
	 */
	static final int CLIENTE = 9202;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		BaseDatosContable.administracion();
		// Cleans first, so rows left by an earlier run cannot break the initial empty check.
		limpia();
	}

	@AfterAll
	static void limpia() throws Exception {
		// Deletes by this client and by the two RFCs only, leaving any other admin data in place.
		BaseDatosContable.ejecuta(BaseDatosContable.ADMIN, "DELETE FROM tbldespacho WHERE idCliente = " + CLIENTE,
				"DELETE FROM tblDistribuidor WHERE RFC IN ('DBN010101AB1', 'DBS010101AB2')");
	}

	@Test
	void despachoDelCliente() {
		LocalAdminService service = new LocalAdminService();
		assertTrue(service.getDespachosByCliente(CLIENTE).isEmpty());

		DespachoTO despacho = new DespachoTO();
		despacho.setIdCliente(CLIENTE);
		despacho.setRfc("DDI010101AB2");
		despacho.setRazonSocial("Despacho del Distribuidor");
		despacho.setEmail("contador@distribuidor.test");
		despacho.setNumeroEmpresas(3);
		despacho.setNumeroContadores(2);
		// A resultado of 1 marks success; the RFC and company count are then checked through the
		// listing.
		ResultadoWS alta = service.insertDespacho(despacho);
		assertEquals(1, alta.getResultado(), alta.getMensaje());

		List<DespachoTO> despachos = service.getDespachosByCliente(CLIENTE);
		assertEquals(1, despachos.size());
		assertEquals("DDI010101AB2", despachos.get(0).getRfc());
		assertEquals(3, despachos.get(0).getNumeroEmpresas());
	}

	@Test
	void distribuidoresPorBusqueda() throws Exception {
		BaseDatosContable.ejecuta(BaseDatosContable.ADMIN,
				"INSERT INTO tblDistribuidor (RFC, RazonSocial) VALUES ('DBN010101AB1', 'Distribuidora Busqueda Norte')",
				"INSERT INTO tblDistribuidor (RFC, RazonSocial) VALUES ('DBS010101AB2', 'Distribuidora Busqueda Sur')");

		DistribuidorTO filtro = new DistribuidorTO();
		filtro.setIdDistribuidor(0);
		filtro.setRazonSocial("Distribuidora Busqueda Norte");
		// The name narrows the search to one distributor while rfc is "%"; the test expects only
		// the Norte row back.
		filtro.setRfc("%");
		List<DistribuidorTO> distribuidores = new DistribuidorBLImp().getDistribuidoresBySearch(filtro);
		assertEquals(1, distribuidores.size());
		assertEquals("DBN010101AB1", distribuidores.get(0).getRfc());
	}
}
