package com.ca.arcflash.rps.webservice.filecopy;

public class RPSFileCopyJobConverter {
}
