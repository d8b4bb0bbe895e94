package com.obvivia.facturable.bancaelectronica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaProveedorBlImp;
import com.obvivia.facturable.bancaelectronica.daoImp.BancaElectronicaProveedorDAOImp;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaProveedorTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaProveedorVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Electronic banking of a supplier: the supplier is linked to the company's electronic banking
 * service with the settings its payment files take, and switching it off removes the link.
 */
class BancaElectronicaProveedorTest {

	static final String DB = "obvivia_banca_proveedor_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// This is the company's electronic banking service 1 (on payment account 1) that the
		// supplier links below point to.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblbancaelectronicaempresa (idBancaElectronicaEmpresa, idCuentaPago, idBancaElectronica) VALUES (1, 1, 1)");
	}

	private static ConfigBancaElectronicaProveedorTO config(String parametro, String valor) {
		ConfigBancaElectronicaProveedorTO c = new ConfigBancaElectronicaProveedorTO();
		c.setParametro(parametro);
		c.setValor(valor);
		return c;
	}

	@Test
	void proveedorEnLaBancaElectronica() {
		CuentaPagoBancaElectronicaVO cuenta = new CuentaPagoBancaElectronicaVO();
		cuenta.setIdBancaElectronicaEmpresa(1);
		cuenta.setBancaElectronicaActiva(true);
		cuenta.setConfiguracionesBancaElectronicaProveedor(new ArrayList<>(Arrays.asList(config("cuenta", "0987654321"), config("referencia", "PROV7"))));
		BancaElectronicaProveedorBlImp bl = new BancaElectronicaProveedorBlImp();
		// The supplier is 7, and the other test uses 8, so the two links never collide, in either
		// order.
		assertEquals(1, bl.guardarBancasElectronicas(new ArrayList<>(Arrays.asList(cuenta)), 7, session).getResultado());

		BancaElectronicaProveedorVO vo = bl.getBancaElectronicaProveedorVo(1, 7, session);
		assertEquals("0987654321", vo.getConfiguracion("cuenta"));
		assertEquals("PROV7", vo.getConfiguracion("referencia"));

		// The same account is sent again, switched off. Saving it removes the link, so the DAO
		// then finds no row.
		cuenta.setBancaElectronicaActiva(false);
		assertEquals(1, bl.guardarBancasElectronicas(new ArrayList<>(Arrays.asList(cuenta)), 7, session).getResultado());
		assertNull(new BancaElectronicaProveedorDAOImp().getBancaElectronicaProveedor(1, 7, session));
	}

	@Test
	void enlaceExistenteGuardaSusConfiguraciones() throws Exception {
		// The link exists without settings before the save, so the save has to store the settings
		// on the existing link.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblbancaelectronicaproveedor (idBancaElectronicaEmpresa, idProveedor) VALUES (1, 8)");
		CuentaPagoBancaElectronicaVO cuenta = new CuentaPagoBancaElectronicaVO();
		cuenta.setIdBancaElectronicaEmpresa(1);
		cuenta.setBancaElectronicaActiva(true);
		cuenta.setConfiguracionesBancaElectronicaProveedor(new ArrayList<>(Arrays.asList(config("cuenta", "1122334455"))));
		BancaElectronicaProveedorBlImp bl = new BancaElectronicaProveedorBlImp();
		assertEquals(1, bl.guardarBancasElectronicas(new ArrayList<>(Arrays.asList(cuenta)), 8, session).getResultado());
		// The setting is read back through the link that was already there.
		assertEquals("1122334455", bl.getBancaElectronicaProveedorVo(1, 8, session).getConfiguracion("cuenta"));
	}
}
