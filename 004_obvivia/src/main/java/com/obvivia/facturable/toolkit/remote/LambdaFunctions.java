/*
 * Deprecated enum with no constants, so getArn can never be called.
 */
package com.obvivia.facturable.toolkit.remote;

@Deprecated
public enum LambdaFunctions {
	;
	
	private String arn;
	
	private LambdaFunctions(String arn){
		this.arn = arn;
	}
	
	public String getArn(){
		return this.arn;
	}
	
}
