/*
 * Holds one property name and value pair that ObjectSerializer and ObjectArraySerializer write as
 * a JSON field; the setters return this so calls can be chained.
 */
package com.obvivia.facturable.fx.rest;

public class GenericRestObject {
	private String property;
	public Object value;
	
	public GenericRestObject() {
		
	}
	
	public GenericRestObject(String property, Object value) {
		this.property = property;
		this.value = value;
	}
	
	public String getProperty() {
		return property;
	}
	public GenericRestObject setProperty(String property) {
		this.property = property;
		return this;
	}
	public Object getValue() {
		return value;
	}
	public GenericRestObject setValue(Object value) {
		this.value = value;
		return this;
	}
	
	
}
