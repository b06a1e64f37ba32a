package com.ca.arcflash.webservice;

public class IFlashService_R16_5 {
}
