package com.ca.arcflash.rps.webservice.data.policy;

public class ItemOperationResult {
}
