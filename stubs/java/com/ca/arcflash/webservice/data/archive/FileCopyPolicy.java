// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class FileCopyPolicy {
}
