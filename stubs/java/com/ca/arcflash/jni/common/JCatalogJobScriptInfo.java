// Stand-in for the shared agent library's native catalog job script info.
package com.ca.arcflash.jni.common;

public class JCatalogJobScriptInfo {
	private String catalogScriptPath;

	public JCatalogJobScriptInfo() {
	}

	public String getCatalogScriptPath() {
		return catalogScriptPath;
	}

	public void setCatalogScriptPath(String catalogScriptPath) {
		this.catalogScriptPath = catalogScriptPath;
	}
}
