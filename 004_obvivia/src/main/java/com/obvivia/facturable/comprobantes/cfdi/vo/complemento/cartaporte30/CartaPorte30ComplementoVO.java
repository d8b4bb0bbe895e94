package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.empresa.to.PaisTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Carries the values of version 3.0 of the carta porte complement. Compared with version 2.0 it
 * adds idccp, regimenAduanero and LogisticaInversaRecoleccionDevolucion. Fields start null
 * (numTotalMercancias at 0) and get no defaults.
 */
public class CartaPorte30ComplementoVO implements Serializable {

	private String version;
	/**
	 * Stored as given. No format or length check happens in this class.
	 */
	private String idccp;
	private String regimenAduanero;
	private String transpInternac;
	private String entradaSalidaMerc;
	private String viaEntradaSalida;
	/**
	 * Only a non-null, positive value makes isCompleto() return true.
	 */
	private BigDecimal totalDistRec;
	private PaisTO paisOrigenDestino;

	/**
	 * Independent of mercancias.size(); the caller has to keep the count consistent with the list.
	 */
	private int numTotalMercancias;
	/**
	 * Not computed from the items' pesoEnKg; the caller supplies the total.
	 */
	private BigDecimal pesoBrutoMercancias;

	private CamionTO camion;
	private OperadorTO operador;
	/* Remolques */
	private List<RemolqueTO> remolques;

	private List<MercanciaVO> mercancias;
	private List<UbicacionVO> ubicaciones;
	private List<OperadorTO> propietarios;
	private List<OperadorTO> arrendatarios;
	/**
	 * Starts with a capital letter, unlike the other fields. The accessors below refer to it by
	 * this exact name.
	 */
	private String LogisticaInversaRecoleccionDevolucion;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the idccp
	 */
	public String getIdccp() {
		return idccp;
	}

	/**
	 * @param idccp the idccp to set
	 */
	public void setIdccp(String idccp) {
		this.idccp = idccp;
	}

	/**
	 * @return the regimenAduanero
	 */
	public String getRegimenAduanero() {
		return regimenAduanero;
	}

	/**
	 * @param regimenAduanero the regimenAduanero to set
	 */
	public void setRegimenAduanero(String regimenAduanero) {
		this.regimenAduanero = regimenAduanero;
	}

	/**
	 * @return the transpInternac
	 */
	public String getTranspInternac() {
		return transpInternac;
	}

	/**
	 * @param transpInternac the transpInternac to set
	 */
	public void setTranspInternac(String transpInternac) {
		this.transpInternac = transpInternac;
	}

	/**
	 * @return the entradaSalidaMerc
	 */
	public String getEntradaSalidaMerc() {
		return entradaSalidaMerc;
	}

	/**
	 * @param entradaSalidaMerc the entradaSalidaMerc to set
	 */
	public void setEntradaSalidaMerc(String entradaSalidaMerc) {
		this.entradaSalidaMerc = entradaSalidaMerc;
	}

	/**
	 * @return the viaEntradaSalida
	 */
	public String getViaEntradaSalida() {
		return viaEntradaSalida;
	}

	/**
	 * @param viaEntradaSalida the viaEntradaSalida to set
	 */
	public void setViaEntradaSalida(String viaEntradaSalida) {
		this.viaEntradaSalida = viaEntradaSalida;
	}

	/**
	 * @return the totalDistRec
	 */
	public BigDecimal getTotalDistRec() {
		return totalDistRec;
	}

	/**
	 * @param totalDistRec the totalDistRec to set
	 */
	public void setTotalDistRec(BigDecimal totalDistRec) {
		this.totalDistRec = totalDistRec;
	}

	/**
	 * @return the camion
	 */
	public CamionTO getCamion() {
		return camion;
	}

	/**
	 * @param camion the camion to set
	 */
	public void setCamion(CamionTO camion) {
		this.camion = camion;
	}

	/**
	 * @return the operador
	 */
	public OperadorTO getOperador() {
		return operador;
	}

	/**
	 * @param operador the operador to set
	 */
	public void setOperador(OperadorTO operador) {
		this.operador = operador;
	}

	/**
	 * @return the remolques
	 */
	public List<RemolqueTO> getRemolques() {
		return remolques;
	}

	/**
	 * @param remolques the remolques to set
	 */
	public void setRemolques(List<RemolqueTO> remolques) {
		this.remolques = remolques;
	}

	/**
	 * @return the numTotalMercancias
	 */
	public int getNumTotalMercancias() {
		return numTotalMercancias;
	}

