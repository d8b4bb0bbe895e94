/*
 * Tests customers, price lists and customer import through the sales services on one company
 * database in the local MariaDB. Setup creates the database and inserts a currency and two
 * products, 200 and 201, each with cost 80. The tests save lists with a margin or fixed prices,
 * attach a list to a customer, check the price a product gets from a list, update one delivery
 * address, and import customers from a spreadsheet onto a seller's route. Each test creates its
 * own list or uses its own customer, seller or address ids, because the shared database keeps rows
 * between tests.
 */
package com.obvivia.facturable.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.DestinatarioBLImp;
import com.obvivia.facturable.cliente.blImp.RutaVendedorBLImp;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.VentasService;
import com.obvivia.facturable.fservices.importacion.ClienteImportador;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.BaseDatosVentas;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Customers and their price list as the sales screens save them (VentasService, ProductoService),
 * and the price a product takes from the list, on a company database in the local MariaDB.
 */
class ClientesTest {

	/**
	 * Shared by every test; set once in baseDeDatos.
	 */
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosVentas.empresa("obvivia_clientes_test", "base-empresa", "accounting-company", "inventory-empresa");
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblmoneda (idMoneda, moneda, descripcion, decimales, Activo) VALUES (1, 'MXN', 'Peso mexicano', 2, 1)",
				"INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Ferretería')",
				"INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (200, 1, 1, 1, 1, 'Martillo', 'M1', 80, 1), (201, 1, 1, 1, 1, 'Pinza', 'P1', 80, 1)");
	}

	/**
	 * The name and code take the first three characters of the RFC, so the RFC must have at least
	 * three characters. The credit limit is zero.
	 */
	static ClienteEdicionVO cliente(String rfc, int listaPrecioId) {
		ClienteEdicionVO c = new ClienteEdicionVO();
		c.setRfc(rfc);
		c.setRazonSocial("Constructora " + rfc.substring(0, 3));
		c.setCodigo("C-" + rfc.substring(0, 3));
		c.setLimiteCredito(BigDecimal.ZERO);
		c.setListaPrecioId(listaPrecioId);
		return c;
	}

	@Test
	void clienteConSuListaDePrecios() {
		ProductoService productos = new ProductoService();
		ListaPrecioTO mayoreo = new ListaPrecioTO();
		mayoreo.setNombre("Mayoreo");
		mayoreo.setTipoMargen(TipoMargenPrecio.MARGEN_PCT);
		mayoreo.setMargen(new BigDecimal("25"));
		// The new list's id comes back as the result value.
		int lista = productos.saveListaPrecio(mayoreo, session).getValor();
		// The pliers have a fixed price on that list.
		ProductoPrecio fijo = new ProductoPrecio();
		fijo.setIdProducto(201);
		fijo.setPrecioNuevo(new BigDecimal("70"));
		// Only product 201 gets a fixed price. Product 200 keeps the list's margin rule.
		productos.cambiarPreciosFijos(lista, List.of(fijo), session);

		VentasService ventas = new VentasService();
		int id = ventas.saveCliente(cliente("COB010101AB1", lista), session).getValor();
		// Reading the customer back shows the list id was stored with it.
		assertEquals(lista, new ClienteBLImp().getClienteConListaById(id, session).getListaPrecioId());
		// 80 plus the list's 25 % margin, and the fixed price that replaces the list's rule.
		assertEquals(0, new BigDecimal("100").compareTo(productos.getProductoVentaVOById(200, 1, lista, session).getPrecio()));
		assertEquals(0, new BigDecimal("70").compareTo(productos.getProductoVentaVOById(201, 1, lista, session).getPrecio()));

		// An RFC already held by a customer is refused.
		assertEquals(0, ventas.saveCliente(cliente("COB010101AB1", 0), session).getResultado());
	}

	@Test
	void listaNuevaConPreciosDeProducto() {
		ProductoService productos = new ProductoService();
		ListaPrecioTO menudeo = new ListaPrecioTO();
		menudeo.setNombre("Menudeo");
		menudeo.setTipoMargen(TipoMargenPrecio.MARGEN_PCT);
		menudeo.setMargen(new BigDecimal("50"));
		ListaPrecioProductoTO pinza = new ListaPrecioProductoTO();
		pinza.setIdProducto(201);
		// Without this fixed entry, the 50% margin would give 80 × 1.5 = 120.
		pinza.setTipoMargen(TipoMargenPrecio.FIJO);
		pinza.setMargen(new BigDecimal("90"));
		menudeo.setProductos(List.of(pinza));
		int lista = productos.saveListaPrecio(menudeo, session).getValor();
		// The fixed price saved with the new list is the list's price of the pliers.
		assertEquals(0, new BigDecimal("90").compareTo(productos.getProductoVentaVOById(201, 1, lista, session).getPrecio()));
	}

	@Test
	void reporteDePreciosSinAlmacen() {
		ProductoService productos = new ProductoService();
		ListaPrecioTO lista = new ListaPrecioTO();
		lista.setNombre("Distribuidor");
		lista.setTipoMargen(TipoMargenPrecio.MARGEN_PCT);
		lista.setMargen(new BigDecimal("10"));
		int id = productos.saveListaPrecio(lista, session).getValor();
		// No warehouse is chosen, so stock is summed over all of them.
		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		// Zero in each filter field means no filter on that field.
		filtro.setIdTipoProducto(0);
		filtro.setMarcaComercialId(0);
		filtro.setIdProvedor(0);
		// getPrecios is keyed by list id. orElseThrow fails the test if product 200 is missing
		// from the report.
		BigDecimal martillo = productos.reporteProductosConPrecios(filtro, session).stream().filter(p -> p.getProductoId() == 200).findFirst().orElseThrow().getPrecios().get(id);
		// 80 plus the list's 10% margin gives 88.
		assertEquals(0, new BigDecimal("88").compareTo(martillo));
	}

	@Test
	void cambiarUnDestinatarioNoTocaLosDemas() throws Exception {
		// Customer 700's two addresses are inserted directly. get(0) is expected to be Bodega
		// Norte, the first row inserted.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tbldestinatario (idCliente, nombre, calle, idMunicipio, idEstado, idPais) VALUES (700, 'Bodega Norte', 'Norte 1', 1, 1, 1), (700, 'Bodega Sur', 'Sur 2', 1, 1, 1)");
		VentasService ventas = new VentasService();
		DestinatarioTO norte = ventas.getDestinatariosCliente(700, session).get(0);
		norte.setNombre("Bodega Centro");
		assertEquals(1, new DestinatarioBLImp().update(norte, session).getResultado());
		// Only the edited address changed, and the other keeps its name.
		assertEquals(List.of("Bodega Centro", "Bodega Sur"), ventas.getDestinatariosCliente(700, session).stream().map(DestinatarioTO::getNombre).collect(Collectors.toList()));
	}

	@Test
	void importacionDeClientesDeUnaMismaRuta(@TempDir Path folder) throws Exception {
		// The seller's number V30 is the value written in column 20 of each row.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblvendedor (idVendedor, idEmpresa, numeroVendedor, nombreVendedor, activo) VALUES (30, 1, 'V30', 'Ana', 1)");
		StorageRequest archivo = new StorageRequest(folder.toString()).setFileName("clientes.xlsx");
		// The file must be written at the path the StorageRequest resolves, so the importer finds
		// it there.
		Path ruta = Paths.get(archivo.getPathForFileSystem());
		Files.createDirectories(ruta.getParent());
		try (XSSFWorkbook libro = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(ruta)) {
			Sheet hoja = libro.createSheet();
			// Row 0 is a header; customer data starts at row 1.
			hoja.createRow(0).createCell(0).setCellValue("Id");
			for (int i = 1; i <= 2; i++) {
				Row fila = hoja.createRow(i);
				fila.createCell(2).setCellValue("Abarrotes " + i);
				// Rows 1 and 2 give RUT010101AA1 and RUT010102AA2, so each customer has its own
				// RFC.
				fila.createCell(3).setCellValue("RUT01010" + i + "AA" + i);
				// The customer code typed as a number.
				fila.createCell(4).setCellValue(100 + i);
				// Visited on Mondays by seller V30, in this order.
				fila.createCell(19).setCellValue("1000000");
				fila.createCell(20).setCellValue("V30");
				// Column 21 holds the visit order, 1 and 2.
				fila.createCell(21).setCellValue(i);
			}
			libro.write(out);
		}
		assertTrue(new ClienteImportador().importar(archivo, session).isExitosa());
		// Both customers stay on the seller's Monday route, each in its visit order.
		assertEquals(List.of("101:1", "102:2"), new RutaVendedorBLImp().getRutaVendedor(DayOfWeek.MONDAY, 30, session).getClientes().stream()
				.map(v -> v.getCliente().getCodigo() + ":" + v.getOrden()).collect(Collectors.toList()));
	}
}
