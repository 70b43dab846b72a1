/*
 * Loads and saves MAPIConfig rows, one by group and type or all of a group.
 */
package com.valbelio.mitch.config.api;

import java.util.List;

public interface IMAPIConfig
{
	MAPIConfig loadConfig(String strGroup, String strType);

	List<MAPIConfig> loadConfig(String strGroup);

	boolean saveConfig(MAPIConfig config);

	boolean saveConfig(List<MAPIConfig> listConfig);
}
