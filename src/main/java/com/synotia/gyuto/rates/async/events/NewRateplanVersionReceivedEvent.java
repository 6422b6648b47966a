/*
 * Empty event posted on the bus when the rateplan version changes.
 */
package com.synotia.gyuto.rates.async.events;

public class NewRateplanVersionReceivedEvent {
}
