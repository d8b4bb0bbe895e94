/*
 * Immutable pairing of a multiple-payment record with its list of payments, both set once by the
 * constructor.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;

import java.util.List;

public class CobranzaDetalle {
    private final PagosMultiplesTO pm;
    /**
     * The list is stored and returned as given, so its contents can still change through other
     * references.
     */
    private final List<PagoTO> pagos;

    public CobranzaDetalle(PagosMultiplesTO pm, List<PagoTO> pagos){
	this.pm = pm;
	this.pagos = pagos;
    }

    public PagosMultiplesTO getPagoMultiple() {
	return pm;
    }

    public List<PagoTO> getPagos() {
	return pagos;
    }
}
