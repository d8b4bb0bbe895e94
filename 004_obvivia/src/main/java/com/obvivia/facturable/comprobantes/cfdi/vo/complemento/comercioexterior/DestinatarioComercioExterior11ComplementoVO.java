package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import java.io.Serializable;

/**
 * The recipient of the goods of the foreign trade complement.
 */
public class DestinatarioComercioExterior11ComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numRegIdTrib;
    private String nombre;
    /**
     * The address is kept twice: direccion as one line of text and domicilio as a DireccionDTO.
     * Nothing here keeps the two in step.
     */
    private String direccion;
    /**
     * The domicilio object must be Serializable for this recipient to serialize while it is set.
     */
    private DireccionDTO domicilio;

    public String getNumRegIdTrib() {
        return numRegIdTrib;
    }

    public void setNumRegIdTrib(String numRegIdTrib) {
        this.numRegIdTrib = numRegIdTrib;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public DireccionDTO getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(DireccionDTO domicilio) {
        this.domicilio = domicilio;
    }
}
