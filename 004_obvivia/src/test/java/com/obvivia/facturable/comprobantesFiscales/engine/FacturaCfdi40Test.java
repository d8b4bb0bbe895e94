package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An invoice 4.0 issued from its CfdTO: converted, sealed with the test CSD of the company,
 * validated against the CFDI schema and stamped by the PAC stand-in on 127.0.0.1.
 */
class FacturaCfdi40Test {

	@TempDir
	Path folder;

	@Test
	void facturaSelladaYTimbrada() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_factura_test");
		BaseDatosCfd.sellado(session, folder);

		ComprobanteFiscalCFDI40 impl = new ComprobanteFiscalCFDI40();
		CfdTO cfd = factura();
		impl.setTotales(cfd, 2);
		Resultado resultado = BaseDatosCfd.conPac(() -> impl.generarComprobante(impl.generaComprobanteData(cfd, new ArrayList<>(), session), session));

		assertTrue(resultado.isResultado());
		String cadena = resultado.getCadenaOriginalCfdi();
		assertTrue(cadena.startsWith("||4.0|A|15|2026-12-01T10:00:00|01|30001000000500003416|100.00|MXN|"), cadena);
		assertTrue(cadena.contains("|116.00|I|01|PUE|64000|EKU9003173C9|ESCUELA KEMPER URGATE|601|XAXX010101000|"), cadena);
		assertTrue(cadena.endsWith("|100.00|002|Tasa|0.160000|16.00|16.00||"), cadena);
		assertTrue(resultado.getCadenaOriginalTimbreFiscalDigital().startsWith("||1.1|"));
		assertEquals(1, resultado.getComprobante40().getComplemento().getAny().size());
	}

	/** The invoice of the engine tests: one concept of 100.00 with IVA 16%, to the general public. */
	static CfdTO factura() {
		CfdTO cfd = new CfdTO();
		cfd.setIdComprobante(1);
		cfd.setIdDocumento(1);
		cfd.setversion("4.0");
		cfd.setSerie("A");
		cfd.setFolio("15");
		cfd.setFecha(LocalDateTime.of(2026, 12, 1, 10, 0));
		cfd.setmetodoDePago("01");
		cfd.setformaDePago("PUE");
		cfd.setTipoDeComprobanteSAT("I");
		MonedaTO moneda = new MonedaTO();
		moneda.setidMoneda(1);
		moneda.setmoneda("MXN");
		cfd.setMoneda(moneda);
		cfd.setRfcEmisor("EKU9003173C9");
		cfd.setrazonSocialEmisor("ESCUELA KEMPER URGATE");
		cfd.setRegimenFiscal("601");
		cfd.getDireccionFacturacion().setCodigoPostal("64000");
		cfd.setRfcReceptor("XAXX010101000");
		cfd.setrazonSocialReceptor("PUBLICO EN GENERAL");
		cfd.getDireccionReceptor().setCodigoPostal("64000");
		cfd.setCodigoUso("S01");
		Map<InfoExtraDocumento, String> extra = new EnumMap<>(InfoExtraDocumento.class);
		extra.put(InfoExtraDocumento.EXPORTACION, "01");
		extra.put(InfoExtraDocumento.REGIMEN_CLIENTE, "616");
		cfd.setInfoExtra(extra);

		ImpuestoConceptoDTO iva = new ImpuestoConceptoDTO();
		iva.setTipoImpuesto(TipoImpuesto.TRASLADO);
		iva.setTipoImpuestoSAT(TipoImpuestoSAT.IVA);
		iva.setImpuesto(TipoImpuestoSAT.IVA.getClave());
		iva.setTipoFactor(TipoFactorImpuesto.TASA);
		iva.setTasaSAT(new BigDecimal("0.160000"));
		iva.setBase(new BigDecimal("100"));
		ConceptoDTO concepto = new ConceptoDTO();
		concepto.setClaveProdServ("01010101");
		concepto.setCodigoUnidad("H87");
		concepto.setDescripcion("Venta");
		concepto.setCantidad(BigDecimal.ONE);
		concepto.setValorUnitario(new BigDecimal("100"));
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);
		List<ImpuestoConceptoDTO> impuestos = new ArrayList<>();
		impuestos.add(iva);
		concepto.setImpuestos(impuestos);
		List<ConceptoDTO> conceptos = new ArrayList<>();
		conceptos.add(concepto);
		cfd.setConceptos(conceptos);
		return cfd;
	}
}
