/*
 * Checks the desktop application's local service layer against a database that SesionLocal sets
 * up. First, BeanUtil must hand out the Local implementation for each service interface. Then
 * those services must save and read products, categories with policies, warehouses, suppliers,
 * validator records, POS tills and draft sales, projects, vehicle brands, transport operators and
 * service orders. Several tests first insert rows with plain SQL under fixed ids and then read
 * them through the services. The session is opened once before all tests and closed after them;
 * the service calls take no session argument, while the lower-level calls get theirs from
 * SessionHelper.
 */
package com.obvivia.facturable.fservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.importers.ProductosImporter;
import com.obvivia.facturable.comprobantesFiscales.sellado.GeneraExcel;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroAuditoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.dao.ProyectoPartidaAvanceDao;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.custom.coexsafx.services.LocalCoexsaService;
import com.obvivia.facturable.distribuidor.ui.services.LocalAdminService;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.api.IPortalService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.ISessionFxService;
import com.obvivia.facturable.fx.services.LocalSessionFxService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.extra.pos.services.v2.LocalPosService;
import com.obvivia.facturable.local.extra.pos.services.v2.LocalPosVentaService;
import com.obvivia.facturable.local.services.LocalAlmacenService;
import com.obvivia.facturable.local.services.LocalCatalogosService;
import com.obvivia.facturable.local.services.LocalComExtService;
import com.obvivia.facturable.local.services.LocalComprasService;
import com.obvivia.facturable.local.services.LocalContabilidadService;
import com.obvivia.facturable.local.services.LocalFacturacionService;
import com.obvivia.facturable.local.services.LocalInboxService;
import com.obvivia.facturable.local.services.LocalLectorService;
import com.obvivia.facturable.local.services.LocalNominaService;
import com.obvivia.facturable.local.services.LocalPortalService;
import com.obvivia.facturable.local.services.LocalProduccionService;
import com.obvivia.facturable.local.services.LocalProductoService;
import com.obvivia.facturable.local.services.LocalReportesService;
import com.obvivia.facturable.local.services.LocalServicioAutoService;
import com.obvivia.facturable.local.services.LocalTesoreriaService;
import com.obvivia.facturable.local.services.LocalVentasService;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Local mode of the screens of products, warehouses, purchasing and the POS: each fservices.api
 * interface that the screens take from BeanUtil is its Local* service, and those services save
 * and read through the in-process services on the company database of the logged-in session.
 */
class LocalServicesOperacionTest {

	@BeforeAll
	static void sesion() throws Exception {
		// Opens one session on the named database for the whole class, which the argument-free
		// service calls below rely on.
		SesionLocal.inicia("obvivia_fsvc_operacion_test");
	}

	@AfterAll
	static void cierra() {
		// Closes what inicia opened, once every test has run.
		SesionLocal.cierra();
	}

	@Test
	void cadaInterfazEsSuServicioLocal() {
		// Pairs each interface with the implementation expected in local mode; Map.ofEntries
		// rejects duplicate keys, so each interface appears once.
		Map<Class<?>, Class<?>> locales = Map.ofEntries(Map.entry(IAlmacenesService.class, LocalAlmacenService.class),
				Map.entry(IContabilidadService.class, LocalContabilidadService.class), Map.entry(IInboxService.class, LocalInboxService.class),
				Map.entry(ILectorService.class, LocalLectorService.class), Map.entry(INominaService.class, LocalNominaService.class),
				Map.entry(ITesoreriaService.class, LocalTesoreriaService.class), Map.entry(IVentasService.class, LocalVentasService.class),
				Map.entry(IProductoService.class, LocalProductoService.class), Map.entry(IComprasService.class, LocalComprasService.class),
				Map.entry(IComExtService.class, LocalComExtService.class), Map.entry(IFacturacionService.class, LocalFacturacionService.class),
				Map.entry(ICatalogosService.class, LocalCatalogosService.class), Map.entry(IReportesService.class, LocalReportesService.class),
				Map.entry(IPosVentaService.class, LocalPosVentaService.class), Map.entry(IPosService.class, LocalPosService.class),
				Map.entry(IAdminService.class, LocalAdminService.class), Map.entry(ICoexsaService.class, LocalCoexsaService.class),
				Map.entry(IServicioAuto.class, LocalServicioAutoService.class), Map.entry(ISessionFxService.class, LocalSessionFxService.class),
				Map.entry(IProduccionService.class, LocalProduccionService.class), Map.entry(IPortalService.class, LocalPortalService.class));
		// Compares exact classes, so a subclass or a proxy would fail; the interface's simple name
		// labels any failing pair.
		locales.forEach((api, local) -> assertEquals(local, BeanUtil.getBean(api).getClass(), api.getSimpleName()));
	}

