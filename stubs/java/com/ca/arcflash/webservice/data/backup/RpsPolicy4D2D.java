package com.ca.arcflash.webservice.data.backup;

public class RpsPolicy4D2D {
}
