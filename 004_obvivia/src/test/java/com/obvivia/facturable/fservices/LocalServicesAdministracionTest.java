package com.obvivia.facturable.fservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Local mode of the screens of treasury, payroll, settings and reports: the Local* services that
 * BeanUtil hands the screens save and read through the in-process services on the company
 * database of the logged-in session.
 */
class LocalServicesAdministracionTest {

	@BeforeAll
	static void sesion() throws Exception {
		SesionLocal.inicia("obvivia_fsvc_administracion_test");
	}

	@AfterAll
	static void cierra() {
		SesionLocal.cierra();
	}

	@Test
	void cuentaBancariaDeLaEmpresa() {
		ITesoreriaService service = BeanUtil.getBean(ITesoreriaService.class);
		CuentaPagoVO cuenta = new CuentaPagoVO();
		cuenta.setTipo(TipoCuentaPago.EMPRESA);
		cuenta.setMoneda(Moneda.PESO_MEXICANO);
		cuenta.setCuentaPago("0123456789");
		cuenta.setDescripcion("Banco principal");
		cuenta.setSaldo(new BigDecimal("1000"));
		cuenta.setGenerarCuentaContable(false);
		ResultadoWS rw = service.saveCuentaPago(cuenta, 1);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		CuentaPagoVO filtro = new CuentaPagoVO();
		filtro.setTipo(TipoCuentaPago.EMPRESA);
		List<CuentaPagoVO> cuentas = service.searchCuentasPago(filtro);
		assertEquals(List.of("0123456789"), cuentas.stream().map(CuentaPagoVO::getCuentaPago).toList());
		assertEquals(1, cuentas.get(0).getIdSucursal());
	}

	@Test
	void percepcionDeNomina() {
		INominaService service = BeanUtil.getBean(INominaService.class);
		ConceptoPercepcionTO concepto = new ConceptoPercepcionTO();
		concepto.setClave("P001");
		concepto.setDescripcion("Sueldo");
		concepto.setIdTipoPercepcion(1);
		ResultadoWS rw = service.savePercepcion(concepto);
		assertTrue(rw.isSuccess(), rw.getMensaje());

		ConceptoPercepcionTO filtro = new ConceptoPercepcionTO();
		filtro.setVersion(0);
		assertEquals(List.of("Sueldo"), service.searchPercepciones(filtro).stream().map(ConceptoPercepcionTO::getDescripcion).toList());
	}

	@Test
	void impresoraDelUsuario() {
		ICatalogosService service = BeanUtil.getBean(ICatalogosService.class);
		assertTrue(service.saveConfiguracionUsuario(new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_POS, "Ticket-80")).isSuccess());
		ResultadoWS rw = service.saveConfiguracionUsuario(new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_POS, "Ticket-58"));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		assertEquals(Map.of(ConfiguracionUsuario.IMPRESORA_POS, "Ticket-58"), service.getConfiguracionesUsuario());
	}
}
