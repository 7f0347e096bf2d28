package com.alsatro.widgeteditor;

/**
 * Home-screen widget 4 (gp.sh_w78 x gp.sh_w78): claswidget with its own size, layout and service.
 */
public class claswidget4 extends claswidget {
	int shir() { return gp.sh_w78; }
	int vys() { return gp.sh_w78; }
	int layout() { return R.layout.widget4; }
	Class servis() { return UpdateServiceW4.class; }

	public static class UpdateServiceW4 extends claswidget.UpdateServiceW1 {
		claswidget provider() { return new claswidget4(); }
	}
}