	@Test
	void productoDeUnaCategoriaNueva() {
		IProductoService service = BeanUtil.getBean(IProductoService.class);
		TipoProductoTO tipo = new TipoProductoTO();
		tipo.settipoProducto("Materiales");
		tipo.setCodigo("MAT");
		CategoriaVO categoria = new CategoriaVO();
		categoria.setTipoProducto(tipo);
		// The new category's id comes back in getValor and becomes the product's type.
		ResultadoWS alta = service.saveCategoria(categoria);
		assertTrue(alta.isSuccess(), alta.getMensaje());

		ProductoTO producto = new ProductoTO();
		producto.setidTipoProducto(alta.getValor());
		producto.setproducto("Cemento gris 50 kg");
		producto.setcodigo("CEM-50");
		producto.setIdUnidad(1);
		producto.setCostoBase(new BigDecimal("180"));
		producto.setParaVenta(true);
		producto.setParaCompra(true);
		producto.setParaInventario(true);
		ProductoEdicion edicion = new ProductoEdicion();
		edicion.setProducto(producto);
		// Saved through the edition wrapper, which holds just the product.
		ResultadoWS rw = service.saveProducto(edicion);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		ProductoTO guardado = service.getById(rw.getValor());
		assertEquals("Cemento gris 50 kg", guardado.getproducto());
		// The type name is read back with the product, which shows the product is linked to the
		// new category.
		assertEquals("Materiales", guardado.gettipoProducto());
		assertTrue(service.existeCodigo("CEM-50"));
		// The insert is in the company's audit trail.
		assertTrue(BeanUtil.getBean(ICatalogosService.class).getAuditorias(new FiltroAuditoriaVO()).stream().anyMatch(a -> "Cemento gris 50 kg".equals(a.getEntidad())));
	}

	/** A price policy added to a saved category stays with that category. */
	@Test
	void politicaDeUnaCategoriaEditada() {
		IProductoService service = BeanUtil.getBean(IProductoService.class);
		TipoProductoTO tipo = new TipoProductoTO();
		tipo.settipoProducto("Herramientas");
		tipo.setCodigo("HER");
		CategoriaVO categoria = new CategoriaVO();
		categoria.setTipoProducto(tipo);
		ResultadoWS alta = service.saveCategoria(categoria);
		assertTrue(alta.isSuccess(), alta.getMensaje());

		// Setting the id returned by the first save makes the second call edit that category
		// instead of adding another.
		tipo.setidTipoProducto(alta.getValor());
		// Assigns policy 4 to the category; the remaining constructor arguments are 0, null and 0.
		categoria.setPoliticas(List.of(new PoliticaGrupoAsignacionTO(4, TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, 0, null, 0)));
		ResultadoWS edicion = service.saveCategoria(categoria);
		assertTrue(edicion.isSuccess(), edicion.getMensaje());
		// Only policy 4 is attached, read back by the category id.
		assertEquals(List.of(4), service.getPoliticasCategoria(alta.getValor()).stream().map(PoliticaGrupoAsignacionTO::getIdPolitica).toList());
	}

