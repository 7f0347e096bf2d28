package com.alsatro.widgeteditor;

/**
 * Home-screen widget 2 (gp.sh_w x gp.vs2): claswidget with its own size, layout and service.
 */
public class claswidget2 extends claswidget {
	int vys() { return gp.vs2; }
	int layout() { return R.layout.widget2; }
	Class servis() { return UpdateServiceW2.class; }

	public static class UpdateServiceW2 extends claswidget.UpdateServiceW1 {
		claswidget provider() { return new claswidget2(); }
	}
}
