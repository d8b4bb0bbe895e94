/*
 * Pairs a respuesta string with a uuid string as one entry of the XML type uuid.
 * AceptarRechazarCancelacion sends a list of these as repeated UUID elements, each written as
 * respuesta and then uuid, following propOrder.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uuid", propOrder = {
        "respuesta",
        "uuid"
})
public class Uuid {

    protected String respuesta;
    protected String uuid;

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String value) {
        this.respuesta = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

}
