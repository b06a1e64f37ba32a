package com.ca.arcflash.webservice.data.merge;

public class MergeOption {
}
