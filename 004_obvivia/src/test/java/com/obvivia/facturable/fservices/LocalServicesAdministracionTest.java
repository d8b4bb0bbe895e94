package com.obvivia.facturable.fservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.to.ConfiguracionUsuarioTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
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

	/**
	 * Each test class builds its own database, so no class sees another's rows. The tests in this
	 * class share it, which is why each one uses distinct data.
	 */
	@BeforeAll
	static void sesion() throws Exception {
		SesionLocal.inicia("obvivia_fsvc_administracion_test");
	}

	/**
	 * Logs out and closes the context, so the next class can start local mode again.
	 */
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
		// The branch was never set on the VO. It comes back as 1 after the save.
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
		// Saving the same setting twice replaces its value, so the map holds one entry with the
		// last printer.
		ResultadoWS rw = service.saveConfiguracionUsuario(new ConfiguracionUsuarioTO(ConfiguracionUsuario.IMPRESORA_POS, "Ticket-58"));
		assertTrue(rw.isSuccess(), rw.getMensaje());

		assertEquals(Map.of(ConfiguracionUsuario.IMPRESORA_POS, "Ticket-58"), service.getConfiguracionesUsuario());
	}

	@Test
	void seriesDeFacturacion() {
		ICatalogosService catalogos = BeanUtil.getBean(ICatalogosService.class);
		for (TipoFolio tipo : new TipoFolio[] { TipoFolio.FACTURA, TipoFolio.REMISION }) {
			FolioVO serie = new FolioVO();
			serie.setIdFolio(0);
			serie.setSerie(tipo == TipoFolio.FACTURA ? "F" : "R");
			serie.setTipoFolio(tipo);
			serie.setIdRegimen(601);
			serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
			serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
			serie.setMascaraFolio("");
			ResultadoWS rw = catalogos.saveSerie(serie);
			assertTrue(rw.isSuccess(), rw.getMensaje());
		}

		// Only the FACTURA series is a billing series. The REMISION one saved beside it is left
		// out.
		assertEquals(List.of("F"), BeanUtil.getBean(IFacturacionService.class).getSeriesFacturacion().stream().map(FolioTO::getserie).toList());
	}

	@Test
	void avisoDeEjecucionEnElInbox() {
		IInboxService service = BeanUtil.getBean(IInboxService.class);
		// With leido=false only unread messages come back. After the one message is marked read,
		// the same filter gives an empty list.
		service.notificarEjecuccion(new Notificacion("Cierre de mes", "El proceso terminó"));
		FiltroInboxTO sinLeer = new FiltroInboxTO();
		sinLeer.setLeido(false);
		List<FacturableInboxTO> mensajes = service.getMensajes(sinLeer);
		assertEquals(List.of("Cierre de mes"), mensajes.stream().map(FacturableInboxTO::getAsunto).toList());

		service.marcarLeidoMensaje(mensajes.get(0).getIdMensaje());
		assertEquals(List.of(), service.getMensajes(sinLeer));
	}

	@Test
	void facturasPendientesDeCobro() throws Exception {
		// Worked example: client 5 has two invoices in the same month, with totals 116 and 58.
		// Invoice 2 has an active payment of 58, covering its whole total, so only invoice 1 with
		// 116 stays pending.
		SesionLocal.ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, diasCredito) VALUES (5, 1, 'XAXX010101000', 'CLIENTE UNO', 30)",
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, IdComprobante, estatus) VALUES (1, 1, 5, 1, 2), (2, 1, 5, 1, 2)",
				"INSERT INTO tblCfd (IdDocumento, IdEmpresa, serie, folio, fecha, subtotal, total, IdMoneda, tipoCambio, rfcReceptor, tipoReceptor, terminada) VALUES "
						+ "(1, 1, 'A', '1', '2026-11-05 10:00:00', 100, 116, 1, 1, 'XAXX010101000', 1, 1), (2, 1, 'A', '2', '2026-11-06 10:00:00', 50, 58, 1, 1, 'XAXX010101000', 1, 1)",
				"INSERT INTO tblPago (IdDocumento, Fecha, Importe, activo) VALUES (2, '2026-11-20 09:00:00', 58, 1)");
		IReportesService service = BeanUtil.getBean(IReportesService.class);
		FiltroReporteVO filtro = new FiltroReporteVO();
		// The filter covers the whole month that holds both invoice dates.
		filtro.setFechaInicial(LocalDate.of(2026, 11, 1));
		filtro.setFechaFinal(LocalDate.of(2026, 11, 30));
		List<FacturasPendientesVO> pendientes = service.getRptFacturasPendientes(filtro);
		assertEquals(1, pendientes.size(), "the paid invoice is not pending");
		assertEquals(0, new BigDecimal("116").compareTo(pendientes.get(0).getTotal()));

		// The export takes the column headings to include. Only its success is checked.
		filtro.setColumnas(new String[] { "Folio", "Fecha", "Vencimiento", "Cliente", "Total Pendiente", "Total Factura" });
		ResultadoWS excel = service.getExcelRptFacturasPendientes(filtro, false);
		assertTrue(excel.isSuccess(), excel.getMensaje());
	}
}
