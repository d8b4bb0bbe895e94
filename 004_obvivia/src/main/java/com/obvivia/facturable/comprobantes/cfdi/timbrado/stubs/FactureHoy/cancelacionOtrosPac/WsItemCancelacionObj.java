package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One item of the cancellation result list (WsCancelacionObj.arreglo); no caller reads its parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsItemCancelacionObj")
public class WsItemCancelacionObj {
}
