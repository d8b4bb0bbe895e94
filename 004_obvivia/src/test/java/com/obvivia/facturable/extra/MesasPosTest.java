package com.obvivia.facturable.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.extra.pos.bls.mesas.AreaMesasBl;
import com.obvivia.facturable.extra.pos.bls.mesas.MesaPosBl;
import com.obvivia.facturable.extra.pos.bls.mesas.MeseroBl;
import com.obvivia.facturable.extra.pos.bls.mesas.ServicioMesaBl;
import com.obvivia.facturable.extra.pos.domain.mesas.AreaMesas;
import com.obvivia.facturable.extra.pos.domain.mesas.EstatusServicioMesa;
import com.obvivia.facturable.extra.pos.domain.mesas.MesaPos;
import com.obvivia.facturable.extra.pos.domain.mesas.Mesero;
import com.obvivia.facturable.extra.pos.domain.mesas.ServicioMesa;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.BaseDatosVentas;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * POS tables: areas, tables and waiters of a branch, and a table service from opening to close,
 * on a company database in the local MariaDB.
 */
class MesasPosTest {

	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// A database of its own, so the tables and areas here do not mix with other test classes.
		session = BaseDatosVentas.empresa("obvivia_mesas_pos_test");
	}

	/**
	 * Every area goes to branch 1. The returned value is the new area's id.
	 */
	static int area(String nombre) {
		AreaMesas a = new AreaMesas();
		a.setNombre(nombre);
		a.setSucursalId(1);
		return new AreaMesasBl().insertArea(a, session).getValor();
	}

	/**
	 * Returns the new table's id. The waiter id is stored as given, including 0.
	 */
	static int mesa(String nombre, int area, int mesero) {
		MesaPos m = new MesaPos();
		m.setNombre(nombre);
		m.setLibre(true);
		m.setCapacidad(4);
		m.setAreaId(area);
		m.setMeseroId(mesero);
		return new MesaPosBl().insertMesa(m, session).getValor();
	}

	@Test
	void servicioDeMesa() throws Exception {
		Mesero mesero = new Mesero();
		mesero.setNombre("Luis");
		mesero.setCodigo("M1");
		mesero.setSucursalId(1);
		int meseroId = new MeseroBl().insertMesero(mesero, session).getValor();
		int mesaId = mesa("Mesa 1", area("Terraza"), meseroId);

		ServicioMesa servicio = new ServicioMesa();
		servicio.setMesaId(mesaId);
		servicio.setMeseroId(meseroId);
		servicio.setComensales(3);
		servicio.setEstatus(EstatusServicioMesa.ABIERTO);
		ServicioMesaBl bl = new ServicioMesaBl();
		int servicioId = bl.insertServicio(servicio, session).getValor();
		MesaPosBl mesas = new MesaPosBl();
		// The table is marked occupied by its own call, after the service has been opened.
		mesas.updateMesaLibre(mesaId, false, session);
		assertFalse(mesas.getMesaById(mesaId, session).isLibre());

		bl.updateEstatus(servicioId, EstatusServicioMesa.CERRADO, session);
		// Closing sets the status and then stamps the end time. The query checks both: MySQL gives
		// 1 for a true comparison, so fecha_inicio <= fecha_fin must read as 1.
		bl.updateFinServicio(servicioId, session);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("select estatus, fecha_inicio <= fecha_fin from servicio_mesas where id=" + servicioId)) {
			rs.next();
			assertEquals(EstatusServicioMesa.CERRADO.getId(), rs.getInt(1));
			assertEquals(1, rs.getInt(2));
		}
		assertEquals(meseroId, new MeseroBl().getMeseroById(meseroId, session).getId());
	}

	@Test
	void mesasDeLaSucursalSoloDeAreasActivas() {
		int salon = area("Salón");
		int barra = area("Barra");
		mesa("S1", salon, 0);
		int s2 = mesa("S2", salon, 0);
		mesa("B1", barra, 0);
		MesaPosBl bl = new MesaPosBl();
		// Counted before the deletions, because servicioDeMesa may already have added a table to
		// branch 1.
		int antes = bl.getMesasBySucursal(1, session).size();

		AreaMesas baja = new AreaMesas();
		baja.setId(barra);
		new AreaMesasBl().deleteArea(baja, session);
		MesaPos s2Baja = new MesaPos();
		s2Baja.setId(s2);
		bl.deleteMesa(s2Baja, session);
		// Deleting the Barra area drops B1 from the branch list, and deleting S2 drops S2: two
		// fewer in all.
		assertEquals(antes - 2, bl.getMesasBySucursal(1, session).size());
		assertEquals(1, bl.getMesasByArea(salon, session).size());
		// A deleted table is no longer found by id.
		assertNull(bl.getMesaById(s2, session));
	}
}
