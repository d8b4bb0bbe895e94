package com.obvivia.facturable.comprobantesFiscales.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Totals of a 4.0 invoice: concept amounts at full precision, taxes grouped by tax and rate,
 * rounded to the currency decimals only at the end.
 */
class TotalesComprobanteTest {

	/**
	 * Builds a rate (TASA) tax line with the SAT key taken from the enum. The base is passed in,
	 * not derived from the concept, so each test fixes what is taxed. Callers change the factor
	 * afterwards when they need CUOTA.
	 */
	private static ImpuestoConceptoDTO impuesto(TipoImpuesto tipo, TipoImpuestoSAT sat, String tasa, String base) {
		ImpuestoConceptoDTO i = new ImpuestoConceptoDTO();
		i.setTipoImpuesto(tipo);
		i.setTipoImpuestoSAT(sat);
		i.setImpuesto(sat.getClave());
		i.setTipoFactor(TipoFactorImpuesto.TASA);
		i.setTasaSAT(new BigDecimal(tasa));
		i.setBase(new BigDecimal(base));
		return i;
	}

	/**
	 * Builds a concept with any number of tax lines. With none, it still gets an empty list rather
	 * than null.
	 */
	private static ConceptoDTO concepto(String cantidad, String valorUnitario, ImpuestoConceptoDTO... impuestos) {
		ConceptoDTO c = new ConceptoDTO();
		c.setCantidad(new BigDecimal(cantidad));
		c.setValorUnitario(new BigDecimal(valorUnitario));
		List<ImpuestoConceptoDTO> lista = new ArrayList<>();
		for (ImpuestoConceptoDTO i : impuestos) {
			lista.add(i);
		}
		c.setImpuestos(lista);
		return c;
	}

	@Test
	void totalesConTrasladosYRetenciones() {
		CfdTO cfd = new CfdTO();
		List<ConceptoDTO> conceptos = new ArrayList<>();
		// 3 x 33.3333 = 99.9999: subtotal rounds to 100.00 only at the end
		conceptos.add(concepto("3", "33.3333", impuesto(TipoImpuesto.TRASLADO, TipoImpuestoSAT.IVA, "0.16", "99.9999")));
		// This concept both transfers IVA and withholds ISR: 50 x 0.10 = 5.00 withheld.
		conceptos.add(concepto("1", "50", impuesto(TipoImpuesto.TRASLADO, TipoImpuestoSAT.IVA, "0.16", "50"),
				impuesto(TipoImpuesto.RETENCION, TipoImpuestoSAT.ISR, "0.10", "50")));
		cfd.setConceptos(conceptos);

		// 2 is the number of decimals the totals are rounded to.
		new ComprobanteFiscalCFDI40().setTotales(cfd, 2);

		assertEquals(new BigDecimal("150.00"), cfd.getSubtotal());
		// one IVA 16% line for both concepts: (100.00 + 50.00) x 0.16
		assertEquals(1, cfd.getImpuestosTrasladadosComprobante().size());
		assertEquals(new BigDecimal("24.00"), cfd.gettotalImpuestosTrasladados());
		assertEquals(new BigDecimal("5.00"), cfd.gettotalImpuestosRetenidos());
		// The total is the subtotal plus transferred tax less withheld tax: 150.00 + 24.00 - 5.00
		// = 169.00.
		assertEquals(new BigDecimal("169.00"), cfd.getTotal());
	}

	@Test
	void trasladoCuotaEsBasePorCuota() {
		CfdTO cfd = new CfdTO();
		ImpuestoConceptoDTO ieps = impuesto(TipoImpuesto.TRASLADO, TipoImpuestoSAT.IEPS, "0.5", "10");
		// The helper always sets TASA, so the factor is changed after building. With CUOTA, the
		// 0.5 multiplies the base of 10 as an amount rather than a percentage, giving 5.00.
		ieps.setTipoFactor(TipoFactorImpuesto.CUOTA);
		List<ConceptoDTO> conceptos = new ArrayList<>();
		conceptos.add(concepto("10", "10", ieps));
		cfd.setConceptos(conceptos);

		new ComprobanteFiscalCFDI40().setTotales(cfd, 2);

		// base 10 x cuota 0.50
		assertEquals(new BigDecimal("5.00"), cfd.gettotalImpuestosTrasladados());
	}
}
