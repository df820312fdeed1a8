package com.zaldenia.playads.test;

public enum Event {

	INIT, CACHE, SHOW, SHOW_CANCELLED_NOT_CACHED, CANCEL, CLOSED, TAPPED, ERROR

}
