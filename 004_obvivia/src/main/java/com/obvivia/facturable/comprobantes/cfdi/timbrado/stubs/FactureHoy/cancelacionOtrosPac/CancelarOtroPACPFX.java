package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of CancelarOtroPACPFX: account, RFC, the UUIDs to cancel and the PFX with its
 * password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarOtroPACPFX", propOrder = {"usuario", "contrasenia", "rfc", "uuid", "pfxPassword", "pfx", "idServicio"})
public class CancelarOtroPACPFX {

    protected String usuario;
    protected String contrasenia;
    @XmlElement(name = "RFC")
    protected String rfc;
    // Each list entry goes out as its own UUID element; an empty list sends none.
    @XmlElement(name = "UUID")
    protected List<String> uuid;
    @XmlElement(name = "PFXPassword")
    protected String pfxPassword;
    // Optional and wrapped in JAXBElement, so a null wrapper leaves PFX out, while a wrapper can
    // still carry a nil value.
    @XmlElementRef(name = "PFX", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> pfx;
    // Primitive, so it is always written; left unset it goes out as 0.
    protected int idServicio;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String value) {
        this.usuario = value;
    }

    public String getContrasenia() {
        return contrasenia;
    }

    public void setContrasenia(String value) {
        this.contrasenia = value;
    }

    public String getRFC() {
        return rfc;
    }

    public void setRFC(String value) {
        this.rfc = value;
    }

    // Created on first call and returned live; callers add UUIDs to it, since there is no setter.
    public List<String> getUUID() {
        if (uuid == null) {
            uuid = new ArrayList<>();
        }
        return this.uuid;
    }

    public String getPFXPassword() {
        return pfxPassword;
    }

    public void setPFXPassword(String value) {
        this.pfxPassword = value;
    }

    public JAXBElement<byte[]> getPFX() {
        return pfx;
    }

    public void setPFX(JAXBElement<byte[]> value) {
        this.pfx = value;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int value) {
        this.idServicio = value;
    }
}
