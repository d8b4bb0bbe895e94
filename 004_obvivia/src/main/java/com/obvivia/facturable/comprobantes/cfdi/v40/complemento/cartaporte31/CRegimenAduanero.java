/*
 * Maps the c_RegimenAduanero XML type to constants named exactly as their XML strings, so value()
 * returns name() and fromValue calls valueOf, which throws for unknown text.
 */
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_RegimenAduanero", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CRegimenAduanero {

	IMD, EXD, ITR, ITE, ETR, ETE, DFI, RFE, RFS, TRA;

	public String value() {
		return name();
	}

	public static CRegimenAduanero fromValue(String v) {
		return valueOf(v);
	}

}