	@Test
	void productoConExistenciaEnLasBusquedasDePrecio() throws Exception {
		// The plain inserts give product 900, of type 90, with 5 units in warehouse 1.
		SesionLocal.ejecuta("INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (90, 1, 'Pinturas')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, Producto, Codigo, costoBase, idMonedaVenta, Activo) VALUES (900, 1, 90, 'Pintura blanca', 'PB-1', 100, 1, 1)",
				"INSERT INTO tblexistencia (idAlmacen, idProducto, stock, costoCalculado, idEmpresa) VALUES (1, 900, 5, 100, 1)");
		IProductoService service = BeanUtil.getBean(IProductoService.class);
		FiltroBusquedaProductoVO conExistencias = new FiltroBusquedaProductoVO();
		conExistencias.setCodigo("PB-1");
		conExistencias.setConExistencias(true);
		// With the stock filter on, the code search finds product 900 and no other.
		assertEquals(List.of(900), service.getProductosBasePE(conExistencias, 1, 0).stream().map(ProductoBasePE::getIdProducto).toList());

		// The ids of the cached products and the text typed are sent together.
		FiltroBusquedaCPE cpe = new FiltroBusquedaCPE();
		cpe.setIdAlmacen(1);
		cpe.setIdListaPrecio(1);
		// The cached id and the typed text go in the same filter, with warehouse 1, list 1 and
		// currency 1 at an exchange rate of 1.
		cpe.setIds(List.of(900));
		cpe.setBusquedaCompuesta("Pintura");
		cpe.setMoneda(1);
		cpe.setTipoCambio(BigDecimal.ONE);
		// The first row's stock is the 5 inserted above.
		assertEquals(0, new BigDecimal("5").compareTo(service.getProductosCPE(cpe).get(0).getExistencia()));
	}

	@Test
	void excelDeProductosConSuPrecio() throws Exception {
		// Product 901 gets an entry of 150 on list 1 with margin type 1, which the check below
		// reads as the product's price.
		SesionLocal.ejecuta("INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (91, 1, 'Barnices')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, Producto, Codigo, costoBase, Activo, tipo) VALUES (901, 1, 91, 'Barniz mate', 'BM-1', 100, 1, 1)",
				"INSERT INTO tbllistaprecioproducto (idListaPrecio, idProducto, idTipoMargen, margen, activo) VALUES (1, 901, 1, 150, 1)");
		ProductoTO filtro = new ProductoTO();
		filtro.setidProducto(901);
		// On success getMensaje holds the path of the generated file, which is opened next.
		ResultadoWS excel = new GeneraExcel().generaExcelProducto(filtro, SessionHelper.getDbSession());
		assertEquals(1, excel.getResultado());
		// the product's fixed price on the default list
		assertEquals(150.0, ((jxl.NumberCell) jxl.Workbook.getWorkbook(new java.io.File(excel.getMensaje())).getSheet(0).getCell(2, 1)).getValue(), 0.001);
	}

