// Stand-in for the shared agent library's service base: holds the native facade the product hands in at start.
package com.ca.arcflash.service;

public class BaseService {

	private static volatile BaseNativeFacade nativeFacade;

	public static void initialNativeFacade(BaseNativeFacade facade) {
		nativeFacade = facade;
	}

	public static BaseNativeFacade getNativeFacade() {
		return nativeFacade;
	}
}
