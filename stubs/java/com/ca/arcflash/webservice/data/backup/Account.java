package com.ca.arcflash.webservice.data.backup;

public class Account {
}