	@Test
	void catalogoDeProductosImportadoConSuPrecio() throws Exception {
		SesionLocal.ejecuta("INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (92, 1, 'Esmaltes')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, Producto, Codigo, costoBase, Activo, tipo) VALUES (902, 1, 92, 'Esmalte azul', 'EA-1', 50, 1, 1)");
		DBSessionTO session = SessionHelper.getDbSession();
		StorageRequest csv = new StorageRequest(session, Repository.TMP).setFileName("catalogo_esmaltes.csv");
		// A header plus two rows: the first has no id and a new code, so it adds Esmalte rojo, and
		// the second names product 902 and gives it 80.
		String filas = "idProducto,TipoProducto,Clave,Producto,Precio,Unidad,Fraccion,Codigo\r\n,Esmaltes,,Esmalte rojo,95,,,ER-1\r\n902,Esmaltes,,Esmalte azul,80,,,EA-1\r\n";
		// The CSV is stored in the temporary repository under the same request the importer then
		// reads.
		Storage.getInstance().putFile(new StoragePutRequest(csv, new ByteArrayInputStream(filas.getBytes(StandardCharsets.UTF_8))));
		new ProductosImporter().importarAnexoCatalogo(csv, session);
		// each row's price is the product's fixed price on the default list (id 1, fixed-price)
		ProductoTO rojo = new ProductoTO();
		rojo.setproducto("Esmalte rojo");
		// The new product's id is not known, so it is found by name and the first match is taken.
		int idRojo = new ProductoBLImp().getProductosBySearch(rojo, session).get(0).getidProducto();
		ListaPrecioProductoBLImp precios = new ListaPrecioProductoBLImp();
		// Each price is stored as the margin on list 1: 95 for the new product and 80 for 902.
		assertEquals(0, new BigDecimal("95").compareTo(precios.getListaPrecioProductoByListaYProducto(1, idRojo, session).getMargen()));
		assertEquals(0, new BigDecimal("80").compareTo(precios.getListaPrecioProductoByListaYProducto(1, 902, session).getMargen()));
	}

	@Test
	void almacenNuevoPermitidoAlUsuario() {
		IAlmacenesService service = BeanUtil.getBean(IAlmacenesService.class);
		AlmacenTO almacen = new AlmacenTO("Bodega Sur");
		almacen.setCodigo("BS");
		almacen.setTipo(TipoAlmacen.ALMACEN_FISICO);
		// Saved with no related data, passing nulls and an empty list.
		ResultadoWS rw = service.saveAlmacen(new ConjuntoAlmacen(almacen, null, null, null, List.of()));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		// The user's allowed list holds just the new warehouse, so saving it also allowed it for
		// the session's user.
		assertEquals(List.of("Bodega Sur"), service.getAlmacenesPermitidos().stream().map(AlmacenTO::getNombre).toList());
	}

	@Test
	void proveedorNuevo() {
		IComprasService service = BeanUtil.getBean(IComprasService.class);
		ProveedorVO proveedor = new ProveedorVO();
		proveedor.setRfc("MAT010101AB1");
		proveedor.setRazonSocial("Materiales del Norte");
		proveedor.setTipoProveedor(1);
		proveedor.setDiasCredito(30);
		proveedor.setLimiteCredito(new BigDecimal("50000"));
		proveedor.setTasaDescuentoPP(BigDecimal.ZERO);
		proveedor.setTasaInteres(BigDecimal.ZERO);
		DireccionDTO direccion = new DireccionDTO();
		direccion.setCalle("Av. Industrial");
		direccion.setCodigoPostal("64000");
		proveedor.setDireccionFiscal(direccion);
		// All six related lists are empty; only the supplier itself is saved.
		ResultadoWS rw = service.saveProveedor(new ProveedorCompleto(proveedor, List.of(), List.of(), List.of(), List.of(), List.of(), List.of()));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		assertEquals("Materiales del Norte", service.getProveedorById(rw.getValor()).getRazonSocial());
		// Saving the same supplier again with the same RFC returns 0 instead of 1.
		assertEquals(0, service.saveProveedor(new ProveedorCompleto(proveedor, List.of(), List.of(), List.of(), List.of(), List.of(), List.of())).getResultado(), "same RFC");
	}