	/**
	 * @param numTotalMercancias the numTotalMercancias to set
	 */
	public void setNumTotalMercancias(int numTotalMercancias) {
		this.numTotalMercancias = numTotalMercancias;
	}

	/**
	 * @return the pesoBrutoMercancias
	 */
	public BigDecimal getPesoBrutoMercancias() {
		return pesoBrutoMercancias;
	}

	/**
	 * @param pesoBrutoMercancias the pesoBrutoMercancias to set
	 */
	public void setPesoBrutoMercancias(BigDecimal pesoBrutoMercancias) {
		this.pesoBrutoMercancias = pesoBrutoMercancias;
	}

	/**
	 * @return the mercancias
	 */
	public List<MercanciaVO> getMercancias() {
		return mercancias;
	}

	/**
	 * @param mercancias the mercancias to set
	 */
	public void setMercancias(List<MercanciaVO> mercancias) {
		this.mercancias = mercancias;
	}

	/**
	 * @return the ubicaciones
	 */
	public List<UbicacionVO> getUbicaciones() {
		return ubicaciones;
	}

	/**
	 * @param ubicaciones the ubicaciones to set
	 */
	public void setUbicaciones(List<UbicacionVO> ubicaciones) {
		this.ubicaciones = ubicaciones;
	}

	/**
	 * @return the paisOrigenDestino
	 */
	public PaisTO getPaisOrigenDestino() {
		return paisOrigenDestino;
	}

	/**
	 * @param paisOrigenDestino the paisOrigenDestino to set
	 */
	public void setPaisOrigenDestino(PaisTO paisOrigenDestino) {
		this.paisOrigenDestino = paisOrigenDestino;
	}

	/**
	 * @return the propietarios
	 */
	public List<OperadorTO> getPropietarios() {
		return propietarios;
	}

	/**
	 * @param propietarios the propietarios to set
	 */
	public void setPropietarios(List<OperadorTO> propietarios) {
		this.propietarios = propietarios;
	}

	/**
	 * @return the arrendatarios
	 */
	public List<OperadorTO> getArrendatarios() {
		return arrendatarios;
	}

	/**
	 * @param arrendatarios the arrendatarios to set
	 */
	public void setArrendatarios(List<OperadorTO> arrendatarios) {
		this.arrendatarios = arrendatarios;
	}

	/**
	 * Returns the String field despite the "is" prefix. Bean tools that expect "is" getters to
	 * return boolean may not treat this as the property's getter.
	 */
	public String isLogisticaInversaRecoleccionDevolucion() {
		return LogisticaInversaRecoleccionDevolucion;
	}

	/**
	 * @return the LogisticaInversaRecoleccionDevolucion
	 */
	public String getLogisticaInversaRecoleccionDevolucion() {
		return LogisticaInversaRecoleccionDevolucion;
	}

	/**
	 * The parameter is lower-case and the field upper-case, so the assignment needs no "this."
	 * qualifier to reach the field.
	 */
	public void setLogisticaInversaRecoleccionDevolucion(String logisticaInversaRecoleccionDevolucion) {
		LogisticaInversaRecoleccionDevolucion = logisticaInversaRecoleccionDevolucion;
	}

	/**
	 * Computed rather than stored, and kept out of JSON in both directions.
	 */
	@JsonIgnore
	public boolean isCompleto() {
		// A null distance gives false rather than throwing. Zero or negative distances also give
		// false.
		return this.totalDistRec != null && this.totalDistRec.doubleValue() > 0;
	}

	/**
	 * Affects only logging and debug text, not the serialized form.
	 */
	@JsonIgnore
	@Override
	public String toString() {
		// Some separators here have no comma (" regimenAduanero=", " transpInternac="). Output
		// leaves out paisOrigenDestino, pesoBrutoMercancias, remolques and
		// LogisticaInversaRecoleccionDevolucion.
		return "CartaPorteComplementoVO [version=" + version + ", idccp=" + idccp + " regimenAduanero=" + regimenAduanero
				+ " transpInternac=" + transpInternac + ", entradaSalidaMerc=" + entradaSalidaMerc
				+ ", viaEntradaSalida=" + viaEntradaSalida + ", totalDistRec=" + totalDistRec + ", numTotalMercancias="
				+ numTotalMercancias + ", camion=" + camion + ", operador=" + operador
				+ ", propietarios=" + propietarios + ", arrendatarios=" + arrendatarios + ", mercancias=" + mercancias
				+ ", ubicaciones=" + ubicaciones + " ]";
	}

}
