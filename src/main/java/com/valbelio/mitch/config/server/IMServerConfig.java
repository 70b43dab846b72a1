/*
 * Loads and saves MServerConfig rows, one by group and type or all of a group, singly or in
 * batches.
 */
package com.valbelio.mitch.config.server;

import java.util.List;

public interface IMServerConfig
{
	MServerConfig loadConfig(String strGroup, String strType);

	List<MServerConfig> loadConfig(String strGroup);

	boolean saveConfig(MServerConfig config);

	boolean saveConfig(List<MServerConfig> listConfig);
}
