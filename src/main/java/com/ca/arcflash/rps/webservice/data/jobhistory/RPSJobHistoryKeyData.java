/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.ca.arcflash.rps.webservice.data.jobhistory;

public class RPSJobHistoryKeyData {
}
