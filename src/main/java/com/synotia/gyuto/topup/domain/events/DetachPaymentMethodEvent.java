package com.synotia.gyuto.topup.domain.events;

/**
 * Posted once a payment method has been detached from the account.
 */
public class DetachPaymentMethodEvent {
}
