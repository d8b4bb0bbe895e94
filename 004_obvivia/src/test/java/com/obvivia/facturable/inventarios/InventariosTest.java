package com.obvivia.facturable.inventarios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Warehouses, and the stock of a product per warehouse as entries, exits and transfers move it,
 * valued at average cost, on a company database of the local MariaDB built from
 * db/inventory-empresa.sql.
 */
class InventariosTest {

	static final String DB = "obvivia_existencias_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(InventariosTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		// Average cost (PP) valuation.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('tipoValuacionInventario', '2', 1)");
	}

	private static BigDecimal stock(int idProducto, int idAlmacen) {
		return new ExistenciaBLImp().getExistenciaTotalByIdProductoAndIdAlmacen(idProducto, idAlmacen, session).getStock();
	}

	private static EntradaMercanciasPartidaTO entrada(int idProducto, int idAlmacen, String cantidad, String precio) {
		EntradaMercanciasPartidaTO p = new EntradaMercanciasPartidaTO();
		p.setIdProducto(idProducto);
		p.setIdAlmacenEntrada(idAlmacen);
		p.setCantidad(new BigDecimal(cantidad));
		p.setPrecioEntrada(new BigDecimal(precio));
		return p;
	}

	@Test
	void almacenFisicoConSuAlmacenDeTraspaso() {
		AlmacenBLImp bl = new AlmacenBLImp();
		AlmacenTO almacen = new AlmacenTO("Central");
		almacen.setCodigo("A1");
		almacen.setTipo(TipoAlmacen.ALMACEN_FISICO);
		ResultadoWS rw = bl.insert(almacen, session);
		assertTrue(rw.isSuccess());

		assertEquals("Central", bl.getById(rw.getValor(), session).getNombre());
		AlmacenTO traspaso = bl.getAlmacenTransito(rw.getValor(), session);
		assertEquals(TipoAlmacen.ALMACEN_TRASPASO, traspaso.getTipo());
		assertEquals(TipoAlmacen.ALMACEN_TRASPASO.getSerie() + "A1", traspaso.getCodigo());
		assertEquals(rw.getValor(), traspaso.getIdAlmacenRelacionado().intValue());
	}

	@Test
	void entradaARecibirValuaACostoPromedio() {
		ExistenciaBLImp bl = new ExistenciaBLImp();
		bl.actualizar(1, LocalDateTime.of(2026, 5, 1, 10, 0), List.of(entrada(700, 1, "10", "10")), session);
		ResultadoWS rw = bl.actualizar(2, LocalDateTime.of(2026, 5, 2, 10, 0), List.of(entrada(700, 1, "10", "20")), session);

		// (10 x 10 + 10 x 20) / 20 = 15, and every lot of the product in the warehouse carries it.
		assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) ((HashMap<?, ?>) rw.getTransportObject()).get("nuevoCosto")));
		assertEquals(0, new BigDecimal("15").compareTo(bl.getCostoPromedioPartida(1, 700, session)));
		assertEquals(0, new BigDecimal("20").compareTo(stock(700, 1)));

		SalidaMercanciasPartidaTO salida = new SalidaMercanciasPartidaTO();
		salida.setIdProducto(700);
		salida.setIdAlmacenSalida(1);
		salida.setCantidad(new BigDecimal("12"));
		bl.actualizar(3, LocalDateTime.of(2026, 5, 3, 10, 0), List.of(salida), session);
		assertEquals(0, new BigDecimal("8").compareTo(stock(700, 1)));
	}

	@Test
	void traspasoNoCuentaDosVecesLaExistencia() {
		ExistenciaBLImp bl = new ExistenciaBLImp();
		bl.actualizar(4, LocalDateTime.of(2026, 6, 1, 10, 0), List.of(entrada(800, 1, "10", "5")), session);

		SolicitudTraspasoPartidaTO traspaso = new SolicitudTraspasoPartidaTO();
		traspaso.setIdProducto(800);
		traspaso.setIdAlmacenSalida(1);
		traspaso.setIdAlmacenEntrada(2);
		traspaso.setCantidad(new BigDecimal("4"));
		traspaso.setPrecioEntrada(new BigDecimal("5"));
		bl.actualizar(5, LocalDateTime.of(2026, 6, 2, 10, 0), List.of(traspaso), session);

		assertEquals(0, new BigDecimal("6").compareTo(stock(800, 1)));
		assertEquals(0, new BigDecimal("4").compareTo(stock(800, 2)));
	}
}
