/*
 * Deprecated enum with no constants, so getArn can never be called.
 */
package com.obvivia.facturable.toolkit.remote;

@Deprecated
public enum WorkFlows {
	;
	
	private final String arn;
	
	private WorkFlows(String arn){
		this.arn = arn;
	}
	
	public String getArn(){
		return this.arn;
	}
			
}
