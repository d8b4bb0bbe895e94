/*
 * Contract that lets ResourceBundleUtil.getString accept any key enum by reading getKey().
 */
package com.obvivia.facturable.resouceBundle;

public interface IBundle {
	
	String getKey();
	
}
