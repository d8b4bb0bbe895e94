/*
 * Runs the POS sale flow on a company schema built once by BaseDatosVentas. The setup enters
 * stock, then PosVentaService saves sales, a return and a cash cut. The tests also cover loyalty
 * points, portal invoicing of tickets from a global invoice, price policies, and the effect of a
 * cancellation on the customer balance. The setup leaves shared static state (the session, the
 * loyalty scheme and the customer id), and the helper venta builds every sale from it, so each
 * test depends on the setup having run. The tests share one database, so rows, stock and points
 * left by one test stay there for the next.
 */
package com.obvivia.facturable.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.cliente.blImp.EsquemaLealtadBLImp;
import com.obvivia.facturable.cliente.blImp.RegistroLealtadBLImp;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.AplicacionPoliticaDescuentoFactory;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.TipoAplicacionPolitica;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.politicas.ObtienePoliticasRelacionadas;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.Politica;
import com.obvivia.facturable.extra.pos.domain.CorteRequest;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCajaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.AlmacenesService;
import com.obvivia.facturable.fservices.CatalogosService;
import com.obvivia.facturable.fservices.PosService;
import com.obvivia.facturable.fservices.PosVentaService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.VentasService;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.BaseDatosVentas;
import com.obvivia.facturable.ventas.bls.PosVentaBlImp;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * POS sales as the POS screen saves them (PosVentaService, PosService): a finished sale takes its
 * stock and earns loyalty points, a return puts stock back, and the cash cut totals the sales per
 * payment method, on a company database in the local MariaDB.
 */
class VentaPosTest {

