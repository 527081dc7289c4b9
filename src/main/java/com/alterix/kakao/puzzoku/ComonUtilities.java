package com.alterix.kakao.puzzoku;

public class ComonUtilities {

	
	// 자신의 Sender ID 값으로 변경해 주어야 한다.
	public static final String SENDER_ID = "YOUR_SENDER_ID";
}
