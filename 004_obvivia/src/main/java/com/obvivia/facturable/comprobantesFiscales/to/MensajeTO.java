/*
 * Holds one message from a remitente to a destinatario, tied to a client id and razonSocial, with
 * asunto, body, fecha, estatus and fechaLectura all kept as Strings. Accessors keep the field name
 * in lower case after get and set, such as getidCliente, so callers must use those exact method
 * names. The class does not implement Serializable and declares no toString.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

public class MensajeTO {  
    private Integer idMensaje;    
    private Integer idCliente; 
    private String razonSocial;
    private String remitente; 
    private String destinatario;
    private String asunto;
    private String mensaje;
    /**
     * Dates are plain Strings, so no format is enforced and any text, including an empty string,
     * is stored as given.
     */
    private String fecha;
    /**
     * Free text; this class defines no allowed values for it.
     */
    private String estatus;
    private String fechaLectura;
    
    
    
    /**
     * Reads and writes estatus with no check, so null or any other string passes through
     * unchanged.
     */
    public String getestatus() {
		return estatus;
	}
	public void setestatus(String estatus) {
		this.estatus= estatus;
	}
	public String getfechaLectura() {
		return fechaLectura;
	}
	public void setfechaLectura(String fechaLectura) {
		this.fechaLectura= fechaLectura;
	}
	
	public Integer getidCliente() {
		return idCliente;
	}
	public void setidCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public String getrazonSocial() {
		return razonSocial;
	}
	public void setrazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public Integer getidMensaje() {
        return idMensaje;
    }
    public void setidMensaje(Integer idMensaje) {
		this.idMensaje = idMensaje;
	}

	public String getremitente() {
        return remitente;
    }
    public void setremitente(String remitente) {
		this.remitente = remitente;
	}

	public String getdestinatario() {
        return destinatario;
    }
    public void setdestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

	public String getasunto() {
        return asunto;
    }
    public void setasunto(String asunto) {
        this.asunto = asunto;
    }
    
    public String getmensaje() {
        return mensaje;
    }
    public void setmensaje(String mensaje) {
        this.mensaje= mensaje;
    }
    
    public String getfecha() {
        return fecha;
    }
    public void setfecha(String fecha) {
        this.fecha= fecha;
    }
}
