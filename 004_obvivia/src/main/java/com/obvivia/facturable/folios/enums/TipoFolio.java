/*
 * Enumerates folio types by numeric id, with lookups from an id and from a comprobante type code
 * to the folio types that may serve it. FolioHelper puts getTipo() values into the search filter's
 * type list. Ids are not contiguous: no constant uses 6.
 */
package com.obvivia.facturable.folios.enums;

import java.util.Arrays;

public enum TipoFolio {
	INDISTINTO(1),
	FACTURA(2),
	NOTA_CREDITO(3),
	REMISION(4),
	PEDIDO_OLD(5),
	NOMINA(7), 
	RETENCION(8), 
	PAGO(9),
	ANTICIPOS(10), 
	TRASLADOS(11), 
	PROVEEDOR(12),
	CLIENTE(13),
	PRODUCTO(14),
	TIPO_PRODUCTO(15), 
	VENTA(16),
	PEDIDO(17),
	ORDEN_COMPRA(18),
	RECIBO_MERCANCIAS(19),
	REQUISICION(20),
	CONTEO(21),
	TRASPASO(22),
	REEVALUACION(23),
	SOLICITUD_TRASPASO(24),
	PROSPECTO(25),
	COTIZACION(26),
	TALLER(27),
	SERVICIOS(28),
	ORDEN_SERVICIO(29),
	ENTRADA_MERCANCIAS(30),
	SALIDA_MERCANCIAS(31)
	;
	private int tipo;
	
	private TipoFolio(int tipo){
		this.tipo = tipo;
	}
	
	public int getTipo(){
		return this.tipo;
	}
	
	/**
	 * True only for ids 1, 2 and 3 (INDISTINTO, FACTURA, NOTA_CREDITO), the same set that
	 * fromTipoComprobante returns by default.
	 */
	public static Boolean esFolioSAT(int tipo) {
	    return (tipo == TipoFolio.INDISTINTO.getTipo() || tipo == TipoFolio.FACTURA.getTipo() || tipo == TipoFolio.NOTA_CREDITO.getTipo()); 
	}
	
	/**
	 * Linear search over values(); an unknown id such as 6 or 0 yields null, so callers must check
	 * the result before calling getTipo() on it.
	 */
	public static TipoFolio fromInt(int id) {
        return Arrays.stream(values()).filter(x -> x.getTipo() == id).findFirst().orElse(null);
    }
	
	// Tipos de folio que corresponden a cada tipo de comprobante
	public static TipoFolio[] fromTipoComprobante(int tipocomprobante) {
	    // Each listed code returns a one-element array: 49 gives { ORDEN_COMPRA } and 90 gives {
	    // PAGO }. Any unlisted code falls to the default three-type array. A new array is built on
	    // every call, so callers may change it freely.
	    switch (tipocomprobante) {
        case 15:
            return new TipoFolio[] { TipoFolio.PEDIDO };
        case 62:
            return new TipoFolio[] { TipoFolio.REMISION };
        case 63:
        case 78:
        case 80:
        case 89:
        case 92:
        case 97:
            return new TipoFolio[] { TipoFolio.TRASLADOS };
        case 54:
        case 68:
        case 90:
            return new TipoFolio[] { TipoFolio.PAGO };
        case 23:
        case 53:
        case 84:
            return new TipoFolio[] { TipoFolio.NOMINA };
        case 64:
        case 86:
            return new TipoFolio[] { TipoFolio.ANTICIPOS };
        case 49:
            return new TipoFolio[] { TipoFolio.ORDEN_COMPRA };
        case 203:
            return new TipoFolio[]{TipoFolio.ORDEN_SERVICIO};
        case 71:
            return new TipoFolio[]{TipoFolio.REQUISICION};
        case 69:
            return new TipoFolio[]{TipoFolio.RECIBO_MERCANCIAS};
        case 201:
            return new TipoFolio[]{TipoFolio.ENTRADA_MERCANCIAS};
        case 202:
            return new TipoFolio[]{TipoFolio.SALIDA_MERCANCIAS};
        default:
            return new TipoFolio[] { TipoFolio.INDISTINTO, TipoFolio.FACTURA,
                TipoFolio.NOTA_CREDITO };
        }
    }
}
