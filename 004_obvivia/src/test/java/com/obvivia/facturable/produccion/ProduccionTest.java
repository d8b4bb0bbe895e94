package com.obvivia.facturable.produccion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.produccion.bl.OrdenProduccionBl;
import com.obvivia.facturable.produccion.model.Bom;
import com.obvivia.facturable.produccion.model.ComponenteBom;
import com.obvivia.facturable.produccion.model.EstatusOrdenProduccion;
import com.obvivia.facturable.produccion.model.FiltroOrdenProduccion;
import com.obvivia.facturable.produccion.model.OrdenProduccion;
import com.obvivia.facturable.produccion.service.ProduccionService;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Bills of materials and production orders on a company database of the local MariaDB built from
 * db/inventory-empresa.sql.
 */
class ProduccionTest {

	/**
	 * The tables come from the script loaded below.
	 */
	static final String DB = "obvivia_inventario_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// The script runs over its own connection, closed by the try, after the session for the
		// same database is opened.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(ProduccionTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
	}

	private static ComponenteBom componente(int productoId, String cantidad) {
		ComponenteBom c = new ComponenteBom();
		c.setProductoId(productoId);
		// All components share supplier 7, a cost of 10 and no waste, so only product and quantity
		// differ.
		c.setProveedorId(7);
		c.setCantidad(new BigDecimal(cantidad));
		c.setCosto(BigDecimal.TEN);
		c.setMerma(BigDecimal.ZERO);
		return c;
	}

	private static Bom bom(int productoId, ComponenteBom... componentes) {
		Bom bom = new Bom();
		bom.setNombre("Mesa " + productoId);
		bom.setDescripcion("Lista de materiales");
		bom.setProductoId(productoId);
		// Each BOM yields one unit.
		bom.setCantidad(BigDecimal.ONE);
		// List.of rejects null elements and gives an unmodifiable list.
		bom.setComponentes(List.of(componentes));
		return bom;
	}

	@Test
	void listaDeMaterialesConSusComponentes() {
		ProduccionService service = ProduccionService.getInstance();
		ResultadoWS rw = service.saveBom(bom(501, componente(11, "4"), componente(12, "0.5")), session);
		assertTrue(rw.isSuccess());
		service.saveBom(bom(502, componente(13, "1")), session);

		Bom guardada = service.getBomById(rw.getValor(), session);
		assertEquals(501, guardada.getProductoId());
		assertEquals(2, guardada.getComponentes().size());
		// Components come back in the order saved, so index 1 is the 0.5 line.
		assertEquals(0, new BigDecimal("0.5").compareTo(guardada.getComponentes().get(1).getCantidad()));
		assertEquals(1, service.getBomsByProducto(501, session).size());
		// Product 0 returns every BOM: at least 501 and 502. Other tests may add more, hence >=.
		assertTrue(service.getBomsByProducto(0, session).size() >= 2);
		// An unknown id yields null rather than throwing.
		assertNull(service.getBomById(999999, session));

		// Saving it again replaces its components instead of adding to them.
		Bom editada = bom(501, componente(14, "2"));
		// The existing id makes this save an edit of the same BOM.
		editada.setId(guardada.getId());
		assertTrue(service.saveBom(editada, session).isSuccess());
		List<ComponenteBom> componentes = service.getBomById(guardada.getId(), session).getComponentes();
		assertEquals(1, componentes.size());
		assertEquals(14, componentes.get(0).getProductoId());
	}

	@Test
	void ordenDeProduccionDeUnaLista() {
		ResultadoWS bom = ProduccionService.getInstance().saveBom(bom(601, componente(21, "3")), session);
		OrdenProduccionBl bl = new OrdenProduccionBl();
		OrdenProduccion orden = new OrdenProduccion();
		orden.setFechaCreacion(LocalDateTime.of(2026, 3, 10, 9, 0));
		orden.setBomId(bom.getValor());
		orden.setCantidadOriginal(new BigDecimal("20"));
		ResultadoWS rw = bl.insert(orden, session);
		assertTrue(rw.isSuccess());

		OrdenProduccion leida = bl.getOrdenProduccionById(rw.getValor(), session);
		// A new order starts as BORRADOR with zero finished, though only the original quantity was
		// set.
		assertEquals(EstatusOrdenProduccion.BORRADOR, leida.getEstatus());
		assertEquals(0, BigDecimal.ZERO.compareTo(leida.getCantidadTerminada()));

		leida.setEstatus(EstatusOrdenProduccion.TERMINADA);
		leida.setFechaTermino(LocalDateTime.of(2026, 3, 12, 18, 0));
		// 18 of the 20 ordered were finished.
		leida.setCantidadTerminada(new BigDecimal("18"));
		assertTrue(bl.update(leida, session).isSuccess());

		FiltroOrdenProduccion filtro = new FiltroOrdenProduccion();
		filtro.setProductoId(601);
		filtro.setEstatus(EstatusOrdenProduccion.TERMINADA);
		// The March range contains the creation date of 10 March.
		filtro.setFechaCreacion(new RangoFechasVO(LocalDateTime.of(2026, 3, 1, 0, 0), LocalDateTime.of(2026, 3, 31, 23, 59)));
		List<OrdenProduccion> encontradas = bl.searchOrdenProduccion(filtro, session);
		assertEquals(1, encontradas.size());
		assertEquals(0, new BigDecimal("18").compareTo(encontradas.get(0).getCantidadTerminada()));

		// The April range leaves the order out.
		filtro.setFechaCreacion(new RangoFechasVO(LocalDateTime.of(2026, 4, 1, 0, 0), LocalDateTime.of(2026, 4, 30, 23, 59)));
		assertTrue(bl.searchOrdenProduccion(filtro, session).isEmpty());
	}
}
