/*
 * Holds the program's shared state as static fields, with no methods: coordinate tables, screen
 * and widget sizes, colour strings, element type settings and the latest weather values. The
 * weather service writes `chasob`, `den`, `voshod`, `zakat`, the temperature, humidity and wind
 * strings, the icon codes and `ed` after each download. Until a download succeeds, those fields
 * keep the placeholder values set here. Every field is static and mutable, so any code in the
 * package can read or overwrite it.
 */
package com.alsatro.widgeteditor;

import java.util.ArrayList;

public class gp {
static	int[] arr_koord1 = new int[]{0,0,720,440,45,28,675,413,60,47,630,396,64,47,631,394,17,13,696,428,62,6,659,371,0,0,720,440,131,109,559,371,6,8,712,439,47,32,669,413,17,4,688,414};
static	int[] arr_koord2 = new int[]{0,0,720,900,52,62,673,839,66,106,640,824,69,105,640,820,46,55,680,847,126,73,731,829,43,26,720,875,108,160,538,698,7,120,712,894,21,29,700,878,39,38,710,876};
static	int[] arr_koord3 = new int[]{0,0,720,670,143,150,550,588,68,79,643,614,70,79,643,612,46,42,676,628,53,8,659,572,0,0,720,670,16,14,695,646,6,10,711,666,46,48,668,627,39,27,711,652};	
	static int[] arr_koord41 = new int[]{21,25,361,365,39,198,239,398,39,256,184,401,14,35,264,285,15,35,185,205,36,29,219,209,4,7,319,322,41,42,241,242,6,9,326,329,47,159,237,349,425,13,705,293};
	static int[] arr_koord42 = new int[]{211,155,481,425,212,61,482,331,198,71,538,411,223,173,473,423,121,146,371,396,203,144,463,404,242,62,597,417,251,162,481,392,268,194,508,434,235,105,515,385,425,13,705,293};
	static int[] arr_koord43 = new int[]{425,13,705,293,472,58,672,258,493,24,693,224,436,26,696,286,378,62,683,367,496,142,686,332,464,0,704,240,478,198,678,398,418,48,708,338,490,30,680,220,425,13,705,293};
	static int[] arr_koord5 = new int[]{68,50,408,390,4,5,414,415,67,68,377,378,54,51,394,391,14,15,424,425,472,156,677,361,452,171,672,391,32,34,407,409,349,161,609,421,8,10,408,410,68,50,408,390};
	static int[] arr_koord6 = new int[]{320,104,698,335,352,80,737,315,320,104,669,317,363,101,713,315,349,93,737,330,13,0,592,354,91,107,527,374,331,98,749,354,35,28,551,343,279,93,702,352,320,104,698,335};
	/**
	 * The defaults 720 and 440 match `shir_d` and `vs1_d` below.
	 */
	static int shir_ew=720,vs_ew=440;
	static String name_elg="";
	static int max_kol_el=0;
	static int shir_d=720,vs1_d=440,vs2_d=900,vs3_d=670;
	static String  Wname="";
	static ArrayList M_w_name = new ArrayList();
	static int M_w_name_kol=1;
	
	static boolean skrin=true;
	static boolean povzag_dat=true;
	static int bat=0;
	static int sms_k=0;
	static int call=0;
	static int loadd=0;
	static int loadd2=0;
	static int loadd3=0;
	static int vsmscall=0;
	static int vsmscall2=0;
	static int vsmscall3=0;
	
    static String color0="#fcfdfe";
    static String color1="#000000";
    static String color2="#00549c";
    static String color3="#ff7a09";
    static String color4="#57fc0f";
    static String color5="#0ffcf9";
    static String color6="#fc0fbc";
    static String color7="#fcf90f";
    static String color8="#7e8585";
    static String color9="#d80303";
    /**
     * Entries 1 to 8 repeat `color1` to `color8`, but entries 0 and 9 hold "#589cc9" rather than
     * `color0` or `color9`.
     */
    static String[] strings_color=new String[]{"#589cc9","#000000","#00549c","#ff7a09","#57fc0f","#0ffcf9","#fc0fbc","#fcf90f","#7e8585","#589cc9"};
    static int colorint=0xff603aff;
    static int color_t_n=0;
    
    
	static int tip_v=1,tip_knop=1,tip_time=1,tip_date=2;
	
	
	
	static int sh=0,vs=0;
	static float indx_w=1;
	static int  sh_w=360,vs1=440,vs2=900,vs3=670;
	static int sh_w78=360;
	
	public static int MAX_CITY_RESULT=10;

	
	
	/**
	 * The weather service sets this to -30 after a failed fetch and to the current hour of day (0
	 * to 23) after a successful one, so -30 marks that no fresh data is held.
	 */
	static int chasob=-30;
	/**
	 * True by day, false by night. The weather service recomputes it from sunrise, sunset and the
	 * current time.
	 */
	static boolean den=true;
	static String voshod="";
	static String zakat="";
	/**
	 * Placeholder text; after a fetch, these strings may carry a "°" and the unit letter,
	 * depending on settings.
	 */
	static String temp="15°";
	static String min_s="10°";
	static String max_s="16°";
	static String vlazh="70%";
	static String veter="20";
	/**
	 * The icon fields hold the feed's numeric condition codes as strings.
	 */
	static String icon_s="34";
	
	static String min_d1="10°";
	static String max_d1="16°";
	static String icon_d1="34";
	
	static String min_d2="10°";
	static String max_d2="16°";
	static String icon_d2="34";
	
	static String min_d3="10°";
	static String max_d3="16°";
	static String icon_d3="34";
	/**
	 * Temperature unit letter taken from the feed's units element.
	 */
	static String ed="C";
	
	
}