	@Test
	void xmlsDeProveedorBorrados() throws Exception {
		// Two records of one RFC, ids 1 and 2, both in branch 1.
		SesionLocal.ejecuta("INSERT INTO tblRegistroProveedor (IdRegistro, IdSucursal, idEmpresa, Archivo, RFC, Fecha, Usuario, bckp_estatus, tipoUsuario) VALUES "
				+ "(1, 1, 1, 'a.xml', 'MAT010101AB1', NOW(), 'admin', 1, 1), (2, 1, 1, 'b.xml', 'MAT010101AB1', NOW(), 'admin', 1, 1)");
		ILectorService service = BeanUtil.getBean(ILectorService.class);
		FiltrosRegistroVO filtro = new FiltrosRegistroVO();
		filtro.setIdSucursal(0);
		filtro.setTipoUsuario(0);
		// With branch 0 and user type 0 in the filter, both inserted records are found.
		assertEquals(2, service.searchRegistrosValidador(filtro).size());

		RegistrosDeleteWO borrar = new RegistrosDeleteWO();
		// Deletes by id; the search afterwards must find neither record.
		borrar.setRegistros(List.of(1, 2));
		ResultadoWS rw = service.deleteRegistros(borrar);
		assertTrue(rw.isSuccess(), rw.getMensaje());
		assertEquals(0, service.searchRegistrosValidador(filtro).size());
	}

	@Test
	void xmlsDeProveedorPorFechaDeAceptacion() throws Exception {
		SesionLocal.ejecuta("INSERT INTO tblRegistroProveedor (IdRegistro, IdSucursal, idEmpresa, Archivo, RFC, Fecha, Usuario, bckp_estatus, tipoUsuario) VALUES "
				+ "(3, 2, 1, 'c.xml', 'MAT010101AB1', NOW(), 'admin', 1, 1)");
		FiltrosRegistroVO filtro = new FiltrosRegistroVO();
		filtro.setIdSucursal(2);
		filtro.setTipoUsuario(0);
		// Filters by acceptance date for today in branch 2, where only record 3 was inserted.
		filtro.setTipoFecha(TipoFecha.FECHA_ACEPTACION.getTipo());
		filtro.setFechaInicial(LocalDate.now());
		filtro.setFechaFinal(LocalDate.now());
		List<ResultadoRegistroVO> registros = BeanUtil.getBean(ILectorService.class).searchRegistrosValidador(filtro);
		// The row is removed before the assertion, so it is gone even if the check fails.
		SesionLocal.ejecuta("DELETE FROM tblRegistroProveedor WHERE IdRegistro = 3");
		assertEquals(1, registros.size());
	}

	@Test
	void cajaDelPos() {
		IPosService service = BeanUtil.getBean(IPosService.class);
		Caja caja = new Caja();
		caja.setNombre("Caja 1");
		caja.setSucursalId(1);
		// User 1 is attached to the till as its single UNICO user.
		ResultadoWS rw = service.insertCaja(caja, List.of(new UsuarioCaja(0, 1, TipoUsuarioCaja.UNICO)));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		List<Caja> cajas = service.getCajas(1);
		assertEquals(List.of("Caja 1"), cajas.stream().map(Caja::getNombre).toList());
		// The user list is read by the id of the till as stored, limited to type UNICO.
		assertEquals(1, service.getUsuariosCajaByCaja(cajas.get(0).getId(), List.of(TipoUsuarioCaja.UNICO)).size());
	}

	@Test
	void ventaEnBorradorDelPos() {
		IPosVentaService service = BeanUtil.getBean(IPosVentaService.class);
		PosVentaVO venta = new PosVentaVO();
		venta.setFolio("B1");
		// The currency comes from the catalogue service for id 1.
		venta.setMoneda(BeanUtil.getBean(ICatalogosService.class).getMonedaById(1));
		venta.setTipoCambio(BigDecimal.ONE);
		// The sale has no lines, so the totals come from an empty sale.
		venta.recalcularTotalesBasePartidas();
		venta.setEstatus(EstatusVenta.BORRADOR);
		venta.setFecha(LocalDateTime.now());
		venta.setCajaId(1);
		venta.setCajaUserId(1);
		venta.setCapturaUserId(1);
		venta.setSucursalId(1);
		venta.setAlmacenId(1);
		ResultadoWS rw = service.saveVenta(venta, 1, null);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		// The draft list holds this folio and no other.
		assertEquals(List.of("B1"), service.getBorradores().stream().map(PosVentaVO::getFolio).toList());
	}

