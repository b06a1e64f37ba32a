// Stand-in for the shared agent library's email data class.
package com.ca.arcflash.webservice.edge.email;

public class CommonEmailInformation {
	public enum PRODUCT_TYPE {
		ARCFlash(0);

		private final int value;

		private PRODUCT_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