	/**
	 * Set once in setup and passed to every call; it points at the schema built there.
	 */
	static DBSessionTO session;
	/**
	 * Kept so each sale can attach it to its loyal customer; the points test relies on this
	 * pairing.
	 */
	static EsquemaLealtad esquema;
	/**
	 * Id of the customer saved in setup; every sale built here uses it as the buyer.
	 */
	static int cliente;
	/**
	 * One service instance shared by all tests, built from the warehouse and product services it
	 * takes.
	 */
	static final PosVentaService POS = new PosVentaService(new AlmacenesService(), new ProductoService());

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// Builds the named schema from the listed script sets and returns a session on it.
		session = BaseDatosVentas.empresa("obvivia_venta_pos_test", "base-empresa", "accounting-company", "inventory-empresa", "cfd-empresa");
		// Product 100, warehouse 1 and till 1 inserted here are the ids the sales below use;
		// methods 1 and 2 carry the keys 01 and 04 that pago sets for them.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('pos.descuenta_inventario', 'true', 1), ('tipoValuacionInventario', '2', 1), ('PoliticaEstrategiaAsignacion', 'PRD;TPRD;CTE;+', 1)",
				"INSERT INTO tblmetododepago (idMetodoDePago, clave, MetodoDePago, aplicaPos, ordenPos, labelPos) VALUES (1, '01', 'Efectivo', 1, 1, 'Efectivo'), (2, '04', 'Tarjeta de crédito', 1, 2, 'Tarjeta')",
				"INSERT INTO tblmoneda (idMoneda, moneda, descripcion, decimales, Activo) VALUES (1, 'MXN', 'Peso mexicano', 2, 1)",
				"INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Abarrotes')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (100, 1, 1, 1, 1, 1, 'Café', 'C1', 30, 1)",
				"INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (1, 'Tienda', 'T', 1)",
				"INSERT INTO cajas (id, nombre, sucursal_id) VALUES (1, 'Caja 1', 1)");
		FolioBLImp folios = new FolioBLImp();
		// One series for each of the three folio types, with the name V, EM or SM chosen by the
		// nested conditional.
		for (TipoFolio tipo : new TipoFolio[] { TipoFolio.VENTA, TipoFolio.ENTRADA_MERCANCIAS, TipoFolio.SALIDA_MERCANCIAS }) {
			FolioVO serie = new FolioVO();
			serie.setSerie(tipo == TipoFolio.VENTA ? "V" : tipo == TipoFolio.ENTRADA_MERCANCIAS ? "EM" : "SM");
			serie.setTipoFolio(tipo);
			serie.setIdRegimen(601);
			serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
			serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
			serie.setMascaraFolio("");
			folios.insertFolio(serie, session);
		}
		EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
		entrada.setIdProducto(100);
		entrada.setIdAlmacenEntrada(1);
		entrada.setCantidad(new BigDecimal("10"));
		entrada.setPrecioEntrada(new BigDecimal("30"));
		// Puts 10 units at cost 30 into warehouse 1, dated one day back; the stock checks start
		// from these 10: a sale of 2 leaves 8, and a return of 1 brings it to 9.
		new ExistenciaBLImp().actualizar(1, LocalDateTime.now().minusDays(1), List.of(entrada), session);

		// One point for every 10 pesos on any product.
		PoliticaLealtad todos = new PoliticaLealtad();
		todos.setTipo(TipoEntidadProducto.TODOS);
		todos.setFactorAcumulacion(BigDecimal.ONE);
		esquema = new EsquemaLealtad();
		esquema.setNombre("Clientes frecuentes");
		esquema.setActivo(true);
		// With factor 1 and a value of 10 per point, the points test expects 150 pesos to earn 15
		// points.
		esquema.setValorPuntos(BigDecimal.TEN);
		esquema.setCaducidadPuntos(30);
		esquema.setPoliticas(List.of(todos));
		// The scheme's id comes from the insert result and is set back on the object, since the
		// customer and the sales refer to the scheme by id.
		esquema.setId(new EsquemaLealtadBLImp().insert(esquema, session).getValor());
		ClienteEdicionVO alta = new ClienteEdicionVO();
		alta.setRfc("LOPJ800101AB1");
		alta.setRazonSocial("Juan López");
		alta.setCodigo("C1");
		alta.setLimiteCredito(BigDecimal.ZERO);
		alta.setEsquemaLealtadId(esquema.getId());
		// The customer is tied to the scheme through its id, and the saved id is kept for all
		// later sales.
		cliente = new VentasService().saveCliente(alta, session).getValor();
	}

	/**
	 * Total stock of product 100 in warehouse 1, the figure the sale and return checks compare.
	 */
	static BigDecimal stock() {
		return new ExistenciaBLImp().getExistenciaTotalByIdProductoAndIdAlmacen(100, 1, session).getStock();
	}

	/**
	 * Builds a payment line for a method id; the key follows the id: 1 gets 01, 2 gets 04 and any
	 * other id gets 99, matching the keys inserted for those methods.
	 */
	static PosVentaFormaPagoVO pago(int metodo, String monto) {
		MetodoDePagoTO mp = new MetodoDePagoTO();
		mp.setIdMetodoDePago(metodo);
		mp.setClave(metodo == 1 ? "01" : metodo == 2 ? "04" : "99");
		PosVentaFormaPagoVO p = new PosVentaFormaPagoVO();
		p.setFormaPago(mp);
		p.setMonto(new BigDecimal(monto));
		return p;
	}

	/** A finished sale of the café at 50 to the customer of the loyalty scheme. */
	static PosVentaVO venta(String cantidad, PosVentaFormaPagoVO... pagos) {
		// Loads the product as the POS reads it, then forces the price to 50 so totals are fixed:
		// 2 pieces give 100 and 3 give 150.
		ProductoVentaVO cafe = new ProductoService().getProductoVentaVOById(100, 1, 0, session);
		cafe.setPrecio(new BigDecimal("50"));
		PosVentaVO venta = new PosVentaVO();
		venta.setMoneda(new MonedaBLImp().getMonedaByCodigo("MXN", session));
		venta.setTipoCambio(BigDecimal.ONE);
		venta.getPartidas().add(VentaPartidaVO.create(cafe, new BigDecimal(cantidad)));
		// Totals are recomputed from the lines here, so getTotal is ready for the callers' checks.
		venta.recalcularTotalesBasePartidas();
		venta.setEstatus(EstatusVenta.TERMINADA);
		venta.setFecha(LocalDateTime.now());
		venta.setCajaId(1);
		venta.setCajaUserId(1);
		venta.setCapturaUserId(1);
		venta.setSucursalId(1);
		venta.setAlmacenId(1);
		venta.setClienteId(cliente);
		// Payments are taken as given; the callers choose amounts that add up to the total.
		venta.setFormasPago(List.of(pagos));
		ClienteBase base = new ClienteBase();
		base.setIdCliente(cliente);
		ClienteLealVO leal = new ClienteLealVO();
		// The loyal-customer wrapper pairs the customer id with the scheme on every sale.
		leal.setCliente(base);
		leal.setEsquema(esquema);
		venta.setClienteLeal(leal);
		return venta;
	}

	@Test
	void ventaDevolucionYCorteDeCaja() {
		PosVentaVO venta = venta("2", pago(1, "60"), pago(2, "40"));
		assertEquals(0, new BigDecimal("100").compareTo(venta.getTotal()));
		// Saved as finished, the sale takes 2 of the 10 units, leaving 8.
		assertTrue(POS.saveVenta(venta, 1, null, session).isSuccess());
		assertEquals(0, new BigDecimal("8").compareTo(stock()));

		Devolucion devolucion = new Devolucion();
		// The return points to the sale through the id and folio that the save filled in on the
		// same object.
		devolucion.setVentaId(venta.getId());
		devolucion.setFolioVenta(venta.getFolio());
		devolucion.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		devolucion.setTipoDevolucion(TipoDevolucion.DEVOLUCION_POS);
		devolucion.setAlmacenId(1);
		devolucion.setFecha(LocalDateTime.now());
		devolucion.setMotivo("Empaque dañado");
		DevolucionPartida partida = new DevolucionPartida();
		partida.setProducto(venta.getPartidas().get(0).getProducto());
		partida.setProductoId(100);
		// One of the two pieces comes back at the sale price, 1 x 50 = 50, and stock goes from 8
		// to 9.
		partida.setCantidad(BigDecimal.ONE);
		partida.setPrecio(new BigDecimal("50"));
		partida.setImporte(new BigDecimal("50"));
		devolucion.setPartidas(List.of(partida));
		assertTrue(POS.generarDevolucion(devolucion, session).isSuccess());
		assertEquals(0, new BigDecimal("9").compareTo(stock()));
		// The consolidated returns report filtered by the return's status lists the returned piece.
		RptVentasProductoRequest devueltos = new RptVentasProductoRequest();
		devueltos.setDevolucionEstatusId(EstatusDocumentoAdmin.AFECTADO.getId());
		List<RptVentasProductoConsolidadoResult> consolidado = POS.searchReporteDevolucionesConsolidadoProductos(devueltos, session);
		assertEquals(1, consolidado.size());
		assertEquals(0, BigDecimal.ONE.compareTo(consolidado.get(0).getCantidad()));

		// The cut totals the sale once and each payment under its method.
		PosService caja = new PosService();
		// The cut covers till 1 for today; the 60 and 40 checked next are the sale's two payments,
		// one per method, out of its 100.
		CorteCaja corte = caja.createCorte(new CorteRequest(1, 1, 0, TipoVentaPos.POS_DESKTOP, new RangoFechasVO(LocalDate.now(), LocalDate.now())), session);
		assertEquals(0, new BigDecimal("100").compareTo(corte.getVenta()));
		assertEquals(0, new BigDecimal("60").compareTo(corte.getDetalle().get(1).getCalculado()));
		assertEquals(0, new BigDecimal("40").compareTo(corte.getDetalle().get(2).getCalculado()));
		// Closing the cut moves the sale to CORTADA, as the read-back shows.
		assertTrue(caja.corteCaja(corte, session).isSuccess());
		assertEquals(EstatusVenta.CORTADA, POS.getById(venta.getId(), session).getEstatus());
		// A cut with no approver is a draft, and the search for drafts finds it.
		CorteCajaSearchRequest borradores = new CorteCajaSearchRequest();
		borradores.setBorrador(true);
		assertEquals(1, caja.searchCortes(borradores, session).size());
	}

	@Test
	void puntosDeLealtadSeGananYSeConsumen() throws Exception {
		RegistroLealtadBLImp registros = new RegistroLealtadBLImp();
		// Works from the balance before the sale, since earlier tests may already have given this
		// customer points.
		int antes = registros.getPuntosDisponibles(cliente, session);
		// 3 x 50 = 150 pesos earn 15 points.
		POS.saveVenta(venta("3", pago(1, "150")), 1, null, session);
		// 150 pesos at one point per 10 gives 15.
		assertEquals(antes + 15, registros.getPuntosDisponibles(cliente, session));

		// A sale paid with points consumes them and earns none.
		PosVentaVO conPuntos = venta("1", pago(1, "50"));
		// Spends the 15 just earned; had this sale of 50 earned its own 5 points, the balance
		// would end above antes.
		conPuntos.setPuntosConsumidos(15);
		POS.saveVenta(conPuntos, 1, null, session);
		assertEquals(antes, registros.getPuntosDisponibles(cliente, session));

		// Read back from its JSON, a sale keeps the points it consumed apart from those it earned.
		PosVentaVO leida = new ObjectMapper().readValue("{\"tipo\":\"POS_DESKTOP\",\"fecha\":\"2026-12-01T10:00:00\","
				+ "\"estatus\":\"TERMINADA\",\"puntosGenerados\":4,\"puntosConsumidos\":15}", PosVentaVO.class);
		assertEquals(4, leida.getPuntosGenerados());
		assertEquals(15, leida.getPuntosConsumidos());
	}

	/**
	 * Two tickets of a global invoice, each invoiced by the customer on the portal: the payment of
	 * the global is reduced by each ticket in turn. The payment is adjusted first; the credit note
	 * and the invoice that follow are refused here, as the company has no stamps.
	 */
	@Test
	void ticketsDeLaFacturaGlobalFacturadosEnElPortal() throws Exception {
		// A second schema, separate from the shared one; the rows below make a global invoice of
		// 1000 with one payment of 1000 and two tickets of 150 and 200 linked to it.
		DBSessionTO portal = BaseDatosVentas.empresa("obvivia_venta_portal_test", "base-empresa", "inventory-empresa", "cfd-empresa", "usocfdi-empresa", "accounting-company");
		BaseDatosVentas.ejecuta(portal, "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal) VALUES (5, 1, 'XAXX010101000', 'PUBLICO EN GENERAL', '64000')",
				"INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, Calle, numExterior, codigoPostal, idPais, idEstado, idMunicipio, activo) VALUES (1, 1, 'Matriz', 'Av. Constitución', '100', '64000', 1, 19, 1, 1)",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante, serie, folio, total, estatus, TipoReceptor) VALUES (1, 1, 5, 81, 'G', '1', 1000, 4, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, IdCliente, IdTipoComprobante, serie, folio, fecha, subtotal, total, IdMoneda, formaDePago, metodoDePago, terminada) "
						+ "VALUES (1, 1, 1, 5, 81, 'G', '1', NOW(), 1000, 1000, 1, 'PUE', '01', 1)",
				"INSERT INTO tblPago (IdPago, IdDocumento, Fecha, Importe, activo) VALUES (1, 1, CURDATE(), 1000, 1)",
				"INSERT INTO pos_ventas (folio, tipo, fecha, subtotal, descuento, descuentopartidas, impuestos, total, estatus, cliente_id, sucursal_id, facturada, factura_global, cfd_id) "
						+ "VALUES ('V1', 1, NOW(), 150, 0, 0, 0, 150, 2, 5, 1, 1, 1, 1), ('V2', 1, NOW(), 200, 0, 0, 0, 200, 2, 5, 1, 1, 1, 1)");
		PosVentaBlImp bl = new PosVentaBlImp();
		// Each ticket is looked up by today's date, its folio and its total, for customer 5; the
		// return value is not inspected, and only the payment is checked afterwards.
		for (String[] ticket : new String[][] { { "V1", "150" }, { "V2", "200" } }) {
			VentaPortalSearchRequest request = new VentaPortalSearchRequest();
			request.setFecha(LocalDate.now());
			request.setFolio(ticket[0]);
			request.setTotal(new BigDecimal(ticket[1]));
			bl.facturarTicketPortal(request, 5, portal);
		}
		List<PagoTO> pagos = new PagoBLImp().getPagosByCfd(1, portal);
		assertEquals(1, pagos.size());
		// 1000 - 150 - 200 = 650: both tickets were taken off the single payment, which stays one
		// row.
		assertEquals(0, new BigDecimal("650").compareTo(pagos.get(0).getImporte()));
	}

	@Test
	void politicaDePrecioPorVolumenDelCliente() {
		// 10 % off the café for the customer from 3 pieces on.
		PoliticaTO volumen = new PoliticaTO();
		volumen.setNombre("Café por volumen");
		volumen.setTipoPolitica(TipoPoliticaPrecio.DESCUENTO_PCT);
		volumen.setTipoDisparador(TipoDisparadorPolitica.CANTIDAD);
		volumen.setDisparador(new BigDecimal("3"));
		volumen.setValor(BigDecimal.TEN);
		// Valid for a year from now, so the sale made today falls inside it.
		volumen.setVigencia(LocalDateTime.now().plusYears(1));
		volumen.setActivo(true);
		PoliticaGrupoAsignacionTO relacion = new PoliticaGrupoAsignacionTO();
		// The relation ties the policy to product 100 for this customer, with the product as
		// destination and the customer as entity.
		relacion.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
		relacion.setIdPadre(100);
		relacion.setTipoEntidad(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
		relacion.setIdEntidad(cliente);
		assertTrue(new CatalogosService().insertMasivoPolitcas(List.of(new Politica(volumen, List.of(relacion))), session).isSuccess());

		// Starts from the usual sale and drops its line, so lines can be added through the policy
		// path instead.
		PosVentaVO venta = venta("1");
		venta.getPartidas().clear();
		// Policy parameters are loaded from the database, so addPartidaConPoliticas can see the
		// policy just stored.
		venta.setPoliticasVentaParams(new VentasService().getParamsPoliticas(session));
		ProductoVentaVO cafe = new ProductoService().getProductoVentaVOById(100, 1, 0, session);
		cafe.setPrecio(new BigDecimal("50"));
		venta.addPartidaConPoliticas(VentaPartidaVO.create(cafe, new BigDecimal("2")), true);
		// Two pieces are below the trigger of 3, so there is no discount: 2 x 50 = 100.
		assertEquals(0, new BigDecimal("100").compareTo(venta.getTotal()));
		venta.addPartidaConPoliticas(VentaPartidaVO.create(cafe, BigDecimal.ONE), true);
		// A third piece reaches the trigger; 3 x 50 = 150 less 10 % gives 135.
		assertEquals(0, new BigDecimal("135").compareTo(venta.getTotal()));
	}

	@Test
	void politicaDeCostoConListaDePrecios() throws Exception {
		// On the cost side, a price-list policy brings the café down to the price of list 5 (fixed 40).
		BaseDatosVentas.ejecuta(session, "INSERT INTO tbllistaprecio (idListaPrecio, nombre, idTipoMargen, margen, idListaPadre) VALUES (5, 'Mayoreo', 1, 40, 0)");
		PoliticaTO lista = new PoliticaTO();
		lista.setTipoPolitica(TipoPoliticaPrecio.CAMBIO_LISTA_VOLUMEN);
		lista.setTipoDisparador(TipoDisparadorPolitica.CANTIDAD);
		lista.setDisparador(BigDecimal.ONE);
		// The value 5 names the price list the policy switches to, triggered from 1 piece.
		lista.setValor(new BigDecimal("5"));
		ProductoVentaVO cafe = new ProductoService().getProductoVentaVOById(100, 1, 0, session);
		cafe.setPrecio(new BigDecimal("50"));
		// Applied on the cost side to 2 pieces at 50; the expected 10 is the gap between the price
		// of 50 and the list's 40, and the assertion message prints the figure obtained.
		BigDecimal descuento = new AplicacionPoliticaDescuentoFactory().generador(TipoAplicacionPolitica.COSTOS, lista, null, 1, session)
				.calcularDescuentoPolitica(VentaPartidaVO.create(cafe, new BigDecimal("2"))).getDescuento();
		assertEquals(0, BigDecimal.TEN.compareTo(descuento), descuento.toPlainString());
	}

	@Test
	void politicaDelClienteYDelProductoSeIndexaUnaVez() {
		// The combined list holds a policy once for the customer and once for the product.
		PoliticaTO delCliente = new PoliticaTO();
		delCliente.setIdPolitica(7);
		PoliticaTO delProducto = new PoliticaTO();
		delProducto.setIdPolitica(7);
		// Two entries with the same policy id 7, one from each source, come back as one.
		assertEquals(1, new ObtienePoliticasRelacionadas().getArrayPolitica(List.of(delCliente, delProducto)).size());
	}

	@Test
	void codigoConGuionEnLaCajaDelPos() {
		// The POS box keeps a code with a dash and a quantity star as typed.
		StringProperty caja = new SimpleStringProperty("");
		caja.addListener(PosUtils.OnlyDigitLetterDashStarListner());
		// The text mixes a digit, a star, letters and a dash, and the listener must let all of
		// them through.
		caja.set("2*CAF-01");
		assertEquals("2*CAF-01", caja.get());
	}

	@Test
	void ventaCanceladaSoloDevuelveLoPagado() throws Exception {
		// 100 paid 50 in cash and 50 on credit (key "99"): the sale adds only the unpaid 50 to the
		// customer's balance, and its cancel puts back the cash alone, so the balance ends as it began.
		BaseDatosVentas.ejecuta(session, "INSERT IGNORE INTO tblmetododepago (idMetodoDePago, clave, MetodoDePago, aplicaPos) VALUES (3, '99', 'Por definir', 0)");
		HistoricoReporteCfdBLImp historico = new HistoricoReporteCfdBLImp();
		BigDecimal antes = historico.getSaldoActualCliente(cliente, session);
		PosVentaVO venta = venta("2", pago(1, "50"), pago(3, "50"));
		venta.setCajaId(2);
		assertTrue(POS.saveVenta(venta, 1, null, session).isSuccess());
		// 2 x 50 = 100 with 50 paid in cash, so the balance rises by the 50 left on key 99.
		assertEquals(0, antes.add(new BigDecimal("50")).compareTo(historico.getSaldoActualCliente(cliente, session)));
		assertTrue(POS.deleteVenta(venta.getId(), true, session).isSuccess());
		// After the cancel the balance is back at antes.
		assertEquals(0, antes.compareTo(historico.getSaldoActualCliente(cliente, session)));
	}
}
