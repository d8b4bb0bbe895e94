package com.obvivia.facturable.movil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.movil.bls.FaltanteVendedorBl;
import com.obvivia.facturable.movil.bls.VisitasBl;
import com.obvivia.facturable.movil.tos.FaltanteVendedor;
import com.obvivia.facturable.movil.tos.TipoMovimientoFaltante;
import com.obvivia.facturable.movil.tos.TipoVisita;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroFaltante;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.BaseDatosVentas;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.bls.TrasporteBlImp;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Field sales: visits of the sellers, their cash shortage balance and the transports they can
 * take, on a company database in the local MariaDB.
 */
class VentasCampoTest {

	/**
	 * One session serves all tests and is never cleaned. Each test therefore uses its own seller,
	 * client or transport type, or asserts with anyMatch.
	 */
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosVentas.empresa("obvivia_ventas_campo_test");
	}

	/**
	 * Every visit goes to seller 7.
	 */
	static Visita visita(int cliente, TipoVisita tipo, LocalDateTime fecha) {
		Visita v = new Visita();
		v.setClienteId(cliente);
		v.setVendedorId(7);
		v.setTipo(tipo);
		v.setFecha(fecha);
		return v;
	}

	@Test
	void visitasPorClienteDiaYTipo() {
		VisitasBl bl = new VisitasBl();
		LocalDateTime hoy = LocalDateTime.of(2024, 3, 4, 9, 0);
		bl.insert(visita(1, TipoVisita.VISITA, hoy), session);
		bl.insert(visita(1, TipoVisita.VISITA, hoy.plusHours(3)), session);
		bl.insert(visita(1, TipoVisita.CERRADO, hoy.plusHours(4)), session);
		bl.insert(visita(2, TipoVisita.VISITA, hoy.plusDays(1)), session);

		FiltroVisita filtro = new FiltroVisita();
		filtro.setClienteId(1);
		// Client 1 has three visits, two of the same type on the same day. Only two rows are
		// expected, so those two count as one.
		assertEquals(2, bl.search(filtro, session).size());
		filtro.setTipo(TipoVisita.CERRADO);
		assertEquals(TipoVisita.CERRADO, bl.search(filtro, session).get(0).getTipo());
		FiltroVisita vendedor = new FiltroVisita();
		vendedor.setVendedorId(7);
		// Three for seller 7: the two rows of client 1 and client 2's visit on the next day.
		assertEquals(3, bl.search(vendedor, session).size());
	}

	static FaltanteVendedor movimiento(int vendedor, TipoMovimientoFaltante tipo, String monto) {
		FaltanteVendedor f = new FaltanteVendedor();
		f.setVendedorId(vendedor);
		f.setTipo(tipo);
		f.setMonto(new BigDecimal(monto));
		f.setFecha(LocalDateTime.now().withNano(0));
		return f;
	}

	@Test
	void saldoDeFaltantesDelVendedor() throws Exception {
		FaltanteVendedorBl bl = new FaltanteVendedorBl();
		// With no movements yet, the balance is zero.
		assertEquals(0, BigDecimal.ZERO.compareTo(bl.getSaldo(3, session)));
		assertEquals(1, bl.insert(movimiento(3, TipoMovimientoFaltante.CARGO, "100"), session).getResultado());
		FaltanteVendedor abono = movimiento(3, TipoMovimientoFaltante.ABONO, "30");
		// The payment is dated a minute after the charge, so the two movements have distinct
		// times.
		abono.setFecha(abono.getFecha().plusMinutes(1));
		bl.insert(abono, session);
		// 100 charged less 30 paid gives 70.
		assertEquals(0, new BigDecimal("70").compareTo(bl.getSaldo(3, session)));

		FiltroFaltante filtro = new FiltroFaltante();
		filtro.setVendedorId(3);
		assertEquals(2, bl.search(filtro, session).size());
		// Seller 0 and a null movement are refused with result 0 instead of throwing.
		assertEquals(0, bl.insert(movimiento(0, TipoMovimientoFaltante.CARGO, "5"), session).getResultado());
		assertEquals(0, bl.insert(null, session).getResultado());
	}

	static Trasporte trasporte(String nombre, TipoTrasporte tipo) {
		Trasporte t = new Trasporte();
		t.setNombre(nombre);
		t.setTipo(tipo);
		return t;
	}

	@Test
	void trasportesDisponibles() throws Exception {
		TrasporteBlImp bl = new TrasporteBlImp();
		// getValor holds the new transport's id.
		int camioneta = bl.insert(trasporte("Camioneta", TipoTrasporte.VENTA), session).getValor();
		int asignado = bl.insert(trasporte("Camión", TipoTrasporte.AMBOS), session).getValor();
		bl.insert(trasporte("Moto", TipoTrasporte.ENTREGA), session);
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblvendedor (idEmpresa, nombreVendedor, trasporte_id, activo) VALUES (1, 'Ana', " + asignado + ", 1)");

		// Camión is taken by the seller and Moto is for deliveries, which leaves only Camioneta
		// free for sales.
		assertEquals("[Camioneta]", bl.getTrasportesDisponibles(TipoTrasporte.VENTA, session).stream().map(Trasporte::getNombre).collect(Collectors.toList()).toString());
		// Listing by type also counts the assigned transport: the VENTA one and the AMBOS one.
		assertEquals(2, bl.getTrasportesByTipo(TipoTrasporte.VENTA, session).size());
		bl.delete(camioneta, session);
		// Deleting Camioneta leaves none free.
		assertEquals(0, bl.getTrasportesDisponibles(TipoTrasporte.VENTA, session).size());
	}

	@Test
	void trasporteDisponibleConVendedorSinTrasporte() throws Exception {
		TrasporteBlImp bl = new TrasporteBlImp();
		bl.insert(trasporte("Bicicleta", TipoTrasporte.ENTREGA), session);
		// A seller with no transport assigned (trasporte_id NULL) leaves every transport free.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblvendedor (idEmpresa, nombreVendedor, activo) VALUES (1, 'Luis', 1)");

		// Uses anyMatch because the other tests' transports share the table.
		assertTrue(bl.getTrasportesDisponibles(TipoTrasporte.ENTREGA, session).stream().anyMatch(t -> "Bicicleta".equals(t.getNombre())));
	}
}
