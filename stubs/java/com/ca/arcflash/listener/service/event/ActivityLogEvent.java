// Stand-in for the shared agent library's event class.
package com.ca.arcflash.listener.service.event;

public class ActivityLogEvent extends FlashEvent {
}
