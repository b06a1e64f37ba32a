package com.ca.arcflash.rps.webservice.registration;

public class RPSRegInfo {
}
