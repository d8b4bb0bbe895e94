package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20;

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
 * Carries the values of version 2.0 of the carta porte complement. Every field starts null
 * (numTotalMercancias starts at 0) and nothing here fills defaults, so readers must handle null
 * lists and objects.
 */
public class CartaPorte20ComplementoVO implements Serializable {

	private String version;
	private String transpInternac;
	private String entradaSalidaMerc;
	private String viaEntradaSalida;
	/**
	 * Drives isCompleto(): only a non-null, positive distance marks the complement as filled in.
	 */
	private BigDecimal totalDistRec;
	private PaisTO paisOrigenDestino;

	/**
	 * Set by the caller. It is not derived from the mercancias list, so the two can differ unless
	 * the caller keeps them in step.
	 */
	private int numTotalMercancias;
	/**
	 * Set independently of the per-item weights in mercancias; nothing here totals them.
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
	 * The empty constructor leaves every field unset, which suits serializers that fill the object
	 * through the setters.
	 */
	public CartaPorte20ComplementoVO() {
		super();
	}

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
	 * Kept out of JSON so this computed flag is not written as a "completo" property or expected
	 * back on input.
	 */
	@JsonIgnore
	public boolean isCompleto() {
		// False when the distance is null, zero or negative. doubleValue() is only used for the
		// sign test, so a small value such as 0.5 still counts as complete.
		return this.totalDistRec != null && this.totalDistRec.doubleValue() > 0;
	}

	/**
	 * Only the text form is built here; the annotation does not change what the serializer emits.
	 */
	@JsonIgnore
	@Override
	public String toString() {
		// The label still reads CartaPorteComplementoVO. Output starts "CartaPorteComplementoVO
		// [version=..." and leaves out paisOrigenDestino, pesoBrutoMercancias and remolques.
		return "CartaPorteComplementoVO [version=" + version + ", transpInternac=" + transpInternac
				+ ", entradaSalidaMerc=" + entradaSalidaMerc + ", viaEntradaSalida=" + viaEntradaSalida
				+ ", totalDistRec=" + totalDistRec + ", numTotalMercancias=" + numTotalMercancias + ", camion="
				+ camion + ", operador=" + operador + ", propietarios=" + propietarios
				+ ", arrendatarios=" + arrendatarios + ", mercancias=" + mercancias + ", ubicaciones=" + ubicaciones
				+ " ]";
	}

}
