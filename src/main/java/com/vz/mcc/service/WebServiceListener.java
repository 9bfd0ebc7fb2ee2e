/*
 * Profile request callback: a result object, or error code, message and operation.
 */
package com.vz.mcc.service;

public interface WebServiceListener 
{
	public void onSuccess(Object object);
	public void onFailure(int errorCode, String errorMessage, String Operation);
}
