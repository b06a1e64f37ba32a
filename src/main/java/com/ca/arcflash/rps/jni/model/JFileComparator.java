/*
 * A comparator for sorting JFileInfo entries by name.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.service.jni.model.JFileInfo;

import java.util.Comparator;

/**
 * Orders files and folders by name, ignoring case.
 */
public class JFileComparator implements Comparator<JFileInfo> {

	@Override
	public int compare(JFileInfo o1, JFileInfo o2) {
		// A null name sorts as empty, before any non-empty name.
		String name1 = o1.getStrName() == null ? "" : o1.getStrName();
		String name2 = o2.getStrName() == null ? "" : o2.getStrName();
		// Case is ignored, so "a.txt" and "A.TXT" compare equal.
		return name1.compareToIgnoreCase(name2);
	}
}
