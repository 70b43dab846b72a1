/*
 * Returns a string for an API number, a session ID and data.
 */
package com.valbelio.mitch.config.apiManager;

public interface IMAPIManager
{
	String getAPI(String strAPINo, String strSessionID, String strData);
}