	@Test
	void proyectoConSuPartida() {
		ICoexsaService service = BeanUtil.getBean(ICoexsaService.class);
		ProyectoPartida partida = new ProyectoPartida();
		partida.setDescripcion("Cimentación");
		partida.setTipo(TipoPartida.NORMAL);
		partida.setCantidad(BigDecimal.ONE);
		partida.setPrecio(new BigDecimal("1000"));
		partida.setImporte(new BigDecimal("1000"));
		partida.setImpuesto(new BigDecimal("160"));
		Proyecto proyecto = new Proyecto();
		proyecto.setNombre("Bodega norte");
		proyecto.setEstatus(ProyectoEstatus.BORRADOR);
		proyecto.setFechaInicio(LocalDate.of(2026, 12, 1));
		proyecto.setSubtotal(new BigDecimal("1000"));
		proyecto.setImpuestos(new BigDecimal("160"));
		proyecto.setTotal(new BigDecimal("1160"));
		proyecto.setPartidas(List.of(partida));
		proyecto.setPresupuestos(List.of());
		// The project, its one line and an empty budget list go in one save.
		ResultadoWS rw = service.saveProyecto(proyecto);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		Proyecto guardado = service.getById(rw.getValor());
		assertEquals("Bodega norte", guardado.getNombre());
		assertEquals(List.of("Cimentación"), guardado.getPartidas().stream().map(ProyectoPartida::getDescripcion).toList());

		ProyectoPartidaAvance avance = new ProyectoPartidaAvance();
		// The progress row refers to the line by the id assigned on save, read back from the
		// stored project.
		avance.setPartidaId(guardado.getPartidas().get(0).getId());
		avance.setAvance(new BigDecimal("25"));
		// Written through the DAO with the session from SessionHelper; the service is used here
		// only to read the progress back.
		assertTrue(new ProyectoPartidaAvanceDao().insert(avance, SessionHelper.getDbSession()).isSuccess());
		assertEquals(1, service.getAvanceByPartida(avance.getPartidaId()).size());
	}

	@Test
	void marcaDeVehiculoConSuModelo() {
		IServicioAuto service = BeanUtil.getBean(IServicioAuto.class);
		ModeloVehiculo modelo = new ModeloVehiculo();
		modelo.setNombre("Hilux");
		MarcaVehiculo marca = new MarcaVehiculo();
		marca.setNombre("Toyota");
		marca.setModelos(List.of(modelo));
		// The brand and its model are saved together, and getValor holds the id the brand is read
		// back by.
		ResultadoWS rw = service.saveMarcaVehiculo(marca);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		assertEquals(List.of("Hilux"), service.getMarcasConModelosById(rw.getValor()).getModelos().stream().map(ModeloVehiculo::getNombre).toList());
	}

	@Test
	void operadorDeTransporte() {
		IComExtService service = BeanUtil.getBean(IComExtService.class);
		OperadorTO operador = new OperadorTO();
		operador.setNombre("Raúl");
		operador.setApellidoPaterno("Treviño");
		operador.setRfc("TERR800101AB1");
		operador.setNumLicencia("NL-12345");
		ResultadoWS rw = service.saveOperador(operador);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		// Reads the operator back by the id the save set on the object itself, not by the result.
		assertEquals("NL-12345", service.getOperador(operador.getIdOperador()).getNumLicencia());
	}

	@Test
	void ordenDeServicioEnBorrador() {
		IProduccionService service = BeanUtil.getBean(IProduccionService.class);
		OrdenServicio orden = new OrdenServicio();
		orden.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		orden.setFechaCaptura(LocalDateTime.now());
		orden.setSucursalId(1);
		orden.setComentarios("Revisión de prensa");
		orden.setSubtotal(BigDecimal.ZERO);
		orden.setTotal(BigDecimal.ZERO);
		// A draft with zero totals and no lines.
		ResultadoWS rw = service.saveOrdenServicio(orden);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		OrdenServicio guardada = service.getOrdenServicioById(rw.getValor());
		assertEquals("Revisión de prensa", guardada.getComentarios());
		assertEquals(EstatusDocumentoAdmin.BORRADOR, guardada.getEstatus());
	}

