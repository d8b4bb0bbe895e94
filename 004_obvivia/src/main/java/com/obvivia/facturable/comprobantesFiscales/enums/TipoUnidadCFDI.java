/*
 * Three unit kinds, CFDI, COMERCIO_EXTERIOR and CARTA_PORTE, coded 1 to 3 and read only through
 * getTipo.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoUnidadCFDI
{
    CFDI(1),
    COMERCIO_EXTERIOR(2),
    CARTA_PORTE(3);

    private int tipo;

    private TipoUnidadCFDI(int tipo)
    {
	this.tipo = tipo;
    }

    public int getTipo()
    {
	return this.tipo;
    }
}
