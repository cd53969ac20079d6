/*
 * Fills Global's shared instance with a GlobalInWui unless a Global is already there.
 */
package lib.wui;

import lib.common.Global;

/**
 * The program's Global, as the dialogs reach it.
 */
public final class GlobalInWui extends Global {

	public static synchronized Global getInstance() {
		if (instance == null) instance = new GlobalInWui();
		return instance;
	}
}
