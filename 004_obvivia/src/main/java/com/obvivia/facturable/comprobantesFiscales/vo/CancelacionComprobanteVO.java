/*
 * Serializable bean with the data for one cancellation: document type and id, user, PAC ids for
 * cancellation and timbrado, RFC, UUID, certificate number, SAT reason, replacing folio and two
 * flags. Only cancelado and fecha have starting values; every other field keeps its Java default
 * until set.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CancelacionComprobanteVO implements Serializable {

	/**
	 * Same value as CancelacionRemisionVO's id; ids are checked per class, so the two do not
	 * clash.
	 */
	private static final long serialVersionUID = -4837663020493449601L;

	private int idTipoComprobante;
	/**
	 * Starts at 1 without any setter call; pass a different value to setCancelado to change it.
	 */
	private int cancelado = 1;
	/**
	 * Captured in the system default zone when the object is built, so it holds construction time,
	 * not the time of use. Deserialization restores the stored value rather than running this
	 * initializer.
	 */
	private LocalDateTime fecha = LocalDateTime.now();
	private String motivo;
	private int idUsuario;
	private int idPacCancelacion;
	private int idPacTimbrado;
	private int idDocumento;
	private boolean enviarImportesPagosACuentaSaldoPendientePorIdentificar;
	private String rfcEmisor;
	private String uuid;
	private String noCertificado;
	private String motivoSAT;
	private String folioSustitucion;
	/**
	 * Both booleans default to false unless set.
	 */
	private boolean revertirInventario;

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public int getCancelado() {
		return cancelado;
	}

	public void setCancelado(int cancelado) {
		this.cancelado = cancelado;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public int getIdPacCancelacion() {
		return idPacCancelacion;
	}

	public void setIdPacCancelacion(int idPacCancelacion) {
		this.idPacCancelacion = idPacCancelacion;
	}

	public int getIdPacTimbrado() {
		return idPacTimbrado;
	}

	public void setIdPacTimbrado(int idPacTimbrado) {
		this.idPacTimbrado = idPacTimbrado;
	}

	public int getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public boolean isEnviarImportesPagosACuentaSaldoPendientePorIdentificar() {
		return enviarImportesPagosACuentaSaldoPendientePorIdentificar;
	}

	public void setEnviarImportesPagosACuentaSaldoPendientePorIdentificar(boolean enviarImportesPagosACuentaSaldoPendientePorIdentificar) {
		this.enviarImportesPagosACuentaSaldoPendientePorIdentificar = enviarImportesPagosACuentaSaldoPendientePorIdentificar;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}
 
	public String getMotivoSAT() {
		return motivoSAT;
	}

	public void setMotivoSAT(String motivoSAT) {
		this.motivoSAT = motivoSAT;
	}

	public String getFolioSustitucion() {
		return folioSustitucion;
	}

	public void setFolioSustitucion(String folioSustitucion) {
		this.folioSustitucion = folioSustitucion;
	}

	public boolean isRevertirInventario() {
		return revertirInventario;
	}

	public void setRevertirInventario(boolean revertirInventario) {
		this.revertirInventario = revertirInventario;
	}

	/**
	 * Leaves folioSustitucion and revertirInventario out of the printed text.
	 */
	@Override
	public String toString() {
		return "CancelacionComprobanteVO [idTipoComprobante=" + idTipoComprobante + ", cancelado=" + cancelado
				+ ", fecha=" + fecha + ", motivo=" + motivo + ", idUsuario=" + idUsuario + ", idPacCancelacion="
				+ idPacCancelacion + ", idPacTimbrado=" + idPacTimbrado + ", idDocumento=" + idDocumento
				+ ", enviarImportesPagosACuentaSaldoPendientePorIdentificar="
				+ enviarImportesPagosACuentaSaldoPendientePorIdentificar + ", rfcEmisor=" + rfcEmisor + ", uuid=" + uuid
				+ ", noCertificado=" + noCertificado + ", motivoSAT=" + motivoSAT + "]";
	}
}
