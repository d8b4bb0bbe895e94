package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds every non-static, non-transient field, so any new field here becomes an XML
 * element. It would also need to be added to propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fechaResponse", propOrder = {
    "diffInvierto",
    "diffVerano",
    "fechaEmision",
    "isError",
    "mensaje"
})
public class FechaResponse {

    // The names diffInvierto and diffVerano must stay as they are, because they are the XML
    // element names. Primitive ints default to 0 when the element is absent, so 0 cannot be told
    // apart from "not sent".
    protected int diffInvierto;
    protected int diffVerano;
    protected String fechaEmision;
    // A primitive boolean defaults to false when absent. The getter is isIsError because the field
    // itself is named isError.
    protected boolean isError;
    protected String mensaje;

    /**
     * Gets the value of the diffInvierto property.
     *
     */
    public int getDiffInvierto() {
        return diffInvierto;
    }

    /**
     * Sets the value of the diffInvierto property.
     *
     */
    public void setDiffInvierto(int value) {
        this.diffInvierto = value;
    }

    /**
     * Gets the value of the diffVerano property.
     *
     */
    public int getDiffVerano() {
        return diffVerano;
    }

    /**
     * Sets the value of the diffVerano property.
     *
     */
    public void setDiffVerano(int value) {
        this.diffVerano = value;
    }

    /**
     * Gets the value of the fechaEmision property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFechaEmision() {
        return fechaEmision;
    }

    /**
     * Sets the value of the fechaEmision property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFechaEmision(String value) {
        this.fechaEmision = value;
    }

    /**
     * Gets the value of the isError property.
     *
     */
    public boolean isIsError() {
        return isError;
    }

    /**
     * Sets the value of the isError property.
     *
     */
    public void setIsError(boolean value) {
        this.isError = value;
    }

    /**
     * Gets the value of the mensaje property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * Sets the value of the mensaje property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMensaje(String value) {
        this.mensaje = value;
    }

    // Prints every field, including mensaje, and is meant for logging the service reply.
    @Override
    public String toString() {
        return "FechaResponse{" +
                "diffInvierto=" + diffInvierto +
                ", diffVerano=" + diffVerano +
                ", fechaEmision='" + fechaEmision + '\'' +
                ", isError=" + isError +
                ", mensaje='" + mensaje + '\'' +
                '}';
    }
}