	/**
	 * Builds a draft order for the given customer with two lines, Corte at 100 with commission 5
	 * and Doblez at 50 with commission 2, each due in three days.
	 */
	private static OrdenServicio ordenConDosPartidas(int clienteId) {
		OrdenServicio orden = new OrdenServicio();
		orden.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		orden.setFechaCaptura(LocalDateTime.now());
		orden.setSucursalId(1);
		orden.setClienteId(clienteId);
		for (String[] datos : new String[][] { { "Corte", "100", "5" }, { "Doblez", "50", "2" } }) {
			PartidaOrdenServicioVO partida = new PartidaOrdenServicioVO();
			partida.setDescripcion(datos[0]);
			partida.setCantidad(BigDecimal.ONE);
			partida.setPrecioUnitario(new BigDecimal(datos[1]));
			partida.setImporte(new BigDecimal(datos[1]));
			partida.setComision(new BigDecimal(datos[2]));
			partida.setFechaEstimada(LocalDateTime.now().plusDays(3));
			// Each line is added through addPartida with null as the second argument.
			orden.addPartida(partida, null);
		}
		return orden;
	}

	@Test
	void ordenDeServicioLeidaYBuscadaConSuComision() throws Exception {
		// Customer 68 exists so that the search below can filter by it.
		SesionLocal.ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (68, 1, 'XAXX010101000', 'TALLER SEIS OCHO')");
		IProduccionService service = BeanUtil.getBean(IProduccionService.class);
		ResultadoWS rw = service.saveOrdenServicio(ordenConDosPartidas(68));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		// The header keeps its own commission (5 + 2), not the first line's.
		OrdenServicio guardada = service.getOrdenServicioById(rw.getValor());
		assertEquals(0, new BigDecimal("7").compareTo(guardada.getComision()));
		assertEquals(0, new BigDecimal("5").compareTo(guardada.getPartidas().get(0).getComision()));
		// The VO read gives the same 7 as the entity read.
		assertEquals(0, new BigDecimal("7").compareTo(service.getOrdenServicioVOById(rw.getValor()).getComision()));

		// The list screen offers the estimated date too; it does not filter the search.
		FiltroOrdenServicioVO filtro = new FiltroOrdenServicioVO();
		filtro.setSucursal_id(1);
		filtro.setClienteId(68);
		filtro.setTipoFecha(TipoFechaOrden.FECHA_ESTIMADA);
		filtro.setFechaInicio(LocalDateTime.now().minusDays(1));
		// The range runs from yesterday to tomorrow, so it covers both the capture date and the
		// estimated date of the order.
		filtro.setFechaFin(LocalDateTime.now().plusDays(1));
		assertEquals(1, service.searchOrdenesServicio(filtro).size());
	}

	@Test
	void ordenDeServicioQueNoSePuedeGuardarConservaSusPartidas() {
		IProduccionService service = BeanUtil.getBean(IProduccionService.class);
		// Customer 0 here, as no customer row is needed to save the order.
		ResultadoWS rw = service.saveOrdenServicio(ordenConDosPartidas(0));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		// Comments longer than the 500 characters of the column make the header update fail.
		OrdenServicio editada = service.getOrdenServicioById(rw.getValor());
		// One character past the 500 the column holds.
		editada.setComentarios("x".repeat(501));
		assertEquals(0, service.saveOrdenServicio(editada).getResultado());
		// The failed save returned 0, and reading again shows the stored order still has both
		// lines.
		assertEquals(2, service.getOrdenServicioById(rw.getValor()).getPartidas().size());
	}
}
