package com.ca.arcflash.webservice.data.restore;

public class RpsPolicy4D2DRestore {
}
