/*
 * Carries an operation outcome: a numeric result code, an integer value, a message, an optional
 * payload object and an optional token. Callers test isSuccess, which reads only the result code,
 * while the other fields travel with it unchanged.
 */
package com.obvivia.facturable.toolkit.to;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.UUID;

public class ResultadoWS implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int resultado;
	
	private int valor; 
	
	private String mensaje; 
	
	
	/**
	 * Untyped payload; toString prints it through its own toString.
	 */
	private Object transportObject;
	
	private UUID token;


 
	/**
	 * Defaults leave resultado at 0, so a fresh instance is not a success, and mensaje empty
	 * rather than null.
	 */
	public ResultadoWS(){
		this.resultado=0;
		this.valor=0;
		this.mensaje="";	
	}
	
	public ResultadoWS(int resultado, int valor, String mensaje) {
		this.resultado = resultado;
		this.valor = valor;
		this.mensaje = mensaje;
	}

 

	public void setToken(UUID token) {
		this.token = token;
	}

	public UUID getToken() {
		return this.token;
	}
	
	public Object getTransportObject() {
		return transportObject;
	}

	 
	public void setTransportObject(Object transportObject) {
		this.transportObject = transportObject;
	}

	 
	public int getResultado() {
		return resultado;
	}

	public void setResultado(int resultado) {
		this.resultado = resultado;
	} 

	public int getValor() {
		return valor;
	}

	public void setValor(int valor) {
		this.valor = valor;
	} 

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	@JsonIgnore
	public boolean isSuccess() {
		// Only the exact code 1 counts as success; 0, negatives and any other code do not.
		if (resultado==1)
			return true;
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("resultado = "+getResultado()+", ");
		sb.append("valor = "+getValor()+", ");
		sb.append("mensaje = "+getMensaje()+", ");
		sb.append("transportObject = "+getTransportObject());
		// The token is appended only when set.
		if(token!=null){
			sb.append("token = "+token.toString());
		}
		sb.append("]");
		return sb.toString();
	}

}
