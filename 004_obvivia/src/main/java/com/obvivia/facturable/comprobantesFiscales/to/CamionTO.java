package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CConfigAutotransporte;
import java.math.BigDecimal;

/**
 * Vehicle data. anioModeloVM, id and idOperador are int and read 0 when unset; configVehicular and
 * every other field stay null until set.
 */
public class CamionTO {
	private int anioModeloVM;
	private CConfigAutotransporte configVehicular;
	private int id;
	private int idOperador;
	/**
	 * There are three insurer and policy pairs with the suffixes none, C and MA. Each pair is set
	 * on its own, and none is filled from another.
	 */
	private String nombreAseg;
	private String nombreAsegC;
	private String nombreAsegMA;
	private String numPermisoSCT;
	private String numPolizaSeguro;
	private String numPolizaSeguroC;
	private String numPolizaSeguroMA;
	/**
	 * permSCT and numPermisoSCT are separate fields; nothing here keeps them in step.
	 */
	private String permSCT;
	/**
	 * BigDecimal keeps the weight exact. It may be null, so check before doing arithmetic with it.
	 */
	private BigDecimal pesoBrutoVehicular;
	private String placaVM;

	public int getAnioModeloVM() {
		return anioModeloVM;
	}

	public void setAnioModeloVM(int anioModeloVM) {
		this.anioModeloVM = anioModeloVM;
	}

	public CConfigAutotransporte getConfigVehicular() {
		return configVehicular;
	}

	public void setConfigVehicular(CConfigAutotransporte configVehicular) {
		this.configVehicular = configVehicular;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdOperador() {
		return idOperador;
	}

	public void setIdOperador(int idOperador) {
		this.idOperador = idOperador;
	}

	public String getNombreAseg() {
		return nombreAseg;
	}

	public void setNombreAseg(String nombreAseg) {
		this.nombreAseg = nombreAseg;
	}

	public String getNombreAsegC() {
		return nombreAsegC;
	}

	public void setNombreAsegC(String nombreAsegC) {
		this.nombreAsegC = nombreAsegC;
	}

	public String getNombreAsegMA() {
		return nombreAsegMA;
	}

	public void setNombreAsegMA(String nombreAsegMA) {
		this.nombreAsegMA = nombreAsegMA;
	}

	public String getNumPermisoSCT() {
		return numPermisoSCT;
	}

	public void setNumPermisoSCT(String numPermisoSCT) {
		this.numPermisoSCT = numPermisoSCT;
	}

	public String getNumPolizaSeguro() {
		return numPolizaSeguro;
	}

	public void setNumPolizaSeguro(String numPolizaSeguro) {
		this.numPolizaSeguro = numPolizaSeguro;
	}

	public String getNumPolizaSeguroC() {
		return numPolizaSeguroC;
	}

	public void setNumPolizaSeguroC(String numPolizaSeguroC) {
		this.numPolizaSeguroC = numPolizaSeguroC;
	}

	public String getNumPolizaSeguroMA() {
		return numPolizaSeguroMA;
	}

	public void setNumPolizaSeguroMA(String numPolizaSeguroMA) {
		this.numPolizaSeguroMA = numPolizaSeguroMA;
	}

	public String getPermSCT() {
		return permSCT;
	}

	public void setPermSCT(String permSCT) {
		this.permSCT = permSCT;
	}

	public BigDecimal getPesoBrutoVehicular() {
		return pesoBrutoVehicular;
	}

	public void setPesoBrutoVehicular(BigDecimal pesoBrutoVehicular) {
		this.pesoBrutoVehicular = pesoBrutoVehicular;
	}

	public String getPlacaVM() {
		return placaVM;
	}

	public void setPlacaVM(String placaVM) {
		this.placaVM = placaVM;
	}
}
