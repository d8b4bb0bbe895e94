/*
 * Remote query port with one call that sends the expresionImpresa string and returns an Acuse.
 */
package com.obvivia.ws.sat;

import com.obvivia.ws.sat.acuse.Acuse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IConsultaCFDIService extends Remote {

	public Acuse consulta(String expresionImpresa) throws RemoteException;

}
