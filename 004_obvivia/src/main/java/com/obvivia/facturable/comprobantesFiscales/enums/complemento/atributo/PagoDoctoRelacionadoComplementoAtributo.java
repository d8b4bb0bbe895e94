/*
 * Maps each attribute of a related-document payment complement to its exact attribute name string
 * and a TipoAtributoComplemento classification. Callers read the name through getNombre and the
 * classification's id through getIdTipoAtributoComplemento.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum PagoDoctoRelacionadoComplementoAtributo {
	/**
	 * Every constant here is VARIABLE. The quoted text, not the constant name, is what getNombre
	 * returns: METODO_PAGO_DR yields "MetodoDePagoDR", so name() cannot stand in for it.
	 */
	ID_DOCUMENTO    ("IdDocumento", TipoAtributoComplemento.VARIABLE),
	SERIE           ("Serie", TipoAtributoComplemento.VARIABLE),
	FOLIO           ("Folio", TipoAtributoComplemento.VARIABLE),
	MONEDA_DR       ("MonedaDR", TipoAtributoComplemento.VARIABLE),
	TIPO_CAMBIO_DR  ("TipoCambioDR", TipoAtributoComplemento.VARIABLE),
	METODO_PAGO_DR  ("MetodoDePagoDR", TipoAtributoComplemento.VARIABLE),
	NUM_PARCIALIDAD ("NumParcialidad", TipoAtributoComplemento.VARIABLE),
	IMP_SALDO_ANT   ("ImpSaldoAnt", TipoAtributoComplemento.VARIABLE),
	IMP_PAGADO      ("ImpPagado", TipoAtributoComplemento.VARIABLE),
	IMP_SALDO_INSOLUTO("ImpSaldoInsoluto", TipoAtributoComplemento.VARIABLE);
	
	private final String nombre;
	private final TipoAtributoComplemento tipoAtributoComplemento;
    
    private PagoDoctoRelacionadoComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }
    
    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the id held by the constant's TipoAtributoComplemento, not the ordinal or the enum
     * value itself.
     */
    public int getIdTipoAtributoComplemento() {
    	return tipoAtributoComplemento.getId();
    }
}
