package com.ca.arcflash.webservice.data.browse;

public class File {
}
