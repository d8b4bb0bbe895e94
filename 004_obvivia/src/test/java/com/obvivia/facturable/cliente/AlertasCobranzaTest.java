package com.obvivia.facturable.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.cliente.alertas.cobranza.blimp.AlertaClienteBLImp;
import com.obvivia.facturable.cliente.alertas.cobranza.daoImp.AlertaClienteDAOImp;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.TipoAlertaCobranza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.BaseDatosVentas;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Collection alerts of a customer: saving a list replaces the customer's alerts, and only
 * customers with alerts are processed, on a company database in the local MariaDB.
 */
class AlertasCobranzaTest {

	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosVentas.empresa("obvivia_alertas_cobranza_test");
	}

	/**
	 * Every alert carries customer 99 while insert is called with 5; the assertions expect alerts
	 * for customer 5 and no other.
	 */
	static AlertaClienteTO alerta(TipoAlertaCobranza tipo, int dias) {
		AlertaClienteTO a = new AlertaClienteTO();
		a.setIdCliente(99);
		a.setIdTipoAlerta(tipo.getIdTipo());
		a.setParametro(new BigDecimal(dias));
		return a;
	}

	@Test
	void guardarReemplazaLasAlertasDelCliente() {
		AlertaClienteBLImp bl = new AlertaClienteBLImp();
		bl.insert(5, Arrays.asList(alerta(TipoAlertaCobranza.DIA_VENCIMIENTO, 0), alerta(TipoAlertaCobranza.PREVIO_VENCIMIENTO, 3)), session);
		// Saving a one-element list replaces the two alerts saved before and reports 1.
		assertEquals(1, bl.insert(5, Collections.singletonList(alerta(TipoAlertaCobranza.POST_VENCIMIENTO, 5)), session).getResultado());
		// An empty list leaves the saved alert in place: the single POST_VENCIMIENTO alert is
		// still read below.
		bl.insert(5, Collections.emptyList(), session);

		AlertaClienteDAOImp dao = new AlertaClienteDAOImp();
		AlertaDTO unica = dao.getAlertasByCliente(5, session).getAlertas().get(0);
		assertEquals(TipoAlertaCobranza.POST_VENCIMIENTO, unica.getTipoAlerta());
		// The parameter holds the days given to the helper, here 5.
		assertEquals(5, unica.getParametro());
		assertEquals(1, dao.getAlertasByCliente(5, session).getAlertas().size());
		assertEquals("[5]", dao.getClientesWithAlertas(session).stream().map(String::valueOf).collect(Collectors.toList()).toString());
	}
}
