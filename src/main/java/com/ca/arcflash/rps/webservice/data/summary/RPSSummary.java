package com.ca.arcflash.rps.webservice.data.summary;

public class RPSSummary {
}
