package com.ca.arcflash.webservice.data.job.history;

public class FlashJobHistoryResult {
}
