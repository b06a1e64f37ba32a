package com.ca.arcflash.rps.webservice.util;

public class WebServiceMessages {
}
