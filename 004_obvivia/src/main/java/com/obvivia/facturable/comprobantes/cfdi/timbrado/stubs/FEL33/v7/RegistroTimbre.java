package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Item of the FEL stamping service replies; no caller reads its parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistroTimbre", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios")
public class RegistroTimbre {
}
