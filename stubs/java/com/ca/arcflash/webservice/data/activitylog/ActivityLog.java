package com.ca.arcflash.webservice.data.activitylog;

public class ActivityLog {
}
