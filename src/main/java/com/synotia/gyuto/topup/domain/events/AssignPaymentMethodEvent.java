package com.synotia.gyuto.topup.domain.events;

/**
 * Posted once a payment method has been assigned to the account.
 */
public class AssignPaymentMethodEvent {
}
