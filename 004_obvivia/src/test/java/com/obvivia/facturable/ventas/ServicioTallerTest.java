/*
 * Integration tests of workshop service orders run through ServicioAuto on a company database
 * built once from three schema scripts. The database is seeded with branch 1, warehouse 1,
 * customer 3 and an "OT" series of workshop type. Each test saves an order with
 * saveServicioAutomotriz, which fills in the id on the object passed to it. The test then reloads,
 * finishes, delivers, searches, invoices or reports on that order by that id. The private orden
 * helper builds the pending single-line orders most tests start from. Nothing is removed between
 * tests, so orders and rows from one test remain visible to the others, and one more test builds
 * PDF line data with no document currency.
 */
package com.obvivia.facturable.ventas;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.ServicioAuto;
import com.obvivia.facturable.fservices.VentasService;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A service shop order as the workshop screen runs it (ServicioAuto): captured with its labour,
 * finished and delivered, on a company database in the local MariaDB.
 */
class ServicioTallerTest {

	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// The database name is followed by the three schema scripts it is built from.
		session = BaseDatosVentas.empresa("obvivia_taller_test", "base-empresa", "inventory-empresa", "cfd-empresa");
		// Branch 1 and customer 3 are the ids every order in these tests refers to.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, matriz) VALUES (1, 1, 'Taller Centro', 1)",
				"INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (1, 'Taller', 'T', 1)",
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (3, 1, 'XAXX010101000', 'Transportes del Centro')");
		// A workshop-type series is registered before any test asks verFolioServicio for a folio.
		FolioVO serie = new FolioVO();
		serie.setSerie("OT");
		serie.setTipoFolio(TipoFolio.TALLER);
		serie.setIdRegimen(601);
		serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
		serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		serie.setMascaraFolio("");
		new FolioBLImp().insertFolio(serie, session);
	}

	@Test
	void ordenDeServicioCapturadaTerminadaYEntregada() {
		ServicioAuto taller = new ServicioAuto();
		PartidaServicio afinacion = new PartidaServicio();
		afinacion.setActivo(true);
		afinacion.setTipo(TipoPartidaServicio.MANO_OBRA);
		afinacion.setRemisionado(TipoRemisionado.PENDIENTE);
		afinacion.setDescripcion("Afinación");
		afinacion.setCantidad(BigDecimal.ONE);
		afinacion.setPrecioUnitario(new BigDecimal("900"));
		// The amount is quantity times unit price, 1 × 900 = 900, and it matches the order total
		// set below.
		afinacion.setImporte(new BigDecimal("900"));
		ServicioVehiculo orden = new ServicioVehiculo();
		orden.setSucursalId(1);
		orden.setClienteId(3);
		orden.setEstatus(EstatusServicio.PENDIENTE);
		orden.setFechaCaptura(LocalDateTime.now());
		// The folio is read for branch 1 before saving, the same branch the order uses.
		orden.setFolio(taller.verFolioServicio(1, session));
		orden.setTotal(new BigDecimal("900"));
		orden.setPartidas(List.of(afinacion));
		assertTrue(taller.saveServicioAutomotriz(orden, session).isSuccess());
		// Save has filled in the id on this object, and it is narrowed to int because the lookup
		// methods take an int.
		int id = (int) orden.getId();
		// Reloading by id shows the labour lines were saved with the header.
		assertEquals("Afinación", taller.getServicioAutomotrizById(id, session).getPartidas().get(0).getDescripcion());

		// Finishing is given its own timestamp, and the reloads below show the status moved to
		// TERMINADO with the lines still there.
		assertTrue(taller.terminarServicioAutomotriz(id, LocalDateTime.now(), session).isSuccess());
		assertEquals(EstatusServicio.TERMINADO, taller.getServicioAutomotrizById(id, session).getEstatus());
		assertEquals("Afinación", taller.getServicioAutomotrizById(id, session).getPartidas().get(0).getDescripcion());
		// The result of delivering is not checked, only the ENTREGADO status read back afterwards.
		taller.entregarServicioAutomotriz(id, LocalDateTime.now(), session);
		assertEquals(EstatusServicio.ENTREGADO, taller.getServicioAutomotrizById(id, session).getEstatus());
	}

	/** The invoice concept of a service takes the SAT key of the configured default product. */
	@Test
	void conceptoDeFacturaDelServicioConElProductoPorDefecto() throws Exception {
		// Product 50 carries SAT key 78181500, and the configuration row names it as the default
		// service product.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Servicios')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, claveProdServ, objeto_impuestos) "
						+ "VALUES (50, 1, 1, 1, 1, 1, 'Servicio de taller', 'ST', 0, 1, '78181500', '02')",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('servicio.vehiculo.productoId', '50', 1)");
		ServicioAuto taller = new ServicioAuto();
		ServicioVehiculo orden = new ServicioVehiculo();
		orden.setSucursalId(1);
		orden.setClienteId(3);
		orden.setEstatus(EstatusServicio.PENDIENTE);
		orden.setFechaCaptura(LocalDateTime.now());
		orden.setFolio(taller.verFolioServicio(1, session));
		// This order has no lines, so the concept has to come from the configured product.
		orden.setSubtotal(new BigDecimal("500"));
		orden.setTotal(new BigDecimal("500"));
		assertTrue(taller.saveServicioAutomotriz(orden, session).isSuccess());

		ReferenciaFacturacion referencia = new ReferenciaFacturacion();
		referencia.setTipo(TipoReferenciaFacturacion.SERVICIO_VEHICULO);
		// The reference lists the saved order's id as the document to invoice.
		referencia.setDocumentos(List.of((int) orden.getId()));
		ReferenciasFacturacionWO wo = new ReferenciasFacturacionWO();
		wo.setReferencia(referencia);
		List<ConceptoCapturaVO> conceptos = new VentasService().armarConceptosReferenciasFactura(wo, session);
		// The first built concept must carry product 50's SAT key.
		assertEquals("78181500", conceptos.get(0).getProducto().getClaveProdServ());
	}

	/** A service whose header update fails (a comment longer than its 500-character column) keeps its labour lines. */
	@Test
	void unaActualizacionFallidaConservaLasPartidas() {
		ServicioAuto taller = new ServicioAuto();
		// The helper's folio "OT-B" keeps this order apart from the others in the shared database.
		ServicioVehiculo orden = orden("Balanceo", "OT-B");
		assertTrue(taller.saveServicioAutomotriz(orden, session).isSuccess());

		// 501 characters is one over the column size.
		orden.setComentarios("x".repeat(501));
		// The object already holds its id, so this second save is the header update that fails.
		assertFalse(taller.saveServicioAutomotriz(orden, session).isSuccess());
		assertEquals("Balanceo", taller.getServicioAutomotrizById((int) orden.getId(), session).getPartidas().get(0).getDescripcion());
	}

	/** A service captured without a folio and then invoiced is found by the search, also on the invoicing date. */
	@Test
	void servicioSinFolioFacturadoSeBuscaPorFechaDeFacturacion() throws Exception {
		ServicioAuto taller = new ServicioAuto();
		// An empty folio is the case under test.
		ServicioVehiculo orden = orden("Alineación", "");
		assertTrue(taller.saveServicioAutomotriz(orden, session).isSuccess());
		int id = (int) orden.getId();
		// The invoicing is faked with direct SQL: CFDI 70 dated 2024-03-15 10:00, and the order
		// set to FACTURADO and linked to it.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblCfd (IdCfd, fecha) VALUES (70, '2024-03-15 10:00:00')",
				"UPDATE servicios_vehiculo SET estatus = " + EstatusServicio.FACTURADO.getId() + ", idCfd = 70 WHERE id = " + id);

		FiltroServicioVehiculoVO filtro = new FiltroServicioVehiculoVO();
		// With only the branch set and no date type, the first search must already find the order.
		filtro.setSucursal_id(1);
		assertTrue(taller.searchServicioAutomotriz(filtro, session).stream().anyMatch(s -> s.getId() == id));

		filtro.setTipoFecha(TipoFechaServicio.FECHA_FACTURACION);
		filtro.setFechaInicio(LocalDateTime.of(2024, 3, 1, 0, 0));
		// The range runs from March 1 00:00 to March 31 23:59:59, so it covers the CFDI's
		// 2024-03-15 10:00 date.
		filtro.setFechaFin(LocalDateTime.of(2024, 3, 31, 23, 59, 59));
		assertTrue(taller.searchServicioAutomotriz(filtro, session).stream().anyMatch(s -> s.getId() == id));
	}

	/** A finished service's line in the detailed report; the invoicing date type adds no date clause there. */
	@Test
	void servicioTerminadoEnElReporteDetallado() {
		ServicioAuto taller = new ServicioAuto();
		ServicioVehiculo orden = orden("Rotación", "OT-R");
		assertTrue(taller.saveServicioAutomotriz(orden, session).isSuccess());
		assertTrue(taller.terminarServicioAutomotriz((int) orden.getId(), LocalDateTime.now(), session).isSuccess());

		FiltroServicioVehiculoVO filtro = new FiltroServicioVehiculoVO();
		// The folio set by the helper is the only thing narrowing the report to this order.
		filtro.setFolio("OT-R");
		filtro.setTipoFecha(TipoFechaServicio.FECHA_FACTURACION);
		List<RptServiciosDetallados> filas = taller.generaReporteServiciosDetallados(filtro, session);
		assertEquals("Rotación", filas.get(0).getProducto());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so 1
		// and 1.00 would differ.
		assertEquals(0, BigDecimal.ONE.compareTo(filas.get(0).getCantidad()));
	}

	/** The lines of a sales document's PDF when the document carries no currency. */
	@Test
	void partidasDelPdfSinMonedaDelDocumento() {
		RemisionConceptoTO partida = new RemisionConceptoTO();
		partida.setProducto(new ProductoVentaVO.ProductoVentaBase(false).build(null));
		partida.setCantidad(BigDecimal.ONE);
		partida.setPrecio(new BigDecimal("400"));
		// The null second argument is the missing document currency, and the test only checks that
		// building the line data does not throw.
		assertDoesNotThrow(() -> new JasperReportBuilder().addDataSourcePartidas(List.of(partida), null, session));
	}

	/**
	 * Builds a pending order for branch 1 and customer 3 with one labour line of 1 × 400 = 400 and
	 * a total of 400. The caller gives the work description and the folio, and the folio may be
	 * empty.
	 */
	private static ServicioVehiculo orden(String trabajo, String folio) {
		PartidaServicio partida = new PartidaServicio();
		partida.setActivo(true);
		partida.setTipo(TipoPartidaServicio.MANO_OBRA);
		partida.setRemisionado(TipoRemisionado.PENDIENTE);
		partida.setDescripcion(trabajo);
		partida.setCantidad(BigDecimal.ONE);
		partida.setPrecioUnitario(new BigDecimal("400"));
		partida.setImporte(new BigDecimal("400"));
		ServicioVehiculo orden = new ServicioVehiculo();
		orden.setSucursalId(1);
		orden.setClienteId(3);
		orden.setEstatus(EstatusServicio.PENDIENTE);
		orden.setFechaCaptura(LocalDateTime.now());
		orden.setFolio(folio);
		orden.setTotal(new BigDecimal("400"));
		orden.setPartidas(List.of(partida));
		return orden;
	}
}
