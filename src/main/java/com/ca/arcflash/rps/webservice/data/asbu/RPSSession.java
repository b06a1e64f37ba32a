package com.ca.arcflash.rps.webservice.data.asbu;

public class RPSSession {
}
