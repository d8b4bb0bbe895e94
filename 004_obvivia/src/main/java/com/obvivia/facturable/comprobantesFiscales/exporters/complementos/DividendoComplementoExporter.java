/*
 * Builds the JDOM subtree for the dividends complement of a withholding document under the
 * dividendos prefix. generaComplementoDividendo writes the root with its version and appends
 * exactly two children, one from generaNodoDividOUlti and one from generaNodoRemanente, in that
 * order. Element and attribute names come from the three attribute enums via getNombre. Every
 * attribute below the root is written unconditionally, and amounts are rendered through their
 * toString.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoDividOUltiVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoRemanenteVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.DividendoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.DividendoDividOUltiComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.DividendoRemanenteComplementoAtributo;

import org.jdom.Element;
import org.jdom.Namespace;

public class DividendoComplementoExporter {

	public static final String NS = "http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos";
	/**
	 * The schema location is derived from NS by appending the file name, so the two stay in step.
	 */
	public static final String XSD = NS + "/dividendos.xsd";
	public static final String VERSION = "1.0";

	public static final Namespace dividendoNS = Namespace.getNamespace("dividendos", NS);

	public Element generaComplementoDividendo(DividendoComplementoVO vo) {

		Element dividendoElement = new Element("Dividendos", dividendoNS);
		// A non-empty version from the value object overrides the default: null or empty gives
		// 1.0, and a stored 2.0 gives 2.0.
		dividendoElement.setAttribute(DividendoComplementoAtributo.VERSION.getNombre(),
				vo.getVersion() != null && !vo.getVersion().isEmpty() ? vo.getVersion() : VERSION);

		// Both sub-objects are passed straight to the builders, which call methods on them, so the
		// value object must carry both.
		dividendoElement.addContent(generaNodoDividOUlti(vo.getDividendooutilidad()));
		dividendoElement.addContent(generaNodoRemanente(vo.getRemanente()));

		return dividendoElement;

	}

	private Element generaNodoDividOUlti(DividendoDividOUltiVO vo) {
		Element dividoultiElement = new Element(DividendoDividOUltiComplementoAtributo.DIVIDOULTI.getNombre(), dividendoNS);

		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.CLAVE_TIPO_DIVIDENDO_UTILIDAD.getNombre(),
				vo.getCveTipDivOUtil());		
		
		// Amounts go through toString, so their text keeps whatever scale the stored value has;
		// unlike the foreign-trade exporter, no fixed decimal format is applied.
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_ISR_ACREDITADO_RETENIDO_MEXICO.getNombre(),
				vo.getMontISRAcredRetMexico().toString());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_ISR_ACREDITADO_RETENIDO_EXTRANJERO.getNombre(),
				vo.getMontISRAcredRetExtranjero().toString());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_RETENIDO_EXTRANJERO_DIVIDENDO_EXTRANJERO.getNombre(),
				vo.getMontRetExtDivExt().toString());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.TIPO_SOCIEDAD_DISTRIBUIDORA_DIVIDENDO.getNombre(),
				vo.getTipoSocDistrDiv());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_ISR_ACREDITABLE_NACIONAL.getNombre(),
				vo.getMontISRAcredNal().toString());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_DIVIDENDO_ACUMULABLE_NACIONAL.getNombre(),
				vo.getMontDivAcumNal().toString());
		
		dividoultiElement.setAttribute(
				DividendoDividOUltiComplementoAtributo.MONTO_DIVIDENDO_ACUMLABLE_EXTRANJERO.getNombre(),
				vo.getMontDivAcumExt().toString());
		

		return dividoultiElement;
	}

	private Element generaNodoRemanente(DividendoRemanenteVO vo) {
		Element remanenteElement = new Element(DividendoRemanenteComplementoAtributo.REMANENTE.getNombre(), dividendoNS);

		// The remaining proportion is the only attribute of the Remanente node.
		remanenteElement.setAttribute(
				DividendoRemanenteComplementoAtributo.PROPORCION_REM.getNombre(),
				vo.getProporcionRem().toString());
		
		return remanenteElement;
	}

}
