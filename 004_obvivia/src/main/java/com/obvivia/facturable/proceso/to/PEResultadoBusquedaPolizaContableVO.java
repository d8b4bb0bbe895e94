/*
 * Holds one row of a poliza search: several ids, the ejercicio, mes and dia, and the poliza type
 * key, stored under short field names that the constructor fills from long parameter names.
 */
package com.obvivia.facturable.proceso.to;

public class PEResultadoBusquedaPolizaContableVO {

	private Integer idP; //	P.IDPOLIZA
	private Integer idO; //	P.IDORIGEN
	private Integer oP; //	P.ORIGENPOLIZA
	private Integer idPM; //	P.IDPAGOMULTIPLE
	private String ej; //	P.EJERCICIO
	private Integer me; //	P.MES
	private Integer di; //	P.DIA
	private String tpc; //	TP.CLAVE
	
	public PEResultadoBusquedaPolizaContableVO() {
	}
	
	/**
	 * Arguments are positional and six of them are Integer, so swapping two of them, such as mes
	 * and dia, still compiles; keep each caller's argument order matching this parameter list.
	 */
	public PEResultadoBusquedaPolizaContableVO(Integer idPoliza, Integer idOrigen, Integer origenPoliza,
			Integer idPagoMultiple, String ejercicio, Integer mes, Integer dia, String tipoPolizaClave) {
		
		this.idP = idPoliza;
		this.idO = idOrigen;
		this.oP = origenPoliza;
		this.idPM = idPagoMultiple;
		// ejercicio is stored as a String while mes and dia are Integer, so compare it with equals
		// rather than numerically.
		this.ej = ejercicio;
		this.me = mes;
		this.di = dia;
		this.tpc = tipoPolizaClave;
	}
	
	public Integer getIdP() {
		return idP;
	}
	public void setIdP(Integer idP) {
		this.idP = idP;
	}
	public Integer getIdO() {
		return idO;
	}
	public void setIdO(Integer idO) {
		this.idO = idO;
	}
	/**
	 * The accessor names keep the field's lower-case first letter, getoP and setoP, rather than
	 * getOP.
	 */
	public Integer getoP() {
		return oP;
	}
	public void setoP(Integer oP) {
		this.oP = oP;
	}
	public Integer getIdPM() {
		return idPM;
	}
	public void setIdPM(Integer idPM) {
		this.idPM = idPM;
	}
	public String getEj() {
		return ej;
	}
	public void setEj(String ej) {
		this.ej = ej;
	}
	public Integer getMe() {
		return me;
	}
	public void setMe(Integer me) {
		this.me = me;
	}
	public Integer getDi() {
		return di;
	}
	public void setDi(Integer di) {
		this.di = di;
	}
	public String getTpc() {
		return tpc;
	}
	public void setTpc(String tpc) {
		this.tpc = tpc;
	}

	/**
	 * Prints all eight fields under their short field names.
	 */
	@Override
	public String toString() {
		return "PEResultadoBusquedaPolizaContableVO [idP=" + idP + ", idO=" + idO + ", oP=" + oP + ", idPM=" + idPM
				+ ", ej=" + ej + ", me=" + me + ", di=" + di + ", tpc=" + tpc + "]";
	}
	
}
