/*
 * Holds a database address and name as plain strings, with no validation and no Serializable
 * marker.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

public class DataBaseTO {

	private String ipAddress;
	private String dbName;

	public String getipAddress() {
		return ipAddress;
	}

	public void setipAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getdbName() {
		return dbName;
	}

	public void setdbName(String dbName) {
		this.dbName = dbName;
	}

}
