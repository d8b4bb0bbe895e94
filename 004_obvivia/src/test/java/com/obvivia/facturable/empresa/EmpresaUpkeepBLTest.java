package com.obvivia.facturable.empresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.RolBlImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioRolesPermisosBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.empresa.vo.SucursalEdicionVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Branch, settings and role upkeep through the company BLs, on the company database that
 * EmpresaCatalogosTest builds.
 */
class EmpresaUpkeepBLTest {

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// This rebuilds obvivia_empresa_test from scratch, so the branches, settings and roles
		// seen here are only the seeds plus what this class adds.
		EmpresaCatalogosTest.baseDeDatos();
	}

	@Test
	void altaDeSucursalDesdeEdicion() {
		SucursalBLImp bl = new SucursalBLImp();
		SucursalEdicionVO edicion = new SucursalEdicionVO();
		edicion.setSucursal("Sucursal Sur");
		edicion.setDireccion(new DireccionDTO());
		edicion.getDireccion().setCalle("Av. Revolución");
		edicion.getDireccion().getPais().setidPais(1);
		edicion.getDireccion().getEstado().setidEstado(19);
		edicion.getDireccion().getMunicipio().setidMunicipio(1);
		ResultadoWS alta = bl.insertSucursal(edicion, EmpresaCatalogosTest.session);
		// The BL message is passed as the failure text, so a refused insert shows its reason.
		assertEquals(1, alta.getResultado(), alta.getMensaje());

		// The new branch (no warehouse) is given to the principal user and comes back with its address.
		assertTrue(bl.getSucursalesPermitidas(EmpresaCatalogosTest.session).stream().anyMatch(s -> "Sucursal Sur".equals(s.getSucursal())));
		SucursalTO guardada = bl.getById(alta.getValor(), EmpresaCatalogosTest.session);
		assertEquals("Av. Revolución", guardada.getDireccion().getCalle());
		assertEquals(19, guardada.getDireccion().getEstado().getidEstado());

		// A second branch of the same name is refused.
		ResultadoWS repetida = bl.insertSucursal(edicion, EmpresaCatalogosTest.session);
		assertEquals(0, repetida.getResultado());
		assertEquals("ERROR: Ya existe una sucursal con el mismo nombre", repetida.getMensaje());
	}

	@Test
	void configuracionesPorParametro() {
		ConfiguracionBLImp bl = new ConfiguracionBLImp();
		ConfiguracionTO to = new ConfiguracionTO();
		to.setParametro("usaLotes");
		to.setValor("false");
		to.setIdModulo(1);
		to.setTipoCaptura(TipoCapturaInformacion.CHECK_BOX);
		// The setting is created through the DAO. The BL calls below only read and change it.
		new com.obvivia.facturable.empresa.daoimp.ConfiguracionDAOImp().insertConfiguracion(to, EmpresaCatalogosTest.session);

		// Writing back an unchanged setting must still report success.
		assertEquals(1, bl.updateConfiguraciones(Collections.singletonList(bl.getConfiguracion("usaLotes", EmpresaCatalogosTest.session)),
				EmpresaCatalogosTest.session).getResultado());
		// The upper-case "TRUE" still reads as true, and the map keeps the text exactly as it was
		// written.
		bl.update("usaLotes", "TRUE", EmpresaCatalogosTest.session);
		assertTrue(bl.getConfiguracionBool("usaLotes", EmpresaCatalogosTest.session));
		assertEquals("TRUE", bl.getMapConfiguraciones(EmpresaCatalogosTest.session).get("usaLotes"));
		// A parameter that does not exist reads as false / null.
		assertFalse(bl.getConfiguracionBool("noExiste", EmpresaCatalogosTest.session));
		assertEquals(null, bl.getConfiguracionValor("noExiste", EmpresaCatalogosTest.session));
	}

	@Test
	void rolesConPermisosYUsuarios() {
		RolBlImp bl = new RolBlImp();
		Rol rol = new Rol();
		rol.setTo(new RolTO());
		rol.getTo().setNombre("Cajero");
		rol.setPermisos(Arrays.asList(Permiso.DASHBOARD, Permiso.PV_TODO));
		assertTrue(bl.insertRol(rol, EmpresaCatalogosTest.session).isSuccess());
		// insertRol fills the new id into the role's TO, and the rest of the test uses that id.
		int rolId = (int) rol.getTo().getId();
		assertEquals(1, bl.insertUsuarioRol("cajero@local.test", 7, rolId, EmpresaCatalogosTest.session).getResultado());

		// Updating replaces the permissions.
		rol.setPermisos(Collections.singletonList(Permiso.REPORTES_TODO));
		bl.updateRol(rol, EmpresaCatalogosTest.session);
		// A name prefix is enough to find the role.
		Rol leido = bl.getByNombre("Caje", EmpresaCatalogosTest.session).get(0);
		assertEquals(Collections.singletonList(Permiso.REPORTES_TODO), leido.getPermisos());
		assertEquals(Collections.singleton("Cajero"), new UsuarioRolesPermisosBLImp().getRolesUsuario(7, EmpresaCatalogosTest.session));
		Set<String> permisos = new UsuarioRolesPermisosBLImp().getPermisosRol("Cajero", EmpresaCatalogosTest.session);
		assertEquals(Collections.singleton(Permiso.REPORTES_TODO.getPermiso()), permisos);

		// A deleted role is kept inactive: it no longer counts for its users.
		bl.deleteRol(rol.getTo(), EmpresaCatalogosTest.session);
		assertTrue(bl.getRolesByUsuario(7, EmpresaCatalogosTest.session).isEmpty());
		// The user–role link outlives the deletion: the user still appears under the role id.
		assertEquals(Arrays.asList(7), bl.getUsuariosByRol(rolId, EmpresaCatalogosTest.session).stream().collect(Collectors.toList()));
	}
}
