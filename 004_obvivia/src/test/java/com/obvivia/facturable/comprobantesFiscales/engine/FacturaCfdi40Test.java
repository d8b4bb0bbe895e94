/*
 * Tests of the CFDI 4.0 invoice path, each on its own database. One seals and stamps an invoice
 * built directly as a CfdTO by factura(). One checks that updating one extra-data entry of a
 * document keeps the others. One builds the CfdTO from a capture through getDatosComprobante and
 * shows each call taking the next folio of the series. factura() is static so the import tests can
 * stamp the same invoice.
 */
package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.InfoExtraDocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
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

	/**
	 * JUnit gives each test a fresh directory, which is handed to BaseDatosCfd.sellado.
	 */
	@TempDir
	Path folder;

	@Test
	void facturaSelladaYTimbrada() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_factura_test");
		BaseDatosCfd.sellado(session, folder);

		ComprobanteFiscalCFDI40 impl = new ComprobanteFiscalCFDI40();
		CfdTO cfd = factura();
		// factura() sets no subtotal or total, so setTotales must compute them from the concept
		// before the data is generated.
		impl.setTotales(cfd, 2);
		// No complements are passed, so the stamp is the only complement the result can hold.
		Resultado resultado = BaseDatosCfd.conPac(() -> impl.generarComprobante(impl.generaComprobanteData(cfd, new ArrayList<>(), session), session));

		assertTrue(resultado.isResultado());
		String cadena = resultado.getCadenaOriginalCfdi();
		// The certificate number is not set by factura(); it comes from the sealing data
		// BaseDatosCfd.sellado set up.
		assertTrue(cadena.startsWith("||4.0|A|15|2026-12-01T10:00:00|01|30001000000500003416|100.00|MXN|"), cadena);
		// After the total come type I, export key "01", "PUE", expedition place 64000, then
		// emitter RFC, name and regime, and the receiver's RFC.
		assertTrue(cadena.contains("|116.00|I|01|PUE|64000|EKU9003173C9|ESCUELA KEMPER URGATE|601|XAXX010101000|"), cadena);
		// The string ends with the concept's tax: base 100.00, 002, Tasa, 0.160000 and 16.00 (100
		// × 0.16), then the document's total transferred tax of 16.00.
		assertTrue(cadena.endsWith("|100.00|002|Tasa|0.160000|16.00|16.00||"), cadena);
		assertTrue(resultado.getCadenaOriginalTimbreFiscalDigital().startsWith("||1.1|"));
		// One complement, the stamp, since the list passed in was empty.
		assertEquals(1, resultado.getComprobante40().getComplemento().getAny().size());
	}

	@Test
	void cambiarUnDatoExtraNoTocaLosDemas() throws Exception {
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_infoextra_test");
		InfoExtraDocumentoBLImp bl = new InfoExtraDocumentoBLImp();
		// Stores two entries for document 7; the update then changes only EXPORTACION from "01" to
		// "02".
		bl.insertInfosExtras(7, Map.of(InfoExtraDocumento.EXPORTACION, "01", InfoExtraDocumento.REGIMEN_CLIENTE, "616"), session);
		assertEquals(1, new InfoExtraDocumentoDAOImp().update(new InfoExtraDocumentoTO(7, InfoExtraDocumento.EXPORTACION, "02"), session).getResultado());
		// An entity with only the document id and null key and value reads back every entry of
		// document 7 as a map; Map equality ignores order and map type.
		assertEquals(Map.of(InfoExtraDocumento.EXPORTACION, "02", InfoExtraDocumento.REGIMEN_CLIENTE, "616"), bl.getMapByEntity(new InfoExtraDocumentoTO(7, null, null), session));
	}

	/**
	 * An invoice built from its capture (a product with IVA 16% to the general public) by the 4.0
	 * builder: the emitter of the company, the totals, the date of issue at the postal code of the
	 * company (PAC's time-zone service) and the next folio of the series captured.
	 */
	@Test
	void facturaDesdeCapturaConElSiguienteFolioDeSuSerie() throws Exception {
		// Three seed scripts build the company; the sealing setup lets getDatosComprobante produce
		// a sealable invoice.
		DBSessionTO session = BaseDatosCfd.empresa("obvivia_cfd_captura_test", "/db/accounting-company.sql", "/db/base-seed-empresa.sql");
		BaseDatosCfd.sellado(session, folder);
		// Folio row 1 is series A with current folio 15; tax 1 is IVA 16% and is linked to product
		// 1 through tblproductoimpuesto, so the captured line picks up that tax.
		BaseDatosCfd.ejecuta(session,
				"INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal, idPais) VALUES (5, 1, 'XAXX010101000', 'PUBLICO EN GENERAL', '64000', 1)",
				"INSERT INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT) VALUES (1, 'ingreso', 'I')",
				"INSERT INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (81, 'Factura CFDI', 1)",
				"INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (1, 1, 'A', 2, 1)",
				"INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'A', 15, 1)",
				"INSERT INTO tbltipoimpuesto (idTipoImpuesto, TipoImpuesto) VALUES (2, 'Traslado')",
				"INSERT INTO tblimpuesto (IdImpuesto, idEmpresa, idTipoImpuesto, descripcion, impuesto, tasa, afectaBase, idTipoImpuestoSAT, idTipoFactor, tasaSAT, version) VALUES (1, 1, 2, 'IVA 16%', 'IVA', 16, 0, 2, 1, 0.16, 2)",
				"INSERT INTO tblproductoimpuesto (idProducto, idTipoImpuesto, idImpuesto) VALUES (1, 2, 1)");
		// The currency is read from the seeded database, so its fields are those of the stored
		// row.
		MonedaTO pesos = new MonedaBLImp().getMonedaById(1, session);
		UnidadTO pieza = new UnidadTO();
		pieza.setCodigo("H87");
		pieza.setunidad("Pieza");
		ProductoVentaVO producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(1).setProducto("Venta").setClaveProdServ("01010101")
				.setUnidad(pieza).setMoneda(pesos).setPrecio(new BigDecimal("100")).setObjetoDeImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO).build(session);
		ComprobanteCapturaVO captura = new ComprobanteCapturaVO(new SucursalTO());
		captura.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
		captura.setIdCliente(5);
		// Folio id 1 selects the series A row seeded with FolioActual 15.
		captura.setIdFolio(1);
		captura.setIdRegimen(1);
		captura.setMoneda(pesos);
		captura.setCodigoUso("S01");
		captura.setRegimenCliente("616");
		captura.getInfoExtra().put(InfoExtraDocumento.EXPORTACION, "01");
		captura.getConceptos().add(new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto).setCantidad(BigDecimal.ONE).build());

		ComprobanteFiscalCFDI40 impl = new ComprobanteFiscalCFDI40();
		// Two calls with the same capture: the first gets folio 15, the value FolioControl holds,
		// and the second 16. Each call takes one folio, and the stored counter moves between
		// calls.
		CfdTO cfd = BaseDatosCfd.conPac(() -> impl.getDatosComprobante(captura, true, session));
		CfdTO siguiente = BaseDatosCfd.conPac(() -> impl.getDatosComprobante(captura, true, session));

		assertEquals("A", cfd.getSerie());
		assertEquals("15", cfd.getFolio());
		assertEquals("16", siguiente.getFolio());
		assertEquals("EKU9003173C9", cfd.getRfcEmisor());
		assertEquals("601", cfd.getRegimenFiscal());
		// One unit at 100 plus 16% IVA gives 116; compareTo ignores scale.
		assertEquals(0, new BigDecimal("116").compareTo(cfd.getTotal()));
		// The date of issue must be within two minutes of the current time in the central zone,
		// where postal code 64000 lies.
		assertTrue(Math.abs(Duration.between(LocalDateTime.now(ZoneId.of("America/Mexico_City")), cfd.getFecha()).toMinutes()) < 2, cfd.getFecha().toString());

		// One more unit on the captured line recomputes its amount.
		ConceptoCapturaVO linea = captura.getConceptos().get(0);
		// addCantidad adds to the quantity and recomputes the amount: 1 + 1 = 2 units × 100 = 200.
		linea.addCantidad(BigDecimal.ONE);
		assertEquals(0, new BigDecimal("200").compareTo(linea.getMonto()), linea.getMonto().toString());
	}

	/** The invoice of the engine tests: one concept of 100.00 with IVA 16%, to the general public. */
	static CfdTO factura() {
		// The ids, series A and folio 15 are fixed, so every stamping of this invoice yields the
		// same header in the original string.
		CfdTO cfd = new CfdTO();
		cfd.setIdComprobante(1);
		cfd.setIdDocumento(1);
		cfd.setversion("4.0");
		cfd.setSerie("A");
		cfd.setFolio("15");
		cfd.setFecha(LocalDateTime.of(2026, 12, 1, 10, 0));
		// In the original string "01" comes right after the date, and "PUE" after the total, the
		// type and the export key; the header checks depend on these two values.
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
		// The billing and receiver addresses already exist on a new CfdTO and are changed in
		// place; the billing postal code is the expedition place in the string.
		cfd.getDireccionFacturacion().setCodigoPostal("64000");
		cfd.setRfcReceptor("XAXX010101000");
		cfd.setrazonSocialReceptor("PUBLICO EN GENERAL");
		cfd.getDireccionReceptor().setCodigoPostal("64000");
		cfd.setCodigoUso("S01");
		Map<InfoExtraDocumento, String> extra = new EnumMap<>(InfoExtraDocumento.class);
		extra.put(InfoExtraDocumento.EXPORTACION, "01");
		extra.put(InfoExtraDocumento.REGIMEN_CLIENTE, "616");
		cfd.setInfoExtra(extra);

		// One IVA transfer at rate 0.16 on base 100, which setTotales turns into 16.00 of tax and
		// a total of 116.00.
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
