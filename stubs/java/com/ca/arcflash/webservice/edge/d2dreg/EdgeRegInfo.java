package com.ca.arcflash.webservice.edge.d2dreg;

public class EdgeRegInfo {
}
