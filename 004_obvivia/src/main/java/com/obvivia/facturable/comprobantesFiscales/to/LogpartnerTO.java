package com.obvivia.facturable.comprobantesFiscales.to;

import java.sql.Timestamp;

/**
 * Log entry whose fecha is a java.sql.Timestamp, unlike the LocalDateTime fields in the other
 * transfer objects. Mixing them needs Timestamp.valueOf or toLocalDateTime.
 */
public class LogpartnerTO {
	private Timestamp fecha;
	private String file;
	/**
	 * idCliente, idLog and tipoOperacion are primitives and read 0 when never set.
	 */
	private int idCliente;
	private int idLog;
	private String rfc;
	private String status;
	private int tipoOperacion;

	public Timestamp getFecha() {
		return fecha;
	}

	public void setFecha(Timestamp fecha) {
		this.fecha = fecha;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdLog(int idLog) {
		this.idLog = idLog;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(int tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
}
