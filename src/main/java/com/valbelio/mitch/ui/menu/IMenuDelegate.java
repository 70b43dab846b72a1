package com.valbelio.mitch.ui.menu;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * What MMenu needs to show a popup: where, which options (plus the items of a menu resource), and
 * whom to tell about the chosen option.
 */
public interface IMenuDelegate
{
	Context getContext();

	View getAnchor();

	List<MOption> getOptions();

	int getMenuResource();

	void callback(int position, MOption option);
}
