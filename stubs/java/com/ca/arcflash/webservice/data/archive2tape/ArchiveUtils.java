package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveUtils {
}
