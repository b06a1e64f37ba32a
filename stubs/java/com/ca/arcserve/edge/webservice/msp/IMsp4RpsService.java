package com.ca.arcserve.edge.webservice.msp;

public class IMsp4RpsService {
}
