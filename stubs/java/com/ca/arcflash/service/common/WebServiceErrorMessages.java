package com.ca.arcflash.service.common;

public class WebServiceErrorMessages {
}
