/*
 * Pairs a Complemento enum value with the complement's data, which is held as a plain Object. The
 * field carries no type, so a reader must cast the value, and nothing here checks that the value
 * matches the enum.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;

/**
 * La clase <code>ComprobanteComplementoVO</code> es el DTO para los complementos de un comprobante.
 *
 */
public class ComprobanteComplementoVO {

    /**
     * Enumerado con el tipo de complemento.
     */
    private Complemento complementoEnum;

    /**
     * Valor del complemento.
     */
    private Object complemento;

    /**
     * Leaves both fields null until the setters fill them in.
     */
    public ComprobanteComplementoVO() {
        super();
    }

    /**
     * Stores both arguments as given, with no null or type check.
     */
    public ComprobanteComplementoVO(Complemento complementoEnum, Object complemento) {
        super();
        this.complementoEnum = complementoEnum;
        this.complemento = complemento;
    }

    public Complemento getComplementoEnum() {
        return complementoEnum;
    }

    public void setComplementoEnum(Complemento complementoEnum) {
        this.complementoEnum = complementoEnum;
    }

    public Object getComplemento() {
        return complemento;
    }

    public void setComplemento(Object complemento) {
        this.complemento = complemento;
    }

    @Override
    public String toString() {
        return "ComprobanteComplementoVO [complementoEnum=" + complementoEnum + ", complemento=" + complemento + "]";
    }

}
