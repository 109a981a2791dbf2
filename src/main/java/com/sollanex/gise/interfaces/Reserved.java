/*
 * Keeps the single shared native provider that the static wrappers in this package call through
 * Reserved.instance.jniProvider; loading this class first runs GiseApiJniProvider.init().
 */
package com.sollanex.gise.interfaces;

import com.sollanex.gise.GiseApiJniProvider;
import com.sollanex.gise.bean.GiseException;

public class Reserved {

	static Reserved instance;

	static {
		if(instance==null){
			GiseApiJniProvider.init();
		}
	}

	GiseApiJniProvider jniProvider;

	/**
	 * Only the first non-null provider is stored; later calls leave instance unchanged, and a null
	 * provider throws GiseException.
	 */
	public static void newInstance(GiseApiJniProvider provider) {
		if (null == provider) {
			throw new GiseException("NOT SHOULD HERE!");
		}
		if(instance==null){
			instance = new Reserved(provider);
		}	
	}

	private Reserved(GiseApiJniProvider p) {
		this.jniProvider = p;
	}

}
