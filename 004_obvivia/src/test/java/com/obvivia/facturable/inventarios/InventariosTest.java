/*
 * Integration tests that build one company database, then drive the inventory business and data
 * classes against it. They check stock, average cost, reorder figures, document statuses and
 * generated PDFs as read back from that database. baseDeDatos runs once before any test: it loads
 * the schema script, seeds configuration, a warehouse, a supplier, a currency, products and folio
 * series, and fills the static session every test shares. Helpers such as stock, entrada and
 * contado build the inputs and readings the tests reuse. No test resets state, so rows and session
 * changes made by one test stay visible to the others.
 */
package com.obvivia.facturable.inventarios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.fservices.helpers.InventarioHelper;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.inventarios.blimp.ConteoBLImp;
import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.blimp.ReciboMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.ReevaluacionBLImp;
import com.obvivia.facturable.inventarios.blimp.ReordenBLImp;
import com.obvivia.facturable.inventarios.blimp.RequisicionBLImp;
import com.obvivia.facturable.inventarios.blimp.RequisicionPartidaBLImp;
import com.obvivia.facturable.inventarios.blimp.SolicitudTraspasoPartidaBLImp;
import com.obvivia.facturable.inventarios.blimp.reordenes.ReordenService;
import com.obvivia.facturable.inventarios.daoimp.ReevaluacionDAOImp;
import com.obvivia.facturable.inventarios.daoimp.ReevaluacionPartidaDAOImp;
import com.obvivia.facturable.inventarios.daoimp.RequisicionDAOImp;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.daoimp.AlmacenDAOImp;
import com.obvivia.facturable.inventarios.daoimp.ExistenciaMensualDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Warehouses, and the stock of a product per warehouse as entries, exits and transfers move it,
 * valued at average cost, on a company database of the local MariaDB built from
 * db/inventory-empresa.sql.
 */
public class InventariosTest {

	/**
	 * Database name used both for the JDBC URL in baseDeDatos and for every BaseDatosContable
	 * call, so all seeding and all business calls hit the same schema.
	 */
	static final String DB = "obvivia_existencias_test";
	/**
	 * Filled once in baseDeDatos and shared by all tests; formatoDeImpresion sets its local and
	 * remote folders, and those values stay on it for any test that runs afterwards.
	 */
	static DBSessionTO session;

