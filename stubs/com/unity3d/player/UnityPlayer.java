// A stand-in for the Unity player (Unity is not rebuilt here): the two static members that the
// SDK's UnityAPI finds by reflection. It holds the game's activity and records each message sent.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Each message as "object.method(message)", in the order sent. */
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		messages.add(object + "." + method + "(" + message + ")");
	}

}
