package com.obvivia.facturable.proveedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.fservices.ComprasService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Supplier upkeep as the purchases screens save it (ComprasService), on a company database of the
 * local MariaDB built from db/inventory-empresa.sql.
 */
class ProveedoresTest {

	static final String DB = "obvivia_proveedores_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// The inventory schema is loaded on a connection of its own, closed by the
		// try-with-resources before the seed script runs.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(ProveedoresTest.class.getResourceAsStream("/db/inventory-empresa.sql"), StandardCharsets.UTF_8), conn, true, false);
		}
		// The seeded special accounts of creditors and the DIOT's, linked to their ledger accounts.
		BaseDatosContable.script(DB, "/db/accounting-seed-empresa.sql");
		// Two top-level, non-afectable accounts, 2050 and 2060. The CASE has no ELSE, so every
		// other special account gets a null idCuenta.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
				+ "(1, 1, 0, '2050', 'Acreedores', 2, 1, 0, 1), (2, 1, 0, '2060', 'Acreedores DIOT', 2, 1, 0, 1)",
				"UPDATE tblCuentaEspecial SET idCuenta = CASE nombre WHEN 'ACREEDORES NACIONALES' THEN 1 WHEN 'ACREEDORES NACIONALES EXPORTACIONES' THEN 2 END");
	}

	static ProveedorCompleto proveedor(String rfc, String razonSocial) {
		ProveedorVO vo = new ProveedorVO();
		vo.setRfc(rfc);
		vo.setRazonSocial(razonSocial);
		// The codigo takes the first three RFC characters, so an RFC shorter than three characters
		// makes substring throw.
		vo.setCodigo("P-" + rfc.substring(0, 3));
		vo.setDireccionFiscal(new DireccionDTO());
		vo.setDiasCredito(30);
		vo.setTipoProveedor(TipoProveedorAcreedorAmbos.ACREEDOR.getTipo());
		// the screen sends the related accounts as a list, empty rather than null
		vo.setCuentasRelacionadas(new ArrayList<>());
		ProveedorCompleto completo = new ProveedorCompleto();
		completo.setProveedor(vo);
		completo.setContactos(new ArrayList<>());
		completo.setEquivalencias(new ArrayList<>());
		// The 6 is read back as diasEntrega below.
		ProductoProveedorTO producto = new ProductoProveedorTO(0, 40, 6, true);
		producto.setActivo(true);
		completo.setProductos(new ArrayList<>(List.of(producto)));
		return completo;
	}

	@Test
	void altaYCambioDeProveedor() {
		ComprasService compras = new ComprasService(new ProductoService());
		ResultadoWS alta = compras.saveProveedor(proveedor("FER990101AB1", "Ferretera del Bajío"), session);
		assertEquals(1, alta.getResultado());
		int id = alta.getValor();
		// A creditor in pesos gets its account under ACREEDORES NACIONALES, not the DIOT's special account.
		assertEquals("2050-001", new CuentaContableBLImp().getById(compras.getProveedorById(id, session).getIdCuentaA(), session).getNoCuenta());
		assertEquals(6, compras.getProductosRelacionadosProveedor(id, session).get(0).getTo().getDiasEntrega());

		ProveedorCompleto cambio = proveedor("FER990101AB1", "Ferretera del Bajío SA");
		cambio.getProveedor().setIdProveedor(id);
		// The change sends an empty product list.
		cambio.setProductos(new ArrayList<>());
		assertTrue(compras.saveProveedor(cambio, session).isSuccess());
		assertEquals("Ferretera del Bajío SA", compras.getProveedorById(id, session).getRazonSocial());

		// An RFC already held by a supplier is refused.
		assertEquals(0, compras.saveProveedor(proveedor("FER990101AB1", "Otra"), session).getResultado());
	}

	@Test
	void filtroDeTipoProveedorConSubtipos() {
		ComprasService compras = new ComprasService(new ProductoService());
		TipoProveedorTO padre = new TipoProveedorTO();
		padre.setNombre("Servicios");
		// The child is saved with the parent's id, and the filter lists the parent first, then its
		// child, joined by a comma.
		int idPadre = compras.saveTipoProveedor(padre, session).getValor();
		TipoProveedorTO hijo = new TipoProveedorTO();
		hijo.setNombre("Limpieza");
		hijo.setIdPadre(idPadre);
		int idHijo = compras.saveTipoProveedor(hijo, session).getValor();
		// A report filtered by a supplier type takes in its subtypes too.
		assertEquals(idPadre + "," + idHijo, TiposHelper.getFiltroTipoProveedor(idPadre, session));
	}
}
