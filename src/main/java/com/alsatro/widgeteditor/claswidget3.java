package com.alsatro.widgeteditor;

/**
 * Home-screen widget 3 (gp.sh_w x gp.vs3): claswidget with its own size, layout and service.
 */
public class claswidget3 extends claswidget {
	int vys() { return gp.vs3; }
	int layout() { return R.layout.widget3; }
	Class servis() { return UpdateServiceW3.class; }

	public static class UpdateServiceW3 extends claswidget.UpdateServiceW1 {
		claswidget provider() { return new claswidget3(); }
	}
}