	/**
	 * Order matters here: the session is obtained, the schema script is run over a direct
	 * connection, seed rows are inserted, and only then are folio series written through the
	 * business layer with that session.
	 */
	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// The connection exists only to run the schema script and is closed by try-with-resources
		// as soon as the script finishes; later work goes through the session and
		// BaseDatosContable.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			// The script is read from the classpath as UTF-8 so accented names in it load intact;
			// if the resource is missing, getResourceAsStream yields null and the
			// InputStreamReader constructor throws before anything runs.
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(InventariosTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		// Average cost (PP) valuation.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('tipoValuacionInventario', '2', 1)",
				"INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (1, 'General', 'G', 1)",
				"INSERT INTO tblproveedor (idProveedor, razonSocial, rfc, idEmpresa, activo) VALUES (5, 'Aceros del Norte', 'ANO010101AAA', 1, 1)",
				"INSERT INTO tblmoneda (idMoneda, moneda, descripcion, decimales, Activo) VALUES (1, 'MXN', 'Peso mexicano', 2, 1)",
				"INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (900, 1, 1, 1, 1, 1, 'Perfil', 'P1', 5, 1), (901, 1, 1, 1, 1, 1, 'Ángulo', 'A1', 5, 1), (950, 1, 1, 1, 1, 1, 'Lámina', 'L1', 8, 1), (960, 1, 1, 1, 1, 1, 'Tornillo', 'T1', 1, 1), (961, 1, 1, 1, 1, 1, 'Tuerca', 'T2', 1, 1)",
				"INSERT INTO tblproveedorproducto (idProducto, idProveedor, diasEntrega, pdefault) VALUES (950, 5, 3, 1), (960, 5, 5, 1), (961, 5, 5, 1)");
		// One numeric series with annual restart and an empty mask is created for each of the six
		// listed document types, all under regime 601.
		FolioBLImp folios = new FolioBLImp();
		for (TipoFolio tipo : new TipoFolio[] { TipoFolio.REEVALUACION, TipoFolio.REQUISICION, TipoFolio.ORDEN_COMPRA, TipoFolio.RECIBO_MERCANCIAS, TipoFolio.ENTRADA_MERCANCIAS, TipoFolio.SALIDA_MERCANCIAS }) {
			// Types other than entries and exits take the first three letters of their enum name
			// as series, for example REQUISICION gives REQ, which matches the folio REQ9002
			// inserted directly in requisicionDeOtraEmpresaNoSeLee.
			FolioVO serie = new FolioVO();
			// Entry and exit folios are stored as numbers once their EM/SM series is taken off.
			serie.setSerie(tipo == TipoFolio.ENTRADA_MERCANCIAS ? "EM" : tipo == TipoFolio.SALIDA_MERCANCIAS ? "SM" : tipo.name().substring(0, 3));
			serie.setTipoFolio(tipo);
			serie.setIdRegimen(601);
			serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
			serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
			serie.setMascaraFolio("");
			folios.insertFolio(serie, session);
		}
	}

	/**
	 * Total stock of one product in one warehouse, product first and warehouse second. Tests
	 * compare the result with compareTo so that 10 and 10.00 count as equal.
	 */
	private static BigDecimal stock(int idProducto, int idAlmacen) {
		return new ExistenciaBLImp().getExistenciaTotalByIdProductoAndIdAlmacen(idProducto, idAlmacen, session).getStock();
	}

	/**
	 * Builds an entry line of one product into one warehouse. Quantity and unit price come as
	 * strings so each BigDecimal holds the exact decimal written in the test.
	 */
	private static EntradaMercanciasPartidaTO entrada(int idProducto, int idAlmacen, String cantidad, String precio) {
		EntradaMercanciasPartidaTO p = new EntradaMercanciasPartidaTO();
		p.setIdProducto(idProducto);
		p.setIdAlmacenEntrada(idAlmacen);
		p.setCantidad(new BigDecimal(cantidad));
		p.setPrecioEntrada(new BigDecimal(precio));
		return p;
	}

	/**
	 * Inserting a physical warehouse is expected to also create its transfer warehouse, linked
	 * back to it through idAlmacenRelacionado.
	 */
	@Test
	void almacenFisicoConSuAlmacenDeTraspaso() {
		AlmacenBLImp bl = new AlmacenBLImp();
		AlmacenTO almacen = new AlmacenTO("Central");
		almacen.setCodigo("A1");
		almacen.setTipo(TipoAlmacen.ALMACEN_FISICO);
		// On success, getValor carries the new warehouse's id, which the later lookups use.
		ResultadoWS rw = bl.insert(almacen, session);
		assertTrue(rw.isSuccess());

		assertEquals("Central", bl.getById(rw.getValor(), session).getNombre());
		AlmacenTO traspaso = bl.getAlmacenTransito(rw.getValor(), session);
		assertEquals(TipoAlmacen.ALMACEN_TRASPASO, traspaso.getTipo());
		// The transfer warehouse's code is the ALMACEN_TRASPASO series followed by the physical
		// code, so code A1 becomes that series plus "A1".
		assertEquals(TipoAlmacen.ALMACEN_TRASPASO.getSerie() + "A1", traspaso.getCodigo());
		assertEquals(rw.getValor(), traspaso.getIdAlmacenRelacionado().intValue());
	}

	/**
	 * Two entries of 10 units at prices 10 and 20 should leave 20 units at average cost 15; an
	 * exit of 12 then leaves 8.
	 */
	@Test
	void entradaARecibirValuaACostoPromedio() {
		ExistenciaBLImp bl = new ExistenciaBLImp();
		// Each actualizar call in this class passes a different first number, 1 through 10, so the
		// movements of different tests stay apart.
		bl.actualizar(1, LocalDateTime.of(2026, 5, 1, 10, 0), List.of(entrada(700, 1, "10", "10")), session);
		// Only the second entry's result is kept, because its transport object is the map holding
		// the recalculated cost under nuevoCosto.
		ResultadoWS rw = bl.actualizar(2, LocalDateTime.of(2026, 5, 2, 10, 0), List.of(entrada(700, 1, "10", "20")), session);

		// (10 x 10 + 10 x 20) / 20 = 15, and every lot of the product in the warehouse carries it.
		assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) ((HashMap<?, ?>) rw.getTransportObject()).get("nuevoCosto")));
		// getCostoPromedioPartida takes the warehouse first and the product second, the reverse of
		// the stock helper.
		assertEquals(0, new BigDecimal("15").compareTo(bl.getCostoPromedioPartida(1, 700, session)));
		assertEquals(0, new BigDecimal("20").compareTo(stock(700, 1)));

		// The exit line carries no price; only its quantity of 12 is expected to change the stock,
		// 20 - 12 = 8.
		SalidaMercanciasPartidaTO salida = new SalidaMercanciasPartidaTO();
		salida.setIdProducto(700);
		salida.setIdAlmacenSalida(1);
		salida.setCantidad(new BigDecimal("12"));
		bl.actualizar(3, LocalDateTime.of(2026, 5, 3, 10, 0), List.of(salida), session);
		assertEquals(0, new BigDecimal("8").compareTo(stock(700, 1)));
	}

	/**
	 * After 10 units enter warehouse 1, a transfer of 4 to warehouse 2 should leave 6 and 4, a
	 * total of 10 and not 14.
	 */
	@Test
	void traspasoNoCuentaDosVecesLaExistencia() {
		ExistenciaBLImp bl = new ExistenciaBLImp();
		bl.actualizar(4, LocalDateTime.of(2026, 6, 1, 10, 0), List.of(entrada(800, 1, "10", "5")), session);

		SolicitudTraspasoPartidaTO traspaso = new SolicitudTraspasoPartidaTO();
		traspaso.setIdProducto(800);
		traspaso.setIdAlmacenSalida(1);
		traspaso.setIdAlmacenEntrada(2);
		traspaso.setCantidad(new BigDecimal("4"));
		// The transfer's entry price is set to 5, the same as the original entry price, so the
		// moved units keep their cost.
		traspaso.setPrecioEntrada(new BigDecimal("5"));
		bl.actualizar(5, LocalDateTime.of(2026, 6, 2, 10, 0), List.of(traspaso), session);

		assertEquals(0, new BigDecimal("6").compareTo(stock(800, 1)));
		assertEquals(0, new BigDecimal("4").compareTo(stock(800, 2)));
	}

	/**
	 * Warehouse 30 holds no stock but is named by a branch row through idAlmacen, and the
	 * pre-delete check is expected to refuse it for that reason alone.
	 */
	@Test
	void almacenDeUnaSucursalSinExistenciasNoSeBorra() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (30, 'Mostrador', 'M', 1)",
				"INSERT INTO tblsucursal (IdEmpresa, Sucursal, idAlmacen) VALUES (1, 'Centro', 30)");
		assertFalse(new AlmacenDAOImp().validacionPrevioBorrado(30, session).isSuccess());
	}

	/**
	 * Covers two reads: a stock report filtered with no cut date, and the stock of a kit when one
	 * of its components has never been entered.
	 */
	@Test
	void existenciasSinFechaDeCorteYKitSinUnComponente() throws Exception {
		// Kit 980 takes one 981 and one 982; only 981 is in stock, so no kit can be assembled.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (970, 1, 1, 1, 1, 1, 'Placa', 'PL1', 5, 1), (980, 1, 1, 1, 1, 1, 'Juego', 'J1', 2, 1)",
				"INSERT INTO tblproductorelacionado (idProducto, cantidad, idProductoDetalle) VALUES (980, 1, 981), (980, 1, 982)");
		// Products 970 and 981 enter warehouse 1, while 982 never does, so the kit stock read
		// below should come out as zero.
		new ExistenciaBLImp().actualizar(9, LocalDateTime.of(2026, 7, 9, 10, 0), List.of(entrada(970, 1, "6", "5"), entrada(981, 1, "4", "1")), session);

		// With no cut date, as the stock check before deleting a product asks for it.
		FiltroExistenciasVO filtro = new FiltroExistenciasVO();
		// Only warehouse and product are set on the filter, so the report has to work with its
		// date left empty and should return the single row of 6 units.
		filtro.setIdAlmacen(1);
		filtro.setIdProducto(970);
		List<ResultadoReporteExistenciasVO> filas = new ExistenciaBLImp().getExistenciasByFiltro(filtro, session);
		assertEquals(1, filas.size());
		assertEquals(0, new BigDecimal("6").compareTo(filas.get(0).getStock()));
		// The list form of the total-stock lookup returns a map keyed by product id, so the kit's
		// entry is read with get(980).
		assertEquals(0, BigDecimal.ZERO.compareTo(new ExistenciaBLImp().getExistenciaTotalByIdProductoAndIdAlmacen(List.of(980), 1, session).get(980).getStock()));
	}

	/**
	 * Monthly closing quantities are stored per exercise id, and the year is reached through
	 * tblEjercicio: exercise 920 is the year 2020 and 921 is 2021.
	 */
	@Test
	void existenciaMensualAnteriorEsLaDelUltimoMes() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblEjercicio (idEjercicio, Ejercicio, idEmpresa) VALUES (920, 2020, 1), (921, 2021, 1)",
				"INSERT INTO tblexistenciasmensuales (IdEjercicio, Mes, IdAlmacen, IdProducto, Cantidad, idEmpresa) VALUES (920, 12, 1, 990, 4, 1), (921, 2, 1, 990, 7, 1)");
		// Asking for the stock before March 2021 should pick the February 2021 row with 7 units
		// over the December 2020 row with 4. The result is keyed "warehouse,product", here
		// "1,990".
		ExistenciaMensualTO filtro = new ExistenciaMensualTO();
		filtro.setAnio(2021);
		filtro.setMes(3);
		filtro.setIdAlmacen(1);
		filtro.setIdProducto(990);
		// Before March 2021 the latest month is February 2021, not December 2020.
		assertEquals(0, new BigDecimal("7").compareTo(new ExistenciaMensualDAOImp().getExistenciasAntesDe(filtro, session).get("1,990")));
	}

	/**
	 * Builds a count line for warehouse 1, unit 1 and price 5, holding the theoretical quantity
	 * the system expects and the counted quantity found.
	 */
	private static ConteoPartidaTO contado(int idProducto, String teorica, String contada) {
		ConteoPartidaTO p = new ConteoPartidaTO();
		p.setIdProducto(idProducto);
		p.setIdAlmacen(1);
		p.setIdUnidadMedida(1);
		p.setPrecio(new BigDecimal("5"));
		p.setCantidadTeorica(new BigDecimal(teorica));
		p.setCantidadConteo(new BigDecimal(contada));
		return p;
	}

	/**
	 * Product 900 has 10 in stock and is counted at 7, so it should be adjusted down by 3. Product
	 * 901 was never entered and is counted at 3, so it should be adjusted up by 3. Affecting the
	 * count should then move it to ASIGNADA.
	 */
	@Test
	void conteoAfectadoAjustaLaExistencia() {
		new ExistenciaBLImp().actualizar(6, LocalDateTime.of(2026, 7, 1, 10, 0), List.of(entrada(900, 1, "10", "5")), session);
		ConteoTO conteo = new ConteoTO();
		conteo.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		conteo.setFecha(LocalDateTime.of(2026, 7, 2, 0, 0));
		conteo.setReferencia("Captura");
		conteo.setPartidas(List.of(contado(900, "10", "7"), contado(901, "0", "3")));
		ConteoBLImp bl = new ConteoBLImp();
		// The count is saved as a draft first; afectarConteo is then given the copy reloaded by
		// getById rather than the object built here.
		int id = bl.insert(conteo, session).getValor();

		assertTrue(bl.afectarConteo(bl.getById(id, session), session).isSuccess());
		assertEquals(0, new BigDecimal("7").compareTo(stock(900, 1)));
		assertEquals(0, new BigDecimal("3").compareTo(stock(901, 1)));
		assertEquals(EstatusDocumentoAdmin.ASIGNADA, bl.getById(id, session).getEstatus());
	}

	/**
	 * A delivery note with one inventory product line and one free-text line should discount only
	 * the product line: 10 - 4 = 6, and the line with no product must not stop the process.
	 */
	@Test
	void salidaPorRemisionConPartidaSinProducto() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (975, 1, 1, 1, 1, 1, 'Varilla', 'V1', 5, 1)");
		new ExistenciaBLImp().actualizar(10, LocalDateTime.of(2026, 7, 6, 10, 0), List.of(entrada(975, 1, "10", "5")), session);
		RemisionConceptoTO vendida = new RemisionConceptoTO();
		// The sold line's product is built through the ProductoVentaVO builder, with inventariable
		// set to true and id 975, so it is a line that moves stock.
		vendida.setProducto(new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(975).setInventariable(true).build(null));
		vendida.setCantidad(new BigDecimal("4"));
		// A free-text line, such as freight, carries no product.
		RemisionConceptoTO flete = new RemisionConceptoTO();
		flete.setDescripcion("Flete");
		flete.setCantidad(BigDecimal.ONE);
		RemisionTO remision = new RemisionTO();
		remision.getPartidas().addAll(List.of(vendida, flete));

		new InventarioHelper().descuentaInventario(remision, 1, "R1", false, 1, session);
		assertEquals(0, new BigDecimal("6").compareTo(stock(975, 1)));
	}

	/**
	 * Deserialising a delivery note from JSON with Jackson should keep idOperador and
	 * idDireccionEntrega; estatus arrives as the constant's name.
	 */
	@Test
	void remisionLeidaDeSuJsonConservaOperadorYDireccion() throws Exception {
		RemisionTO remision = new ObjectMapper().readValue("{\"estatus\":\"AFECTADO\",\"idOperador\":7,\"idDireccionEntrega\":3}", RemisionTO.class);
		assertEquals(7, remision.getIdOperador());
		assertEquals(3, remision.getIdDireccionEntrega());
	}

	/**
	 * A revaluation saved directly with AFECTADO status should apply its new cost at once,
	 * changing the average cost of product 910 in warehouse 1 from 10 to 12.5.
	 */
	@Test
	void reevaluacionAfectadaCambiaElCosto() {
		ExistenciaBLImp existencias = new ExistenciaBLImp();
		existencias.actualizar(7, LocalDateTime.of(2026, 7, 3, 10, 0), List.of(entrada(910, 1, "4", "10")), session);
		ReevaluacionPartidaTO partida = new ReevaluacionPartidaTO();
		partida.setIdProducto(910);
		partida.setIdAlmacen(1);
		// The current cost is set to 10, the price of the 4 units entered just above.
		partida.setCostoActual(new BigDecimal("10"));
		partida.setCostoNuevo(new BigDecimal("12.5"));
		ReevaluacionTO reevaluacion = new ReevaluacionTO();
		reevaluacion.setFecha(LocalDateTime.of(2026, 7, 4, 0, 0));
		reevaluacion.setReferencia("Ajuste");
		reevaluacion.setIdEstatus(EstatusDocumentoAdmin.AFECTADO.getId());
		reevaluacion.setPartidas(List.of(partida));

		assertTrue(new ReevaluacionBLImp().insert(reevaluacion, session).isSuccess());
		assertEquals(0, new BigDecimal("12.5").compareTo(existencias.getCostoPromedioPartida(1, 910, session)));
	}

	/**
	 * Rows are inserted directly, and reading the revaluation's lines is expected to add the
	 * product code L1 of product 950 and the code G of warehouse 1.
	 */
	@Test
	void partidasDeUnaReevaluacion() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblreevaluacion (idReevaluacion, referencia, idEstatus, idEmpresa) VALUES (9100, 'Lista', 1, 1)",
				"INSERT INTO tblreevaluacion_partida (idReevaluacion, idProducto, idAlmacen) VALUES (9100, 950, 1)");
		ReevaluacionPartidaTO filtro = new ReevaluacionPartidaTO();
		filtro.setIdReevaluacion(9100);
		ReevaluacionPartidaTO partida = new ReevaluacionPartidaDAOImp().getByEntity(filtro, session).get(0);
		assertEquals("L1", partida.getCodigo());
		assertEquals("G", partida.getCodigoAlmacen());
	}

	/**
	 * A revaluation inserted directly is listed once by id and reference; after delete succeeds,
	 * the same filter should list nothing. The test checks only the listing, not the stored row.
	 */
	@Test
	void reevaluacionBorradaNoSeLista() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblreevaluacion (idReevaluacion, fecha, referencia, idEstatus, idEmpresa) VALUES (9101, '2026-07-12', 'Borrada', 1, 1)");
		ReevaluacionTO reevaluacion = new ReevaluacionTO();
		reevaluacion.setIdReevaluacion(9101);
		reevaluacion.setReferencia("Borrada");
		assertEquals(1, new ReevaluacionDAOImp().getByEntity(reevaluacion, session).size());
		assertTrue(new ReevaluacionDAOImp().delete(reevaluacion, session).isSuccess());
		assertTrue(new ReevaluacionDAOImp().getByEntity(reevaluacion, session).isEmpty());
	}

	/**
	 * The per-day consumption of 960 and 961 in warehouse 1 feeds recalcularMaximoMinimo. The
	 * reorder report should then list only the product whose stock is below its reorder point.
	 */
	@Test
	void nivelesDeReordenYCantidadAOrdenar() throws Exception {
		// Consumption per day: minimum 2, maximum 6, average 4; delivery in 5 days.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblproductoalmacen (idAlmacen, idProducto, consumo_prom, consumo_max, consumo_min) VALUES (1, 960, 4, 6, 2), (1, 961, 4, 6, 2)");
		ExistenciaBLImp existencias = new ExistenciaBLImp();
		existencias.actualizar(8, LocalDateTime.of(2026, 7, 5, 10, 0), List.of(entrada(960, 1, "20", "1"), entrada(961, 1, "30", "1")), session);
		ReordenBLImp bl = new ReordenBLImp();
		// Product, warehouse and 5 days are passed, and the 5 matches the delivery days in the
		// supplier rows seeded for 960 and 961. Only the first recalculation's result is asserted.
		assertTrue(bl.recalcularMaximoMinimo(960, 1, 5, session).isSuccess());
		bl.recalcularMaximoMinimo(961, 1, 5, session);

		FiltroReorden filtro = new FiltroReorden();
		filtro.setAlmacenId(1);
		// Category and supplier are set to 0, and with those values the report is expected to
		// include product 960.
		filtro.setCategoriaId(0);
		filtro.setProveedorId(0);
		List<Reorden> reordenes = new ReordenService().generaReporteReordenes(filtro, session);
		// Minimum 2 x 5 = 10, maximum 6 x 5 + 10 = 40; reorder point 4 x 5 + 10 = 30: the product
		// with 20 in stock orders up to the maximum, the one with exactly 30 is not reordered.
		assertEquals(1, reordenes.size());
		Reorden r = reordenes.get(0);
		assertEquals(960, r.getProductoId());
		assertEquals(0, new BigDecimal("10").compareTo(r.getMinimo()));
		assertEquals(0, new BigDecimal("30").compareTo(r.getPuntoReorden()));
		// The quantity to order is the maximum less the stock: 40 - 20 = 20.
		assertEquals(0, new BigDecimal("20").compareTo(r.getOrdenar()));
	}

	/**
	 * The company's print format of requisitions and purchase orders: the rows naming it for each
	 * document type, and reports/DocumentoInventario.jrxml compiled into the reports repository
	 * (the S3 stand-in) through Storage, where the PDF builders read it.
	 */
	public static void formatoDeImpresion(String db, DBSessionTO session, Path folder) throws Exception {
		// The local folder is the test's temporary directory and the remote folder is the database
		// name, so files of different databases go to different places.
		session.setFolderLocal(folder.toString());
		session.setFolderRemoto(db);
		// The document type's name, as db/cfd-empresa.sql adds it.
		BaseDatosContable.ejecuta(db, "ALTER TABLE tblComprobante ADD COLUMN IF NOT EXISTS Comprobante VARCHAR(255) NULL",
				"INSERT INTO tblComprobante (IdComprobante, Comprobante) VALUES (71, 'Requisición'), (49, 'Orden de Compra')",
				"INSERT INTO tblReporte (IdReporte, IdComprobante, Reporte, Activo) VALUES (71, 71, 'DocumentoInventario.jasper', 1), (49, 49, 'DocumentoInventario.jasper', 1)",
				"INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo, Encabezado) VALUES (1, 71, 71, 0, 1, 'Requisición'), (1, 49, 49, 0, 1, 'Orden de Compra')",
				// The catalog entries of the company's address, printed with it.
				"INSERT INTO tblPais (idPais, pais, codigoPais, activo) VALUES (1, 'México', 'MEX', 1)",
				"INSERT INTO tblEstado (idEstado, idPais, estado, codigoEstado, activo) VALUES (19, 1, 'Nuevo León', 'NL', 1)",
				"INSERT INTO tblMunicipio (idMunicipio, idEstado, idPais, municipio, activo) VALUES (1, 19, 1, 'Monterrey', 1)");
		// The jrxml is compiled in memory into bytes and uploaded to the REPORTS repository, so no
		// compiled report needs to exist on disk beforehand.
		ByteArrayOutputStream jasper = new ByteArrayOutputStream();
		JasperCompileManager.compileReportToStream(InventariosTest.class.getResourceAsStream("/reports/DocumentoInventario.jrxml"), jasper);
		Storage.getInstance().putFile(new StoragePutRequest(new StorageRequest(folder.toString()).setRepository(Repository.REPORTS)
				.setFileName("DocumentoInventario.jasper").setRemoteOnly(true), new ByteArrayInputStream(jasper.toByteArray())));
	}

	/**
	 * Runs the purchasing chain end to end: an affected requisition with its PDF, assignment of
	 * its quantity to supplier 5, a purchase order, its affectation with a PDF, and an affected
	 * receipt that enters stock and closes the order.
	 */
	@Test
	void requisicionOrdenDeCompraYRecibo(@TempDir Path folder) throws Exception {
		// Must run before any document is affected, because affecting one writes its PDF with the
		// report uploaded here and into the folders set on the session.
		formatoDeImpresion(DB, session, folder);
		// A requisition of 10 pieces, stored and affected with its PDF.
		ProductoInventarioVO producto = new ProductoInventarioVO();
		producto.setIdProducto(950);
		producto.setProducto("Lámina");
		RequisicionPartidaTO pedida = new RequisicionPartidaTO();
		pedida.setProductoVO(producto);
		pedida.setIdUnidadMedida(1);
		pedida.setCantidad(new BigDecimal("10"));
		RequisicionTO requisicion = new RequisicionTO();
		requisicion.setIdEstatus(EstatusDocumentoAdmin.AFECTADO.getId());
		requisicion.setFecha(LocalDateTime.of(2026, 7, 6, 0, 0));
		requisicion.setReferencia("Taller");
		requisicion.setPartidas(new ArrayList<>(List.of(pedida)));
		RequisicionBLImp requisiciones = new RequisicionBLImp();
		// On success, getValor is the new requisition's id, used below to reload it.
		ResultadoWS rw = requisiciones.insert(requisicion, session);
		assertTrue(rw.isSuccess(), rw.getMensaje());
		int idRequisicion = rw.getValor();
		// The PDF is looked up at the file-system path FilenameComprobanteUtils derives for this
		// requisition, which lies under the session's local folder.
		assertTrue(new File(FilenameComprobanteUtils.getGenericFileName(requisicion, Extension.PDF, session).getPathForFileSystem()).isFile());

		// All 10 pieces are assigned to supplier 5.
		RequisicionAsignacionTO asignacion = new RequisicionAsignacionTO();
		asignacion.setIdProveedor(5);
		asignacion.setIdProducto(950);
		asignacion.setCantidad(new BigDecimal("10"));
		asignacion.setCantidadOrden(new BigDecimal("10"));
		RequisicionAsignacionVO resumen = new RequisicionAsignacionVO();
		resumen.setIdProducto(950);
		resumen.setCantidadAsignada(new BigDecimal("10"));
		// The requisition's lines are reloaded from the database, so the assignment works on the
		// stored lines and not on the object built above.
		resumen.setPartidas(requisiciones.getById_2(idRequisicion, session).getPartidas());
		resumen.setAsignaciones(new ArrayList<>(List.of(asignacion)));
		OrdenCompraBLImp ordenes = new OrdenCompraBLImp();
		assertTrue(ordenes.generaOrdenesBaseRequisiciones(List.of(resumen), session).isSuccess());
		// After the order is generated, the requisition should be ASIGNADA, since its full 10
		// pieces were assigned.
		assertEquals(EstatusDocumentoAdmin.ASIGNADA.getId(), requisiciones.getById_2(idRequisicion, session).getIdEstatus());

		OrdenCompraTO filtro = new OrdenCompraTO();
		filtro.setIdProveedor(5);
		filtro.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		// The generated order is found as supplier 5's draft, taking the first match and reloading
		// it by id so that it carries its lines.
		OrdenCompraTO orden = ordenes.getById(ordenes.getByEntity(filtro, session).get(0).getIdOrdenCompra(), session);
		assertEquals(0, new BigDecimal("10").compareTo(orden.getPartidas().get(0).getCantidadPendiente()));
		// The order is affected as its screen saves it, with its PDF.
		orden.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		rw = ordenes.update(orden, session);
		assertTrue(rw.isSuccess(), rw.getMensaje());
		assertTrue(new File(FilenameComprobanteUtils.getGenericFileName(orden, Extension.PDF, session).getPathForFileSystem()).isFile());

		ReciboMercanciasTO recibo = new ReciboMercanciasTO();
		recibo.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		recibo.setFecha(LocalDateTime.of(2026, 7, 8, 0, 0));
		recibo.setIdProveedor(5);
		// The receipt line is built from the order line, carrying its product and pending 10, and
		// then gets the warehouse and a unit price of 8.
		ReciboMercanciasPartidaTO recibida = new ReciboMercanciasPartidaTO(orden.getPartidas().get(0));
		recibida.setIdAlmacenEntrada(1);
		recibida.setPrecioEntrada(new BigDecimal("8"));
		recibo.setPartidas(new ArrayList<>(List.of(recibida)));
		ReciboMercanciasBLImp recibos = new ReciboMercanciasBLImp();
		assertTrue(recibos.insert(recibo, session).isSuccess());

		assertEquals(0, new BigDecimal("10").compareTo(stock(950, 1)));
		// Receiving all 10 pending pieces should leave the order CERRADO.
		assertEquals(EstatusDocumentoAdmin.CERRADO, ordenes.getById(orden.getIdOrdenCompra(), session).getEstatus());
		// Saving the affected receipt again does not enter its goods a second time.
		assertTrue(recibos.update(recibos.getById(recibo.getIdReciboMercancias(), session), session).isSuccess());
		assertEquals(0, new BigDecimal("10").compareTo(stock(950, 1)));
	}

	/**
	 * Builds a receipt line from an order line without touching the database, to check how the
	 * constructor spreads a line discount.
	 */
	@Test
	void reciboParcialDeUnaLineaConDescuento() {
		ProductoCompra producto = new ProductoCompra();
		producto.setProductoId(950);
		producto.setCodigo("L1");
		OrdenCompraPartidaTO linea = new OrdenCompraPartidaTO();
		linea.setProducto(producto);
		linea.setPrecio(new BigDecimal("10"));
		linea.setCantidadOriginal(new BigDecimal("3"));
		linea.setCantidadPendiente(new BigDecimal("2"));
		linea.setDescuento(new BigDecimal("10"));
		// 3 pieces at 10 make 30, and less the discount of 10 that leaves 20, or 20 / 3 = 6.666… a
		// piece. The 2 pending pieces cost 2 x 20 / 3 = 13.333…. The asserts round to two places
		// because BigDecimal equals also compares scale.
		ReciboMercanciasPartidaTO recibida = new ReciboMercanciasPartidaTO(linea);

		// The discount of 10 over 3 pieces leaves 6.67 a piece, and only the 2 pending pieces are costed.
		assertEquals(new BigDecimal("6.67"), recibida.getPrecioEntrada().setScale(2, RoundingMode.HALF_UP));
		assertEquals(new BigDecimal("13.33"), recibida.getCostoEntrada().setScale(2, RoundingMode.HALF_UP));
	}

	/**
	 * Checks that both insert and update of a draft receipt return the receipt's own id.
	 */
	@Test
	void reciboGuardadoDevuelveSuId() {
		// The receipt's id (not its line's) comes back, as its logistics expenses are linked to it.
		ProductoCompra producto = new ProductoCompra();
		producto.setProductoId(950);
		producto.setCodigo("L1");
		OrdenCompraPartidaTO linea = new OrdenCompraPartidaTO();
		linea.setProducto(producto);
		linea.setPrecio(new BigDecimal("8"));
		linea.setCantidadPendiente(new BigDecimal("2"));
		ReciboMercanciasPartidaTO recibida = new ReciboMercanciasPartidaTO(linea);
		recibida.setIdAlmacenEntrada(1);
		ReciboMercanciasTO recibo = new ReciboMercanciasTO();
		recibo.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		recibo.setFecha(LocalDateTime.of(2026, 7, 9, 0, 0));
		recibo.setIdProveedor(5);
		recibo.setPartidas(new ArrayList<>(List.of(recibida)));
		ReciboMercanciasBLImp recibos = new ReciboMercanciasBLImp();
		// insert is expected to write the new id back onto the receipt object, since the assertion
		// below reads it from there.
		int alta = recibos.insert(recibo, session).getValor();
		assertEquals(recibo.getIdReciboMercancias(), alta);
		assertEquals(recibo.getIdReciboMercancias(), recibos.update(recibo, session).getValor());
	}

	/**
	 * Rows are inserted straight into the line tables: requisition 9001 has 2.2 of 2.5 ordered,
	 * and transfer request 9001 has 0.4 of 10 pending. Both should give PARCIAL_ASIGNADA.
	 */
	@Test
	void estatusConCantidadesFraccionarias() throws Exception {
		// 2.2 of 2.5 pieces ordered is a partial assignment; 0.4 still pending keeps the request open.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblrequisicion_partida (idRequisicion, idProducto, cantidad, cantidadPendiente, cantidadOrdenada) VALUES (9001, 950, 2.5, 2.5, 2.2)",
				"INSERT INTO tblsolicitudtraspaso_partida (idSolicitud, idProducto, cantidad, cantidadPendiente) VALUES (9001, 950, 10, 0.4)");
		assertEquals(EstatusDocumentoAdmin.PARCIAL_ASIGNADA, new RequisicionPartidaBLImp().updateRequisicionEstatus(9001, false, session));
		assertEquals(EstatusDocumentoAdmin.PARCIAL_ASIGNADA, new SolicitudTraspasoPartidaBLImp().getSolicitudTraspasoEstatus(9001, session));
	}

	@Test
	void requisicionDeOtraEmpresaNoSeLee() throws Exception {
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblrequisicion (idRequisicion, folio, idEstatus, fecha, referencia, idEmpresa, activo) VALUES (9002, 'REQ9002', 1, '2026-07-09', 'Otra', 1, 1)");
		// A duplicate of the shared session is used, so switching to company 2 leaves the session
		// the other tests use unchanged.
		DBSessionTO otra = DBSessionTO.duplicate(session);
		otra.setIdEmpresa(2);
		assertEquals("REQ9002", new RequisicionDAOImp().getById_2(9002, session).getFolio());
		// The same id read under company 2 should return null, because the requisition belongs to
		// company 1.
		assertNull(new RequisicionDAOImp().getById_2(9002, otra));
	}

	/**
	 * The short list's return value is not used; calling it first and then reading
	 * ENTRADA_MERCANCIAS's code checks that building the short list leaves the full label "Entrada
	 * Mercancias" as it was.
	 */
	@Test
	void listaCortaNoCambiaLaEtiquetaDelMovimiento() {
		// The movements report's filter asks for the short list; the stock sheet still names an entry in full.
		TipoMovimientoHistorico.getCodigoCorto();
		assertEquals("Entrada Mercancias", TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getCodigo());
	}
}
