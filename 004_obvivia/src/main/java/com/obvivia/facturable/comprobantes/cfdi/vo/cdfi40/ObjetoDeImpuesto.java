/*
 * Lists the tax-object cases, each with a numeric id, a two-digit code and a Spanish description.
 * Cases can be looked up by code or by id, and getListaAngular turns them into code/description
 * pairs. Both lookups scan values() in declaration order and return null when nothing matches, so
 * callers must handle null.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ObjetoDeImpuesto {
    NO_OBJETO_DE_IMPUESTO(1, "01", "No objeto de impuesto"),
    SI_OBJETO_DE_IMPUESTO(2, "02", "Sí objeto de impuesto"),
    SI_OBJETO_DE_IMPUESTO_NO_DESGLOSE(3, "03", "Sí objeto del impuesto y no obligado al desglose"),
    SI_OBJETO_DE_IMPUESTO_Y_NO_CAUSA_IMPUESTO(4, "04", "Sí objeto del impuesto y no causa impuesto"),
    SI_OBJETO_DE_IMPUESTO_PODEBI(5, "05", "Sí objeto del impuesto, IVA crédito PODEBI"),
    SI_OBJETO_DE_IVA_NO_TRASLADO_IVA(6,"06","Sí objeto del IVA, No traslado IVA"),
    NO_TRASLADO_IVA_DESGLOSE_IEPS(7,"07","No traslado del IVA, Sí desglose IEPS"),
    NO_TRASLADO_IVA_NO_DESGLOSE_IEPS(8,"08","No traslado del IVA, No desglose IEPS");


    /**
     * The id runs from 1 to 8 in step with the code, so fromId(3) and fromString("03") give the
     * same constant.
     */
    private final int id;
    private final String clave;
    private final String descripcion;
    
    ObjetoDeImpuesto(int id, String clave, String descripcion){
        this.id = id;
        this.clave = clave;
        this.descripcion = descripcion;
    }
    
    public String getClave(){
        return this.clave;
    }
    
    public String getDescripcion(){
        return this.descripcion;
    }
    
        public int getId(){
        return this.id;
    }
    
     /**
      * A null or unknown code matches nothing and yields null.
      */
     public static ObjetoDeImpuesto fromString(String clave){
        return Arrays.stream(ObjetoDeImpuesto.values())
        .filter(x -> x.clave.equals(clave)).findFirst().orElse(null);
    }
    
    public static ObjetoDeImpuesto fromId(int id){
        return Arrays.stream(ObjetoDeImpuesto.values())
        .filter(x -> x.id == id).findFirst().orElse(null);
    }
    
 	/**
 	 * Each pair's value is the readable description, not the constant name that Exportacion uses.
 	 */
 	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (ObjetoDeImpuesto tipo : ObjetoDeImpuesto.values()) {
			Tupla obj = new Tupla();
			obj.setClave( tipo.getClave() );
			obj.setValor( tipo.getDescripcion() );
			resultado.add( obj );
		}
		return resultado;
	}

}
