package com.drarano.mydlink.lite20;

/**
 * Which part of the app the last navigation action came from.
 */
public enum LibType {
	Lib_None,
	Lib_Camera,
	Lib_Wizard
}
