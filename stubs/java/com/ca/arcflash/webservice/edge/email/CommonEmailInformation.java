package com.ca.arcflash.webservice.edge.email;

public class CommonEmailInformation {
}
