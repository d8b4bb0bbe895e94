package com.obvivia.facturable.proveedor.enums;

public enum TipoProveedorAcreedorAmbos {

	/**
	 * Para cuando el tipo no ha sido definido o requerido
	 */
	NINGUNO(0, "Ninguno"),
	
	/**
	 * Para cuando el tipo es solo proveedor
	 */
	PROVEEDOR(1, "Proveedor"),
	
	/**
	 * Para cuando el tipo es solo acreedor
	 */
	ACREEDOR(2, "Acreedor"),
	
	/**
	 * Para cuando el tipo es para ambos proveedor y acreedor
	 */
	AMBOS(3, "Ambos");
	
	private int tipoInt;
	private String tipoString;
		
	TipoProveedorAcreedorAmbos(int tipoInt, String tipoString) {
		this.tipoInt = tipoInt;
		this.tipoString = tipoString;
	}
	
	public int getTipo(){
		return tipoInt;
	}
	
	public String getString(){
		return tipoString;
	}
	
	/**
	 * Any code other than 1, 2 or 3, including negative numbers, maps to NINGUNO.
	 */
	public static TipoProveedorAcreedorAmbos fromInt(int estatus){
		
		switch(estatus){
		case 1:
			return TipoProveedorAcreedorAmbos.PROVEEDOR;
		case 2:
			return TipoProveedorAcreedorAmbos.ACREEDOR;
		case 3:
			return TipoProveedorAcreedorAmbos.AMBOS;
		case 0:
		default:
			return TipoProveedorAcreedorAmbos.NINGUNO;
		}
	}
	
	/**
	 * Compares against each label without regard to case, so "ambos" matches AMBOS. Text that
	 * matches no label gives NINGUNO, while a null argument throws NullPointerException at
	 * toLowerCase.
	 */
	public static TipoProveedorAcreedorAmbos fromString(String estatus){
		for(TipoProveedorAcreedorAmbos tipo : TipoProveedorAcreedorAmbos.values()){
			if(tipo.getString().toLowerCase().equals(estatus.toLowerCase())){
				return tipo;
			}
		}
		
		return TipoProveedorAcreedorAmbos.NINGUNO;
	}
}
