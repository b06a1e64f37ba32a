package com.ca.arcflash.webservice.data;

public class DayTime {
}
