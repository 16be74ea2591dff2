/*
 * Holds screen metrics and an equipment string in static fields shared across the app; set_Pixels
 * and set_Equipment fill them and the getters read them back.
 */
package com.jaldemex.mycamview;

public class app_static_variables {

    static  int widthPixels = 0;
    static  int heightPixels = 0;
    static  float densitys  = 0;
    static  float titleBarHeight  = 0;
    static  float statusBarHeight  = 0;
    static  String Equipment  ="";

	/**
	 * Resets every field to zero or an empty string.
	 */
	static void creat_status(){
		widthPixels =0;
		heightPixels =0;
		densitys  = 0;
		titleBarHeight  = 0;
		statusBarHeight  = 0;
		Equipment  ="";
	}
	
	
	/**
	 * Scales the inputs by density and truncates the result, e.g. 360 x 640 at density 3.0 gives
	 * 1080 x 1920. A bar height of zero leaves the previously stored value in place.
	 */
	public static void  set_Pixels( int  width, int height,float density ,float statusBarHe ,float titleBarHe  ){
		widthPixels =(int) (width*density);
		heightPixels =(int) (height*density);
		densitys = density;
		if( statusBarHe != 0 ) statusBarHeight = statusBarHe*density;
		if( titleBarHe != 0 ) titleBarHeight = titleBarHe*density;
	}	
	
	/**
	 * Leaves both bar heights unchanged.
	 */
	public static void  set_Pixels( int  width, int height,float density ){
		widthPixels =(int) (width*density);
		heightPixels =(int) (height*density);
		densitys = density;
	}
	
	public static float get_statusBarHeight(  ){
		return statusBarHeight;
	}
	public static float get_titleBarHeight(  ){
		return titleBarHeight;
	}	
	
	public static float get_density(  ){
		return densitys;
	}	
	
	public static int get_widthPixels(  ){
		return widthPixels;
	}
	
	public static int get_heightPixels(  ){
		return heightPixels;
	}	
	
	public static void  set_Equipment( String  strEquipment  ){
		Equipment = strEquipment;
	}	
	public static String get_Equipment(  ){
		return Equipment;
	}
}
