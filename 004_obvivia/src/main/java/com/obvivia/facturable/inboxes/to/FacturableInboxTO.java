package com.obvivia.facturable.inboxes.to;

import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Inbox message transfer object. leido and activo start false, so a message built with either
 * constructor is unread and inactive until set.
 */
public class FacturableInboxTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String asunto;
	private String mensaje;
	private LocalDateTime fecha;
	private boolean leido;
	private boolean activo;
	private Integer idUsuario;
	private Prioridad prioridad;
	private int sceneId;
	/**
	 * entityId is a long while sceneId and operationType are ints; all three read 0 when unset.
	 * idUsuario and idMensaje are Integer and read null.
	 */
	private long entityId;
	private int operationType;
	private Integer idMensaje;
	private TipoMensaje tipo;

	public FacturableInboxTO() {
	}

	/**
	 * Sets only the type. Every other field keeps its default: null references, zero numbers,
	 * false flags.
	 */
	public FacturableInboxTO(TipoMensaje tipo) {
		this.tipo = tipo;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public boolean isLeido() {
		return leido;
	}

	public void setLeido(boolean leido) {
		this.leido = leido;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Prioridad getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(Prioridad prioridad) {
		this.prioridad = prioridad;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public Integer getIdMensaje() {
		return idMensaje;
	}

	public void setIdMensaje(Integer idMensaje) {
		this.idMensaje = idMensaje;
	}

	public TipoMensaje getTipo() {
		return tipo;
	}

	public void setTipo(TipoMensaje tipo) {
		this.tipo = tipo;
	}
}
