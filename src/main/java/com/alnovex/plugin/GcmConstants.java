/*
 * Shared constants for push handling: the activity to open on tap, the package holding the icon,
 * and the notification extra keys.
 */
package com.alnovex.plugin;

import com.alterix.kakao.puzzoku.CustomActivity;

public class GcmConstants  
{
	static final Class<?> LauncherClass = CustomActivity.class;
	static final String PNAME = "glo.denaseoul.g100p.mj.AOS";
	static final String NTitle = "Title";
	static final String NMsg = "Message";
	static final String NTicker = "tickerText";
}
