/*
 * Request wrapper bean for the verification call. JAXB reads and writes its fields directly and
 * emits them as child elements in the propOrder sequence: usuario, contrasenia, idServicio, token.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerificarCFDIToken", propOrder = {
    "usuario",
    "contrasenia",
    "idServicio",
    "token"
})
public class VerificarCFDIToken {

    protected String usuario;
    protected String contrasenia;
    // Being a primitive, an idServicio that is never set is sent as 0 rather than left out of the
    // message.
    protected int idServicio;
    protected String token;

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

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int value) {
        this.idServicio = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

}
